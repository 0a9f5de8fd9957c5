/*
 * Immutable carrier of one int position, fixed at construction.
 */
package com.zenmemex.hdm.bean;

public class ShareEventBean {

    private int position;

    public ShareEventBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
