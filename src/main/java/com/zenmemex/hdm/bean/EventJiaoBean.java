/*
 * Carries a single post flag fixed when the object is built.
 */
package com.zenmemex.hdm.bean;

public class EventJiaoBean {

    private boolean post;

    public EventJiaoBean(boolean post) {
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }
}
