/*
 * Holds a clip record with review fields behind plain accessors: ids and durations are ints, times
 * are longs, and review state and text are Strings. No method checks or links any values.
 */
package com.zenmemex.hdm.bean;

public class CilpBean {
    private long  clipStartTime;
    /**
     * The bean does not define what the int values of type mean; when unset it reads 0.
     */
    private int type;
    /**
     * No check keeps clipEndTime at or after clipStartTime.
     */
    private long  clipEndTime;
    /**
     * A String, so it is compared as text, not as a number or enum.
     */
    private String reviewStatus;
    private String reviewRemark;
    private String videoTitle;
    private String videoCover;
    /**
     * videoVid is a String and videoId an int; the two are stored apart and never cross-checked.
     */
    private String  videoVid;
    /**
     * Unset int ids read 0, which cannot be told apart from a real id of 0.
     */
    private int videoId;
    private int clipId;
    private int videoDuration;
    private int slotId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getClipEndTime() {
        return clipEndTime;
    }

    public void setClipEndTime(long clipEndTime) {
        this.clipEndTime = clipEndTime;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    public long getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public String getReviewRemark() {
        return reviewRemark;
    }

    public void setReviewRemark(String reviewRemark) {
        this.reviewRemark = reviewRemark;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }
}
