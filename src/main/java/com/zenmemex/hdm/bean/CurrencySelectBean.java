/*
 * Holds one price choice as four strings, each with a plain getter and setter: the selected
 * currency code, the original price, a special price and a separate display form of that special
 * price.
 */
package com.zenmemex.hdm.bean;

/**
 * 地区选择
 */

public class CurrencySelectBean {
/**
 * priceCurrency (string, optional): 被选币种code ,
 priceOriginal (string, optional): 原价 ,
 priceSpecial (string, optional): 带符号原价
 */
 private String priceCurrency;
 private String priceOriginal;

    public String getPriceSpecial4String() {
        return priceSpecial4String;
    }

    public void setPriceSpecial4String(String priceSpecial4String) {
        this.priceSpecial4String = priceSpecial4String;
    }

    /**
     * priceSpecial4String is independent of priceSpecial, so setting one does not change the
     * other.
     */
    private String priceSpecial4String;
 private String priceSpecial;

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(String priceOriginal) {
        this.priceOriginal = priceOriginal;
    }

    public String getPriceSpecial() {
        return priceSpecial;
    }

    public void setPriceSpecial(String priceSpecial) {
        this.priceSpecial = priceSpecial;
    }
}
