/*
 * Wraps one Video4DetailBean reference given to the constructor; the getter returns that same
 * reference and the setter replaces it.
 */
package com.zenmemex.hdm.bean;

public class EventVideo4Detail {

    private Video4DetailBean videoDetailBean;

    public EventVideo4Detail(Video4DetailBean videoDetailBean) {
        this.videoDetailBean = videoDetailBean;
    }

    public Video4DetailBean getVideoDetailBean() {
        return videoDetailBean;
    }

    public void setVideo4DetailBean(Video4DetailBean videoDetailBean) {
        this.videoDetailBean = videoDetailBean;
    }
}
