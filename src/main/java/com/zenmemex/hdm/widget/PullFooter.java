/*
 * Wraps an inflated footer layout for a pull-to-load list. The caller attaches the view returned
 * by getHeaderView and calls setState as loading progresses, which swaps between a hint text and a
 * spinner in the same spot.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class PullFooter {
	private View footerView;
	private final TextView mHintView;
	private ProgressBar mProgressBar;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	private final LinearLayout ll_content;
	private final TextView no_more_video;
	
	public PullFooter(Context context) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied;
		// the caller sets them when attaching the view.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.vw_footer, null);
		footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		mProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_progressbar);
		mHintView = (TextView) footerView.findViewById(R.id.footer_hint_text);
		
		ll_content = (LinearLayout)footerView.findViewById(R.id.ll_content);
		ll_content.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		no_more_video=(TextView)footerView.findViewById(R.id.no_more_video);
	}

	public View getHeaderView() {
		return footerView;
	}
	
	
	/**
	 * INVISIBLE rather than GONE keeps space for both children, so the footer keeps its height
	 * across states. STATE_LOADING and any unknown value leave the hint's last text in place,
	 * because the switch only sets text for normal and ready.
	 */
	public void setState(int state) {
		if( state == STATE_LOADING )
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.INVISIBLE);


		}
		else{
			mHintView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			mHintView.setText(R.string.footer_hint_load_normal);
			break;
		case STATE_READY:
			mHintView.setText(R.string.footer_hint_load_ready);
			break;
		}
	}

}
