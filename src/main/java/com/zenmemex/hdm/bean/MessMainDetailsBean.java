/*
 * Read-only message with a title, content and a long creation time.
 */
package com.zenmemex.hdm.bean;

public class MessMainDetailsBean {

    private String title;
    private String content;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
