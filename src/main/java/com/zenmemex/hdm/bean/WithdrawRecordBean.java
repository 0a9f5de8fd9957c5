/*
 * Read-only withdrawal entry: the time as a long, the amount as text and the withdrawal id as
 * text.
 */
package com.zenmemex.hdm.bean;

public class WithdrawRecordBean {

    private long withdrawTime;
    private String amount;
    private String tipWithdrawId;

    public long getWithdrawTime() {
        return withdrawTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getTipWithdrawId() {
        return tipWithdrawId;
    }
}
