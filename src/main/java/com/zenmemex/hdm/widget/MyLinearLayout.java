/*
 * A LinearLayout that logs, for each touch event and its action code, whether dispatch,
 * interception and its own handling returned true. Each override calls the superclass first and
 * returns its result unchanged, so touch behaviour is the same as LinearLayout.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logged after the call so the log shows the real outcome.
        boolean c = super.dispatchTouchEvent(ev);
        Log.d("d", "[MyLinearLayout]" + "<" + ev.getAction() + ">" + "任务需要分派?:" + c);
        return c;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean c = super.onInterceptTouchEvent(ev);
        Log.d("d", "[MyLinearLayout]" + "<" + ev.getAction() + ">" + "任务需要拦截?:" + c);
        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean c = super.onTouchEvent(ev);
        Log.d("d", "[MyLinearLayout]" + "<" + ev.getAction() + ">" + "自己处理任务?:" + c);
        return c;
    }
}
