/*
 * TickBean holds one ticket's values: code, commodity type, number and slot video duration as
 * strings, and an expiry time as a long, each moved in and out by an accessor with no validation.
 */
package com.zenmemex.hdm.bean;

public class TickBean {

    private String ticketCode;
    private String commodityType;
    private long expireTime;
    private String ticketNum;
    /**
     * This duration is a String rather than a number, so callers must parse it before any
     * arithmetic.
     */
    private String slotVideoDuration;

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getSlotVideoDuration() {
        return slotVideoDuration;
    }

    public void setSlotVideoDuration(String slotVideoDuration) {
        this.slotVideoDuration = slotVideoDuration;
    }


}
