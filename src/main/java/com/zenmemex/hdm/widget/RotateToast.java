/*
 * Draws one line of text on a rounded, translucent dark box, with the text rotated about the
 * view's center by the degrees of the chosen Type. onMeasure sizes the view from the text plus
 * padding on each side. onDraw fills the whole view with the box, then draws the text centered and
 * turned.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Toast view whose text is drawn turned by the chosen orientation, for screens shown in landscape
 * while the device stays portrait.
 */
public class RotateToast extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Duration duration = Duration.SHORT;
    private Type orientation = Type.ORITATION_90;
    private int padding;

    public RotateToast(Context context) {
        super(context);
        // Ten dp converted to pixels; the same value is used as the corner radius of the box in
        // onDraw.
        padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        bgPaint.setColor(0xcc000000);
    }

    public void setText(String text) {
        this.text = text;
        // The text and the text size change the measured size, so each setter asks for a new
        // layout as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setOrientation(Type orientation) {
        this.orientation = orientation;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = (int) paint.measureText(text) + 2 * padding;
        // Ascent is negative, so descent minus ascent gives the full line height.
        int textHeight = (int) (paint.descent() - paint.ascent()) + 2 * padding;
        // Turned by 90 degrees, the text's width becomes the view's height.
        setMeasuredDimension(textHeight, textWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), padding, padding, bgPaint);
        canvas.save();
        // With the origin at the view's center, the rotation turns the text about its middle
        // instead of about the top-left corner.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(orientation.degrees);
        // An x of minus half the text width and a y of minus the mean of descent and ascent put
        // the text's center on the origin, so it stays centered at any angle.
        canvas.drawText(text, -paint.measureText(text) / 2f, -(paint.descent() + paint.ascent()) / 2f, paint);
        canvas.restore();
    }

    public enum Duration {
        SHORT
    }

    public enum Type {
        ORITATION_90(90);

        private int degrees;

        Type(int degrees) {
            this.degrees = degrees;
        }
    }
}
