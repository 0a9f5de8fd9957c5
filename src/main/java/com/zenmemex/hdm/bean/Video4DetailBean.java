/*
 * Detail of one clip: ids, title, cover, uploader and labels are read-only, while the like count
 * and liked flag can be changed in place.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class Video4DetailBean {

    private String clipId;
    private String slotId;
    private String videoTitle;
    private String videoCover;
    private String memberCode;
    private String userName;
    private String userPortrait;
    private int numOfLike;
    private boolean liked;
    private List<LabelsBean> labels;

    public String getClipId() {
        return clipId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoCover() {
        return videoCover;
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
     * Takes any int; it does not check the count against liked or keep it at or above 0.
     */
    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Separate from numOfLike, so a like or unlike must update both to stay consistent.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean; null if labels were
     * never filled.
     */
    public List<LabelsBean> getLabels() {
        return labels;
    }
}
