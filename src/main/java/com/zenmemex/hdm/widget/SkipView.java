package com.zenmemex.hdm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Countdown skip button. It shows its own text followed by the seconds left; when the count
 * reaches zero it performs a click, so running out of time acts like tapping it.
 */
public class SkipView extends AppCompatTextView {
    private Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence label;
    private int seconds = 5;
    private boolean running;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (seconds <= 0) {
                running = false;
                performClick();
                return;
            }
            showSeconds();
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public SkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public void start() {
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Sets the seconds left; a running countdown goes on from the new value.
     */
    public void time(int seconds) {
        this.seconds = seconds;
        showSeconds();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void showSeconds() {
        setText(label.length() > 0 ? label + " " + seconds + "s" : seconds + "s");
    }
}
