package com.zenmemex.hdm.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import java.util.List;

/**
 * Rotates a list of texts in a TextSwitcher, the next one sliding up every 3 seconds. A Bean
 * marked isTime holds a countdown that its owner rewrites while it shows, so its text is read
 * again every 500 ms.
 */
public class TextSwitcherAnimation {
    private static final int DURATION = 500;
    private static final int INTERVAL = 3000;
    private TextSwitcher textSwitcher;
    private List<Bean> texts;
    private int marker;
    private long shownAt;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The timer ends with the screen that shows the texts.
            Context context = textSwitcher.getContext();
            if (texts.isEmpty() || context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            if (System.currentTimeMillis() - shownAt >= INTERVAL && texts.size() > 1) {
                marker = (marker + 1) % texts.size();
                textSwitcher.setText(texts.get(marker).string);
                shownAt = System.currentTimeMillis();
            } else if (texts.get(marker).isTime) {
                textSwitcher.setCurrentText(texts.get(marker).string);
            }
            handler.postDelayed(this, DURATION);
        }
    };

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<Bean> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    /**
     * Sets the slide-in and slide-out animations and shows the first text.
     */
    public void create() {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DURATION);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
        marker = 0;
        if (!texts.isEmpty()) {
            textSwitcher.setCurrentText(texts.get(0).string);
        }
    }

    public void setTexts(List<Bean> texts) {
        this.texts = texts;
    }

    /**
     * Starts over from the first text. Calling it again does not add a second timer.
     */
    public void start() {
        handler.removeCallbacks(tick);
        marker = 0;
        if (!texts.isEmpty()) {
            textSwitcher.setCurrentText(texts.get(0).string);
        }
        shownAt = System.currentTimeMillis();
        handler.postDelayed(tick, DURATION);
    }

    public static class Bean {
        public String string;
        public boolean isTime;
    }
}
