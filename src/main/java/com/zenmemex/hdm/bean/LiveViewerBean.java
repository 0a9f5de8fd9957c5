/*
 * Read-only viewer string with an int index, 0 by default.
 */
package com.zenmemex.hdm.bean;

public class LiveViewerBean {

    private String viewer;
    private int index;

    public String getViewer() {
        return viewer;
    }

    public int getIndex() {
        return index;
    }
}
