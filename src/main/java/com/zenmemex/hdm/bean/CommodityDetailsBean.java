/*
 * Describes one purchased commodity together with its payment. It holds item details, the validity
 * window, creation time, the giver's name, payment amount, currency, comment and order id, plus
 * the list of PayItemBean entries in vouchers. Every field has a plain getter and setter that
 * store and return values unchanged, so the bean keeps no rules of its own between fields. Being
 * Serializable, it can be written out by Java serialization, which then also walks the vouchers
 * list and each of its elements.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityDetailsBean implements Serializable {

    private String commodityIntroH5;
    private String commodityIntroMulti;
    private String commodityIntroType;
    private String commodityLogo;
    private String commodityName;
    /**
     * commodityNum is held as a String, so a count used in arithmetic must be parsed by the
     * caller. An unset value is null, not 0.
     */
    private String commodityNum;
    private String commodityPriceCurrency;
    private String commodityPriceOnSale4String;
    private String commodityPriceOriginal4String;
    private String commodityRemark;
    /**
     * The validity times and createTime are primitive longs that read 0 until set, so 0 cannot be
     * told apart from a missing value.
     */
    private long commodityValidEndTime;
    private long commodityValidStartTime;
    private long createTime;
    private String giverName;
    /**
     * payAmount and payAmount4String are set independently. Setting one leaves the other
     * unchanged, so both must be filled for them to agree.
     */
    private String payAmount;
    private String payAmount4String;
    private String payComment;
    private String payCurrency;
    private String payOrderId;
    /**
     * vouchers stays null until setVouchers is called, and getVouchers then returns null, so
     * callers that iterate it must check for null first.
     */
    private List<PayItemBean> vouchers;

    public String getPayComment() {
        return payComment;
    }

    public void setPayComment(String payComment) {
        this.payComment = payComment;
    }

    public String getGiverName() {
        return giverName;
    }

    public void setGiverName(String giverName) {
        this.giverName = giverName;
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

    public String getPayAmount4String() {
        return payAmount4String;
    }

    public void setPayAmount4String(String payAmount4String) {
        this.payAmount4String = payAmount4String;
    }

    public String getCommodityRemark() {
        return commodityRemark;
    }

    public void setCommodityRemark(String commodityRemark) {
        this.commodityRemark = commodityRemark;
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

    public String getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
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

    public List<PayItemBean> getVouchers() {
        return vouchers;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and getVouchers hands back that same
     * reference. Later edits to the list from either side change this bean's vouchers too.
     */
    public void setVouchers(List<PayItemBean> vouchers) {
        this.vouchers = vouchers;
    }
}
