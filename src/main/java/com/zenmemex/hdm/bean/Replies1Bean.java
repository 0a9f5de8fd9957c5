/*
 * Mutable data holder for one reply record. Each getter returns its field unchanged, and each
 * setter overwrites that field with no checks and no derived values. The date field reuses
 * RepliesBean's nested PostDate type, so both reply beans depend on that one class. Compared with
 * RepliesBean, this class keeps the reply time as a long and adds floorHost and replyPortrait. No
 * method reads another field, so setters may run in any order, and unset fields keep the Java
 * defaults of 0, false or null.
 */
package com.zenmemex.hdm.bean;

public class Replies1Bean {

    private int replyId;
    private int postId;
    private int repliedId;
    private String answerContent;
    /**
     * This is a long here, but RepliesBean declares replyTime as a String, so copying a value
     * between the two beans needs an explicit conversion.
     */
    private long replyTime;
    private String replyPersonName;
    private int replyPersonId;
    private int amountOfLike;
    private int amountOfDislike;
    private String replySource;
    private boolean self;
    private boolean floorHost;
    /**
     * This is stored apart from userPortrait. Each has its own accessor pair, and neither getter
     * falls back to the other field when its own is null.
     */
    private String replyPortrait;
    private String userPortrait;
    /**
     * Unlike the other fields this one is package-private, so classes in com.zenmemex.hdm.bean can
     * read or replace it without the accessors. It stays null until it is assigned.
     */
    RepliesBean.PostDate replyDate;

    public String getReplyPortrait() {
        return replyPortrait;
    }

    public void setReplyPortrait(String replyPortrait) {
        this.replyPortrait = replyPortrait;
    }

    public boolean isFloorHost() {
        return floorHost;
    }

    public void setFloorHost(boolean floorHost) {
        this.floorHost = floorHost;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getRepliedId() {
        return repliedId;
    }

    public void setRepliedId(int repliedId) {
        this.repliedId = repliedId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyPersonName() {
        return replyPersonName;
    }

    public void setReplyPersonName(String replyPersonName) {
        this.replyPersonName = replyPersonName;
    }

    public int getReplyPersonId() {
        return replyPersonId;
    }

    public void setReplyPersonId(int replyPersonId) {
        this.replyPersonId = replyPersonId;
    }

    public int getAmountOfLike() {
        return amountOfLike;
    }

    public void setAmountOfLike(int amountOfLike) {
        this.amountOfLike = amountOfLike;
    }

    public int getAmountOfDislike() {
        return amountOfDislike;
    }

    public void setAmountOfDislike(int amountOfDislike) {
        this.amountOfDislike = amountOfDislike;
    }

    public String getReplySource() {
        return replySource;
    }

    public void setReplySource(String replySource) {
        this.replySource = replySource;
    }

    /**
     * Returns the stored PostDate object itself, so calling setNum or setType on the result
     * changes the date this bean holds.
     */
    public RepliesBean.PostDate getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(RepliesBean.PostDate replyDate) {
        this.replyDate = replyDate;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

}
