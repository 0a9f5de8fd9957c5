/*
 * UploadDetailsBean holds the state of one uploaded clip (slot and clip ids, video identifiers,
 * title, snapshot URL, clip time range, review status and remark), with every field except
 * clipInterval stored as a String and accessed without checks.
 */
package com.zenmemex.hdm.bean;

public class UploadDetailsBean {

    private String slotId;//槽位编号
    private String clipId;//剪辑编号
    private String videoVid;//视频vid
    private String reviewRemark;//审核备注
    private String videoTitle;//视频标题
    private String snapshotUrl;//截图URL
    private String videoId;//视频id
    /**
     * Because clipInterval is an int, an unset value reads as 0, which is the video case in the
     * field comment.
     */
    private int clipInterval;//1:图片（cover）/0:视频（snapshot）
    /**
     * The clip times are strings, with no check that the end comes after the start.
     */
    private String clipEndTime;//剪辑结束时间
    private String clipStartTime;//剪辑开始时间
    /**
     * The status codes are strings, so compare against "0", "1" or "2" as text.
     */
    private String reviewStatus;//审核状态（0待审批/1审批通过/2审批未通过）

    public String getReviewRemark() {
        return reviewRemark;
    }

    public void setReviewRemark(String reviewRemark) {
        this.reviewRemark = reviewRemark;
    }

    public int getClipInterval() {
        return clipInterval;
    }

    public void setClipInterval(int clipInterval) {
        this.clipInterval = clipInterval;
    }

    public String getClipEndTime() {
        return clipEndTime;
    }

    public void setClipEndTime(String clipEndTime) {
        this.clipEndTime = clipEndTime;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(String clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    /**
     * Accepts any string, because nothing restricts it to the three listed codes.
     */
    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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
}
