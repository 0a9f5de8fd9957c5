/*
 * Shows the signed-in user's activity videos that are still pending review as a three-column grid,
 * loaded from the server 20 at a time. Pull-to-refresh, push-to-load and the adapter's own
 * load-more trigger all go through httpGetCommunity, which posts the page request;
 * httpRequestSuccess or httpRequestFail then receive the reply by its tag. The shared fields
 * REFRESH_LOADMORE and mPageNum must be set before each request, because the reply handlers read
 * them to decide whether to clear the list, roll back the page or show the empty hint. A
 * DelectVideoBean posted on EventBus reloads the grid from page one.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.UnderReviewAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.MyVideoBean;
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

public class UnderReviewActivity extends BaseActivity implements HttpRequestListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    private RecyclerView rv;
    private SharedPreferences mySharedPreferences;
    // 获取Editor
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private UnderReviewAdapter adapter;
    /**
     * Backing list handed to the adapter; the reply handler changes it in place and then notifies
     * the adapter, and item clicks index into it by position.
     */
    private List<MyVideoBean> list = new ArrayList<>();
    private TextView title;//标题
    private ImageView leftImage;//返回键;
    private LinearLayout ll_no_post;//video不存在提示
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    /**
     * Request mode read by the reply handlers: REFRESH1 for the first load in onCreate, REFRESH
     * for pull-to-refresh and event reloads, and LOADMORE for paging. Either refresh mode clears
     * the list when the reply is for page 1.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * One-based page number of the latest request; load-more raises it before sending, and
     * httpRequestFail lowers it again if that request fails.
     */
    private int mPageNum = 1;
    private int sortingType = 0;
    private String nopass;
    private String pending;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private PullHeader pullHeader;
    private PullFooter pullFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.item_my_video, View.GONE, ""));
        EventBus.getDefault().register(this);
        // 拿到指定key的SharedPreferences对象
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // 获取Editor
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        rv = (RecyclerView) findViewById(R.id.rv);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullHeader = new PullHeader(this);
        pullFooter = new PullFooter(this);
        //添加下拉刷新布局头和尾(下拉加载更多)
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new UnderReviewAdapter(R.layout.item_my_video1, list, this);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.verifying));
        leftImage.setVisibility(View.VISIBLE);
        adapter.setList(list);
        rv.setAdapter(adapter);
        // First request for page 1, sent while the mode is still at its initial REFRESH1 value.
        httpGetCommunity(sortingType, mPageNum);
        adapter.setOnItemClickListener(new UnderReviewAdapter.OnItemClickListener() {

            @Override
            public void onClick(int pos) {
                // The clicked position indexes into the same list the adapter draws, so the extras
                // describe the tapped video; the cover URL is sent as both img and snapshotUrl.
                UnderReviewActivity.this.startActivity(new Intent(UnderReviewActivity.this, VideoDetailActivity.class)
                        .putExtra("videoVid", list.get(pos).getVideoVid())
                        .putExtra("img", list.get(pos).getVideoCover())
                        .putExtra("snapshotUrl", list.get(pos).getVideoCover())
                        .putExtra("into", "mine")
                        .putExtra("postId", list.get(pos).getActivityVideoId())
                        .putExtra("staus", "1")
                        .putExtra("title", list.get(pos).getVideoTitle())
                );
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The Handler is created on the UI thread, so after the 3-second delay the mode
                // switch, the page increment and the request all run on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        REFRESH_LOADMORE = "LOADMORE";
                        mPageNum++;
                        httpGetCommunity(sortingType, mPageNum);
                    }
                }, 3000);
            }
        }, rv);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        // Puts the header into its refreshing state and requests page 1 in REFRESH mode; the reply
        // handler stops the spinner later.
        onRefresh();
    }

    /**
     * Posts a request for one page of 20 pending-review videos, reading the session token from
     * preferences at call time; the reply comes back to this activity tagged COMMNUITY_TAG.
     */
    private void httpGetCommunity(int sortingType, int pageNum) {

        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", pageNum);
        map.put("pageSize", 20);
        map.put("reviewStatus", "PENDING");
        WebHelper.post(null, this, this,
                map,
                WebSite.listMyActivityVideo(mySharedPreferences.getString("sessionToken", "")),
                COMMNUITY_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject jObj, Map<Object, Object> map, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {

            // Only a page-1 refresh replaces the list; a LOADMORE reply appends, so page 2's 20
            // rows land after page 1's 20 for 40 items in all.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            } else if (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                // Each element of rows is turned back into a JSON string and parsed into a
                // MyVideoBean with Gson. If rows is missing, JSONException is thrown after a
                // page-1 clear, which leaves an empty grid without the empty hint.
                JSONArray jsonArray = jObj.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MyVideoBean bean = new Gson().fromJson(jsonObject.toString(), MyVideoBean.class);
                    list.add(bean);
                }
            if (adapter == null) {
                    adapter = new UnderReviewAdapter(R.layout.item_my_video1, list, this);
                    adapter.setList(list);
                    rv.setAdapter(adapter);
                } else {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }

                // The check is on the whole list, not on this page: a load-more page with 0 rows
                // after 20 existing items still takes the else branch and keeps the grid visible.
                // Only a page-1 refresh with no rows swaps the grid for the empty hint.
                if (list.size() <= 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadMore(false);
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    } else if (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }


            } catch (JSONException e) {
                adapter.notifyDataSetChanged();
            }
            // Reached after a successful parse or a parse failure, and ends both the refresh and
            // the load-more indicators.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);

        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // Undoes the increment made before a failed load-more, so the next attempt asks for
            // the same page: if page 3 fails, mPageNum goes back to 2 and the next load-more
            // requests 3 again.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }
    @Subscribe
    public void Event(DelectVideoBean dele) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onRefresh() {
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum);//刷新
    }

    @Override
    public void onPullDistance(int distance) {
        // The header goes back to its normal state once the pull distance returns to 0.
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the footer's loading state, then requests the next page in LOADMORE mode.
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE = "LOADMORE";
        mPageNum++;
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void onPushDistance(int distance) {
        // Returns the footer to its normal state once the push distance is back to 0.
        if (distance == 0) {
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }
}
