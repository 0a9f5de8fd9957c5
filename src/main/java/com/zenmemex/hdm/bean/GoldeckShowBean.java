/*
 * Holds three strings and one flag for one record, each read and written through plain accessors
 * with no checks.
 */
package com.zenmemex.hdm.bean;

public class GoldeckShowBean {

    /**
     * Kept apart from goldeckUserPhone; joining the two is left to callers.
     */
    private String goldeckAreaCode;
    private String goldeckUserPhone;
    private String goldeckUserName;
    /**
     * Primitive boolean, so it is false until setGoldeckShow(true) is called, while the three
     * strings start as null.
     */
    private boolean goldeckShow;

    public String getGoldeckAreaCode() {
        return goldeckAreaCode;
    }

    public void setGoldeckAreaCode(String goldeckAreaCode) {
        this.goldeckAreaCode = goldeckAreaCode;
    }

    public String getGoldeckUserPhone() {
        return goldeckUserPhone;
    }

    public void setGoldeckUserPhone(String goldeckUserPhone) {
        this.goldeckUserPhone = goldeckUserPhone;
    }

    public String getGoldeckUserName() {
        return goldeckUserName;
    }

    public void setGoldeckUserName(String goldeckUserName) {
        this.goldeckUserName = goldeckUserName;
    }

    public boolean isGoldeckShow() {
        return goldeckShow;
    }

    public void setGoldeckShow(boolean goldeckShow) {
        this.goldeckShow = goldeckShow;
    }
}
