/*
 * Serializable record of one clip. toString prints both fields and wraps even the numeric time in
 * single quotes.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;

public class VideoEditInfo implements Serializable{

    public String path;//视频片段地址
    public long time;//视频片段时长

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }


}
