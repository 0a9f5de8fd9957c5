package com.zenmemex.hdm;

import com.facebook.soloader.SoLoader;
import com.zenmemex.hdm.application.ZenmemexApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app's Application on the Robolectric host, which has no native library folder for Fresco's
 * SoLoader: it switches SoLoader to its test mode, then starts as the app does.
 */
public class TestApplication extends ZenmemexApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        forgetEarlierSubscribers();
        super.onCreate();
    }

    /**
     * EventBus's default bus outlives a test in this process, and the screens of an earlier test
     * are never destroyed: their subscribers would still act on this test's events (reload, show
     * dialogs, send requests), so they are let go before the app starts.
     */
    private static void forgetEarlierSubscribers() {
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            Map<?, ?> subscribers = (Map<?, ?>) field.get(EventBus.getDefault());
            for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
