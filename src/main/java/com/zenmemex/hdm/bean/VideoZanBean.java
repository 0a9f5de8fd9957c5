/*
 * Record whose date is a nested LikeDate made of a type and a number, both strings, plus a tip
 * amount and the user's member code, name and portrait.
 */
package com.zenmemex.hdm.bean;

public class VideoZanBean {

    /**
     * Null when never filled, so check it before reading its fields.
     */
    private LikeDate likeDate;
    private String tipAmount;
    private String memberCode;
    private String userName;
    private String userPortrait;

    public LikeDate getLikeDate() {
        return likeDate;
    }

    public String getTipAmount() {
        return tipAmount;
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

    /**
     * A static nested class, so it can exist without a VideoZanBean; both fields are text and null
     * until filled.
     */
    public static class LikeDate {

        private String type;
        private String num;

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }
    }
}
