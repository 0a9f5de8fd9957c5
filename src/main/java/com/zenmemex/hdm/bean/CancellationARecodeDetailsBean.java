/*
 * Holds one record as private fields behind plain getters and setters, with no validation or
 * conversion; unset Strings read back null and unset longs read 0. Prices and amounts are kept as
 * Strings, each beside a separate currency String, so parsing, arithmetic and formatting are left
 * to callers.
 */
package com.zenmemex.hdm.bean;

public class CancellationARecodeDetailsBean {
    /**
     * This is a String rather than a number, so it must be parsed before counting or comparing;
     * compared as text, "10" sorts before "9".
     */
    private String orderCount;
    private String orderPrice4String;
    private String commodityNum;
    private String commodityPriceOnSale;
    private String commodityPriceOriginal;
    private String commodityName;
    /**
     * createTime and useTime are the only numeric fields, and nothing checks their order or unit.
     */
    private long createTime;
    private String  memberCode;
    private long useTime;
    /**
     * Pairs with payCurrency, but the class keeps no link between them, so changing one never
     * touches the other.
     */
    private String payAmount4String;
    private String payCurrency;
    private String writeOffPerson;
    /**
     * Each currency String stands beside a matching price String, orderPriceCurrency with
     * orderPrice4String and fetchPriceCurrency with fetchPrice4String, and each is set on its own.
     */
    private String orderPriceCurrency;
    private String fetchPriceCurrency;
    private String userPortrait;
    private String userName;
    /**
     * Both commodityPriceOnSale and this 4String form are stored, and setting one leaves the other
     * as it was, so a caller that changes a price must set both forms.
     */
    private String commodityPriceOnSale4String;
    /**
     * commodityPriceOriginal and this field are independent in the same way.
     */
    private String commodityPriceOriginal4String;
    private String fetchPrice4String;
    /**
     * Stored exactly as given; the bean neither checks nor normalizes it.
     */
    private String voucherCode;
    /**
     * The currency for the commodity price pairs above, also stored apart from them.
     */
    private String commodityPriceCurrency;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderPrice4String() {
        return orderPrice4String;
    }

    public void setOrderPrice4String(String orderPrice4String) {
        this.orderPrice4String = orderPrice4String;
    }

    public String getOrderPriceCurrency() {
        return orderPriceCurrency;
    }

    public void setOrderPriceCurrency(String orderPriceCurrency) {
        this.orderPriceCurrency = orderPriceCurrency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getPayAmount4String() {
        return payAmount4String;
    }

    public void setPayAmount4String(String payAmount4String) {
        this.payAmount4String = payAmount4String;
    }

    public String getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
    }

    public String getFetchPriceCurrency() {
        return fetchPriceCurrency;
    }

    public void setFetchPriceCurrency(String fetchPriceCurrency) {
        this.fetchPriceCurrency = fetchPriceCurrency;
    }

    public String getFetchPrice4String() {
        return fetchPrice4String;
    }

    public void setFetchPrice4String(String fetchPrice4String) {
        this.fetchPrice4String = fetchPrice4String;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getCommodityPriceOriginal4String() {
        return commodityPriceOriginal4String;
    }

    public void setCommodityPriceOriginal4String(String commodityPriceOriginal4String) {
        this.commodityPriceOriginal4String = commodityPriceOriginal4String;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommodityPriceOriginal() {
        return commodityPriceOriginal;
    }

    public void setCommodityPriceOriginal(String commodityPriceOriginal) {
        this.commodityPriceOriginal = commodityPriceOriginal;
    }

    public String getCommodityPriceOnSale4String() {
        return commodityPriceOnSale4String;
    }

    public void setCommodityPriceOnSale4String(String commodityPriceOnSale4String) {
        this.commodityPriceOnSale4String = commodityPriceOnSale4String;
    }

    public String getCommodityPriceCurrency() {
        return commodityPriceCurrency;
    }

    public void setCommodityPriceCurrency(String commodityPriceCurrency) {
        this.commodityPriceCurrency = commodityPriceCurrency;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getCommodityPriceOnSale() {
        return commodityPriceOnSale;
    }

    public void setCommodityPriceOnSale(String commodityPriceOnSale) {
        this.commodityPriceOnSale = commodityPriceOnSale;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getWriteOffPerson() {
        return writeOffPerson;
    }

    public void setWriteOffPerson(String writeOffPerson) {
        this.writeOffPerson = writeOffPerson;
    }
}
