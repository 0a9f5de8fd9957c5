/*
 * Slotbean is a mutable holder for one slot, with an int id and name, long play start and end
 * times, a long upload deadline, an int video duration, an int type flag and a list of CilpBean
 * entries, where every accessor reads or writes one field with no checks.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class Slotbean {
    /*
    *   0-正常播放，1-RePlay
    * */
    private int type;

    private int slotId;
    private String slotName;
    /**
     * The two play times are longs and the duration is an int, and no code ties playEndTime to
     * playStartTime or to videoDuration.
     */
    private long playStartTime;
    private long playEndTime;
    private int videoDuration;
    private long uploadDeadline;
    /**
     * setClipDTOs stores the list reference it is given, so later changes the caller makes to that
     * list show up here; the field stays null until it is set.
     */
    private List<CilpBean> clipDTOs;

    /**
     * setType accepts any int, not only the two values named in the field comment.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUploadDeadline() {
        return uploadDeadline;
    }

    public void setUploadDeadline(long uploadDeadline) {
        this.uploadDeadline = uploadDeadline;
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

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public List<CilpBean> getClipDTOs() {
        return clipDTOs;
    }

    public void setClipDTOs(List<CilpBean> clipDTOs) {
        this.clipDTOs = clipDTOs;
    }

}
