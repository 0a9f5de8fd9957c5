/*
 * Records one obtained coupon as twelve String fields, each with a plain getter and setter that
 * store and return the value unchanged. The fields run from the commodity id and ticket code to
 * the fetch, start, use and expiry times, price, currency, status, member code and user id.
 */
package com.zenmemex.hdm.bean;

/**
 * 已获得的电子券列表
 */

public class CouponBean {
    private String commodityId;
    /**
     * All the times here are strings, so ordering them, for example checking startTime against
     * expireTime, needs parsing by the caller. The bean does no comparison.
     */
    private String expireTime;
    private String fetchPrice;
    private String fetchSource;
    private String fetchTime;
    private String memberCode;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getFetchPrice() {
        return fetchPrice;
    }

    public void setFetchPrice(String fetchPrice) {
        this.fetchPrice = fetchPrice;
    }

    public String getFetchSource() {
        return fetchSource;
    }

    public void setFetchSource(String fetchSource) {
        this.fetchSource = fetchSource;
    }

    public String getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(String fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * These fields are declared after the accessors that use them. Java allows this because field
     * order within a class does not affect access from methods.
     */
    private String priceCurrency;
    private String startTime;
    private String ticketCode;
    private String useStatus;
    private String useTime;
    private String userId;
}
