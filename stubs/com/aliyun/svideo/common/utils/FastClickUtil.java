// Stand-in for the short-video demo module's FastClickUtil (com.aliyun.svideo.common.utils): tells
// whether the screen of the given name was asked for again within a second of the last time.
package com.aliyun.svideo.common.utils;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized boolean isFastClickActivity(String className) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(className);
        if (last != null && now - last < MIN_INTERVAL) {
            return true;
        }
        lastTimes.put(className, now);
        return false;
    }
}
