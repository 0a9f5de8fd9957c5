/*
 * Pairs a String num with an int i behind plain accessors; when unset, num reads null and i reads
 * 0.
 */
package com.zenmemex.hdm.bean;

public class AwardNumBean {

    private String num;
    private int i;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
