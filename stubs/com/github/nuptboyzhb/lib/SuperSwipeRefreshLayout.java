// Stand-in for the pull-to-refresh library's SuperSwipeRefreshLayout: wraps one list child. Pulled
// down while the list is at its top it shows the header view and asks for a refresh; pushed up
// while the list is at its end it shows the footer view and asks for more. setRefreshing(false)
// and setLoadMore(false) end them.
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * dragMode tracks one drag at a time, and onLayout moves the list, header and footer together by
 * pullDistance minus pushDistance. A drag that ends at or past the header's or footer's measured
 * height (60 dp when that is 0) starts a refresh or load. No default progress circle is drawn when
 * no header view is set, unlike the library, which shows its own spinner in that case.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 60;

    private final int touchSlop;
    private final int defaultTrigger;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshing;
    private boolean loadMore;
    /**
     * 1 while the user pulls down, -1 while pushing up, 0 otherwise.
     */
    private int dragMode;
    private float downY;
    private int pullDistance;
    private int pushDistance;
    private boolean enableReported;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View view) {
        headerView = view;
        view.setVisibility(pullDistance > 0 ? VISIBLE : INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        footerView = view;
        view.setVisibility(pushDistance > 0 ? VISIBLE : INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    /**
     * true keeps the header shown at its full height; false hides it and reports distance 0.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setPullDistance(refreshing ? trigger(headerView) : 0);
    }

    /**
     * true keeps the footer shown at its full height; false hides it and reports distance 0.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        setPushDistance(loadMore ? trigger(footerView) : 0);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private int trigger(View view) {
        if (view == null || view.getMeasuredHeight() == 0) {
            return defaultTrigger;
        }
        return view.getMeasuredHeight();
    }

    private void setPullDistance(int distance) {
        if (distance == pullDistance) {
            return;
        }
        pullDistance = distance;
        if (headerView != null) {
            headerView.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
        }
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullDistance(distance);
        }
        // The views are moved at once by the next layout, with no animation, unlike the library,
        // which animates the header and footer back into place.
        requestLayout();
    }

    private void setPushDistance(int distance) {
        if (distance == pushDistance) {
            return;
        }
        pushDistance = distance;
        if (footerView != null) {
            footerView.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
        }
        if (pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushDistance(distance);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDragStart(ev);
    }

    /**
     * Starts a pull when the list is at its top and the finger moves down past the touch slop, a
     * push when the list is at its end and the finger moves up.
     */
    private boolean checkDragStart(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || target == null || refreshing || loadMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && pullRefreshListener != null && !target.canScrollVertically(-1)) {
                    startDrag(1, ev.getY());
                } else if (dy < -touchSlop && pushLoadMoreListener != null && !target.canScrollVertically(1)) {
                    startDrag(-1, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                break;
        }
        return dragMode != 0;
    }

    private void startDrag(int mode, float y) {
        dragMode = mode;
        downY = y;
        enableReported = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragMode == 0) {
            // The list did not take the touch: follow it here until a drag starts.
            checkDragStart(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (Math.abs(ev.getY() - downY) * DRAG_RATE);
                boolean sameWay = dragMode == 1 ? ev.getY() >= downY : ev.getY() <= downY;
                if (!sameWay) {
                    distance = 0;
                }
                if (dragMode == 1) {
                    setPullDistance(distance);
                    reportEnable(distance >= trigger(headerView));
                } else {
                    setPushDistance(distance);
                    reportEnable(distance >= trigger(footerView));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragMode == 1) {
                    if (pullDistance >= trigger(headerView)) {
                        setRefreshing(true);
                        pullRefreshListener.onRefresh();
                    } else {
                        setPullDistance(0);
                    }
                } else {
                    if (pushDistance >= trigger(footerView)) {
                        setLoadMore(true);
                        pushLoadMoreListener.onLoadMore();
                    } else {
                        setPushDistance(0);
                    }
                }
                dragMode = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    setPullDistance(0);
                } else {
                    setPushDistance(0);
                }
                dragMode = 0;
                return true;
        }
        return true;
    }

    /**
     * Tells the listener when the drag crosses the trigger distance, either way.
     */
    private void reportEnable(boolean enable) {
        if (enable == enableReported) {
            return;
        }
        enableReported = enable;
        if (dragMode == 1) {
            pullRefreshListener.onPullEnable(enable);
        } else {
            pushLoadMoreListener.onPushEnable(enable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                child.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(innerWidth, MeasureSpec.makeMeasureSpec(
                        height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        int offset = pullDistance - pushDistance;
        View target = target();
        if (target != null) {
            target.layout(left, top + offset, right, bottom + offset);
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(left, top + pullDistance - h, right, top + pullDistance);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            footerView.layout(left, bottom - pushDistance, right, bottom - pushDistance + h);
        }
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
