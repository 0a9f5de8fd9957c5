/*
 * Immutable carrier of one string id, fixed at construction.
 */
package com.zenmemex.hdm.bean;

public class VideoRarkBean {

    private String id;

    public VideoRarkBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
