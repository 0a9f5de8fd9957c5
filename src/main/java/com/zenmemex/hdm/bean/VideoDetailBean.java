/*
 * Detail of one post: id, title, author, view count and posting and update times are read-only,
 * while the like count, post count and like flag can be changed in place.
 */
package com.zenmemex.hdm.bean;

public class VideoDetailBean {

    private String postId;
    private String postTitle;
    private String memberCode;
    private String userName;
    private String userPortrait;
    private int numOfLike;
    private int numOfPosts;
    private int pageViews;
    /**
     * postingTime and updateTime are separate longs, and each reads 0 when absent.
     */
    private long postingTime;
    private long updateTime;
    /**
     * Because the flag is named like, its accessors are isLike and setLike.
     */
    private boolean like;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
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
     * Stores any int without checks; the count and the like flag are separate, so both must be set
     * to stay consistent.
     */
    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

    public int getNumOfPosts() {
        return numOfPosts;
    }

    /**
     * Set independently of every other field here.
     */
    public void setNumOfPosts(int numOfPosts) {
        this.numOfPosts = numOfPosts;
    }

    public int getPageViews() {
        return pageViews;
    }

    public long getPostingTime() {
        return postingTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
