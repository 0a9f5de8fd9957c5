/*
 * Holds one record's amount, time, id, status and title, with the amount kept both raw and as a
 * separately set 4String value.
 */
package com.zenmemex.hdm.bean;

public class GetRedBean {
    private String amount4String;
    private String amount;
    /**
     * A primitive long, so an unset value reads as 0 rather than null; the unit is not fixed by
     * this class.
     */
    private long luckTime;
    private String redId;
    /**
     * Kept as a free string; no set of allowed values is checked here.
     */
    private String redStatus;
    private String redTitle;

    public String getAmount4String() {
        return amount4String;
    }

    public void setAmount4String(String amount4String) {
        this.amount4String = amount4String;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getLuckTime() {
        return luckTime;
    }

    public void setLuckTime(long luckTime) {
        this.luckTime = luckTime;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getRedStatus() {
        return redStatus;
    }

    public void setRedStatus(String redStatus) {
        this.redStatus = redStatus;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }
}
