/*
 * Read-only record of one voucher, with its id, code and status, the user's name, member code and
 * portrait, and a creation time held as a long.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can pass through Java serialization, for example in a Bundle; every
 * field is a String or a long, which serialize as they are.
 */
public class PayItemBean implements Serializable {

    private String voucherId;
    private String voucherCode;
    private String voucherStatus;
    private String userName;
    private String memberCode;
    private String userPortrait;
    /**
     * It has no setter, so it reads 0 unless filled.
     */
    private long createTime;

    public String getVoucherId() {
        return voucherId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public String getUserName() {
        return userName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public long getCreateTime() {
        return createTime;
    }
}
