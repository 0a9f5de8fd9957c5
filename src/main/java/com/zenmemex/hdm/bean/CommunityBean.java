/*
 * Models one community post as a Serializable bundle of its author, title, content, images,
 * counts, status flags and a nested PostDate value. Fields and accessors are interleaved, but each
 * field has exactly one getter and one setter that store and return values unchanged. The boolean
 * fields use is-prefixed getters. PostDate must stay Serializable, because serializing a
 * CommunityBean also writes its non-null postDate and would otherwise fail with
 * NotSerializableException.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * describe:社区列表
 */

public class CommunityBean implements Serializable {
    /**
     * collected and praised are ints rather than booleans. The bean does not limit them to 0 or 1,
     * and both read 0 until set.
     */
    private int collected;

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    private int praised;

    public int getPostReviewStatus() {
        return postReviewStatus;
    }

    public void setPostReviewStatus(int postReviewStatus) {
        this.postReviewStatus = postReviewStatus;
    }

    private int postReviewStatus;//0审核中，1审核通过发出，2审核未通过

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    private boolean self;//是否可以删除

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    private String picture;//单张图片
    private boolean deleteStatus;//是否已删除
    private boolean betop;//是否置顶
    private String[] imgs;//社区图片

    public boolean isBetop() {
        return betop;
    }

    public void setBetop(boolean betop) {
        this.betop = betop;
    }

    /**
     * Returns the stored array itself, and setImgs keeps the caller's array. Writing into either
     * array changes this post's images.
     */
    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public long getNumOfLike() {
        return numOfLike;
    }

    public void setNumOfLike(long numOfLike) {
        this.numOfLike = numOfLike;
    }

    public long getNumOfPosts() {
        return numOfPosts;
    }

    public void setNumOfPosts(long numOfPosts) {
        this.numOfPosts = numOfPosts;
    }

    public int getPageViews() {
        return pageViews;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    /**
     * The like and comment counts are longs while pageViews is an int, so pageViews is the one
     * bounded by Integer.MAX_VALUE.
     */
    private long numOfLike;//点赞人数
    private long numOfPosts;//评论数
    private int pageViews;//浏览次数
    private String postTheme;//社区标签
    private int postType;//发表类型

    public String getPostTheme() {
        return postTheme;
    }

    public void setPostTheme(String postTheme) {
        this.postTheme = postTheme;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public PostDate getPostDate() {
        return postDate;
    }

    public void setPostDate(PostDate postDate) {
        this.postDate = postDate;
    }

    /**
     * postDate has package access, so classes in com.zenmemex.hdm.bean can read or replace it
     * directly without going through the accessors.
     */
    PostDate postDate;

    private int postId;
    private String postTitle;
    private String postContent;
    private int floorHostId;
    private String floorHostName;
    /**
     * postingTime is a long while updateTime is a String, so the two timestamps cannot be compared
     * without converting one of them.
     */
    private long postingTime;
    private String updateTime;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public int getFloorHostId() {
        return floorHostId;
    }

    public void setFloorHostId(int floorHostId) {
        this.floorHostId = floorHostId;
    }

    public String getFloorHostName() {
        return floorHostName;
    }

    public void setFloorHostName(String floorHostName) {
        this.floorHostName = floorHostName;
    }

    public long getPostingTime() {
        return postingTime;
    }

    public void setPostingTime(long postingTime) {
        this.postingTime = postingTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Holds num and type as two unvalidated strings. Like the outer postDate field, they are
     * package-visible and can be set directly within the package.
     */
    public static class PostDate implements Serializable {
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
