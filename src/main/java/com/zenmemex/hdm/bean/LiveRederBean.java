/*
 * Read-only user name, portrait and a long time that reads 0 when unfilled.
 */
package com.zenmemex.hdm.bean;

public class LiveRederBean {

    private String userName;
    private String userPortrait;
    private long time;

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public long getTime() {
        return time;
    }
}
