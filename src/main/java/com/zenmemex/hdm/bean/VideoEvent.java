/*
 * Carries an Integer page, which stays null after the no-argument constructor.
 */
package com.zenmemex.hdm.bean;

public class VideoEvent {
    public VideoEvent(Integer page) {
        this.page = page;
    }

    public VideoEvent(){}

    public Integer page;
}
