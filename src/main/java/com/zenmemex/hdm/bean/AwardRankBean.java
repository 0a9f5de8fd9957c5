/*
 * Row of a tip ranking with user name, member code, portrait and tip amount, all strings with
 * getters and no setters.
 */
package com.zenmemex.hdm.bean;

public class AwardRankBean {

    private String userName;
    private String memberCode;
    private String userPortrait;
    /**
     * The tip amount is a String, not a number.
     */
    private String tipAmount4String;

    public String getUserName() {
        return userName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public String getTipAmount4String() {
        return tipAmount4String;
    }
}
