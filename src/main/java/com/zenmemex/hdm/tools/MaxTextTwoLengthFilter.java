package com.zenmemex.hdm.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that caps text by weighted length rather than character count.
 */
public class MaxTextTwoLengthFilter implements InputFilter {

    private int mMaxLength;

    public MaxTextTwoLengthFilter(Context context, int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int counter = 0;
        int i = 0;
        // Characters with a code below 128 count 1 and all others count 2. For example, "ab" plus
        // two Chinese characters weighs 6. The trimmed existing text outside the replaced range is
        // counted before the incoming source.
        String existingText = (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length())).trim();
        while (counter <= mMaxLength && i < existingText.length()) {
            char c = existingText.charAt(i++);
            counter += (c < 128 ? 1 : 2);
        }
        if (counter > mMaxLength) {
            return "";
        } else {
            i = 0;
        }

        while (counter <= mMaxLength && i < source.length()) {
            char c = source.charAt(i++);
            counter += (c < 128 ? 1 : 2);
        }
        if (counter > mMaxLength) {
            return source.subSequence(0, i - 1);
        }
        return source;
    }
}
