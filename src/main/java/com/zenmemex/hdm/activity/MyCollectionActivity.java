/*
 * Shows the signed-in user's collected posts in a pull-to-refresh list, fetched ten at a time from
 * the collections endpoint. The request uses the session token kept in the "user" preferences.
 * Every fetch goes through httpGetCommunity, and its reply comes back to httpRequestSuccess or
 * httpRequestFail under COMMNUITY_TAG. The shared field REFRESH_LOADMORE records what started the
 * request, and the reply handlers read it to decide whether to clear the list, dismiss the dialog
 * and which list indicator to stop. "REFRESH1" marks the first load, the retry button or an
 * EventPostCollect event, "REFRESH" marks pull-down and "LOADMORE" marks paging. mPageNum holds
 * the page last asked for, and every refresh path resets it to 1.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyPostListAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostCollect;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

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

/**
 * 我收藏的帖子
 */
public class MyCollectionActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener {
    /**
     * Request tag passed to WebHelper and checked in httpRequestSuccess, so only replies to the
     * collections request change the list.
     */
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mySharedPreferences;
    private XListView lv_my_post;
    private TextView tv_no_info;
    private Handler mHandler;
    /**
     * Mode of the latest request, one of "REFRESH1", "REFRESH" or "LOADMORE". It is set before
     * each request and read when the reply arrives, so the reply is handled under whatever mode is
     * current at that moment.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * One-based page number sent as currentPage; with pageSize 10, page 3 covers items 21 to 30.
     */
    private int mPageNum = 1;
    /**
     * Stays 0; it is passed to httpGetCommunity but never put into the request map.
     */
    private int sortingType = 0;
    /**
     * Shared with the adapter by reference, and cleared and refilled in place, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private MyPostListAdapter adapter;
    private TextView title;
    private ImageView iv;
    private LoadDialog loadDialog;
    private ImageView leftImage;
    private LinearLayout ll_not_net;
    private TextView tv_net_refer;
    private LinearLayout ll_no_post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_post_list, View.GONE,""));

        initView();
    }
    /**
     * 实例化view
     */
    private void initView() {
        // Subscribes to EventPostCollect; onDestroy unregisters, and the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        title = (TextView) findViewById(R.id.title);
        ll_not_net = (LinearLayout) findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);

        title.setText(getString(R.string.community_my_collect));

        iv = (ImageView) findViewById(R.id.iv);
        iv.setImageResource(R.drawable.quyico);

        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_saved_posts));

        // Pull-down and load-more both start enabled; the success handler switches them off for an
        // empty list or a short last page.
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);

        loadDialog = new LoadDialog(MyCollectionActivity.this);
        mHandler = new Handler();
        // Listeners are attached before the first request, so the retry button works if that first
        // load fails.
        setListener();
        setDate();
    }

    /**
     * 设置数据
     */
    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectionActivity.this, PostDetailsActivity.class);
                // Row positions are one ahead of list indexes: tapping row 1 opens list.get(0).
                intent.putExtra("postId", list.get(position - 1).getPostId());
                intent.putExtra("theme", list.get(position - 1).getPostTheme());
                intent.putExtra("type", "No");
                startActivity(intent);
            }
        });
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to page 1 in "REFRESH1" mode, so the list is cleared on success.
                mPageNum = 1;
                REFRESH_LOADMORE = "REFRESH1";
                httpGetCommunity(sortingType, mPageNum);
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject responseDataJson, Map<Object, Object> dataMap, String urlTag) {
        if (COMMNUITY_TAG.equals(urlTag)) {
            // Only "REFRESH1" requests show the dialog in httpGetCommunity, so only their replies
            // dismiss it.
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            ll_not_net.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // Either refresh mode on page 1 drops the old rows before appending; load-more keeps
            // them and appends.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                // A reply without a "posts" array throws JSONException, which turns off load-more
                // but leaves the existing rows in place.
                JSONArray jsonArray = responseDataJson.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each post object is turned back into JSON text and mapped to a CommunityBean
                    // by Gson.
                    CommunityBean bean = new Gson().fromJson(jsonObject.toString(), CommunityBean.class);
                    list.add(bean);
                }

                // The adapter is built on the first successful reply and reused after that, always
                // wrapping the same list.
                if (adapter == null) {
                    adapter = new MyPostListAdapter(MyCollectionActivity.this, list, "3");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty first page shows the empty layout, stops loading and returns here,
                // skipping the page-size check below.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    // A non-empty list turns pull-down back on and brings back the list view
                    // hidden by an earlier empty reply.
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }

                // A page shorter than pageSize 10 counts as the last one: 7 rows turns load-more
                // off, while exactly 10 keeps it on, so one more request may come back with zero
                // rows.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Also runs for replies with other tags, stopping whichever indicator matches the current
        // mode.
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError error, String urlTag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // A null error is handled as no network: the list is replaced by the retry layout.
        if (error==null) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        // Example: a failed request for page 3 sets mPageNum back to 2, so the next scroll asks
        // for page 3 again; the guard keeps the page from dropping below 1.
        if ("LOADMORE".equals(REFRESH_LOADMORE) && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The fetch runs one second later through the handler; the mode is set at once so that
        // onLoad stops the pull-down indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request and is rolled back if it fails.
                mPageNum += 1;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);

    }

    /**
     * 停止刷新
     */
    private void onLoad() {

        // Only "REFRESH" stops the pull-down indicator; "REFRESH1" and "LOADMORE" both stop
        // load-more.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }

    }


    /**
     * 请求帖子列表
     *
     * @param pageNum 页码
     */
    private void httpGetCommunity(int sortingType, int pageNum) {
        // The load dialog is shown only for "REFRESH1" requests; gesture-driven requests rely on
        // the list's own indicators.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        HashMap<Object, Object> map = new HashMap<>();
        // The 10 sent as pageSize must match the short-page check in httpRequestSuccess.
        map.put("currentPage", pageNum);
        map.put("pageSize", 10);

        // The session token is read from preferences on every request and placed into the endpoint
        // address.
        WebHelper.post(null, MyCollectionActivity.this, this, map, WebSite.getCollectionsByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; a change to the user's collections reloads page 1 with the
     * dialog, replacing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostCollect event){
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        httpGetCommunity(sortingType, mPageNum);
    }
}
