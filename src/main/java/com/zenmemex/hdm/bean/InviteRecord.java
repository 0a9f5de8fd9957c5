/*
 * Read-only invite entry holding a creation time and a user's name, member code and portrait.
 */
package com.zenmemex.hdm.bean;

public class InviteRecord {

    /**
     * A long that reads 0 if never filled.
     */
    private long createTime;
    private String userName;
    private String memberCode;
    private String userPortrait;

    public long getCreateTime() {
        return createTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserPortrait() {
        return userPortrait;
    }
}
