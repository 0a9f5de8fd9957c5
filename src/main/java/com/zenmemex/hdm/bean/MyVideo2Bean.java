/*
 * Video record shaped like MyVideo1Bean but not Serializable, with an extra postion string; only
 * postion has a setter.
 */
package com.zenmemex.hdm.bean;

public class MyVideo2Bean {

    private String videoId;
    private String videoVid;
    private String videoTitle;
    private String videoCover;
    private int videoDuration;
    /**
     * Spelled postion as it stands, and it is a String rather than an int.
     */
    private String postion;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }
}
