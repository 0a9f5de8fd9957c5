/*
 * Serializable, mutable record of one video entry: clip, slot and video ids, title and picture,
 * uploader name and portrait, like state and count, play status, and several time limits. All
 * members are plain getters and setters with no checks or links between fields, so it only carries
 * values between its producer and readers. Unset fields keep Java defaults: 0 for numbers, false
 * for the flag and null for strings.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

public class VideoVoteBean implements Serializable{

    /**
     * A raw long with no unit set here; like the other limit times, it is never compared with them
     * by this class.
     */
    private long limitPlayEndTime;

    public long getLimitPlayEndTime() {
        return limitPlayEndTime;
    }

    public void setLimitPlayEndTime(long limitPlayEndTime) {
        this.limitPlayEndTime = limitPlayEndTime;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    private int clipId;
    private int slotId;
    private String videoTitle;
    private String videoPicture;

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * An int code whose values are not defined in this class; readers must know the mapping used
     * by its producer.
     */
    private int playStatus;

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    private String videoVid;
    private String userPortrait;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;

    public long getLimitClipTime() {
        return limitClipTime;
    }

    public void setLimitClipTime(long limitClipTime) {
        this.limitClipTime = limitClipTime;
    }

    /**
     * Stored as given; nothing orders it against slotLimitTime or limitPlayEndTime.
     */
    private long limitClipTime;

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public long getSlotLimitTime() {
        return slotLimitTime;
    }

    public void setSlotLimitTime(long slotLimitTime) {
        this.slotLimitTime = slotLimitTime;
    }

    public long getLikeLimitTime() {
        return likeLimitTime;
    }

    public void setLikeLimitTime(long likeLimitTime) {
        this.likeLimitTime = likeLimitTime;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoPicture() {
        return videoPicture;
    }

    public void setVideoPicture(String videoPicture) {
        this.videoPicture = videoPicture;
    }

    /**
     * The like flag and likeNum are independent, so toggling the flag does not change the count.
     */
    private boolean like;
    private int likeNum;
    /**
     * A numeric id kept beside the String videoVid; the two identifiers are set separately and
     * never checked against each other.
     */
    private int videoId;
    private long slotLimitTime;
    /**
     * Like slotLimitTime, a plain long with no unit or range enforced here.
     */
    private long likeLimitTime;
}
