/*
 * Holds per-host clip values behind plain accessors, with String ids, a double tip amount, and a
 * like flag stored beside a like count.
 */
package com.zenmemex.hdm.bean;

public class CilppHostBean {
    private String hostCover;
    private String memberCode;
    private String userName;
    /**
     * A double, so sums of tips pick up binary rounding error; round before showing the amount.
     */
    private double amountOfTip;
    /**
     * clipId and slotId are Strings, matching Cilp1Bean and unlike the ints in CilpBean.
     */
    private String clipId;
    /**
     * liked and numOfLike are stored apart, and flipping liked does not change the count, so a
     * caller must update both.
     */
    private boolean liked;
    private int numOfLike;
    private String slotId;
    private String userPortrait;

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getHostCover() {
        return hostCover;
    }

    public void setHostCover(String hostCover) {
        this.hostCover = hostCover;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getAmountOfTip() {
        return amountOfTip;
    }

    public void setAmountOfTip(double amountOfTip) {
        this.amountOfTip = amountOfTip;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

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

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
