/*
 * Holds a summary as five private Strings behind plain accessors, including the counts and sums,
 * so callers parse any number they need.
 */
package com.zenmemex.hdm.bean;

public class CancellationBean {
    private String orderCount;
    private String priceSum4String;
    private String currency;
    private String voucherCount;
    /**
     * priceSum and priceSum4String are stored separately, and setting one never updates the other.
     */
    private String priceSum;

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getPriceSum4String() {
        return priceSum4String;
    }

    public void setPriceSum4String(String priceSum4String) {
        this.priceSum4String = priceSum4String;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(String voucherCount) {
        this.voucherCount = voucherCount;
    }

    public String getPriceSum() {
        return priceSum;
    }

    public void setPriceSum(String priceSum) {
        this.priceSum = priceSum;
    }
}
