/*
 * Holds an order view of a commodity, with a plain getter and setter for each field: logo, name,
 * count, display prices, validity window, creation time, giver name, and payment amount, currency
 * and order id. Its fields match a subset of CommodityDetailsBean's by name and type. Unlike that
 * class it is not Serializable and has no vouchers list, remark or intro fields.
 */
package com.zenmemex.hdm.bean;

public class EatBean {
    private String commodityLogo;
    private String commodityName;
    /**
     * commodityNum is a String, so callers needing a numeric count must parse it and handle null
     * when it was never set.
     */
    private String commodityNum;
    private String commodityPriceOnSale4String;
    private String commodityPriceOriginal4String;
    /**
     * The validity and creation times are primitive longs that read 0 until set, so an unset time
     * looks the same as a stored 0.
     */
    private long commodityValidEndTime;
    private long commodityValidStartTime;
    private long createTime;
    private String giverName;
    /**
     * payAmount and payAmount4String are separate strings. setPayAmount does not refresh the
     * display form, so both must be set for them to match.
     */
    private String payAmount;
    private String payAmount4String;
    private String payCurrency;
    private String payOrderId;

    public String getGiverName() {
        return giverName;
    }

    public void setGiverName(String giverName) {
        this.giverName = giverName;
    }

    public String getPayAmount4String() {
        return payAmount4String;
    }

    public void setPayAmount4String(String payAmount4String) {
        this.payAmount4String = payAmount4String;
    }

    public String getCommodityPriceOriginal4String() {
        return commodityPriceOriginal4String;
    }

    public void setCommodityPriceOriginal4String(String commodityPriceOriginal4String) {
        this.commodityPriceOriginal4String = commodityPriceOriginal4String;
    }

    public String getCommodityPriceOnSale4String() {
        return commodityPriceOnSale4String;
    }

    public void setCommodityPriceOnSale4String(String commodityPriceOnSale4String) {
        this.commodityPriceOnSale4String = commodityPriceOnSale4String;
    }

    public String getCommodityLogo() {
        return commodityLogo;
    }

    public void setCommodityLogo(String commodityLogo) {
        this.commodityLogo = commodityLogo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public long getCommodityValidEndTime() {
        return commodityValidEndTime;
    }

    public void setCommodityValidEndTime(long commodityValidEndTime) {
        this.commodityValidEndTime = commodityValidEndTime;
    }

    public long getCommodityValidStartTime() {
        return commodityValidStartTime;
    }

    public void setCommodityValidStartTime(long commodityValidStartTime) {
        this.commodityValidStartTime = commodityValidStartTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
