/*
 * Holds no state; its one constructor takes a VideoDetailBean and stores nothing.
 */
package com.zenmemex.hdm.bean;

public class VideoDeBean {

    public VideoDeBean(VideoDetailBean videoDetailBean) {

    }
}
