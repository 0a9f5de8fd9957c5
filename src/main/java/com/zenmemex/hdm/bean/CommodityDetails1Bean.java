/*
 * Carries a reduced commodity record of seven string fields, each with a plain getter and setter:
 * the item's id, logo, name, currency, display prices and remark. The class is Serializable and
 * every field is a String, so an instance can be written through Java serialization as it is.
 * Unset fields read as null.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * 商品详情
 */

public class CommodityDetails1Bean implements Serializable {
    private String commodityId;
    private String commodityLogo;
    private String commodityName;
    private String commodityPriceCurrency;
    /**
     * Only the display-string forms of the prices are held here, so there is no raw price field to
     * keep in step with them.
     */
    private String commodityPriceOnSale4String;
    private String commodityPriceOriginal4String;
    private String commodityRemark;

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

    public String getCommodityRemark() {
        return commodityRemark;
    }

    public void setCommodityRemark(String commodityRemark) {
        this.commodityRemark = commodityRemark;
    }
}
