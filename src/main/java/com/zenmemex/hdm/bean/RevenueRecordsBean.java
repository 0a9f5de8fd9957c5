/*
 * Record of one tip: the amount, currency, order id and status as strings, plus create and expire
 * times as longs. Getters and setters pass values straight through, so expireTime is never checked
 * against createTime and the amount string is never parsed.
 */
package com.zenmemex.hdm.bean;

public class RevenueRecordsBean {

    /**
     * The amount is kept as text, so any arithmetic on it requires parsing first.
     */
    private String tipAmount;
    private String tipCurrency;
    private String tipOrderId;
    private String tipStatus;
    /**
     * createTime and expireTime are independent longs; either one is 0 when it has not been set.
     */
    private long createTime;
    private long expireTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTipCurrency() {
        return tipCurrency;
    }

    public void setTipCurrency(String tipCurrency) {
        this.tipCurrency = tipCurrency;
    }

    public String getTipOrderId() {
        return tipOrderId;
    }

    public void setTipOrderId(String tipOrderId) {
        this.tipOrderId = tipOrderId;
    }

    public String getTipStatus() {
        return tipStatus;
    }

    public void setTipStatus(String tipStatus) {
        this.tipStatus = tipStatus;
    }


}
