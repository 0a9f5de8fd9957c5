package com.zenmemex.hdm;

import com.facebook.soloader.SoLoader;
import com.zenmemex.hdm.application.ZenmemexApplication;

/**
 * The app's Application on the Robolectric host, which has no native library folder for Fresco's
 * SoLoader: it switches SoLoader to its test mode, then starts as the app does.
 */
public class TestApplication extends ZenmemexApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
