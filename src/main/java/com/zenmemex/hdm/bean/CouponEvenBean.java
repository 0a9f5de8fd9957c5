/*
 * Carries an int position, set once in the constructor.
 */
package com.zenmemex.hdm.bean;

public class CouponEvenBean {

    private int position;

    public CouponEvenBean(int position) {
        this.position = position;
    }
}
