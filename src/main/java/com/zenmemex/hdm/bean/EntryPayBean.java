/*
 * Holds one string; setData stores it and returns this, so calls can chain.
 */
package com.zenmemex.hdm.bean;

public class EntryPayBean {
    private String data;

    public String getData() {
        return data;
    }

    public EntryPayBean setData(String data) {
        this.data = data;
        return this;
    }
}
