/*
 * Wraps one Replies1Bean, set at construction and replaceable by the setter. The field is
 * package-private, so code in the same package can also reach it directly.
 */
package com.zenmemex.hdm.bean;

/**
 * 回复bean
 */

public class VideoReplyBean {




    Replies1Bean repliesBean;

    public Replies1Bean getRepliesBean() {
        return repliesBean;
    }

    public void setRepliesBean(Replies1Bean repliesBean) {
        this.repliesBean = repliesBean;
    }

    public VideoReplyBean(Replies1Bean repliesBean) {
        this.repliesBean = repliesBean;
    }
}
