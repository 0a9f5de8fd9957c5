/*
 * Carries two groups of settings for a video slot. The first covers like and tip limits, tip
 * bounds and preset tip options; the second covers slot identity and type, the clip list, the play
 * window and the upload deadline. Every field is private behind a getter and setter that pass the
 * value through unchanged, with no checks tying one field to another.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class MyVideo5Bean {

    /**
     * Limit counts default to 0 when never set, and nothing in this class enforces them.
     */
    private int likeLimitNum;
    private int tipTimesLimit;
    private boolean tipInput;
    private boolean tipOpen;
    /**
     * The list is kept and returned by reference, so changes a caller makes to it show through the
     * getter.
     */
    private List<String> tipOptions;
    private String tipUp;
    private String tipLow;
    /**
     * tipUp and tipLow have text twins, tipUp4String and tipLow4String; each of the four is set on
     * its own and none is computed from another.
     */
    private String tipUp4String;

    public String getTipLow4String() {
        return tipLow4String;
    }

    public void setTipLow4String(String tipLow4String) {
        this.tipLow4String = tipLow4String;
    }

    public String getTipUp4String() {
        return tipUp4String;
    }

    public void setTipUp4String(String tipUp4String) {
        this.tipUp4String = tipUp4String;
    }

    private String tipLow4String;

    public int getLikeLimitNum() {
        return likeLimitNum;
    }

    public void setLikeLimitNum(int likeLimitNum) {
        this.likeLimitNum = likeLimitNum;
    }

    public int getTipTimesLimit() {
        return tipTimesLimit;
    }

    public void setTipTimesLimit(int tipTimesLimit) {
        this.tipTimesLimit = tipTimesLimit;
    }

    public boolean isTipInput() {
        return tipInput;
    }

    public void setTipInput(boolean tipInput) {
        this.tipInput = tipInput;
    }

    public List<String> getTipOptions() {
        return tipOptions;
    }

    public void setTipOptions(List<String> tipOptions) {
        this.tipOptions = tipOptions;
    }

    public String getTipUp() {
        return tipUp;
    }

    public void setTipUp(String tipUp) {
        this.tipUp = tipUp;
    }

    public String getTipLow() {
        return tipLow;
    }

    public void setTipLow(String tipLow) {
        this.tipLow = tipLow;
    }

    public boolean isTipOpen() {
        return tipOpen;
    }

    public void setTipOpen(boolean tipOpen) {
        this.tipOpen = tipOpen;
    }

    /**
     * Handled by reference like tipOptions: the stored list is the caller's own list, and it stays
     * null if never set.
     */
    private List<Cilp1Bean> clipDTOs;
    /**
     * Play start and end are separate longs, and no code here checks that start comes before end.
     */
    private long playEndTime;
    private long playStartTime;
    private String slotId;
    private String slotName;
    private String slotType;
    private String type;
    private long uploadDeadline;
    /**
     * Stored as a String here, while MyVideo4Bean keeps videoDuration as an int, so moving the
     * value between the two needs a conversion.
     */
    private String videoDuration;

    public List<Cilp1Bean> getClipDTOs() {
        return clipDTOs;
    }

    public void setClipDTOs(List<Cilp1Bean> clipDTOs) {
        this.clipDTOs = clipDTOs;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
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

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUploadDeadline() {
        return uploadDeadline;
    }

    public void setUploadDeadline(long uploadDeadline) {
        this.uploadDeadline = uploadDeadline;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
