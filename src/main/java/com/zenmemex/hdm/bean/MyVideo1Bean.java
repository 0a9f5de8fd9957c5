package com.zenmemex.hdm.bean;

import java.io.Serializable;

/**
 * Serializable, fully mutable video record with id, vid, title, cover and duration, so it can be
 * passed in a Bundle.
 */
public class MyVideo1Bean implements Serializable {

    /**
     * Two separate identifiers, videoId and videoVid, each with its own setter.
     */
    private String videoId;
    private String videoVid;
    private String videoTitle;
    private String videoCover;
    /**
     * The duration is an int defaulting to 0; this class does not fix its unit.
     */
    private int videoDuration;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
