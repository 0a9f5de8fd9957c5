/*
 * Award record with member code, user name, amount as text and record time; best is the only field
 * with a setter.
 */
package com.zenmemex.hdm.bean;

public class LiveOpenAwardBean {

    private String memberCode;
    private String userName;
    private String amount;
    private long recordTime;
    /**
     * Starts false, and setBest is the only way to change it after filling.
     */
    private boolean best;

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getAmount() {
        return amount;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }
}
