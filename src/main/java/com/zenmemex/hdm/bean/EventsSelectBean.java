/*
 * Immutable title and id pair, both set in the constructor and exposed through getters.
 */
package com.zenmemex.hdm.bean;

public class EventsSelectBean {

    private String title;
    private String id;

    public EventsSelectBean(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
