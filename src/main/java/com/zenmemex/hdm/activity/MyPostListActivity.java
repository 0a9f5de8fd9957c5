/*
 * Shows a paged list of the current user's posts (type 0 of the list-about-me request) in an
 * XListView, and opens PostDetailsActivity when a row is tapped. Pull-to-refresh, load-more and an
 * EventBus EventPostDetel all set the shared fields REFRESH_LOADMORE and mPageNum and then call
 * httpGetCommunity. The callbacks httpRequestSuccess and httpRequestFail read those same fields to
 * decide whether to clear or append, and which loading indicator to stop. Because of this, the
 * fields must be set before each request.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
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
import com.zenmemex.hdm.bean.EventPostDetel;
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

public class MyPostListActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener {
    private ImageView leftImage;
    private TextView title;
    private XListView lv_my_post;
    /**
     * The adapter holds this same list object, so it is mutated in place and notifyDataSetChanged
     * is enough to redraw it.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private MyPostListAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Handler mHandler;
    /**
     * Holds "REFRESH" or "LOADMORE". It decides whether a page-1 response clears the list and
     * which indicator onLoad stops.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    /**
     * A 1-based page index. Load-more raises it before requesting, and a failed load-more lowers
     * it again.
     */
    private int mPageNum = 1;
    private LinearLayout ll_no_post;
    /**
     * Only logged and passed to httpGetCommunity, which always sends type 0 whatever its argument.
     */
    private int sortingType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_post_list, View.GONE, ""));
        initView();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so Event receives posts only while the
        // activity is alive.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        title.setText(getString(R.string.my_posts));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        mHandler = new Handler();
        setListener();
        setDate();
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPostListActivity.this, PostDetailsActivity.class);
                // The list positions are offset by one from the data list, so row position 1 opens
                // list index 0.
                intent.putExtra("postId", list.get(position - 1).getPostId());
                intent.putExtra("theme", list.get(position - 1).getPostTheme());
                startActivity(intent);
            }
        });
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void httpRequestSuccess(JSONObject obj, Map<Object, Object> parameters, String flag) {
        if (COMMNUITY_TAG.equals(flag)) {
            Log.i("tag", sortingType + "");
            // A page-1 refresh replaces the list, and every other response appends. For example,
            // after pages 1 and 2 (20 items) a refresh resets mPageNum to 1, and its response
            // replaces all 20 items.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray array = obj.getJSONArray("posts");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CommunityBean bean = new Gson().fromJson(object.toString(), CommunityBean.class);
                    list.add(bean);
                }
                // The adapter is created on the first successful response, using the shared list
                // and the mode "1", and is only notified after that.
                if (null == adapter) {
                    adapter = new MyPostListAdapter(MyPostListActivity.this, list, "1");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty list after a page-1 refresh shows ll_no_post, disables pull-to-refresh,
                // stops loading and returns.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page shorter than pageSize 10 means there are no more pages. For example, 7
                // items disable load-more. Exactly 10 keep it on, and if the next page then
                // returns 0 items, that response disables it.
                if (array.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A response without a "posts" array stops further load-more and redraws whatever
                // the list already holds.
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for every flag, so the active indicator always stops when a response arrives.
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The request is delayed by one second. mPageNum is reset only inside the runnable, just
        // before the request is sent.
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
                // Incremented only when the delayed runnable runs, so the page number changes
                // together with its request.
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    /**
     * Only "REFRESH" stops the refresh header; any other state stops the load-more footer.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String flag) {
        // A failed load-more rolls the page back so the next attempt asks for the same page again.
        // For example, if page 3 fails, mPageNum returns to 2 and the next load-more requests page
        // 3.
        if (COMMNUITY_TAG.equals(flag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    /**
     * Sends currentPage, pageSize 10 and type 0. The session token comes from the "user"
     * preferences, or is empty if it is missing. The reply goes to httpRequestSuccess or
     * httpRequestFail tagged COMMNUITY_TAG.
     */
    private void httpGetCommunity(int type, int pageNum) {
        Map<Object, Object> parameters = new HashMap<>();
        parameters.put("currentPage", pageNum);
        parameters.put("pageSize", 10);
        parameters.put("type", 0);
        WebHelper.post(null, this, this, parameters, WebSite.getListAboutMeByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page 1 on the main thread when EventPostDetel is posted. REFRESH_LOADMORE is set to
     * "REFRESH" so the response replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel event) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum );
    }
}
