/*
 * Carries one public int id, given at construction and still freely reassignable.
 */
package com.zenmemex.hdm.bean;

public class EventDetelBean {
    public int id;

    public EventDetelBean(int id) {

        this.id = id;
    }
}
