package com.zenmemex.hdm.tools;

import android.os.Environment;

public class Config {

    /**
     * Cache directory handed to the live/video player as its "cache-dir" option.
     */
    public static final String DEFAULT_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/zenmemex/player_cache";
}
