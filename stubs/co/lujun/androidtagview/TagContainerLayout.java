// Stand-in for the tag library's TagContainerLayout: lays the tags out left to right, wrapping
// into rows, and reports taps and long presses with the tag's position and text.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * setTags rebuilds the children as one TagView per string, each bound to its own index and text,
 * so taps and long presses go to whichever listener is set at that moment. onMeasure and onLayout
 * walk the children in the same order with the same rule: a tag starts a new row when it would
 * pass the inner width, unless it is already first in its row, so an over-wide tag still gets a
 * row of its own. onDraw strokes the container's outline in borderColor, which is transparent
 * until set.
 */
public class TagContainerLayout extends ViewGroup {
    private final float density;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = Color.TRANSPARENT;
    private int tagBorderColor = Color.GRAY;
    private float verticalInterval;
    private float horizontalInterval;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        verticalInterval = 5 * density;
        horizontalInterval = 5 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        setWillNotDraw(false);
    }

    /**
     * Replaces the shown tags with these, in order.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String text = tags.get(i);
            TagView tagView = new TagView(getContext());
            tagView.setText(text);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(Color.DKGRAY);
            int padH = (int) (10 * density);
            int padV = (int) (4 * density);
            tagView.setPadding(padH, padV, padH, padV);
            tagView.setBackground(tagBackground());
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, text);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position, text);
                    }
                    return true;
                }
            });
            addView(tagView);
        }
    }

    /**
     * Only -1 is used: tags keep the colours set on this layout.
     */
    public void setTheme(int theme) {
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setTagBorderColor(int color) {
        this.tagBorderColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(tagBackground());
        }
    }

    /**
     * Space between rows, in dp.
     */
    public void setVerticalInterval(float interval) {
        this.verticalInterval = interval * density;
        requestLayout();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private GradientDrawable tagBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(15 * density);
        drawable.setStroke((int) Math.max(1, density), tagBorderColor);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + (int) verticalInterval;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += (int) horizontalInterval;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + (int) verticalInterval;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + (int) horizontalInterval;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setColor(borderColor);
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
