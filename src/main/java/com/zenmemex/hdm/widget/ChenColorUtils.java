package com.zenmemex.hdm.widget;

import android.content.Context;

public class ChenColorUtils {

    /**
     * The colour the given fraction of the way from the start colour to the end colour, each
     * channel (alpha, red, green, blue) mixed separately. Both colours are resource ids.
     */
    public static int getNewColorByStartEndColor(Context context, float fraction, int startValue, int endValue) {
        int startInt = context.getResources().getColor(startValue);
        int endInt = context.getResources().getColor(endValue);
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | (startB + (int) (fraction * (endB - startB)));
    }
}
