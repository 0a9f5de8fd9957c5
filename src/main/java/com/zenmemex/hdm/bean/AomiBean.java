/*
 * Holds a url and a title, exposed read-only through two getters.
 */
package com.zenmemex.hdm.bean;

public class AomiBean {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
