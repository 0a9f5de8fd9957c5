/*
 * Mutable comment row pairing a user name and comment text with an int index; every field has a
 * getter and a setter.
 */
package com.zenmemex.hdm.bean;

public class CommentBean {

    private String userName;
    private String comment;
    /**
     * Reads 0 until setIndex is called.
     */
    private int index;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
