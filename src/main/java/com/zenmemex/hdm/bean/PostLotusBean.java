/*
 * Immutable carrier of one live flag, fixed at construction.
 */
package com.zenmemex.hdm.bean;

public class PostLotusBean {

    private boolean live;

    public PostLotusBean(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }
}
