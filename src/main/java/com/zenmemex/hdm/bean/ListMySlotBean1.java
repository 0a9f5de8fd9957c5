/*
 * Groups a date string with a list of Slotbean entries; the list reference is stored and returned
 * exactly as given.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class ListMySlotBean1 {
    private String date;

    private List<Slotbean> slotClipDTOs;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Slotbean> getSlotClipDTOs() {
        return slotClipDTOs;
    }

    public void setSlotClipDTOs(List<Slotbean> slotClipDTOs) {
        this.slotClipDTOs = slotClipDTOs;
    }
}
