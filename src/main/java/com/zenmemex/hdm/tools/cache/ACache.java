package com.zenmemex.hdm.tools.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache kept in the "ACache" folder of the app's cache directory, one instance per folder.
 */
public class ACache {
    private static Map<String, ACache> mInstanceMap = new HashMap<>();
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context ctx) {
        File f = new File(ctx.getCacheDir(), "ACache");
        ACache manager = mInstanceMap.get(f.getAbsolutePath());
        if (manager == null) {
            manager = new ACache(f);
            mInstanceMap.put(f.getAbsolutePath(), manager);
        }
        return manager;
    }
}
