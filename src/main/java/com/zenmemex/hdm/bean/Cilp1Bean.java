/*
 * Holds a clip record behind plain accessors: String ids, long start and end times, an int
 * duration, type and like count, a like flag and a double tip amount. Nothing ties the fields
 * together, so a caller must keep related ones consistent.
 */
package com.zenmemex.hdm.bean;

public class Cilp1Bean {
    /**
     * A double, so decimal amounts are approximate: adding 0.1 and 0.2 gives 0.30000000000000004.
     * Round before display or comparison.
     */
    private double amountOfTip;
    private String videoCover;
    private String videoTitle;
    private int videoDuration;
    /**
     * clipId, videoId and slotId are Strings here but ints in CilpBean, so moving values between
     * the two needs conversion.
     */
    private String clipId;
    private String videoId;
    private long clipStartTime;
    private String slotId;
    private int type;
    /**
     * Nothing checks that clipEndTime is at or after clipStartTime.
     */
    private long clipEndTime;
    private int numOfLike;
    /**
     * setLiked does not change numOfLike, so a caller toggling a like must adjust the count too,
     * for example from 5 to 6 on a like.
     */
    private boolean liked;
    private String videoVid;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getNumOfLike() {
        return numOfLike;
    }

    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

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

    public long getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public double getAmountOfTip() {
        return amountOfTip;
    }

    public void setAmountOfTip(double amountOfTip) {
        this.amountOfTip = amountOfTip;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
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

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
