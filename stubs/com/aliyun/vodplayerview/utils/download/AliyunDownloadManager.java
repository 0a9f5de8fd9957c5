// Stand-in for the VOD player view module's download manager
// (com.aliyun.vodplayerview.utils.download.AliyunDownloadManager): the app only obtains the single
// instance; nothing is downloaded.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }
}
