/*
 * Same fields as VideoZan1Bean except the time is named likeTime: a long time, a text tip amount
 * and the user's member code, name and portrait.
 */
package com.zenmemex.hdm.bean;

public class VideoZan2Bean {

    private long likeTime;
    /**
     * tipAmount is a String, so parse it before any arithmetic.
     */
    private String tipAmount;
    private String memberCode;
    private String userName;
    private String userPortrait;

    public long getLikeTime() {
        return likeTime;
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
