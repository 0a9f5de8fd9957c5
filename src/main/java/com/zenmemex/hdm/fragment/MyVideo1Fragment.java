/*
 * Shows a member's entries in a single-column RecyclerView inside a SuperSwipeRefreshLayout. It
 * requests pages of 20 from listOtherSlot for the memberCode passed in the host activity's intent.
 * Pull-to-refresh, DelectVideoBean and RemardBean events reset to page 1, while push-to-load
 * increments mPageNum. REFRESH_LOADMORE and mPageNum are shared state that httpRequestSuccess and
 * httpRequestFail read to decide whether to clear, append or roll back. EventBus registration
 * happens in initView and is undone in onDestroy.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyVideo1Adapter;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.MyVideo5Bean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideo1Fragment extends Fragment implements HttpRequestListener,SuperSwipeRefreshLayout.OnPushLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener{
    private RelativeLayout ll_title;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private SharedPreferences.Editor tor;
    private boolean isOpen;
    private String name,memberCode,headImg;
    private RecyclerView rv;
    private MyVideo1Adapter adapter;

    private LinearLayout ll_no_post;

    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private List<MyVideo5Bean> list = new ArrayList<MyVideo5Bean>();

    private PullHeader pullHeader;
    private PullFooter pullFooter;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Paging state read by the response and failure handlers. "REFRESH1" marks the initial load,
     * "REFRESH" a refresh and "LOADMORE" a push-to-load. Any first-page reply in either refresh
     * mode clears the list.
     */
    private int mPageNum = 1;
    private String REFRESH_LOADMORE = "REFRESH1";
    private int  sortingType = 0;
    private String nopass,pending,pendingNum,nopassNum;
    private TextView tv_no_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isOpen=mySharedPreferences.getBoolean("isOpen",false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_video, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        // EventBus delivery starts once the view is being built and stops in onDestroy. The
        // handlers use pullHeader, which is created a few lines below.
        EventBus.getDefault().register(this);
        rv= (RecyclerView) view.findViewById(R.id.rv);
        ll_title= (RelativeLayout) view.findViewById(R.id.ll_title);
        ll_title.setVisibility(View.GONE);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);

        //初始化刷新组件
        swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullHeader = new PullHeader(getActivity());
        pullFooter = new PullFooter(getActivity());
        // The header and footer views come from PullHeader and PullFooter. Their states are
        // switched by the refresh, load and distance callbacks below.
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());


        // A span count of 1 makes the grid lay out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(gridLayoutManager);
        name=getActivity().getIntent().getStringExtra("name");
        memberCode=getActivity().getIntent().getStringExtra("memberCode");
        headImg=getActivity().getIntent().getStringExtra("headImg");

        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getActivity().getText(R.string.no_yuyu_video));
        // Starts a page-1 load while REFRESH_LOADMORE is still "REFRESH1", and onRefresh below
        // sends another page-1 request in "REFRESH" mode. Every first-page reply in either mode
        // clears list before appending, so these replies do not stack duplicate rows.
        httpGetCommunity(sortingType,mPageNum);

        // adapter is still null here. The real adapter is created and attached when the first
        // reply arrives.
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        onRefresh();
    }
    /**
     * Sends currentPage, a fixed pageSize of 20 and the memberCode taken from the host activity's
     * intent.
     */
    private void httpGetCommunity(int sortType,int pageNum){
        Map params = new HashMap();
        params.put("currentPage", pageNum);
        params.put("pageSize", 20);
        params.put("memberCode",getActivity().getIntent().getStringExtra("memberCode"));
        // Logged-in users pass their session token to the URL builder; otherwise the literal "1"
        // takes the token's place.
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            WebHelper.post(null, getActivity(), this, params, WebSite.listOtherSlot
                    (mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, params, WebSite.listOtherSlot
                    ("1"), COMMNUITY_TAG);
        }


    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {

            // A page-1 reply clears list in either refresh mode, while load-more replies append.
            // For example, 20 rows followed by a 20-row page 2 gives 40.
            if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum ==1) {
                list.clear();
            }else if (REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum ==1){
                list.clear();
            }
                try {
                    JSONArray jsonArray = response.getJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MyVideo5Bean videoBean = new Gson().fromJson(jsonObject.toString(), MyVideo5Bean.class);
                        list.add(videoBean);
                    }
                    if (adapter == null) {
                        // name, memberCode and headImg were read from the intent in initView,
                        // before any reply could arrive.
                        adapter = new MyVideo1Adapter(getActivity(),name,memberCode,headImg);
                        adapter.setList(list);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (list.size() <= 0) {
                        if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum ==1
                                || REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum ==1) {
                            // TextUtils.isEmpty counts null as empty, and neither pending nor
                            // nopass is assigned in this class. So an empty first page swaps the
                            // refresh layout for ll_no_post.
                            if (TextUtils.isEmpty(pending)&&TextUtils.isEmpty(nopass)){
                                swipeRefreshLayout.setVisibility(View.GONE);
                                ll_no_post.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setLoadMore(false);
                                // The indicators are stopped before the early return because the
                                // shared reset at the end of the try block is skipped.
                                return;
                            }
                        }
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ll_no_post.setVisibility(View.GONE);
                    }
                    //关闭刷新和加载状态
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadMore(false);
                } catch (JSONException e) {
            }
        }
    }


    @Override
    public void onRefresh() {
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }
    @Subscribe
    public void Event(DelectVideoBean delectVideoBean) {
        // Same steps as onRefresh. With no threadMode given, EventBus runs these handlers on
        // whichever thread posted the event.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }
    @Subscribe
    public void Event(RemardBean delectVideoBean) {
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }

    @Override
    public void onPullDistance(int distance) {
        // When the pull has returned fully to zero, the header goes back to its normal state.
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }

    @Override
    public void onPullEnable(boolean enable) {

    }
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // A failed load-more undoes the increment from onLoadMore, so the next push asks for
            // the same page again. For example, if page 3 fails, mPageNum returns to 2 and the
            // next onLoadMore requests 3.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            // Both indicators are stopped on any failure for this tag, so the spinners stop after
            // a failed request.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE = "LOADMORE";
        // The page is advanced before the request is sent, so httpRequestFail can roll it back if
        // the request fails.
        mPageNum +=1;
        httpGetCommunity(sortingType, mPageNum);

    }

    @Override
    public void onPushDistance(int distance) {
        if (distance == 0) {
            // Returns the footer to its normal state once the push has fully retracted, mirroring
            // onPullDistance.
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }
}
