package com.zenmemex.hdm.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * TextView that folds long text: folded it shows the first lines ending in "…", and a tap on a
 * text that does not fit unfolds it (a second tap folds it again). Every change is reported to the
 * FulderListener with the new fold state. Text starts folded.
 */
public class FolderTextView extends AppCompatTextView {
    // Lines shown while folded.
    protected int foldLine = 4;
    // False for views that only show their text folded and leave taps to the caller.
    protected boolean toggleOnClick = true;
    private boolean mIsFold = true;
    private FulderListener fulderListener;

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        applyFold();
    }

    public void setOnFulderListener(FulderListener fulderListener) {
        this.fulderListener = fulderListener;
    }

    public void setmIsFold(boolean mIsFold) {
        this.mIsFold = mIsFold;
        applyFold();
    }

    protected void applyFold() {
        if (mIsFold) {
            setMaxLines(foldLine);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    @Override
    public boolean performClick() {
        if (toggleOnClick && (!mIsFold || isCut())) {
            mIsFold = !mIsFold;
            applyFold();
            if (fulderListener != null) {
                fulderListener.onFolder(mIsFold);
            }
        }
        return super.performClick();
    }

    /**
     * True when the folded text is cut short.
     */
    private boolean isCut() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    public interface FulderListener {
        void onFolder(boolean isFold);
    }
}
