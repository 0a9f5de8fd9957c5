/*
 * Carries one result code string and is read-only; it stays null unless set by reflection.
 */
package com.zenmemex.hdm.bean;

public class PayBean {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
