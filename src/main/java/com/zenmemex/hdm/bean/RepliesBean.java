/*
 * Mutable data holder for one reply, made of plain getter and setter pairs that store values as
 * given. It also declares the nested PostDate type, a number paired with a type string, which
 * Replies1Bean uses for its own date field. The reply time is kept as a String, and a fold flag is
 * carried that Replies1Bean lacks. Nothing is validated or computed, so unset fields stay 0, false
 * or null.
 */
package com.zenmemex.hdm.bean;

public class RepliesBean {

    private int replyId;
    private int postId;
    private int repliedId;
    private String answerContent;
    /**
     * Held as a String, whereas Replies1Bean keeps replyTime as a long.
     */
    private String replyTime;
    private String replyPersonName;
    private int replyPersonId;
    private int amountOfLike;
    private int amountOfDislike;
    private String replySource;
    private boolean self;
    private String userPortrait;
    /**
     * The field is called isFold, but its accessors are isFold and setFold, so code that works
     * through the accessors sees a property named fold.
     */
    private boolean isFold;

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * This field is declared among the methods and is package-private, so classes in this package
     * can also reach it directly. It is null until set.
     */
    PostDate replyDate;

    public PostDate getReplyDate() {
        return replyDate;
    }

    /**
     * Although named setPostDate, this writes replyDate. This class has no setReplyDate, so code
     * that pairs setters with getters by name finds no setter for getReplyDate.
     */
    public void setPostDate(PostDate postDate) {
        this.replyDate = postDate;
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

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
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
     * A static nested class, so it can be created without a RepliesBean instance. Its num and type
     * fields are package-private and are stored without any check on range or on allowed strings.
     */
    public static class PostDate {
        int num;
        String type;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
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
