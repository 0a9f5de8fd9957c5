/*
 * Carries a single slotCategoryId string, the same String id type that SlotCategorysBean uses.
 */
package com.zenmemex.hdm.bean;

public class SlotCategorysEventBean {
    public String getSlotCategoryId() {
        return slotCategoryId;
    }

    public void setSlotCategoryId(String slotCategoryId) {
        this.slotCategoryId = slotCategoryId;
    }

    private String slotCategoryId;
}
