package com.zenmemex.hdm.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bocmacausdk.sdk.BocAasPayManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenmemex.hdm.help.AppHelper;

/**
 * The app's Application: holds the shared Volley queue, the push service, the BOC pay manager and
 * the process-wide flags the screens read.
 */
public class ZenmemexApplication extends Application {

    /**
     * Set from the version reply (versionInfo.encryption); while true HttpRequest sends and reads
     * the AES "content" form.
     */
    public static boolean encryption = false;
    /**
     * Cleared after a silent re-login with the stored loginToken fails.
     */
    public static boolean autoLogin = true;
    public static boolean isBg;
    public static CloudPushService pushService;
    public static BocAasPayManager bocAasPayManager;
    private static RequestQueue httpQueues;

    @Override
    public void onCreate() {
        super.onCreate();
        httpQueues = Volley.newRequestQueue(getApplicationContext());
        Fresco.initialize(this);
        // The device id is ready once the service exists, so StartActivity never waits on it.
        pushService = new CloudPushService(getApplicationContext());
        bocAasPayManager = new BocAasPayManager();
        changeTags();
    }

    public static RequestQueue getHttpQueues() {
        return httpQueues;
    }

    /**
     * Server language tag of a country code: CN gives zh_CN, TW/HK/MO give zh_TW, anything else
     * en_US.
     */
    public static String getLanguageTags(String var) {
        return AppHelper.getH5Language(var);
    }

    /**
     * Applies the language saved in "languageSelect" to the application's own resources, so text
     * read through the application context follows the language chosen in the app. Called at start
     * and after the language is changed.
     */
    public void changeTags() {
        if (!"".equals(getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", ""))) {
            AppHelper.applyLanguage(this);
        }
    }
}
