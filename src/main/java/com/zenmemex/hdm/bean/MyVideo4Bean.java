/*
 * Holds the data for one video entry: ids, title, cover, duration, like state and count, and a tip
 * amount in both numeric and text form. Each private field is reached only through a getter and
 * setter that store and return the value unchanged, so no field is validated or derived from
 * another.
 */
package com.zenmemex.hdm.bean;

public class MyVideo4Bean {
    private boolean liked;
    private String videoId;
    private String videoVid;
    private String videoTitle;
    private String videoCover;
    private int videoDuration;
    private String activityVideoId;
    private int likeNum;
    /**
     * Numeric tip total, 0.0 until set; its text counterpart tipAmounts4String is a separate field
     * and neither setter updates the other.
     */
    private double tipAmounts;

    public String getTipAmounts4String() {
        return tipAmounts4String;
    }

    public void setTipAmounts4String(String tipAmounts4String) {
        this.tipAmounts4String = tipAmounts4String;
    }

    /**
     * Declared below its accessors but otherwise an ordinary private field; it stays null until
     * setTipAmounts4String runs.
     */
    private String tipAmounts4String;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getActivityVideoId() {
        return activityVideoId;
    }

    public void setActivityVideoId(String activityVideoId) {
        this.activityVideoId = activityVideoId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public double getTipAmounts() {
        return tipAmounts;
    }

    public void setTipAmounts(double tipAmounts) {
        this.tipAmounts = tipAmounts;
    }

}
