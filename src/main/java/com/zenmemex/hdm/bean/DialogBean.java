/*
 * Holds amount and transferId in package-visible fields that have no accessors.
 */
package com.zenmemex.hdm.bean;

/**
 * 弹窗
 */

public class DialogBean {
    String amount;
    String transferId;
}
