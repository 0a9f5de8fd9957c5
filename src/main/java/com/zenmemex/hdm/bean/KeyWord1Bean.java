/*
 * Read-only pair of a title and a label id.
 */
package com.zenmemex.hdm.bean;

public class KeyWord1Bean {

    private String title;
    private String labelId;

    public String getTitle() {
        return title;
    }

    public String getLabelId() {
        return labelId;
    }
}
