/*
 * Keeps a price pair for one currency: an original and a special price, each beside its own
 * display string. All are plain strings with getters and setters.
 */
package com.zenmemex.hdm.bean;

/**
 * 准备吃
 */

public class EatPriceBean {
    private String priceCurrency;
    private String priceOriginal;

    public String getPriceOriginal4String() {
        return priceOriginal4String;
    }

    public void setPriceOriginal4String(String priceOriginal4String) {
        this.priceOriginal4String = priceOriginal4String;
    }

    /**
     * Each 4String field is stored independently of its raw counterpart, so setting priceOriginal
     * leaves priceOriginal4String as it was.
     */
    private String priceOriginal4String;
    private String priceSpecial;
    private String priceSpecial4String;

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceSpecial() {
        return priceSpecial;
    }

    public void setPriceSpecial(String priceSpecial) {
        this.priceSpecial = priceSpecial;
    }

    public String getPriceSpecial4String() {
        return priceSpecial4String;
    }

    public void setPriceSpecial4String(String priceSpecial4String) {
        this.priceSpecial4String = priceSpecial4String;
    }

    public String getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(String priceOriginal) {
        this.priceOriginal = priceOriginal;
    }
}
