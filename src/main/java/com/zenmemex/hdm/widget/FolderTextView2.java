package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Post text on the post detail screen: folds to six lines and unfolds on tap.
 */
public class FolderTextView2 extends FolderTextView {

    public FolderTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        foldLine = 6;
        applyFold();
    }
}
