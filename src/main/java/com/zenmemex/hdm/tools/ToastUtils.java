/*
 * Builds a standard toast for the given text, copies its text and text size into a RotateToast set
 * to ORITATION_90, and shows that view in its place at the bottom of the screen.
 */
package com.zenmemex.hdm.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmemex.hdm.widget.RotateToast;

public class ToastUtils {
    /**
     * The duration argument applies only to the outer Toast; the RotateToast's own duration is
     * always set to SHORT.
     */
    public static void verticalToast(Context ctx, String content, int duration) {
        Toast toast = Toast.makeText(ctx, content, duration);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        // This expects the default toast view to be a ViewGroup whose children are all TextViews,
        // since each child is cast to TextView below.
        ViewGroup sroot = (ViewGroup) toast.getView();
        int chidlen = sroot.getChildCount();
        RotateToast newToast = new RotateToast(ctx);
        // Copy text and size from the default toast view into the rotated view
        for (int i = 0; i < chidlen; i++) {
            View v = sroot.getChildAt(i);
            if (v != null) {
                TextView tvContent = ((TextView) v);
                // With several children, each one overwrites the previous text and size, so the
                // last child wins.
                newToast.setText(tvContent.getText().toString());
                // getTextSize gives pixels as a float, which is truncated here, so 14.7 becomes
                // 14.
                newToast.setTextSize((int) tvContent.getTextSize());
            }
        }
        newToast.setDuration(RotateToast.Duration.SHORT);
        newToast.setOrientation(RotateToast.Type.ORITATION_90);
        toast.setView(newToast);
        toast.show();
    }

}
