/*
 * Data holder for one slot. It carries an id and names, play, live and upload times as longs,
 * "distance" times kept separately, a video duration, tip settings, a like limit, and titles in
 * Cn, En and Hk variants. Every accessor stores or returns its field directly. No value is
 * computed from another, so distance times are not derived from absolute times, and tip bounds are
 * never compared. Callers must keep related fields consistent themselves, and unset fields stay 0,
 * false or null.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class Slot1Bean {

    private long playStartTime;
    private long playEndTime;
    private int videoDuration;
    private int slotId;
    private String slotName;
    private long uploadDeadline;
    /**
     * These are stored as given, not computed from playStartTime or playEndTime, so they go stale
     * unless they are set again whenever the absolute times change.
     */
    private long distancePlayStartTime;
    private long distancePlayEndTime;
    private boolean tipOpen;
    /**
     * tipLow and tipUp are separate doubles. No check ensures tipLow is at most tipUp, or that
     * either is non-negative.
     */
    private double tipLow;
    private double tipUp;
    /**
     * This and likeLimitNum are plain ints with no range check; 0 is both the default and a value
     * that can be set.
     */
    private int tipTimesLimit;
    private boolean tipInput;
    private String tipCurrency;
    private int likeLimitNum;
    private boolean additionalRule;
    /**
     * Like the play distances, these are stored values and are not computed from liveEndTime.
     */
    private long distanceLiveStartTime;
    private long distanceLiveEndTime;
    private long liveEndTime;
    /**
     * The getter returns this list object itself, not a copy, so changes made through it affect
     * this bean.
     */
    private List<String> tipOptions;
    private String slotTitleCn;
    private String slotTitleEn;
    private String slotTitleHk;
    private boolean liveOpen;
     /**
      * These hold text forms of the tip bounds, but they are not linked to tipLow and tipUp.
      * Setting tipLow to 1.5 leaves tipLow4String unchanged, so each form must be set on its own.
      */
     private String tipLow4String;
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

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getSlotTitleCn() {
        return slotTitleCn;
    }

    public void setSlotTitleCn(String slotTitleCn) {
        this.slotTitleCn = slotTitleCn;
    }

    public String getSlotTitleEn() {
        return slotTitleEn;
    }

    public void setSlotTitleEn(String slotTitleEn) {
        this.slotTitleEn = slotTitleEn;
    }

    public String getSlotTitleHk() {
        return slotTitleHk;
    }

    public void setSlotTitleHk(String slotTitleHk) {
        this.slotTitleHk = slotTitleHk;
    }

    public boolean isAdditionalRule() {
        return additionalRule;
    }

    public void setAdditionalRule(boolean additionalRule) {
        this.additionalRule = additionalRule;
    }

    public List<String> getTipOptions() {
        return tipOptions;
    }

    public void setTipOptions(List<String> tipOptions) {
        this.tipOptions = tipOptions;
    }

    public int getLikeLimitNum() {
        return likeLimitNum;
    }

    public void setLikeLimitNum(int likeLimitNum) {
        this.likeLimitNum = likeLimitNum;
    }

    public String getTipCurrency() {
        return tipCurrency;
    }

    public void setTipCurrency(String tipCurrency) {
        this.tipCurrency = tipCurrency;
    }

    public boolean isTipInput() {
        return tipInput;
    }

    public void setTipInput(boolean tipInput) {
        this.tipInput = tipInput;
    }

    public double getTipLow() {
        return tipLow;
    }

    public void setTipLow(double tipLow) {
        this.tipLow = tipLow;
    }

    public int getTipTimesLimit() {
        return tipTimesLimit;
    }

    public void setTipTimesLimit(int tipTimesLimit) {
        this.tipTimesLimit = tipTimesLimit;
    }

    public double getTipUp() {
        return tipUp;
    }

    public void setTipUp(double tipUp) {
        this.tipUp = tipUp;
    }

    public boolean isLiveOpen() {
        return liveOpen;
    }

    public void setLiveOpen(boolean liveOpen) {
        this.liveOpen = liveOpen;
    }

    public long getDistanceLiveEndTime() {
        return distanceLiveEndTime;
    }

    public void setDistanceLiveEndTime(long distanceLiveEndTime) {
        this.distanceLiveEndTime = distanceLiveEndTime;
    }

    public long getDistanceLiveStartTime() {
        return distanceLiveStartTime;
    }

    public void setDistanceLiveStartTime(long distanceLiveStartTime) {
        this.distanceLiveStartTime = distanceLiveStartTime;
    }

    public boolean isTipOpen() {
        return tipOpen;
    }

    public void setTipOpen(boolean tipOpen) {
        this.tipOpen = tipOpen;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getUploadDeadline() {
        return uploadDeadline;
    }

    public void setUploadDeadline(long uploadDeadline) {
        this.uploadDeadline = uploadDeadline;
    }

    public long getDistancePlayStartTime() {
        return distancePlayStartTime;
    }

    public void setDistancePlayStartTime(long distancePlayStartTime) {
        this.distancePlayStartTime = distancePlayStartTime;
    }

    public long getDistancePlayEndTime() {
        return distancePlayEndTime;
    }

    public void setDistancePlayEndTime(long distancePlayEndTime) {
        this.distancePlayEndTime = distancePlayEndTime;
    }
}
