/*
 * Holds one commodity record as plain mutable state: twenty-two private fields, each read and
 * written through its own getter and setter, with no validation, conversion or derived values.
 * Prices, sales figures and validity terms are kept as strings exactly as set. Purchase limit,
 * current stock and the validity start and end times are primitives. Nothing links the fields to
 * each other, so any consistency between them, such as start before end, rests with whoever sets
 * them.
 */
package com.zenmemex.hdm.bean;

/**
 * 推荐电子券
 */

public class CommodityBean {
    private String commodityCategory;
    private String commodityCompany;
    private String commodityId;
    private String commodityIntroH5;
    private String commodityIntroMulti;
    private String commodityIntroType;
    private String commodityLogo;
    private String commodityName;
    private String commodityPriceCurrency;
    /**
     * commodityPriceOnSale is a String, so comparing or adding prices needs parsing by the caller,
     * and the setter never checks that it holds a number.
     */
    private String commodityPriceOnSale;
    private String commodityPriceOriginal;
    /**
     * commodityPriceOriginal4String is set separately from commodityPriceOriginal. Neither setter
     * updates the other, so the two can disagree unless both are set together.
     */
    private String commodityPriceOriginal4String;
    /**
     * commodityPurchaseLimit is a primitive int, so a bean whose setter was never called reads 0,
     * which cannot be told apart from an explicit limit of 0.
     */
    private int commodityPurchaseLimit;
    private String commodityRemark;
    private String commoditySalesInit;
    private String commoditySalesReal;
    /**
     * commodityStockCurrent likewise reads 0 when unset. Nothing here decrements it or keeps it
     * non-negative.
     */
    private int commodityStockCurrent;
    /**
     * The validity bounds are longs that read 0 until set. Nothing here requires the start to be
     * no later than the end, or fixes which time unit they use.
     */
    private long commodityValidEndTime;
    private long commodityValidStartTime;
    /**
     * commodityValidTerm and commodityValidTermUnit are independent strings. Reading a term needs
     * both, and the bean neither combines nor checks them.
     */
    private String commodityValidTerm;
    private String commodityValidTermUnit;
    private String commodityValidType;

    /**
     * Returns the display string for the original price as last set, or null if it was never set.
     */
    public String getCommodityPriceOriginal4String() {
        return commodityPriceOriginal4String;
    }

    public void setCommodityPriceOriginal4String(String commodityPriceOriginal4String) {
        this.commodityPriceOriginal4String = commodityPriceOriginal4String;
    }

    public String getCommodityCategory() {
        return commodityCategory;
    }

    public void setCommodityCategory(String commodityCategory) {
        this.commodityCategory = commodityCategory;
    }

    public String getCommodityCompany() {
        return commodityCompany;
    }

    public void setCommodityCompany(String commodityCompany) {
        this.commodityCompany = commodityCompany;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityIntroH5() {
        return commodityIntroH5;
    }

    public void setCommodityIntroH5(String commodityIntroH5) {
        this.commodityIntroH5 = commodityIntroH5;
    }

    public String getCommodityIntroMulti() {
        return commodityIntroMulti;
    }

    public void setCommodityIntroMulti(String commodityIntroMulti) {
        this.commodityIntroMulti = commodityIntroMulti;
    }

    public String getCommodityIntroType() {
        return commodityIntroType;
    }

    public void setCommodityIntroType(String commodityIntroType) {
        this.commodityIntroType = commodityIntroType;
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

    public int getCommodityPurchaseLimit() {
        return commodityPurchaseLimit;
    }

    public void setCommodityPurchaseLimit(int commodityPurchaseLimit) {
        this.commodityPurchaseLimit = commodityPurchaseLimit;
    }

    public String getCommodityRemark() {
        return commodityRemark;
    }

    public void setCommodityRemark(String commodityRemark) {
        this.commodityRemark = commodityRemark;
    }

    public String getCommoditySalesInit() {
        return commoditySalesInit;
    }

    public void setCommoditySalesInit(String commoditySalesInit) {
        this.commoditySalesInit = commoditySalesInit;
    }

    public String getCommoditySalesReal() {
        return commoditySalesReal;
    }

    public void setCommoditySalesReal(String commoditySalesReal) {
        this.commoditySalesReal = commoditySalesReal;
    }

    public int getCommodityStockCurrent() {
        return commodityStockCurrent;
    }

    public void setCommodityStockCurrent(int commodityStockCurrent) {
        this.commodityStockCurrent = commodityStockCurrent;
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

    public String getCommodityValidTerm() {
        return commodityValidTerm;
    }

    public void setCommodityValidTerm(String commodityValidTerm) {
        this.commodityValidTerm = commodityValidTerm;
    }

    public String getCommodityValidTermUnit() {
        return commodityValidTermUnit;
    }

    public void setCommodityValidTermUnit(String commodityValidTermUnit) {
        this.commodityValidTermUnit = commodityValidTermUnit;
    }

    public String getCommodityValidType() {
        return commodityValidType;
    }

    public void setCommodityValidType(String commodityValidType) {
        this.commodityValidType = commodityValidType;
    }
}
