/*
 * Shows a paged list of point records fetched with the "get" flag set to true, inside a
 * pull-to-refresh XListView. The first load, a pull-down refresh and a scroll-to-end load-more all
 * call getDate, which posts the current page through WebHelper with this fragment as listener and
 * POINT_GET_TAG as tag. The reply arrives in httpRequestSuccess or httpRequestFail.
 * REFRESH_LOADMORE records which gesture started the request, so the callbacks know whether to
 * clear the list, undo a page step and which spinner onLoad stops. Pages hold ten rows, and a
 * shorter page turns load-more off.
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
import com.zenmemex.hdm.adapter.PointGetAdapter;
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

public class PointGetFragment extends Fragment implements  XListView.IXListViewListener,HttpRequestListener{
	private XListView xlv;
	private List<PointGetBean> list=new ArrayList<PointGetBean>();
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	private String sessionToken;
	private Handler mHandler;
	/**
	 * REFRESH1 marks the initial load, REFRESH a pull-down refresh and LOADMORE a next-page
	 * request; it is set before the delayed request runs and is read by both callbacks and onLoad.
	 */
	private String REFRESH_LOADMORE="REFRESH1";
	private PointGetAdapter adapter;
	private static final String POINT_GET_TAG="point_get_tag";
	private LinearLayout ll_no_post;
	/**
	 * 1-based page sent as currentPage; reset to 1 on refresh, incremented on load-more and
	 * decremented again if that load fails.
	 */
	private int mPageNum=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDate reads the session token again from these same preferences on every request
		// instead of using the sessionToken field.
		mySharedPreferences= getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		myEditor=mySharedPreferences.edit();
		sessionToken=mySharedPreferences.getString("sessionToken", "");
	}
	public PointGetFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_get_point, container,false);
		initView(rootView);
		return rootView;
	}
	private void initView(View rootView) {
		mHandler = new Handler();
		xlv= (XListView) rootView.findViewById(R.id.xlv);
		ll_no_post=(LinearLayout) rootView.findViewById(R.id.ll_no_post);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setAutoLoadEnable(true);
		xlv.setXListViewListener(PointGetFragment.this);
		// The first load runs with REFRESH_LOADMORE still REFRESH1 and mPageNum 1, so its reply
		// clears the list and may show the empty view.
		getDate();
	}
	private void getDate() {
		Map<Object,Object> mparams=new HashMap<Object, Object>();
		mparams.put("currentPage", mPageNum);
		mparams.put("pageSize", 10);
		// getStringExtra returns null when the hosting activity's intent has no pointKind extra,
		// and that null goes into the map.
		mparams.put("pointKind", getActivity().getIntent().getStringExtra("pointKind"));
		// The used-points fragment sends false here; otherwise its request is built the same way.
		mparams.put("get", true);
		WebHelper.post(null, getActivity(), this, mparams, WebSite.pointInfo(mySharedPreferences.getString("sessionToken", "")), POINT_GET_TAG);
	}
	@Override
	public void onRefresh() {
		REFRESH_LOADMORE="REFRESH";
		// The page change and request wait one second on mHandler; onDestroyView removes any
		// pending runnable so none fires after the view is gone.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNum=1;
				getDate();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		REFRESH_LOADMORE="LOADMORE";
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page only advances when the runnable fires, e.g. 2 to 3; httpRequestFail
				// puts it back to 2 if that request fails, so the next load-more asks for page 3
				// again.
				mPageNum++;
				getDate();
			}
		}, 1000);
	}
	@Override
	public void httpRequestFail(VolleyError mError, String tag) {
		// Only a failed load-more rolls the page back; onLoad below runs for every tag.
		if(POINT_GET_TAG.equals(tag)&&REFRESH_LOADMORE.equals("LOADMORE")&&mPageNum>1){
			mPageNum--;
		}
		onLoad();
	}
	@Override
	public void httpRequestSuccess(JSONObject JSONObject, Map<Object, Object> jsonTag, String tag) {
		if(POINT_GET_TAG.equals(tag)){
			// && binds tighter than ||, so this reads (REFRESH and page 1) or (REFRESH1 and page
			// 1); load-more replies are appended to what the list already holds.
			if((REFRESH_LOADMORE.equals("REFRESH"))&&(mPageNum==1)||(REFRESH_LOADMORE.equals("REFRESH1"))&&(mPageNum==1)){
				list.clear();
			}
			try {
				JSONArray jsonArray=JSONObject.getJSONArray("rows");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					PointGetBean pointGetBean=new Gson().fromJson(jsonObject.toString(),PointGetBean.class);
					list.add(pointGetBean);
				}
				// The adapter is built on the first reply that parses and is given this fragment's
				// list; later replies only notify it.
				if(adapter==null){
					adapter=new PointGetAdapter(getActivity(), list);
					xlv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(list.size()<=0){
					// The empty view shows only when page 1 of a first load or refresh is empty;
					// onLoad() runs before this return.
					if((REFRESH_LOADMORE.equals("REFRESH"))&&(mPageNum==1)||(REFRESH_LOADMORE.equals("REFRESH1"))&&(mPageNum==1)){
						xlv.setPullRefreshEnable(false);
						xlv.setVisibility(View.GONE);
						ll_no_post.setVisibility(View.VISIBLE);
						onLoad();
						return;
					}
				}else{
					xlv.setPullRefreshEnable(true);
					xlv.setVisibility(View.VISIBLE);
					ll_no_post.setVisibility(View.GONE);
				}
				// A page with fewer than ten rows, e.g. 7, is taken as the last and turns
				// load-more off; exactly ten leaves it on, so one more request may come back with
				// no rows.
				if(jsonArray.length()<10){
					xlv.setPullLoadEnable(false);
				}else{
					xlv.setPullLoadEnable(true);
				}
			} catch (JSONException e) {
				// A reply without a rows array turns load-more off; the list keeps what it had,
				// which is already cleared if this was page 1 of a load or refresh.
				xlv.setPullLoadEnable(false);
			}
		}
		// This runs whatever the tag, so any reply stops the current spinner.
		onLoad();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
	}
	private void onLoad() {
		// REFRESH1 and LOADMORE both stop the load-more footer; only REFRESH stops the header.
		if(REFRESH_LOADMORE.equals("REFRESH")){
			xlv.stopRefresh();
		}else{
			xlv.stopLoadMore();
		}
	}
}
