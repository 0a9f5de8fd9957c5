/*
 * TimeSelectBean carries one slot's selling and playback schedule, and it implements Serializable,
 * so it can be written through Java serialization. Playback times and the video duration are
 * strings, and the buy window is held as boxed Long values that may be null. The lucky* times, the
 * distance values and the upload deadline are primitive longs that default to 0. A lock count, a
 * status code, a type string and titles in three languages complete it, and every accessor is a
 * direct read or write with no derivation between fields.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it, and copies serialized before the change can then no longer be read
 * back.
 */
public class TimeSelectBean implements Serializable {

    private String slotId;
    private String slotName;
    private String playStartTime;
    private String playEndTime;
    private String videoDuration;
    /**
     * buyStartTime and buyEndTime are boxed Longs and can be null, and unboxing either into a long
     * without a null check throws NullPointerException.
     */
    private Long buyStartTime;
    private Long buyEndTime;
    private int clipNumLocked;//锁定中的槽位数
    private int preStatus;//0:已结束,1:新卖,2:等待销售,3:新卖(2天内有操作)
    private String slotType;
    /**
     * Callers set the distance values themselves, because no code here computes them from
     * buyStartTime or buyEndTime.
     */
    private long distanceBuyStartTime;
    private long distanceBuyEndTime;
    /**
     * All four lucky* times default to 0 when never set, and that default looks the same as an
     * explicit 0.
     */
    private long luckyEndTime;
    private long luckyPublicTime;
    private long luckyPrivilegeCommonTime;
    private long luckyPrivilegeSpecialTime;
    private long uploadDeadline;
    /**
     * Each language has its own title, and none of them falls back to another when it is null.
     */
    private String slotTitleCn;
    private String slotTitleEn;
    private String slotTitleHk;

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

    public long getUploadDeadline() {
        return uploadDeadline;
    }

    public void setUploadDeadline(long uploadDeadline) {
        this.uploadDeadline = uploadDeadline;
    }

    public long getLuckyPrivilegeSpecialTime() {
        return luckyPrivilegeSpecialTime;
    }

    public void setLuckyPrivilegeSpecialTime(long luckyPrivilegeSpecialTime) {
        this.luckyPrivilegeSpecialTime = luckyPrivilegeSpecialTime;
    }

    public long getLuckyPrivilegeCommonTime() {
        return luckyPrivilegeCommonTime;
    }

    public void setLuckyPrivilegeCommonTime(long luckyPrivilegeCommonTime) {
        this.luckyPrivilegeCommonTime = luckyPrivilegeCommonTime;
    }

    public long getLuckyPublicTime() {
        return luckyPublicTime;
    }

    public void setLuckyPublicTime(long luckyPublicTime) {
        this.luckyPublicTime = luckyPublicTime;
    }

    public long getLuckyEndTime() {
        return luckyEndTime;
    }

    public void setLuckyEndTime(long luckyEndTime) {
        this.luckyEndTime = luckyEndTime;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    /**
     * setPreStatus accepts any int, including values outside the codes listed beside the field.
     */
    public int getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(int preStatus) {
        this.preStatus = preStatus;
    }

    public long getDistanceBuyStartTime() {
        return distanceBuyStartTime;
    }

    public void setDistanceBuyStartTime(long distanceBuyStartTime) {
        this.distanceBuyStartTime = distanceBuyStartTime;
    }

    public long getDistanceBuyEndTime() {
        return distanceBuyEndTime;
    }

    public void setDistanceBuyEndTime(long distanceBuyEndTime) {
        this.distanceBuyEndTime = distanceBuyEndTime;
    }

    public int getClipNumLocked() {
        return clipNumLocked;
    }

    public void setClipNumLocked(int clipNumLocked) {
        this.clipNumLocked = clipNumLocked;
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

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(String playEndTime) {
        this.playEndTime = playEndTime;
    }


    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Returns the stored Long unchanged, which may be null.
     */
    public Long getBuyStartTime() {
        return buyStartTime;
    }

    public void setBuyStartTime(Long buyStartTime) {
        this.buyStartTime = buyStartTime;
    }

    public Long getBuyEndTime() {
        return buyEndTime;
    }

    public void setBuyEndTime(Long buyEndTime) {
        this.buyEndTime = buyEndTime;
    }
}
