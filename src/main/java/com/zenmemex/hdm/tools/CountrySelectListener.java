package com.zenmemex.hdm.tools;

/**
 * Called when a row of the area-code list is picked.
 */
public interface CountrySelectListener {
    void selectCountry(String code, String name);
}
