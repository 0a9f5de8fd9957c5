/*
 * Immutable carrier of one visibility flag, set once in the constructor.
 */
package com.zenmemex.hdm.bean;

public class VideoTitleBean {

    private boolean visible;

    public VideoTitleBean(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
