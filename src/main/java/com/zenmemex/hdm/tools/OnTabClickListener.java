/*
 * Callback contract with three no-argument methods for tab clicks and visibility changes.
 */
package com.zenmemex.hdm.tools;

public interface OnTabClickListener {
    void click();

    void onShow();

    void onUnVisible();
}
