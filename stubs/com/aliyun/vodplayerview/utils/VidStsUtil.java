// Stand-in for the VOD player view module's VidStsUtil (com.aliyun.vodplayerview.utils.VidStsUtil).
// There is no STS service here, so getVidSts always answers onFail(), on the main thread.
package com.aliyun.vodplayerview.utils;

import android.os.Handler;
import android.os.Looper;

public class VidStsUtil {

    public static void getVidSts(String vid, final OnStsResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        });
    }

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecret, String token);

        void onFail();
    }
}
