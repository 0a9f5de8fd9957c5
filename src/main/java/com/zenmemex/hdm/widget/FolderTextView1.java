package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Post text in the community list: always folded to three lines, taps are left to the row.
 * A pinned ("top") post is shown in bold.
 */
public class FolderTextView1 extends FolderTextView {

    public FolderTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        foldLine = 3;
        toggleOnClick = false;
        setClickable(false);
        applyFold();
    }

    public void setBetop(boolean betop) {
        setTypeface(betop ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
