/*
 * Carries a single retCode string, readable and writable through its getter and setter.
 */
package com.zenmemex.hdm.bean;

public class BaseBean {

    private String retCode;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
