/*
 * Produces a blurred, shrunken copy of a bitmap with the RenderScript blur intrinsic. The image is
 * first scaled down, blurred from one allocation into a second, and the result is copied back into
 * a bitmap; all RenderScript objects are destroyed before returning.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageFilter {

    // 缩小倍数
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * 模糊化图片
     * @param image  需要模糊的图片
     * @param blur   模糊度(0-25)
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float blur) {
        // 计算图片缩小后的长宽
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // A same-size copy serves only as the blur target that the output allocation writes into.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);
        // U8_4 treats each pixel as four 8-bit channels, matching ARGB_8888 bitmaps.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        Allocation inPut = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation outPut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; values outside that throw.
        scriptIntrinsicBlur.setRadius(blur);
        scriptIntrinsicBlur.setInput(inPut);
        scriptIntrinsicBlur.forEach(outPut);
        // Copy back before destroying the allocations, or the blurred pixels are lost.
        outPut.copyTo(outputBitmap);

        inPut.destroy();
        outPut.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();

        return outputBitmap;
    }

}
