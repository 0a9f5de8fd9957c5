/*
 * Immutable carrier of one int id, fixed when constructed.
 */
package com.zenmemex.hdm.bean;

public class PostZanBean1 {

    private int id;

    public PostZanBean1(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
