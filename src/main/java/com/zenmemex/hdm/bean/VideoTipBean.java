/*
 * Mutable holder for tip and like settings: whether tipping is on, whether free input is allowed,
 * the currency, preset options, low and high amounts, a times limit and a like limit. The class
 * enforces none of these bounds or limits. It only stores and returns what it is given, so range
 * checks fall to whoever reads it.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class VideoTipBean {
    private int likeLimitNum;
    private boolean tipInput;
    private String tipCurrency;

    /**
     * Held separately from the double tipLow, and nothing keeps the two in step; setting one
     * leaves the other as it was.
     */
    private String tipLow4String;

    public String getTipLow4String() {
        return tipLow4String;
    }

    public void setTipLow4String(String tipLow4String) {
        this.tipLow4String = tipLow4String;
    }

    public String getTipUp4String() {
        return tipUp4String;
    }

    public void setTipUp4String(String tipUp4String) {
        this.tipUp4String = tipUp4String;
    }

    /**
     * Likewise separate from tipUp, with no conversion between the string and numeric forms.
     */
    private String tipUp4String;

    public boolean isTipOpen() {
        return tipOpen;
    }

    public void setTipOpen(boolean tipOpen) {
        this.tipOpen = tipOpen;
    }

    public List<String> getTipOptions() {
        return tipOptions;
    }

    public void setTipOptions(List<String> tipOptions) {
        this.tipOptions = tipOptions;
    }

    public double getTipLow() {
        return tipLow;
    }

    public void setTipLow(double tipLow) {
        this.tipLow = tipLow;
    }

    public double getTipUp() {
        return tipUp;
    }

    public void setTipUp(double tipUp) {
        this.tipUp = tipUp;
    }

    public int getTipTimesLimit() {
        return tipTimesLimit;
    }

    public void setTipTimesLimit(int tipTimesLimit) {
        this.tipTimesLimit = tipTimesLimit;
    }

    private boolean tipOpen;
    /**
     * The setter stores the given list itself and the getter returns that same list, so a caller
     * changing it also changes this bean's options.
     */
    private List<String> tipOptions;
    /**
     * No ordering check: a caller may set tipLow above tipUp, and both values are kept as given.
     */
    private double tipLow;
    private double tipUp;
    private int tipTimesLimit;

    public int getLikeLimitNum() {
        return likeLimitNum;
    }

    public void setLikeLimitNum(int likeLimitNum) {
        this.likeLimitNum = likeLimitNum;
    }

    public boolean isTipInput() {
        return tipInput;
    }

    public void setTipInput(boolean tipInput) {
        this.tipInput = tipInput;
    }

    public String getTipCurrency() {
        return tipCurrency;
    }

    public void setTipCurrency(String tipCurrency) {
        this.tipCurrency = tipCurrency;
    }

}
