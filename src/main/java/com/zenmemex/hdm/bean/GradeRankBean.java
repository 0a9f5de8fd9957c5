/*
 * Points ranking row with user name, member code, portrait and point total, all read-only strings.
 */
package com.zenmemex.hdm.bean;

public class GradeRankBean {

    private String userName;
    private String memberCode;
    private String userPortrait;
    /**
     * Points are stored as text.
     */
    private String point4String;

    public String getUserName() {
        return userName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public String getPoint4String() {
        return point4String;
    }
}
