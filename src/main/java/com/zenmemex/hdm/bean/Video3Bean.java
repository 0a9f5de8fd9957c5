/*
 * Read-only video summary: id, vid, title, picture and like count, plus the uploader's member
 * code, name and portrait.
 */
package com.zenmemex.hdm.bean;

public class Video3Bean {

    /**
     * videoId and videoVid are two separate string ids, and nothing here links them.
     */
    private String videoId;
    private String videoVid;
    private String videoTitle;
    private String videoPicture;
    /**
     * An int with no setter, so a local change can't be stored back here; it reads 0 when absent.
     */
    private int likeNum;
    private String memberCode;
    private String userName;
    private String userPortrait;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoPicture() {
        return videoPicture;
    }

    public int getLikeNum() {
        return likeNum;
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
}
