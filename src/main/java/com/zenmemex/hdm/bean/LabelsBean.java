/*
 * Read-only label: an id and its title, both strings.
 */
package com.zenmemex.hdm.bean;

public class LabelsBean {

    private String labelId;
    private String labelTitle;

    public String getLabelId() {
        return labelId;
    }

    public String getLabelTitle() {
        return labelTitle;
    }
}
