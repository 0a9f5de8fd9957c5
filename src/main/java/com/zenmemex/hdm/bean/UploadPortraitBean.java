/*
 * Carries one portrait string and is read-only; it stays null unless filled by reflection.
 */
package com.zenmemex.hdm.bean;

public class UploadPortraitBean {

    private String userPortrait;

    public String getUserPortrait() {
        return userPortrait;
    }
}
