package com.zenmemex.hdm.tools;

public class TextLengthUtils {

    /**
     * Weighted length: characters above code 255 count 2, the others 1. For example, "ab" plus two
     * Chinese characters gives 6.
     */
    public static int String_length(String value) {
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 255) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
}
