/*
 * Carries one public string result, given at construction and left mutable afterwards.
 */
package com.zenmemex.hdm.bean;

public class EventScanBean {

    public String result;

    public EventScanBean(String result) {
        this.result = result;
    }
}
