/*
 * Video entry with id, vid, title, cover, like count, tip total and review remark; only the cover
 * can be changed.
 */
package com.zenmemex.hdm.bean;

public class MyVideoBean {

    private String activityVideoId;
    private String videoVid;
    private String videoTitle;
    private String videoCover;
    /**
     * The like count defaults to 0.
     */
    private int likeNum;
    /**
     * The tip total is a double, not text.
     */
    private double tipAmounts;
    private String reviewRemark;

    public String getActivityVideoId() {
        return activityVideoId;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public double getTipAmounts() {
        return tipAmounts;
    }

    public String getReviewRemark() {
        return reviewRemark;
    }
}
