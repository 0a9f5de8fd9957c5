/*
 * Read-only ad entry with an int id, a title, a thumbnail url and a long release start.
 */
package com.zenmemex.hdm.bean;

public class Officia1AdBean {

    private int id;
    private String title;
    private String imgThumbnailUrl;
    /**
     * The release start reads 0 if never filled.
     */
    private long releaseStart;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgThumbnailUrl() {
        return imgThumbnailUrl;
    }

    public long getReleaseStart() {
        return releaseStart;
    }
}
