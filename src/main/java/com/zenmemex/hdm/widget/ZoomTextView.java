/*
 * While zoom is on, animates scaleX and scaleY together between 1 and 1.2 over 600 ms, reversing
 * each time and repeating without end.
 */
package com.zenmemex.hdm.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that can pulse: while zoom is on it grows to 1.2 times its size and back, over and
 * over.
 */
public class ZoomTextView extends AppCompatTextView {
    private ObjectAnimator animator;

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoom(boolean zoom) {
        if (zoom) {
            // The animator is built on first use and reused by later calls.
            if (animator == null) {
                animator = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f));
                animator.setDuration(600);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
            }
            animator.start();
        } else if (animator != null) {
            animator.cancel();
            // cancel leaves the view at whatever scale it had reached, so both scales are set back
            // to 1.
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless animation is cancelled when the view leaves its window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
