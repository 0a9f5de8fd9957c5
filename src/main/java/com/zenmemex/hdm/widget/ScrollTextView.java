package com.zenmemex.hdm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenmemex.hdm.bean.PaoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line vertical marquee: shows the titles of its list one after another, each new title
 * sliding in from below every 3 seconds.
 */
public class ScrollTextView extends AppCompatTextView {
    private static final int INTERVAL = 3000;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<PaoBean> list = new ArrayList<>();
    private int index;

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % list.size();
            showCurrent(true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setList(List<PaoBean> list) {
        this.list = list;
        index = 0;
    }

    /**
     * Shows the first title and, with more than one, starts rotating. Calling it again restarts
     * from the first title.
     */
    public void startScroll() {
        handler.removeCallbacks(next);
        if (list.isEmpty()) {
            setText("");
            return;
        }
        showCurrent(false);
        if (list.size() > 1) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    private void showCurrent(boolean animate) {
        setText(list.get(index).getTitle());
        if (animate) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(500);
            startAnimation(in);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
