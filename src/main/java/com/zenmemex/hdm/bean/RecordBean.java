/*
 * Read-only record of commodity and ticket type, slot video duration, quantity, an amount in two
 * text forms, currency, payment gateway, user name and creation time.
 */
package com.zenmemex.hdm.bean;

public class RecordBean {

    private String commodityType;
    /**
     * The duration is kept as text, not as a number.
     */
    private String slotVideoDuration;
    /**
     * An int with no setter, so it reads 0 if never filled.
     */
    private int num;
    private String ticketType;
    /**
     * amount and amount4String are separate fields; nothing here derives one from the other.
     */
    private String amount;
    private String amount4String;
    private String currency;
    private String paymentGateway;
    private String userName;
    private long createTime;

    public String getCommodityType() {
        return commodityType;
    }

    public String getSlotVideoDuration() {
        return slotVideoDuration;
    }

    public int getNum() {
        return num;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmount4String() {
        return amount4String;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
