/*
 * Carries one id, set in the constructor and read back by getId.
 */
package com.zenmemex.hdm.bean;

public class IntoDetailsBean {

    private String id;

    public IntoDetailsBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
