package com.zenmemex.hdm;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.android.volley.RequestQueue;
import com.facebook.soloader.SoLoader;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.tools.Utils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's Application on the Robolectric host, which has no native library folder for Fresco's
 * SoLoader: it switches SoLoader to its test mode, then starts as the app does.
 * <p>
 * All tests share one sandbox, whose static state outlives a test, while Android would end the
 * process. Robolectric ends each test with onTerminate: the screens the test left open go through
 * onPause, onStop and onDestroy, so their timers, threads and subscriptions stop as the app stops
 * them, and the request queue stops, so no reply of this test answers into the next one.
 */
public class TestApplication extends ZenmemexApplication {

    private static final int STARTED = 1;
    private static final int RESUMED = 2;

    /** The screens created and not yet destroyed, with 0 (created or stopped), STARTED or RESUMED. */
    private final Map<Activity, Integer> open = new LinkedHashMap<>();
    /** The threads there were before this app started. */
    private final Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        forgetEarlierSubscribers();
        // The double-tap guards start afresh, as in a new process: a tap within a second of one in
        // an earlier test is no double tap.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FastClickUtil.class, "lastTimes")).clear();
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                open.put(activity, 0);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                open.put(activity, STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                open.put(activity, RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                open.put(activity, STARTED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                open.put(activity, 0);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }
        });
    }

    @Override
    public void onTerminate() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        List<Activity> screens = new ArrayList<>(open.keySet());
        RuntimeException failed = null;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            try {
                if (open.get(screen) == RESUMED) {
                    instrumentation.callActivityOnPause(screen);
                }
                if (open.get(screen) == STARTED) {
                    // As Robolectric's ActivityController stops a screen.
                    ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop",
                            ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop()"));
                }
                instrumentation.callActivityOnDestroy(screen);
            } catch (RuntimeException e) {
                // The other screens and the queue still end; the test reports this one.
                failed = failed == null ? e : failed;
            }
        }
        // A screen's looping thread sleeps between its ticks and ends at its next wake-up after
        // onDestroy: it is woken now and let end, so that no tick of it lands in the next test
        // (a second at most).
        long end = System.currentTimeMillis() + 1000;
        try {
            for (List<Thread> running = appThreads(); !running.isEmpty() && System.currentTimeMillis() < end; running = appThreads()) {
                for (Thread thread : running) {
                    StackTraceElement[] stack = thread.getStackTrace();
                    if (stack.length > 0 && stack[0].getClassName().equals(Thread.class.getName())
                            && stack[0].getMethodName().startsWith("sleep")) {
                        thread.interrupt();
                    }
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RequestQueue queue = getHttpQueues();
        queue.cancelAll((RequestQueue.RequestFilter) request -> true);
        queue.stop();
        CloseActivityHelper.activityList.clear();
        super.onTerminate();
        if (failed != null) {
            throw failed;
        }
    }

    /** The threads started after this app that run the app's code. */
    private List<Thread> appThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!earlier.contains(thread.getKey())) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.zenmemex.hdm.")) {
                        threads.add(thread.getKey());
                        break;
                    }
                }
            }
        }
        return threads;
    }

    /**
     * EventBus's default bus outlives a test in this process, and not every subscriber of an
     * earlier test unregisters when its screen ends: it would still act on this test's events
     * (reload, show dialogs, send requests), so they are let go before the app starts.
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
