/*
 * Mutable holder for one string, readable and settable without checks.
 */
package com.zenmemex.hdm.bean;

public class StoreEventBean {

    private String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
