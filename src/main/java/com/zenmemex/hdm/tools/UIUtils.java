package com.zenmemex.hdm.tools;

import android.content.res.Resources;

public class UIUtils {

    /**
     * Resources whose configuration carries the phone's own locale. Adapters fall back to its
     * country when no language was chosen in the app.
     */
    public static Resources getResources() {
        return Resources.getSystem();
    }
}
