/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws its
 * drawable, so the image corners are cut away.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView clipped to a rectangle with rounded corners (radius 6dp).
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp converted to pixels; at a density of 2.0 the radius is 12 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A side no longer than two radii leaves the view unclipped, because the corner arcs would
        // not fit; with a 12 px radius, a 20 px wide view stays square.
        if (getWidth() > 2 * radius && getHeight() > 2 * radius) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
