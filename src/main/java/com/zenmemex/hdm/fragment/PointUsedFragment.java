/*
 * Shows the paged list of point records requested with the "get" flag set to false, using
 * PointUsedAdapter over PointGetBean rows. The flow is the same as in PointGetFragment. The first
 * load, pull-down refresh and load-more all call getDate with the current page, and WebHelper's
 * reply comes back into httpRequestSuccess or httpRequestFail under POINT_USED_TAG.
 * REFRESH_LOADMORE records which gesture started a request, so the callbacks can decide whether to
 * clear the list, undo a page increment and which XListView spinner onLoad stops. Unlike
 * PointGetFragment, a failure with another tag is ignored here.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PointUsedAdapter;
import com.zenmemex.hdm.bean.PointGetBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointUsedFragment extends Fragment implements XListView.IXListViewListener,
		HttpRequestListener {
	private XListView xlv;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	private String sessionToken;
	private Handler mHandler;
	/**
	 * REFRESH1 is the initial load, REFRESH a pull-down refresh and LOADMORE a next-page request;
	 * the callbacks compare against these literal strings.
	 */
	private String REFRESH_LOADMORE = "REFRESH1";
	private PointUsedAdapter adapter;
	private static final String POINT_USED_TAG = "point_used_tag";
	private LinearLayout ll_no_post;
	/**
	 * 1-based page sent as currentPage: set to 1 by refresh, raised by load-more and lowered again
	 * when that load-more fails.
	 */
	private int mPageNum = 1;
	private List<PointGetBean> list = new ArrayList<PointGetBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mySharedPreferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		sessionToken = mySharedPreferences.getString("sessionToken", "");
	}

	public PointUsedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This reuses the fragment_get_point layout, so it must contain the xlv and ll_no_post ids
		// looked up in initView.
		View rootView = inflater.inflate(R.layout.fragment_get_point,
				container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mHandler = new Handler();
		xlv = (XListView) rootView.findViewById(R.id.xlv);
		ll_no_post = (LinearLayout) rootView.findViewById(R.id.ll_no_post);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setAutoLoadEnable(true);
		xlv.setXListViewListener(PointUsedFragment.this);
		// The first request goes out with REFRESH1 and page 1, so its reply clears the list before
		// filling it.
		getDate();
	}

	private void getDate() {
		Map<Object, Object> mparams = new HashMap<Object, Object>();
		mparams.put("currentPage", mPageNum);
		mparams.put("pageSize", 10);
		mparams.put("pointKind", getActivity().getIntent().getStringExtra(
				"pointKind"));
		// false is the only parameter that differs from the received-points request; the page size
		// stays 10.
		mparams.put("get", false);
		WebHelper.post(null, getActivity(), this, mparams,
				WebSite.pointInfo(mySharedPreferences.getString("sessionToken",
						"")), POINT_USED_TAG);
	}

	@Override
	public void httpRequestSuccess(JSONObject JSONObject,
			Map<Object, Object> jsonTag, String tag) {
		if (POINT_USED_TAG.equals(tag)) {
			// Equivalent to (REFRESH or REFRESH1) with page 1; a load-more reply is appended
			// instead.
			if ((REFRESH_LOADMORE.equals("REFRESH")) && (mPageNum == 1)
					|| (REFRESH_LOADMORE.equals("REFRESH1")) && (mPageNum == 1)) {
				list.clear();
			}
			try {
				// getJSONArray throws if rows is missing or not an array, which lands in the catch
				// with load-more turned off.
				JSONArray jsonArray = JSONObject.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PointGetBean pointGetBean = new Gson().fromJson(jsonObject
							.toString(), PointGetBean.class);
					list.add(pointGetBean);
				}
				if (adapter == null) {
					adapter = new PointUsedAdapter(getActivity(), list);
					xlv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// An empty page 1 on the initial load or a refresh hides the list, shows
				// ll_no_post and turns pull-to-refresh off. onLoad runs before the early return,
				// so the spinner still stops.
				if (list.size() <= 0) {
					if ((REFRESH_LOADMORE.equals("REFRESH")) && (mPageNum == 1)
							|| (REFRESH_LOADMORE.equals("REFRESH1"))
							&& (mPageNum == 1)) {
						xlv.setPullRefreshEnable(false);
						xlv.setVisibility(View.GONE);
						ll_no_post.setVisibility(View.VISIBLE);
						onLoad();
						return;
					}
				} else {
					// A non-empty list undoes the empty-view state set by an earlier empty reply.
					xlv.setPullRefreshEnable(true);
					xlv.setVisibility(View.VISIBLE);
					ll_no_post.setVisibility(View.GONE);
				}
				// Ten rows is the page size, so fewer, e.g. 4, means no further page and load-more
				// is switched off.
				if (jsonArray.length() < 10) {
					xlv.setPullLoadEnable(false);
				} else {
					xlv.setPullLoadEnable(true);
				}
			} catch (JSONException e) {
				xlv.setPullLoadEnable(false);
			}
		}
		onLoad();
	}

	@Override
	public void onRefresh() {
		REFRESH_LOADMORE = "REFRESH";
		// The reset to page 1 happens only when the runnable fires one second later; onDestroyView
		// drops it if the view goes away first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNum = 1;
				getDate();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// 加载更多...
		REFRESH_LOADMORE = "LOADMORE";
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raising the page before getDate is what makes currentPage ask for the next page,
				// e.g. 1 to 2.
				mPageNum++;
				getDate();
			}
		}, 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears every pending refresh or load-more runnable, so no request is sent after the view
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void onLoad() {
		// Both REFRESH1 and LOADMORE fall to the else branch and stop the footer.
		if (REFRESH_LOADMORE.equals("REFRESH")) {
			xlv.stopRefresh();
		} else {
			xlv.stopLoadMore();
		}
	}

	@Override
	public void httpRequestFail(VolleyError mError, String tag) {
		// For this tag only, a failed load-more steps the page back, e.g. 3 to 2, so the retry
		// asks for the same page; other tags leave the spinner running.
		if (POINT_USED_TAG.equals(tag)) {
			if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
				mPageNum--;
			}
			onLoad();
		}
	}
}
