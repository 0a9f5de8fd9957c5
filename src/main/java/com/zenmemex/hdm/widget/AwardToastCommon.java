/*
 * Builds a styled TextView in code and sets it as the view of a short Toast, so the message
 * appears in the app's own look rather than the default toast style. Sizes are written in dp and
 * turned into pixels with the screen density.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast for a successful reward: bold text on a rounded gold box in the middle of the screen.
 */
public class AwardToastCommon {

    public static void showToast(Context context, String text) {
        // The application context is used both for the views and for the toast, so nothing holds
        // on to the calling screen.
        Context appContext = context.getApplicationContext();
        float density = appContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        // Padding and corner radius are dp values; at a density of 3.0 the side padding is 72 px,
        // the top and bottom padding 42 px, and the corner radius 30 px.
        int padH = (int) (24 * density);
        int padV = (int) (14 * density);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xeee8a317);
        background.setCornerRadius(10 * density);
        textView.setBackground(background);
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
