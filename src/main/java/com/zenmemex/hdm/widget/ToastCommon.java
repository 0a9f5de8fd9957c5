/*
 * Builds a new styled TextView for each message and shows it centered as a short Toast. The last
 * toast is kept in a static field, so the next call cancels it first.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toast in the middle of the screen: white text on a rounded, translucent dark box. A new
 * message replaces the one still showing.
 */
public class ToastCommon {
    /**
     * Shared by every call; it is null until the first message.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used, so the static toast refers to no activity.
        Context appContext = context.getApplicationContext();
        float density = appContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // 16dp horizontal and 10dp vertical padding in pixels; at density 2 that is 32 px and 20
        // px.
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(6 * density);
        textView.setBackground(background);
        // makeText only creates the toast; setView then replaces its default view with the styled
        // text.
        toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
