/*
 * Holds one int functionCode, 0 until filled, with a getter only.
 */
package com.zenmemex.hdm.bean;

public class FunctionsBean {

    private int functionCode;

    public int getFunctionCode() {
        return functionCode;
    }
}
