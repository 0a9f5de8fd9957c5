/*
 * Shows a paged list of posts, ten per page, fetched with type 1 and postType 1. A tapped row
 * opens VideoDetailListActivity with an "isShow" extra of "Yes". Page 1 is requested when the view
 * is built. Pull-to-refresh, load-more and EventPostDetel events trigger later loads, all through
 * httpGetCommunity. The shared REFRESH_LOADMORE mode and mPageNum decide in the reply handlers
 * whether rows are replaced or appended, whether a failed page is rolled back, and which list
 * indicator onLoad stops.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.VideoDetailListActivity;
import com.zenmemex.hdm.adapter.MyReplyVideoAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.io.Serializable;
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

public class VideoReplyPagerFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {
    private XListView lv_my_post;
    /**
     * Backing rows handed to the adapter's constructor and read by item clicks; each change is
     * followed by notifyDataSetChanged.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private LinearLayout ll_no_post;
    private MyReplyVideoAdapter adapter;
    private final static String COMMNUITY_TAG = "ListAboutMeByPage_tag";

    private Handler mHandler;
    /**
     * Starts as "REFRESH" so the first reply, for page 1, clears and fills the rows.
     */
    private String REFRESH_LOADMORE = "REFRESH";//刷新类型
    /**
     * 1-based; load-more raises it just before requesting and lowers it again if that request
     * fails.
     */
    private int mPageNum = 1;//当前页
    private int sortingType = 0;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_post, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);//声明监听
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_no_post = ((LinearLayout) view.findViewById(R.id.ll_no_post));
        lv_my_post = ((XListView) view.findViewById(R.id.lv_my_post));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        mHandler = new Handler();
        setListener();
        // Loads page 1 as soon as the view exists, with no visibility check.
        setDate();
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoDetailListActivity.class);
                // position is offset by the list's header view
                intent.putExtra("communityBean1", (Serializable) list.get(position - 1));
                // The flag is sent as the string "Yes", not as a boolean extra.
                intent.putExtra("isShow", "Yes");
                startActivity(intent);
            }

        });
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            Log.i("tag", sortingType + "");

            // Only a "REFRESH" reply for page 1 clears; load-more replies append after the rows
            // already shown.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray data = response.getJSONArray("posts");//数组
                for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        Gson gson = new Gson();
                        CommunityBean b = gson.fromJson(jsonObject.toString(), CommunityBean.class);
                        list.add(b);
                }
                // The adapter is built on the first successful reply and only notified afterwards.
                if (adapter == null) {
                    adapter = new MyReplyVideoAdapter(getActivity(), list);
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty page-1 refresh replaces the list with the empty-state view and disables
                // pull-to-refresh; the return skips the load-more check.
                if (list.size() <= 0) {
                    //暂无帖子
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

                // Ten rows were requested, so 7 rows marks the last page and disables load-more,
                // while a full 10 keeps it enabled.
                if (data.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable posts array only disables load-more.
                lv_my_post.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // The guard keeps the page at 1 or above: a failed load of page 2 drops it back to 1,
            // so the next load-more retries page 2. Failures with other tags are ignored.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";//刷新
        // The mode changes now; the page reset and request run one second later on the main-thread
        // Handler.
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
                // Incremented inside the delayed task, immediately before that page is requested.
                mPageNum += 1;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);

    }


    private void onLoad() {
        // Stops the refresh header in "REFRESH" mode and the load-more footer otherwise.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    private void httpGetCommunity(int sortType, int currentPage) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);
        // type 1 is what sets this list apart from VideoPagerFragment and VideoPager1Fragment,
        // which send 0 with the same other parameters.
        params.put("type", 1);
        params.put("postType", 1);
        // The token from the "user" preferences goes to WebSite.getListAboutMeByPage on each
        // request, and replies come back to this fragment tagged with COMMNUITY_TAG.
        String token = mySharedPreferences.getString("sessionToken", "");
        WebHelper.post(null, getActivity(), this, params, WebSite.getListAboutMeByPage(token), COMMNUITY_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除监听

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel postDetel) {
        // Reloads page 1 on the main thread whenever an EventPostDetel is posted, replacing the
        // list rather than appending to it.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }

}
