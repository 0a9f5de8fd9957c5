/*
 * Holds one price entry as strings, pairing raw original and special prices with separately set
 * 4String forms and a currency string.
 */
package com.zenmemex.hdm.bean;

public class ExchangeBean {
    /**
     * Not derived from priceOriginal; both must be set, or the two views can disagree.
     */
    private String priceOriginal4String;
    private String priceSpecial4String;

    private String priceCurrency;
    private String priceOriginal;
    /**
     * Its getter and setter share the double-l spelling, so a rename must change all three
     * together.
     */
    private String priceSpeciall;


    public String getPriceSpeciall() {
        return priceSpeciall;
    }

    public void setPriceSpeciall(String priceSpeciall) {
        this.priceSpeciall = priceSpeciall;
    }

    public String getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(String priceOriginal) {
        this.priceOriginal = priceOriginal;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceOriginal4String() {
        return priceOriginal4String;
    }

    public void setPriceOriginal4String(String priceOriginal4String) {
        this.priceOriginal4String = priceOriginal4String;
    }

    public String getPriceSpecial4String() {
        return priceSpecial4String;
    }

    public void setPriceSpecial4String(String priceSpecial4String) {
        this.priceSpecial4String = priceSpecial4String;
    }
}
