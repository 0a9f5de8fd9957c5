/*
 * Lists the current user's videos whose review status is NO_PASS in a three-column grid, with
 * pull-to-refresh and push-to-load-more. Every request goes through httpGetCommunity using the
 * page in mPageNum, and REFRESH_LOADMORE records which action started it. httpRequestSuccess drops
 * responses whose currentPage no longer matches mPageNum, clears list on page 1 and appends rows
 * otherwise. Refresh and DelectVideoBean events reset to page 1, load-more advances the page, and
 * a failed load-more steps it back. Tapping a cell opens VideoDetailActivity for that video.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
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

public class BackReviewActivity extends BaseActivity implements HttpRequestListener,
        SwipeRefreshLayout.OnRefreshListener,
        SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    private ImageView leftImage;
    private TextView title;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private final static String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private RecyclerView rv;
    private String sessionToken, nopass, pending;
    /**
     * This list backs the adapter: page-1 responses clear it and later pages append to it.
     */
    private List<MyVideoBean> list = new ArrayList<>();
    private BackReviewAdapter adapter;
    /**
     * The page number starts at 1 and is also the key used to discard stale responses.
     */
    private int mPageNum = 1;
    private int sortingType = 0;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private PullHeader pullHeader;
    private PullFooter pullFooter;
    private LinearLayout ll_no_post;
    /**
     * Holds the mode of the latest request. "REFRESH1" is the value only before the first refresh,
     * "REFRESH" is set by pull and delete events, and "LOADMORE" is set by a push.
     */
    private String REFRESH_LOADMORE = "REFRESH1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState,R.layout.item_my_video,View.GONE,""));
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        rv = (RecyclerView) findViewById(R.id.rv);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.declined));
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullHeader = new PullHeader(this);
        pullFooter = new PullFooter(this);
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
        leftImage.setVisibility(View.VISIBLE);

        GridLayoutManager gridLayoutManage1 = new GridLayoutManager(this, 3);
        rv.setLayoutManager(gridLayoutManage1);
        adapter = new BackReviewAdapter(this);
        adapter.setList(list);
        rv.setAdapter(adapter);
        // This is the first page-1 request, in mode REFRESH1. onRefresh below sends another page-1
        // request in mode REFRESH. Because mPageNum stays 1, both responses pass the page check
        // and each clears list before adding its rows.
        httpGetCommunity(sortingType, mPageNum);
        adapter.setOnItemClickListener(new BackReviewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The cover URL is sent as both img and snapshotUrl. The values "1" for staus and
                // "mine" for into are passed to the detail screen unchanged.
                startActivity(new Intent(BackReviewActivity.this, VideoDetailActivity.class)
                        .putExtra("videoVid", list.get(position).getVideoVid())
                        .putExtra("img", list.get(position).getVideoCover())
                        .putExtra("snapshotUrl", list.get(position).getVideoCover())
                        .putExtra("into", "mine")
                        .putExtra("postId", list.get(position).getActivityVideoId())
                        .putExtra("staus", "1")
                        .putExtra("title", list.get(position).getVideoTitle()));
            }
        });
        swipeRefreshLayout.setOnPullRefreshListener(this);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        onRefresh();
    }

    private void httpGetCommunity(int mLabelId, int pageNum) {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", pageNum);
        // Each page holds 21 items, which is seven full rows of the three-column grid.
        map.put("pageSize", 21);
        map.put("reviewStatus", "NO_PASS");
        WebHelper.post(null, this, this, map, WebSite.listMyActivityVideo
                (mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // Only a failed load-more steps the page back, so the next push asks for the same page
            // again.
            if (REFRESH_LOADMORE.equals("LOADMORE")) {
                mPageNum--;
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, java.util.Map<Object, Object> map, String tag) {
        // currentPage in the request map is an Integer and mPageNum is autoboxed, so equals
        // compares values. For example, a page-2 response that arrives after a refresh has reset
        // mPageNum to 1 is ignored, and the spinners are left as they are.
        if (COMMNUITY_TAG.equals(tag) && map.get("currentPage").equals(mPageNum)) {
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            // The first request's response also clears on page 1, so the list never keeps rows
            // from an earlier load.
            if (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {

                JSONArray jsonArray1 = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    MyVideoBean bean1 = new Gson().fromJson(jsonObject1.toString(), MyVideoBean.class);
                    list.add(bean1);
                }
                if (adapter == null) {
                    adapter = new BackReviewAdapter(this);
                    adapter.setList(list);
                    rv.setAdapter(adapter);
                } else {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // list.size() counts all loaded pages, so it is empty only when page 1 returned no
                // rows. A load-more that returns no rows keeps the advanced page number.
                if (list.size() <= 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadMore(false);
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // On malformed JSON, the rows added before the failure are shown, and the spinners
                // still stop below.
                adapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }


    @Override
    public void onRefresh() {
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        // A refresh always restarts at page 1 in REFRESH mode, so its response clears the list.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void onPullDistance(int distance) {
        // The header returns to its normal state once the pull distance is back to zero.
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE = "LOADMORE";
        // The page number advances before the request and is changed back by a failure.
        mPageNum++;
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void onPushDistance(int distance) {
        // The footer returns to its normal state once the push distance is back to zero.
        if (distance == 0) {
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    /**
     * With no thread mode set, EventBus calls this on the posting thread. It restarts at page 1 in
     * REFRESH mode without changing the header state.
     */
    @Subscribe
    public void Event(DelectVideoBean event) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum);
    }
}
