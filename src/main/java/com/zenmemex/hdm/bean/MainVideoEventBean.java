package com.zenmemex.hdm.bean;

/**
 * Starts with an empty id, since several posters send it without calling setId.
 */
public class MainVideoEventBean {

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
