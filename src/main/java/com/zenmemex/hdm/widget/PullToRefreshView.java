/*
 * Shows and hides the refresh header by changing its top margin. At minus its own height the
 * header is hidden above the content, and because the layout is vertical, every child below moves
 * with it. onInterceptTouchEvent takes over a vertical drag once isRefreshViewScroll finds the
 * content at an edge and records the pull direction. onTouchEvent then feeds each move to the
 * header or footer prepare method, and on release either opens the header or footer to refresh or
 * snaps the header margin back. Header state, footer state and pull direction are fields shared by
 * all these methods. While either part is REFRESHING, every touch is consumed and ignored.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical layout that wraps one ScrollView or list from its XML and adds a refresh header above
 * it. Pulling the content down from its top past the header's height and letting go refreshes;
 * the header stays open until onHeaderRefreshComplete. The footer part (pull up from the bottom to
 * load more) is used by PullToRefreshView1, which adds the footer view.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * States used by both header and footer: PULL_TO_REFRESH is idle, RELEASE_TO_REFRESH means
     * letting go now would refresh, and REFRESHING lasts until it is reset.
     */
    protected static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * Direction of the current drag, set by isRefreshViewScroll and cleared to PULL_NONE on each
     * ACTION_DOWN.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_NONE = -1;
    // Share of the finger's movement that moves the views.
    private static final float PULL_RATIO = 0.3f;

    /**
     * Raw screen Y of the last handled touch; each move's delta is measured from it.
     */
    private int mLastMotionY;
    private int mTouchSlop;
    private View mContentView;
    private PullHeader mHeader;
    private View mHeaderView;
    private int mHeaderViewHeight;
    private int mHeaderState = PULL_TO_REFRESH;
    protected PullFooter mFooter;
    protected View mFooterView;
    private int mFooterViewHeight;
    protected int mFooterState = PULL_TO_REFRESH;
    private int mPullState = PULL_NONE;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new PullHeader(context);
        mHeaderView = mHeader.getHeaderView();
        // An unspecified measure gives the header's natural height before any layout pass, which
        // is needed now to hide it with a negative margin of that height.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -mHeaderViewHeight;
        // Index 0 makes the header the first child, so the content inflated from XML comes after
        // it and moves with its margin.
        addView(mHeaderView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first AdapterView or ScrollView child becomes the content. isRefreshViewScroll
        // treats any non-AdapterView content as a ScrollView, so the XML must hold one of these
        // two.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView || view instanceof ScrollView) {
                mContentView = view;
                break;
            }
        }
    }

    /**
     * Adds the load-more footer after the content (PullToRefreshView1 calls it once inflated).
     */
    protected void addFooterView() {
        mFooter = new PullFooter(getContext());
        mFooterView = mFooter.getHeaderView();
        mFooterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        mFooter.setState(PullFooter.STATE_NORMAL);
        // The footer is appended after the content with no margin; it comes into view only when
        // the header margin is pulled below minus the header height.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the content, so onTouchEvent
                // receives the later moves; the check has already set mPullState.
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing or loading, touches are consumed and ignored, so a second refresh
        // cannot start.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // Until a direction is found, mLastMotionY is not updated, so small moves add up
                // until they pass the touch slop.
                if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
                    break;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                // After a handled move the reference point moves on, so each delta is only the
                // latest step; moves of 10 px and then 20 px shift the header by 3 px and then 6
                // px.
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release is decided from the header margin alone. With a header of 60 px and a
                // footer of 50 px, a pull down released at a margin of 0 or more refreshes. A pull
                // up released at -110 or below loads, and any other release snaps back to -60.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        // Always true, so this view keeps the whole gesture once it is handling it.
        return true;
    }

    /**
     * True when a vertical move of deltaY should pull the header (content at its top, moving down)
     * or the footer (content at its bottom, moving up, footer shown).
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // Moves shorter than the touch slop never count as a pull, and no pull starts while either
        // part is refreshing.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        // Pulling up needs a visible footer, so without addFooterView only pulling down is
        // possible.
        boolean canPullUp = mFooterView != null && mFooterView.getVisibility() == VISIBLE;
        if (mContentView instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) mContentView;
            if (deltaY > 0) {
                View child = adapterView.getChildAt(0);
                // At the top means position 0 is showing and its top is not above the list's top
                // padding; an empty list with no child also counts as at the top.
                if (child == null || (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= adapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (canPullUp) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                // At the bottom means the adapter's last item is visible and its bottom lies
                // inside the list's height.
                if (lastChild != null && lastChild.getBottom() <= adapterView.getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        } else {
            ScrollView scrollView = (ScrollView) mContentView;
            View child = scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && canPullUp && child != null && child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The state changes only when the margin crosses 0, so mHeader.setState runs once per
        // crossing rather than on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeader.setState(PullHeader.STATE_READY);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeader.setState(PullHeader.STATE_NORMAL);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The footer is ready once the margin reaches minus the header height plus the footer
        // height, which means the whole footer has been pulled into view.
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooter.setState(PullFooter.STATE_READY);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
            mFooter.setState(PullFooter.STATE_NORMAL);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Moves the header (and with it everything below) by part of deltaY. A pull never goes back
     * past the header's closed position into the other direction.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // At a margin of -60, a deltaY of 20 gives -54; a deltaY of 5 gives -58.5, which the int
        // cast below stores as -58.
        float newTopMargin = params.topMargin + deltaY * PULL_RATIO;
        if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        // Returns the stored int margin, which is the value the prepare methods compare against.
        return params.topMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // A margin of 0 keeps the header fully shown while the listener's refresh runs.
        setHeaderTopMargin(0);
        mHeader.setState(PullHeader.STATE_REFRESHING);
        notifyHeaderRefresh();
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // Holds the margin where the footer is fully shown while loading; the header state is left
        // unchanged.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooter.setState(PullFooter.STATE_LOADING);
        notifyFooterRefresh();
    }

    protected void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    protected int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    protected void notifyHeaderRefresh() {
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Empty in this class, so a footer load reports nothing unless a subclass overrides it.
     */
    protected void notifyFooterRefresh() {
    }

    /**
     * Closes the header after a refresh.
     */
    public void onHeaderRefreshComplete() {
        // Must be called after each header refresh; until then mHeaderState stays REFRESHING and
        // every touch is ignored.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeader.setState(PullHeader.STATE_NORMAL);
        mHeaderState = PULL_TO_REFRESH;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        // Only one listener is kept; a later call replaces it, and null turns off the refresh
        // callback.
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
