/*
 * Shows the signed-in user's entries from the paged "list about me" endpoint, requested with type
 * 1, in an XListView that supports pull-to-refresh and load-more. Requests go out through
 * WebHelper.post under one fixed tag, and the results arrive in httpRequestSuccess or
 * httpRequestFail. Those callbacks append to the shared list, switch between the list and the
 * empty layout, and end the loading indicator through onLoad. REFRESH_LOADMORE and mPageNum are
 * shared state: onRefresh, onLoadMore and an EventPostDetel event set them before a request, and
 * the callbacks read them to decide whether to clear the list or step the page back.
 */
package com.zenmemex.hdm.fragment;

import android.app.Application;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PostDetailsActivity;
import com.zenmemex.hdm.adapter.MyPostListAdapter;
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

public class ImgPagerReplyFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private ImageView leftImage;
    private TextView title;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    private XListView lv_my_post;
    private MyPostListAdapter adapter;

    /**
     * Mode of the pending request, either "REFRESH" or "LOADMORE". The callbacks compare it with
     * these literals to decide whether to clear the list, whether to roll back the page and which
     * indicator to stop.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private Handler mHandler;
    /**
     * One-based page number sent as currentPage. It is reset to 1 for a refresh and increased by
     * one just before each load-more request.
     */
    private int mPageNum = 1;

    private LinearLayout ll_no_post;
    private TextView tv_no_info;

    /**
     * The adapter is built on this same list object, and later pages are appended to it before
     * notifyDataSetChanged, so the reference must stay the same for the life of the fragment.
     */
    private List<CommunityBean> list = new ArrayList<>();

    /**
     * 排序类型
     */
    private int sortingType = 0;
    /**
     * 分页接口的，tag
     */
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_my_post_list, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        // This registration is paired with the unregister in onDestroy; while registered,
        // EventPostDetel events trigger a reload of page 1.
        EventBus.getDefault().register(this);

        mySharedPreferences = getActivity().getSharedPreferences("user", Application.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        lv_my_post = (XListView) view.findViewById(R.id.lv_my_post);

        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_any_reply));

        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        mHandler = new Handler();

        setListener();
        // The first load runs at once, as page 1 in "REFRESH" mode, so the list is cleared before
        // the rows are added.
        setDate();
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent go_post_details = new Intent(getActivity(), PostDetailsActivity.class);
                // Adapter positions are one higher than list indexes here, so a tap at position 1
                // opens list.get(0).
                go_post_details.putExtra("postId", list.get(position - 1).getPostId());//Id
                go_post_details.putExtra("theme", list.get(position - 1).getPostTheme());
                startActivity(go_post_details);
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> mapParams, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            Log.i("tag", sortingType + "");
            // Only a refresh of page 1 starts from an empty list. A load-more of page 3, for
            // example, appends its rows after the 20 already held.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    CommunityBean community = new Gson().fromJson(jObject.toString(), CommunityBean.class);
                    list.add(community);
                }
                if (adapter == null) {
                    adapter = new MyPostListAdapter(getActivity(), list,"2");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The empty layout is shown only when nothing at all is held after a page-1
                // refresh. This branch returns early, so the onLoad call at the end of the method
                // is not reached.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page with fewer rows than the pageSize of 10 is taken as the last one: 7 rows
                // turn load-more off, while 10 rows leave it on.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                // On a parse error, load-more is turned off. Rows parsed before the bad element
                // stay in the list, but the adapter is not notified of them.
                lv_my_post.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            Log.i("tag", String.valueOf(error));
            // A failed load-more steps the page back, for example from 3 to 2, so the next
            // load-more asks for page 3 again.
            if (REFRESH_LOADMORE.equals("LOADMORE")) {
                mPageNum--;
            }
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode changes at once, but the page reset and the request wait 1000 ms on the
        // handler.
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
                // The page number is increased only when the delayed runnable runs, not when
                // load-more is triggered.
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    /**
     * Ends the indicator that matches the mode: the refresh header for "REFRESH", and the
     * load-more footer otherwise.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    /**
     * 获取 物主贴
     */
    private void httpGetCommunity(int sortType, int pageNum) {
        // pageSize 10 here must match the threshold of 10 used in httpRequestSuccess to detect the
        // last page. The session token is read from the "user" preferences on every request.
        Map<Object, Object> mapParams = new HashMap<>();
        mapParams.put("currentPage", pageNum);
        mapParams.put("pageSize", 10);//一页显示数量
        mapParams.put("type", 1);

        WebHelper.post(null, getActivity(), this, mapParams, WebSite.getListAboutMeByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel eventLunbo) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, mPageNum);
    }
}
