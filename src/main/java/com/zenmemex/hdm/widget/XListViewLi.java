package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView used by the gold-box record pages; it behaves the same.
 */
public class XListViewLi extends XListView {

    public XListViewLi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
