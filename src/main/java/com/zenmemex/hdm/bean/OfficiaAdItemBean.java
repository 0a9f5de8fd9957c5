/*
 * Read-only ad row with a betop flag, a title and a thumbnail url.
 */
package com.zenmemex.hdm.bean;

public class OfficiaAdItemBean {

    private boolean betop;
    private String title;
    private String imgThumbnailUrl;

    /**
     * This boolean getter is named getBetop, not isBetop.
     */
    public boolean getBetop() {
        return betop;
    }

    public String getTitle() {
        return title;
    }

    public String getImgThumbnailUrl() {
        return imgThumbnailUrl;
    }
}
