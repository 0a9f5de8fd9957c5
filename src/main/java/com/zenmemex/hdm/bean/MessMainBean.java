/*
 * Read-only summary of one push type: id, logo, latest time and content, unread count, and a title
 * in three languages.
 */
package com.zenmemex.hdm.bean;

public class MessMainBean {

    private String pushTypeId;
    private String pushTypeLogo;
    private long createTime;
    private String content;
    /**
     * The unread count is an int, 0 when absent.
     */
    private int unreadNum;
    /**
     * There is one title per language (Cn, Hk, En), and this class does not choose between them.
     */
    private String pushTypeTitileCn;
    private String pushTypeTitileHk;
    private String pushTypeTitileEn;

    public String getPushTypeId() {
        return pushTypeId;
    }

    public String getPushTypeLogo() {
        return pushTypeLogo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public String getPushTypeTitileCn() {
        return pushTypeTitileCn;
    }

    public String getPushTypeTitileHk() {
        return pushTypeTitileHk;
    }

    public String getPushTypeTitileEn() {
        return pushTypeTitileEn;
    }
}
