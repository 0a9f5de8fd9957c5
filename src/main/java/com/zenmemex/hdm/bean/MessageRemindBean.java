/*
 * Read-only reminder for a post: post type and id, notice id, notice time and post title.
 */
package com.zenmemex.hdm.bean;

public class MessageRemindBean {

    private int postType;
    private int postId;
    private int noticeId;
    /**
     * The notice time is a String here, not a long.
     */
    private String noticeTime;
    private String postTitle;

    public int getPostType() {
        return postType;
    }

    public int getPostId() {
        return postId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public String getPostTitle() {
        return postTitle;
    }
}
