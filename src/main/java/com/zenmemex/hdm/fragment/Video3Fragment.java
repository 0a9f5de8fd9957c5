/*
 * Shows a paged two-column video grid inside a swipe layout, with pull-to-refresh,
 * push-to-load-more and an empty layout. The refresh paths (onRefresh, which onCreateView and
 * Video3Event also use, plus click and the two BackToFor events) each set REFRESH_LOADMORE to
 * "REFRESH" and mPageNum to 1, then call setDate. onLoadMore raises mPageNum and sets "LOADMORE"
 * instead. setDate posts the page request, and httpRequestSuccess or httpRequestFail read those
 * two fields back to clear or append the list, roll back a page and stop the header and footer
 * indicators.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.VideoDetailActivity;
import com.zenmemex.hdm.adapter.Video3Adapter;
import com.zenmemex.hdm.bean.BackToFor1Bean;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.Video3Bean;
import com.zenmemex.hdm.bean.Video3Event;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.tools.Utils;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video3Fragment extends Fragment implements HttpRequestListener, OnTabClickListener,
		View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {
	private SharedPreferences mySharedPreferences;
	private SharedPreferences mySharedPreferencesFirst;
	private SharedPreferences.Editor myEditor;
	private SharedPreferences.Editor myEditorFirst;
	private LinearLayout ll_video1;
    private RecyclerView rv;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private Video3Adapter adapter;
	private PullHeader pullHeader;
	private PullFooter pullFooter;
	private int mPageNum = 1;
	private View view;
	private List<Video3Bean> list = new ArrayList<>();
	private static final String VIDEO_LIST_TAG = "video_list_tag";
	/**
	 * Starts as "REFRESH1", a value tested only in the empty-list check. The onRefresh call in
	 * onCreateView replaces it with "REFRESH" before the first request is sent.
	 */
	private String REFRESH_LOADMORE = "REFRESH1";
	private String sessionToken;
	private TextView tv_net_refer1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化
		mySharedPreferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		sessionToken = mySharedPreferences.getString("sessionToken", "");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(Video3Event videoEvent) {
		// A Video3Event takes the same path as a pull from the top.
		onRefresh();
	}


	public static Video3Fragment getInstance(String postTheme) {
		Video3Fragment fragmentHome = new Video3Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("postTheme", postTheme);
		fragmentHome.setArguments(bundle);
		return fragmentHome;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its widgets are built once per instance. A later onCreateView returns the
		// cached view but sets the adapter and listeners again and always sends a page-1 refresh.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_test1,
					container, false);
			rv = (RecyclerView) view.findViewById(R.id.rv);
			tv_net_refer1 = (TextView) view.findViewById(R.id.tv_net_refer1);
			ll_video1 = (LinearLayout) view.findViewById(R.id.ll_video1);
			swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(
					R.id.swipeRefreshLayout);
			pullHeader = new PullHeader(getActivity());
			pullFooter = new PullFooter(getActivity());
			swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
			swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
			// Two columns per row.
			final GridLayoutManager linearLayout = new GridLayoutManager(getActivity(),2);
			rv.setLayoutManager(linearLayout);
			adapter = new Video3Adapter(getActivity());
			adapter.setOnItemClickListener(new Video3Adapter.OnItemClickListener() {
				@Override
						public void onItemClick(int position, View view) {
					// The detail screen opens only when Utils.isFastClick returns true, and it
					// gets the picture, vid and id of the item at the clicked position in list.
					if(Utils.isFastClick()) {
						Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
						intent.putExtra("img", list.get(position).getVideoPicture());// 封面图
						intent.putExtra("videoVid", list.get(position).getVideoVid());
						intent.putExtra("videoId", list.get(position).getVideoId());
						startActivity(intent);
					}
				}
			});
			tv_net_refer1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry sends the current mPageNum and leaves REFRESH_LOADMORE as it is, so it
					// repeats whichever kind of load was last started.
					setDate();
				}
			});
		}
		rv.setAdapter(adapter);
		swipeRefreshLayout.setOnPullRefreshListener(this);
		swipeRefreshLayout.setOnPushLoadMoreListener(this);
		onRefresh();
		return view;
	}
	private void setDate() {
		// Page size is 10, and "1" is always passed to WebSite.listActivityVideo; no user fields
		// are sent.
		Map<Object, Object> urlParams = new HashMap<>();
		urlParams.put("currentPage", mPageNum);
		urlParams.put("pageSize", 10);
		WebHelper.post(null, getActivity(), this, urlParams,
				WebSite.listActivityVideo("1"), VIDEO_LIST_TAG);
	}
	@Override
	public void onUnVisible() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void click() {
		pullHeader.setState(PullHeader.STATE_REFRESHING);
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		setDate();
	}
	@Override
	public void httpRequestSuccess(JSONObject response,
								   Map<Object, Object> UpYunParams, String tag) {
		if (VIDEO_LIST_TAG.equals(tag)) {
			// Only a refresh clears the list, while "LOADMORE" appends; "REFRESH1" never clears,
			// because no request is sent while it is set.
			if (REFRESH_LOADMORE.equals("REFRESH")) {
				list.clear();
			}
			try {
				// Only the first element of opts reaches the adapter; a missing or empty array
				// leaves the adapter's opts unchanged.
				if (response.optJSONArray("opts") != null && response.optJSONArray("opts").length() > 0) {
					String video1 = response.optJSONArray("opts").get(0).toString();

					adapter.setOpts(video1);
				}
				JSONArray rows = response.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject ideoObj = rows.getJSONObject(i);
					Video3Bean bean = new Gson().fromJson(ideoObj.toString(), Video3Bean.class);
					list.add(bean);
				}
				if(adapter == null) {
					adapter = new Video3Adapter(getActivity());
					adapter.setList(list);
					rv.setAdapter(adapter);
				} else{
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				// The early return for an empty first page first runs setRefreshing(false) and
				// setLoadMore(false), as the path below does.
				if (list.size() > 0 && list != null) {

					// Any rows at all, including rows kept from earlier pages, show the grid and
					// hide the empty layout.
					ll_video1.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
				} else if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1)||
						(REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
					// An empty result on page 1 swaps in the empty layout. An empty load-more page
					// on a non-empty list takes the branch above and keeps the grid.
					ll_video1.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoadMore(false);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after rows are shown, after an empty later page, and after a JSONException.
			swipeRefreshLayout.setRefreshing(false);
		}
		// Runs for every tag, so the footer spinner stops on any successful response.
		swipeRefreshLayout.setLoadMore(false);
	}

	@Override
	public void httpRequestFail(VolleyError error, String tag) {
		if (VIDEO_LIST_TAG.equals(tag)) {
			// A failed load-more lowers the page again; for example, a failed page 2 returns
			// mPageNum to 1, so the next push retries page 2.
			if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
				mPageNum--;
			}
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoadMore(false);
		}
	}

	@Override
	public void onRefresh() {
		// The header shows refreshing before the request, and onPullDistance puts it back to
		// normal once the pull distance returns to 0.
		pullHeader.setState(PullHeader.STATE_REFRESHING);
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		setDate();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(BackToForBean backToForBean) {
		pullHeader.setState(PullHeader.STATE_REFRESHING);
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		setDate();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(BackToFor1Bean backToFor1Bean) {
		pullHeader.setState(PullHeader.STATE_REFRESHING);
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		setDate();
	}

	@Override
	public void onPullDistance(int distance) {
		if(distance == 0){
			pullHeader.setState(PullHeader.STATE_NORMAL);
		}
	}

	@Override
	public void onPullEnable(boolean enable) {

	}
	@Override
	public void onLoadMore() {
		// The page is raised before the request and lowered again in httpRequestFail if the load
		// fails.
		pullFooter.setState(PullFooter.STATE_LOADING);
		REFRESH_LOADMORE = "LOADMORE";
		mPageNum++;
		setDate();
	}

	@Override
	public void onPushDistance(int distance) {
		// The footer returns to its normal state once the push distance is back to 0.
		if(distance == 0){
			pullFooter.setState(PullFooter.STATE_NORMAL);
		}
	}

	@Override
	public void onPushEnable(boolean enable) {

	}
}
