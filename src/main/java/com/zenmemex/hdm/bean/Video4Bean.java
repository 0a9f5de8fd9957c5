/*
 * Video4Bean holds one video entry with its owner and engagement: member code, video ids, title,
 * cover, duration, user name and portrait, slot and clip ids, like count, like state and tip
 * amount. The tip is kept twice, as a double and as a String, and the two are set independently.
 * Each accessor reads or writes a single field with no checks.
 */
package com.zenmemex.hdm.bean;

public class Video4Bean {

    private String memberCode;//会员号
    private String videoId;//视频id
    private String videoVid;//视频vid
    private String videoTitle;//视频标题
    private String videoCover;//视频封面
    /**
     * The duration is text in seconds, so callers must parse it before arithmetic, and an empty or
     * non-numeric value fails that parse.
     */
    private String videoDuration;//视频时长，单位为秒
    private String userName;//用户名称
    private String userPortrait;//用户头像
    private String slotId;//槽位id
    private String clipId;//剪辑id
    /**
     * numOfLike and liked are set separately, so changing liked does not change the count.
     */
    private int numOfLike;//赞总数
    /**
     * Stored as a double, so fractional amounts such as 0.1 are held as binary approximations.
     */
    private double amountOfTip;//赞赏额度
    private boolean liked;//点赞状态
    /**
     * This is a second, text copy of the tip amount, and setAmountOfTip does not update it.
     */
    private String amountOfTip4String;

    /**
     * The getter for liked takes the JavaBean boolean form isLiked.
     */
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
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

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public int getNumOfLike() {
        return numOfLike;
    }

    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

    public double getAmountOfTip() {
        return amountOfTip;
    }

    public void setAmountOfTip(double amountOfTip) {
        this.amountOfTip = amountOfTip;
    }

    public String getAmountOfTip4String() {
        return amountOfTip4String;
    }

    public void setAmountOfTip4String(String amountOfTip4String) {
        this.amountOfTip4String = amountOfTip4String;
    }
}
