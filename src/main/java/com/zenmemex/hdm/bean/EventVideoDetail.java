/*
 * Wraps one VideoDetailBean reference given to the constructor; the getter returns that same
 * reference and the setter replaces it.
 */
package com.zenmemex.hdm.bean;

public class EventVideoDetail {

    private VideoDetailBean videoDetailBean;

    public EventVideoDetail(VideoDetailBean videoDetailBean) {
        this.videoDetailBean = videoDetailBean;
    }

    public VideoDetailBean getVideoDetailBean() {
        return videoDetailBean;
    }

    public void setVideoDetailBean(VideoDetailBean videoDetailBean) {
        this.videoDetailBean = videoDetailBean;
    }
}
