/*
 * Read-only record of one tip: its time, its amount as text, and the user's member code, name and
 * portrait.
 */
package com.zenmemex.hdm.bean;

public class VideoAwardBean {

    private long tipTime;
    /**
     * The amount is text, so any sum needs parsing.
     */
    private String amount4String;
    private String memberCode;
    private String userName;
    private String userPortrait;

    public long getTipTime() {
        return tipTime;
    }

    public String getAmount4String() {
        return amount4String;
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
