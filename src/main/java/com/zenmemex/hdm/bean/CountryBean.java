/*
 * Serializable country entry with a name, a code and a select flag, so it can be put into an
 * Intent or Bundle.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {

    /**
     * Public and also behind accessors, so callers may read or write it either way.
     */
    public String countryName;
    private String countryCode;
    /**
     * The selection flag starts false.
     */
    private boolean select;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
