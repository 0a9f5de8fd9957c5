/*
 * Clips the image to a rounded rectangle the size of the view before it is drawn. The corner
 * radius is 8dp in pixels, and the constructor sets center-crop scaling.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

/**
 * Banner page image: fills its page (center crop) and is clipped to rounded corners (radius 8dp).
 */
public class RoundImageView extends AppCompatImageView {
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the view's current size; reset clears the
        // previous shape first.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
