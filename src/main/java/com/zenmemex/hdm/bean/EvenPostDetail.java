/*
 * Wraps one PostBean given at construction and returns it unchanged.
 */
package com.zenmemex.hdm.bean;

public class EvenPostDetail {

    private PostBean postBean;

    public EvenPostDetail(PostBean postBean) {
        this.postBean = postBean;
    }

    public PostBean getPostBean() {
        return postBean;
    }
}
