/*
 * Holds one commodity's display data as plain strings, with no parsing, validation or arithmetic
 * anywhere in the class. Each price appears twice, once in a raw field and once in a 4String
 * field. Nothing here keeps each pair in step, so whoever fills the bean must set both. The prices
 * list carries further price entries as ExchangeBean objects.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class EatStoreBean {
    /**
     * Every field starts as null until its setter runs.
     */
    private String commodityRemark;
    private String commodityLogo;
    private String commodityName;
    private String commodityPriceCurrency;
    /**
     * Sale and original prices stay strings, so any comparison or discount calculation must parse
     * them outside this class.
     */
    private String commodityPriceOnSale;
    private String commodityPriceOriginal;
    private String commodityId;

    /**
     * Set separately from commodityPriceOriginal, so changing one leaves the other as it was.
     */
    private String commodityPriceOriginal4String;
    private String commodityPriceOnSale4String;
    /**
     * Holds the list reference exactly as passed to setPrices, so later changes to that list show
     * through getPrices.
     */
    private List<ExchangeBean> prices;

    public List<ExchangeBean> getPrices() {
        return prices;
    }

    public void setPrices(List<ExchangeBean> prices) {
        this.prices = prices;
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

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
