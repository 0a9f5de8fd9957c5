package com.zenmemex.hdm.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops any input holding an emoji: code points from U+1F000 up, and the
 * symbol and dingbat blocks U+2600 to U+27BF.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            if (codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return "";
            }
            i += Character.charCount(codePoint);
        }
        return null;
    }
}
