package com.zenmemex.hdm.tools;

import android.graphics.Paint;

public class PaintUtils {
    /**
     * 此方法用于计算文字的需要的宽度
     *
     * @param paint   画笔
     * @param content 内容
     * @return 宽度
     */
    public static int getTheTextNeedWidth(Paint paint, String content) {

        int length = content.length();

        float[] widths = new float[length];
        paint.getTextWidths(content, widths);

        // The running sum is kept as a float and rounded up once at the end.
        // For example, widths 3.6 and 3.6 give 7.2, returned as 8.
        float fontTotalWidth = 0;
        for (int i = 0; i < length; i++) {
            fontTotalWidth += widths[i];
        }
        return (int) Math.ceil(fontTotalWidth);
    }
}
