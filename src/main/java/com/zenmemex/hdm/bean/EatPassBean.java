/*
 * Read-only order record for a purchased commodity: order id, logo, name, count, status, paid
 * amount with its currency, giver name and three timestamps.
 */
package com.zenmemex.hdm.bean;

public class EatPassBean {

    private String payOrderId;
    private String commodityLogo;
    private String commodityName;
    /**
     * The three times are longs, so an unfilled one reads as 0, not null.
     */
    private long createTime;
    private long commodityValidEndTime;
    private long commodityLatestUsedTime;
    /**
     * The count is kept as a String, not an int.
     */
    private String commodityNum;
    private String orderStatus;
    /**
     * The amount is text; payCurrency holds its currency separately.
     */
    private String payAmount4String;
    private String payCurrency;
    private String giverName;

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getCommodityLogo() {
        return commodityLogo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCommodityValidEndTime() {
        return commodityValidEndTime;
    }

    public long getCommodityLatestUsedTime() {
        return commodityLatestUsedTime;
    }

    public String getCommodityNum() {
        return commodityNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayAmount4String() {
        return payAmount4String;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public String getGiverName() {
        return giverName;
    }
}
