/*
 * Mutable data holder for one activity video entry: the poster's member code, name and portrait,
 * the video's ids, title and cover, and its like and tip state. Each field is read and written
 * only through its own getter and setter, with no checks, conversions or links between fields.
 * Until a setter runs, the fields keep Java defaults: null for strings, 0 for numbers and false
 * for the flag.
 */
package com.zenmemex.hdm.bean;

public class Video5Bean {

    /**
     * Kept apart from the double amountOfTip, and nothing here derives one from the other, so
     * setting one leaves the other unchanged and callers must keep the two in step.
     */
    private String amountOfTip4String;

    public String getAmountOfTip4String() {
        return amountOfTip4String;
    }

    public void setAmountOfTip4String(String amountOfTip4String) {
        this.amountOfTip4String = amountOfTip4String;
    }

    private String activityVideoId;
    /**
     * A double, so fractional amounts are subject to binary floating-point rounding when summed or
     * compared.
     */
    private double amountOfTip;
    /**
     * Independent of numOfLike: changing this flag does not adjust the count, so a caller toggling
     * a like must update both.
     */
    private boolean liked;
    private String memberCode;
    private int numOfLike;
    private String userName;
    private String userPortrait;
    private String videoVid;
    private String videoTitle;
    private String videoCover;

    public String getActivityVideoId() {
        return activityVideoId;
    }

    public void setActivityVideoId(String activityVideoId) {
        this.activityVideoId = activityVideoId;
    }

    public double getAmountOfTip() {
        return amountOfTip;
    }

    public void setAmountOfTip(double amountOfTip) {
        this.amountOfTip = amountOfTip;
    }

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

    public int getNumOfLike() {
        return numOfLike;
    }

    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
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
}
