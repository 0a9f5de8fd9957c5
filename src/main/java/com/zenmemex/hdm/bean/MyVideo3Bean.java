package com.zenmemex.hdm.bean;

/**
 * Holds a video id plus two int ids, cId and sId, that callers can set.
 */
public class MyVideo3Bean {

    private String videoId;
    /**
     * Both int ids default to 0.
     */
    private int cId;
    private int sId;

    public String getVideoId() {
        return videoId;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }
}
