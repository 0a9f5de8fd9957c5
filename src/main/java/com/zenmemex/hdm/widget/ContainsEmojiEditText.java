package com.zenmemex.hdm.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.zenmemex.hdm.tools.EmojiFilter;

/**
 * EditText that refuses emoji input. The emoji filter is added in front of any filters set in
 * XML (such as maxLength).
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        filters[0] = new EmojiFilter();
        System.arraycopy(old, 0, filters, 1, old.length);
        setFilters(filters);
    }
}
