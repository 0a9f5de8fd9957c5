/*
 * Holds balance and recharge settings as strings, flags and a list of string options. It is
 * Serializable, so the whole object can be written out with Java serialization.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and older serialized copies then fail to load.
 */
public class MyJinKuBean implements Serializable {
    private String currentAmount;
    private String expiringAmount;
    private boolean bindGoldeck;
    /**
     * Serializing succeeds only if the list object passed to setRechargeOptions is itself
     * serializable, as ArrayList is.
     */
    private List<String> rechargeOptions;
    private String rechargeUp;
    /**
     * Both bounds are strings; nothing here parses them or checks that rechargeLow is below
     * rechargeUp.
     */
    private String rechargeLow;
    /**
     * Primitive flag, false until it is set.
     */
    private boolean rechargeOther;

    public String getNeedAmount4String() {
        return needAmount4String;
    }

    public void setNeedAmount4String(String needAmount4String) {
        this.needAmount4String = needAmount4String;
    }

    private String needAmount4String;

    public String getWithdrawMin4String() {
        return withdrawMin4String;
    }

    public void setWithdrawMin4String(String withdrawMin4String) {
        this.withdrawMin4String = withdrawMin4String;
    }

    private String withdrawMin4String;

    public boolean isRechargeOther() {
        return rechargeOther;
    }

    public void setRechargeOther(boolean rechargeOther) {
        this.rechargeOther = rechargeOther;
    }

    public String getRechargeLow() {
        return rechargeLow;
    }

    public void setRechargeLow(String rechargeLow) {
        this.rechargeLow = rechargeLow;
    }

    public String getRechargeUp() {
        return rechargeUp;
    }

    public void setRechargeUp(String rechargeUp) {
        this.rechargeUp = rechargeUp;
    }

    public List<String> getRechargeOptions() {
        return rechargeOptions;
    }

    public void setRechargeOptions(List<String> rechargeOptions) {
        this.rechargeOptions = rechargeOptions;
    }

    public boolean isBindGoldeck() {
        return bindGoldeck;
    }

    public void setBindGoldeck(boolean bindGoldeck) {
        this.bindGoldeck = bindGoldeck;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getExpiringAmount() {
        return expiringAmount;
    }

    public void setExpiringAmount(String expiringAmount) {
        this.expiringAmount = expiringAmount;
    }
}
