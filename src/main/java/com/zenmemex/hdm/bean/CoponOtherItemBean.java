/*
 * Read-only prize record with title, price and its currency, member code, user name, and a start
 * and end time.
 */
package com.zenmemex.hdm.bean;

public class CoponOtherItemBean {

    private String prizeTitle;
    private String memberCode;
    /**
     * The price is an int, while its currency is a separate String.
     */
    private int prizePrice;
    private String prizePriceCurrency;
    private String userName;
    /**
     * Start and end are longs; with no setter or constructor they read 0 unless filled from
     * outside.
     */
    private long startTime;
    private long endTime;

    public String getPrizeTitle() {
        return prizeTitle;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public int getPrizePrice() {
        return prizePrice;
    }

    public String getPrizePriceCurrency() {
        return prizePriceCurrency;
    }

    public String getUserName() {
        return userName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
