/*
 * Carries one public boolean flag, set through the constructor and still mutable.
 */
package com.zenmemex.hdm.bean;

public class MemberBean {
    public boolean isVip;

    public MemberBean(boolean isVip) {
        this.isVip = isVip;
    }
}
