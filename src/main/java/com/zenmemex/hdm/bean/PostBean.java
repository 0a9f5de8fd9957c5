/*
 * Represents one post with its author fields, title, content, images, counters, review status,
 * type and timestamps, plus a nested PostDate that holds a num and a type as Strings. Accessors
 * store and return values unchanged. PostBean itself does not implement Serializable; only the
 * inner PostDate class does, and that is the sole use of the import.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

public class PostBean {

    /**
     * betop and self are booleans defaulting to false, while collected and praised below are
     * Strings, so testing them differs: a flag check versus a string comparison.
     */
    private boolean betop;
    private String collected;
    private String floorHostId;
    private String floorHostName;
    /**
     * The image array is stored and returned by reference, so a caller that modifies it changes
     * what this bean holds.
     */
    private String[] imgs;
    /**
     * Counters default to 0 when no value is set.
     */
    private int numOfLike;
    private int numOfPosts;
    private int pageViews;
    private String picture;
    private String postContent;
    private String postId;
    private String postReviewStatus;
    private String postTitle;
    private String postType;
    /**
     * postingTime and updateTime are longs whose unit and epoch this class does not fix.
     */
    private long postingTime;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or assign it
     * directly without the accessors.
     */
    PostDate ppostDate;
    private String praised;
    private boolean self;
    private long updateTime;

    public boolean isBetop() {
        return betop;
    }

    public void setBetop(boolean betop) {
        this.betop = betop;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getFloorHostId() {
        return floorHostId;
    }

    public void setFloorHostId(String floorHostId) {
        this.floorHostId = floorHostId;
    }

    public String getFloorHostName() {
        return floorHostName;
    }

    public void setFloorHostName(String floorHostName) {
        this.floorHostName = floorHostName;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public int getNumOfLike() {
        return numOfLike;
    }

    public void setNumOfLike(int numOfLike) {
        this.numOfLike = numOfLike;
    }

    public int getNumOfPosts() {
        return numOfPosts;
    }

    public void setNumOfPosts(int numOfPosts) {
        this.numOfPosts = numOfPosts;
    }

    public int getPageViews() {
        return pageViews;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public PostDate getPpostDate() {
        return ppostDate;
    }

    public void setPpostDate(PostDate ppostDate) {
        this.ppostDate = ppostDate;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostReviewStatus() {
        return postReviewStatus;
    }

    public void setPostReviewStatus(String postReviewStatus) {
        this.postReviewStatus = postReviewStatus;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public long getPostingTime() {
        return postingTime;
    }

    public void setPostingTime(long postingTime) {
        this.postingTime = postingTime;
    }

    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A non-static inner class: creating one needs an enclosing PostBean instance, as in bean.new
     * PostDate(), and each instance keeps a reference to that PostBean.
     */
    public class PostDate implements Serializable {
        /**
         * num and type are package-private Strings with no parsing, so any numeric meaning of num
         * is up to callers.
         */
        String num;
        String type;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
