package com.zenmemex.hdm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView with a load-more footer under the content: pulling up from the content's
 * bottom past the footer and letting go loads more, until onFooterRefreshComplete.
 */
public class PullToRefreshView1 extends PullToRefreshView {
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addFooterView();
    }

    @Override
    protected void notifyHeaderRefresh() {
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    @Override
    protected void notifyFooterRefresh() {
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Closes the footer after a load.
     */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-getHeaderViewHeight());
        mFooter.setState(PullFooter.STATE_NORMAL);
        mFooterState = PULL_TO_REFRESH;
    }

    /**
     * Closes the footer; size 0 means there is nothing more to load, so the footer is hidden and
     * pulling up stops; any other size shows it again.
     */
    public void onFooterRefreshComplete(int size) {
        mFooterView.setVisibility(size > 0 ? VISIBLE : GONE);
        onFooterRefreshComplete();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView1 view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView1 view);
    }
}
