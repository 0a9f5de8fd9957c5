/*
 * Same shape as CouponPut1Bean: a num string fixed at construction.
 */
package com.zenmemex.hdm.bean;

public class CouponPutBean {

    private String num;

    public CouponPutBean(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
