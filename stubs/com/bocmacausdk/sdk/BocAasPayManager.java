// Stand-in for the BOC Macau pay SDK's pay manager (com.bocmacausdk.sdk). There is no payment
// service here and nothing is ever paid: pay() answers the registered callback, on the main thread,
// with the failed result {"resultCode":"1003"}.
package com.bocmacausdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BocAasPayManager {
    private static final String UNPAID = "{\"resultCode\":\"1003\"}";
    private BocAasCallBack callBack;

    public void BocAasHandleUrl(BocAasCallBack callBack) {
        this.callBack = callBack;
    }

    public void pay(Activity activity, String channel, String payCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.callback(UNPAID);
                }
            }
        });
    }
}
