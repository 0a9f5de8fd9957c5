/*
 * onTouchEvent follows raw finger movement. At the top of the list it grows a header container
 * whose height starts at 0. At the bottom it grows the footer's bottom margin. Both grow by the
 * movement divided by OFFSET_RADIO. On release, a refresh or a load starts if the pull went past
 * the header's natural height or PULL_LOAD_MORE_DELTA. A Scroller then plays the height or margin
 * back, and computeScroll applies each step. The list is its own scroll listener, to track the row
 * count and auto-load, and it forwards each event to the listener given to setOnScrollListener.
 * Callers end the work with stopRefresh or stopLoadMore.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down refresh and pull-up (or automatic) load-more. The refresh header is
 * always row 0, so item positions given to listeners are one more than the adapter index. The
 * load-more footer is the last row. Neither row reports item clicks.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    // Pull-up distance (px) past which releasing loads more.
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // Finger movement is divided by this, so the rows follow slower than the finger.
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked; onTouchEvent then takes the next event's Y as the
     * start.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the running Scroller drives the header height or the footer
     * margin.
     */
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private PullHeader mHeader;
    private LinearLayout mHeaderContainer;
    /**
     * The header's natural height, measured once. A pull taller than this arms a refresh, and a
     * running refresh keeps the header open at this height.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private PullFooter mFooter;
    private View mFooterView;
    private LinearLayout mFooterContainer;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * Row count including header and footer, taken from onScroll; onTouchEvent compares it with
     * the last visible position to know the footer row is on screen.
     */
    private int mTotalItemCount;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        mHeader = new PullHeader(context);
        View headerView = mHeader.getHeaderView();
        // The header is measured with no limits, so its full height is known before it is ever
        // laid out.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = headerView.getMeasuredHeight();
        mHeaderContainer = new LinearLayout(context);
        // Bottom gravity keeps the header content on the container's bottom edge, so a partly
        // opened header shows its lower part.
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        mHeaderContainer.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container starts at height 0, so the header is hidden until it is pulled.
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderContainer, null, false);

        mFooter = new PullFooter(context);
        mFooterView = mFooter.getHeaderView();
        mFooterContainer = new LinearLayout(context);
        mFooterContainer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooter.setState(PullFooter.STATE_NORMAL);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterContainer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeader.getHeaderView().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides the load-more footer. Turning it on also ends a load still marked as running.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.setVisibility(View.VISIBLE);
            mFooter.setState(PullFooter.STATE_NORMAL);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * With auto-load on, stopping a scroll on the last row loads more without a pull.
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(PullHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    /**
     * Negative heights are clamped to 0, so pushing up on an open header closes it and goes no
     * further.
     */
    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // The header shows READY only when it is taller than its natural height; during a
            // refresh its REFRESHING state is left alone.
            mHeader.setState(getHeaderVisibleHeight() > mHeaderHeight ? PullHeader.STATE_READY : PullHeader.STATE_NORMAL);
        }
        // Keeping the selection at row 0 holds the list at its top while the header grows.
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully away, or to its own height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // A running refresh leaves a header that is no taller than its natural height where it is.
        if (mPullRefreshing && height <= mHeaderHeight) {
            return;
        }
        // While refreshing, the header springs back to its natural height, otherwise to 0. For
        // example, at height 150 with a 100 px header, it scrolls from 150 by -50.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller only computes values; invalidate leads to computeScroll, which applies them
        // frame by frame.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterView.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterView.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // The state is chosen from the unclamped sum before the margin is clamped at 0. For
            // example, a margin of 40 plus a delta of 18 gives 58, which is over 50, so the footer
            // shows READY.
            mFooter.setState(height > PULL_LOAD_MORE_DELTA ? PullFooter.STATE_READY : PullFooter.STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // The flag blocks a second start while one is running, and it stays set until stopRefresh.
        if (mEnablePullRefresh && !mPullRefreshing) {
            mPullRefreshing = true;
            mHeader.setState(PullHeader.STATE_REFRESHING);
            if (mListViewListener != null) {
                mListViewListener.onRefresh();
            }
        }
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooter.setState(PullFooter.STATE_LOADING);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the first event seen in a gesture is not ACTION_DOWN, that event sets the start
        // position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is pulled when the list is at its top and either the header is
                // already open or the finger moves down. For example, 36 px of finger movement
                // opens 20 px of header.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any action other than DOWN or MOVE ends the gesture and clears the start position.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only past the natural height; resetHeaderHeight then keeps
                    // the header open or closes it.
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // A load starts only when the margin is past PULL_LOAD_MORE_DELTA; the margin
                    // then scrolls back to 0.
                    if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and flinging keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the
        // postInvalidate loop.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so auto-load starts when a scroll stops
        // with the footer row as the last visible row.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count is stored before the event is forwarded, so the footer checks in onTouchEvent
        // use the current count.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Scroll listener that is also told while the header or footer is pulled or springs back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
