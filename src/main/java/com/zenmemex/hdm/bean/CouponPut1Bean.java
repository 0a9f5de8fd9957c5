/*
 * Immutable holder for a num string given at construction.
 */
package com.zenmemex.hdm.bean;

public class CouponPut1Bean {

    private String num;

    public CouponPut1Bean(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
