/*
 * Wraps an inflated pull-to-refresh header holding an arrow, a spinner and a hint text. The owning
 * list attaches the view from getHeaderView and calls setState, which shows the spinner only while
 * refreshing and the arrow otherwise.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class PullHeader {
	private View headerView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	
	public PullHeader(Context context) {
		headerView = LayoutInflater.from(context).inflate(
				R.layout.vw_header, null);
		headerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		mArrowImageView = (ImageView) headerView.findViewById(R.id.header_arrow);
		mHintTextView = (TextView) headerView.findViewById(R.id.header_hint_text);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.header_progressbar);
	}

	public View getHeaderView() {
		return headerView;
	}
	
	
	public void setState(int state) {
		if( state == STATE_REFRESHING )
		{
			// Stops any running arrow animation first, because Android still draws a view with an
			// active animation even when it is INVISIBLE.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		else{
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		// STATE_READY has no case, so the hint keeps the text set by the previous state; after
		// NORMAL then READY it still reads the normal hint.
		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(R.string.header_hint_refresh_normal);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.header_hint_refresh_loading);
			break;
		}
	}

}
