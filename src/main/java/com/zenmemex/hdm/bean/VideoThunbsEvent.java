/*
 * Pairs an int post id with a boolean; likeNum holds a flag, not a count. The only constructor
 * sets both, and the setters can change them later.
 */
package com.zenmemex.hdm.bean;

public class VideoThunbsEvent {


    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    private int postId;

    public VideoThunbsEvent(int postId,boolean likeNum) {
        this.postId = postId;
        this.likeNum = likeNum;
    }

    public boolean isLikeNum() {
        return likeNum;
    }

    public void setLikeNum(boolean likeNum) {
        this.likeNum = likeNum;
    }

    private boolean likeNum;

}
