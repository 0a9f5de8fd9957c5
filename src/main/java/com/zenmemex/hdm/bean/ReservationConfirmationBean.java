/*
 * Serializable holder for one clip: its id, its start and end times as strings, a clip type, and
 * selected, locked and state flags. The accessors only store and return values; the end time is
 * never compared with the start time, and no flag affects another.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * Declared Serializable; every field is a String or a boolean, and both types serialize.
 */
public class ReservationConfirmationBean implements Serializable {
    private String clipId;
    private String clipStartTime;
    private String clipEndTime;
    /**
     * The field is called isSelect, but its accessors are isSelect and setSelect, so the property
     * seen through them is select.
     */
    private boolean isSelect;
    private boolean locked;
    private boolean state;
    private String clipType;

    public String getClipType() {
        return clipType;
    }

    public void setClipType(String clipType) {
        this.clipType = clipType;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(String clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public String getClipEndTime() {
        return clipEndTime;
    }

    public void setClipEndTime(String clipEndTime) {
        this.clipEndTime = clipEndTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
