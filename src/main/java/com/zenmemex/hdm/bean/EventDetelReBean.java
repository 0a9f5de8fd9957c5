/*
 * Holds an id string fixed at construction, with a getter.
 */
package com.zenmemex.hdm.bean;

public class EventDetelReBean {

    private String id;

    public EventDetelReBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
