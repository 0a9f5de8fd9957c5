/*
 * Click listener that passes a tap to onNoDoubleClick only when more than 1000 ms have passed
 * since the last accepted tap. Taps inside that window are dropped and do not restart it.
 */
package com.zenmemex.hdm.tools;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener{
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
            this.lastClickTime = currentTime;
            this.onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
