/*
 * Describes one purchasable item: id, name, logo, remark, enable flag, currency, on-sale and
 * original prices, sales, stock and a used value, plus text forms of the two prices. Each field is
 * private and only copied in or out by its getter and setter, so any parsing or formatting happens
 * in callers.
 */
package com.zenmemex.hdm.bean;

public class OrderGenBean {
    /**
     * Defaults to false, so an item built without a call to setCommodityEnable reads as not
     * enabled.
     */
    private boolean commodityEnable;
    private String commodityId;
    private String commodityLogo;
    private String commodityName;
    private String commodityPriceCurrency;
    /**
     * Prices are held as Strings, not numbers; comparing or adding them needs parsing first, and a
     * null or non-numeric value passes through untouched.
     */
    private String commodityPriceOnSale;
    private String commodityPriceOriginal;
    private String commodityRemark;
    private String commoditySalesReal;
    /**
     * Sales and stock counts are Strings too, so any arithmetic on them also needs the caller to
     * parse them.
     */
    private String commodityStockCurrent;
    private String commodityUsed;


    /**
     * Returns the separate text field for the original price; it is not derived from
     * commodityPriceOriginal and is null until set.
     */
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

    /**
     * These two text fields are declared after the accessors that use them but are ordinary
     * private fields, independent of the raw price fields.
     */
    private String commodityPriceOnSale4String;
    private String commodityPriceOriginal4String;

    public boolean isCommodityEnable() {
        return commodityEnable;
    }

    public void setCommodityEnable(boolean commodityEnable) {
        this.commodityEnable = commodityEnable;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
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

    public String getCommodityPriceCurrency() {
        return commodityPriceCurrency;
    }

    public void setCommodityPriceCurrency(String commodityPriceCurrency) {
        this.commodityPriceCurrency = commodityPriceCurrency;
    }

    public String getCommodityPriceOnSale() {
        return commodityPriceOnSale;
    }

    public void setCommodityPriceOnSale(String commodityPriceOnSale) {
        this.commodityPriceOnSale = commodityPriceOnSale;
    }

    public String getCommodityPriceOriginal() {
        return commodityPriceOriginal;
    }

    public void setCommodityPriceOriginal(String commodityPriceOriginal) {
        this.commodityPriceOriginal = commodityPriceOriginal;
    }

    public String getCommodityRemark() {
        return commodityRemark;
    }

    public void setCommodityRemark(String commodityRemark) {
        this.commodityRemark = commodityRemark;
    }

    public String getCommoditySalesReal() {
        return commoditySalesReal;
    }

    public void setCommoditySalesReal(String commoditySalesReal) {
        this.commoditySalesReal = commoditySalesReal;
    }

    public String getCommodityStockCurrent() {
        return commodityStockCurrent;
    }

    public void setCommodityStockCurrent(String commodityStockCurrent) {
        this.commodityStockCurrent = commodityStockCurrent;
    }

    public String getCommodityUsed() {
        return commodityUsed;
    }

    public void setCommodityUsed(String commodityUsed) {
        this.commodityUsed = commodityUsed;
    }


}
