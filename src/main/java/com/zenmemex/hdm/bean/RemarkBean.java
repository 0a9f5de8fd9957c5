/*
 * Mutable holder for one count, kept as a String rather than an int.
 */
package com.zenmemex.hdm.bean;

public class RemarkBean {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
