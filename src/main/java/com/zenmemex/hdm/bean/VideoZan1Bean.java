/*
 * Read-only record of a time held as a long, a tip amount as text, and the user's member code,
 * name and portrait.
 */
package com.zenmemex.hdm.bean;

public class VideoZan1Bean {

    /**
     * Named likeTime2, so it is read with getLikeTime2; VideoZan2Bean is the same except its field
     * is likeTime.
     */
    private long likeTime2;
    private String tipAmount;
    private String memberCode;
    private String userName;
    private String userPortrait;

    public long getLikeTime2() {
        return likeTime2;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }
}
