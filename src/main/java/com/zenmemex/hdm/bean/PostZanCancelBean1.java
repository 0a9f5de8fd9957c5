/*
 * Same shape as PostZanBean1: an immutable int id set at construction.
 */
package com.zenmemex.hdm.bean;

public class PostZanCancelBean1 {

    private int id;

    public PostZanCancelBean1(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
