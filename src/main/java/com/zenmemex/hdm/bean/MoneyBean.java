/*
 * Wallet list with a lazily created shared instance; each Wallet carries a currency and its unit.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

/**
 * Wallet reply. getMoneyBean() hands out one shared instance, made on first use.
 */
public class MoneyBean {

    private static MoneyBean moneyBean;

    /**
     * No setter, so it stays null until something fills it from outside.
     */
    private List<Wallet> wallets;

    public static MoneyBean getMoneyBean() {
        // The first call creates the instance and later calls return that same one; a MoneyBean
        // built with new is a different object.
        if (moneyBean == null) {
            moneyBean = new MoneyBean();
        }
        return moneyBean;
    }

    public List<Wallet> getWallets() {
        return wallets;
    }

    public static class Wallet {

        private String currency;
        private String currencyUnit;

        public String getCurrency() {
            return currency;
        }

        public String getCurrencyUnit() {
            return currencyUnit;
        }
    }
}
