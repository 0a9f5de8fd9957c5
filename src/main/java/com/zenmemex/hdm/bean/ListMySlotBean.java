/*
 * Holds one slot's id, name, interval and play window, with every value stored as an unparsed
 * string.
 */
package com.zenmemex.hdm.bean;

public class ListMySlotBean {
    /**
     * Stays a string, so callers must parse it before doing any time arithmetic.
     */
    private String clipInterval;
    /**
     * No check here ties playEndTime to playStartTime, so an end earlier than the start is stored
     * unchanged.
     */
    private String playEndTime;
    private String playStartTime;
    private String slotId;
    private String slotName;

    public String getClipInterval() {
        return clipInterval;
    }

    public void setClipInterval(String clipInterval) {
        this.clipInterval = clipInterval;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(String playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }
}
