/*
 * Read-only withdraw or recharge record: gold type, amount as text, record id, status and creation
 * time.
 */
package com.zenmemex.hdm.bean;

public class GoldkuDetails1Bean {

    private String goldType;
    private String goldAmount4String;
    private String withdrawRechargeId;
    private String withdrawRechargeStatus;
    /**
     * The creation time is a long that reads 0 when never filled.
     */
    private long createTime;

    public String getGoldType() {
        return goldType;
    }

    public String getGoldAmount4String() {
        return goldAmount4String;
    }

    public String getWithdrawRechargeId() {
        return withdrawRechargeId;
    }

    public String getWithdrawRechargeStatus() {
        return withdrawRechargeStatus;
    }

    public long getCreateTime() {
        return createTime;
    }
}
