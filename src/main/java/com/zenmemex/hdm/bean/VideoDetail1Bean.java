/*
 * Detail of one activity video: id, title, tip total as text, uploader and labels are read-only,
 * while the like count, reply count and liked flag can be updated in place.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class VideoDetail1Bean {

    private String activityVideoId;
    private String videoTitle;
    /**
     * The tip total is a String, not a number.
     */
    private String amountOfTip4String;
    private String memberCode;
    private String userName;
    private String userPortrait;
    private int numOfLike;
    private int replyCount;
    private boolean liked;
    private List<LabelsBean> labels;

    public String getActivityVideoId() {
        return activityVideoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getAmountOfTip4String() {
        return amountOfTip4String;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public int getNumOfLike() {
        return numOfLike;
    }

    /**
     * No check ties the count to liked or keeps it non-negative.
     */
    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Stored as given; nothing here counts replies, so the value is whatever the last caller set.
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * The stored list is returned rather than a copy; null if never filled.
     */
    public List<LabelsBean> getLabels() {
        return labels;
    }
}
