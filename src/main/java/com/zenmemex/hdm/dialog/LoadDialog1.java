package com.zenmemex.hdm.dialog;

import android.content.Context;

/**
 * The same spinner as LoadDialog, shown while a list page loads.
 */
public class LoadDialog1 extends LoadDialog {

    public LoadDialog1(Context context) {
        super(context);
    }
}
