/*
 * Shows a paged list of likes for a video, fetched ten rows per request from one of two endpoints
 * chosen by the host activity's "type" extra. onCreateView sets up the list and fires the first
 * request. Pull-to-refresh, load-more and EventBus like/unlike events set REFRESH_LOADMORE and
 * mPageNum, then call the same request methods. Each response comes back to httpRequestSuccess or
 * httpRequestFail under the GET_ZAN_REMARD tag. Those callbacks read the mode and page set before
 * the call to decide whether to clear, append, show the empty text or roll the page back.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.VideoZan4Adapter;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.VideoZan1Bean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoZanFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    /**
     * Paging mode read when a response arrives: "REFRESH1" marks the first load, "REFRESH" a pull
     * or event refresh, and "LOADMORE" a next-page load. A page-1 response under either refresh
     * value replaces the list instead of appending to it.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private VideoZan4Adapter adapter;
    /**
     * Backing list handed to the adapter once; later responses clear or extend this same instance
     * rather than replacing it.
     */
    private List<VideoZan1Bean> list;
    private XListView lv_video_details_comment;
    private Handler mHandler;
    /**
     * Tag passed with each request and checked in both callbacks, so responses carrying any other
     * tag are ignored here.
     */
    private static final String GET_ZAN_REMARD = "get_zan_remord_tag";
    /**
     * 1-based page sent as currentPage; load-more increments it before the request, and a failed
     * load-more decrements it back.
     */
    private int mPageNum = 1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    private LoadDialog loadDialog;
    private TextView tv_no_reply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment,container,false);
        initView(view);
        // The first fetch runs with REFRESH_LOADMORE still "REFRESH1" and page 1, so the first
        // response fills an empty list.
        setDate();
        return view;
    }

    private void initView(View view) {
        // 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registered here and unregistered in onDestroy; the isRegistered guard avoids
            // registering the same instance twice if the view is created again.
            EventBus.getDefault().register(this);
        }
        mHandler = new Handler();
        list = new ArrayList<>();
        mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);
        tv_no_reply = (TextView) view.findViewById(R.id.tv_no_reply);
        tv_no_reply.setText(getActivity().getString(R.string.header_hint_refresh_loading));
        // Both gestures start enabled; httpRequestSuccess later turns them off for an empty first
        // page or a short page.
        lv_video_details_comment.setPullRefreshEnable(true);
        lv_video_details_comment.setPullLoadEnable(true);
        lv_video_details_comment.setAutoLoadEnable(true);
        lv_video_details_comment.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The 1 s delay runs on mHandler; onDestroy removes pending runnables, so a queued refresh
        // does not fire after the fragment is destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate();
            }
        }, 1000);
    }

    private void setDate() {
        // Type "24" uses the listActivityLike endpoint with the "videoId" extra; any other value,
        // including a missing extra, uses videoLikeRecord with "activityVideoId".
        if ("24".equals(getActivity().getIntent().getStringExtra("type"))){
            http24ZanRecord();
        }else {
            httpZanRecord();
        }
    }

    private void http24ZanRecord() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        // Page size 10 matches the data.length() < 10 test that decides when load-more stops.
        map.put("pageSize", 10);
        map.put("activityVideoId", getActivity().getIntent().getStringExtra("videoId"));
        // Login state is re-read on every request, so a login after the fragment opened takes
        // effect on the next fetch.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null,getActivity(),this,map, WebSite.listActivityLike(mySharedPreferences.getString("sessionToken", "")), GET_ZAN_REMARD);
        } else {
            // Without a login, the URL is built with the literal "1" in place of a stored session
            // token.
            WebHelper.post(null,getActivity(),this,map, WebSite.listActivityLike("1"), GET_ZAN_REMARD);
        }
    }

    private void httpZanRecord() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        // Same request body as http24ZanRecord, but the video id comes from the "activityVideoId"
        // extra.
        map.put("activityVideoId", getActivity().getIntent().getStringExtra("activityVideoId"));
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null,getActivity(),this,map, WebSite.videoLikeRecord(mySharedPreferences.getString("sessionToken", "")), GET_ZAN_REMARD);
        } else {
            WebHelper.post(null,getActivity(),this,map, WebSite.videoLikeRecord("1"), GET_ZAN_REMARD);
        }
    }

    /**
     * Another screen liked the video; the list is fetched again from page 1 in refresh mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        if ("24".equals(getActivity().getIntent().getStringExtra("type"))){
            http24ZanRecord();
        }else {
            httpZanRecord();
        }
    }

    // 消息传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {
        // An unlike elsewhere reloads from page 1 the same way a like does.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        if ("24".equals(getActivity().getIntent().getStringExtra("type"))){
            http24ZanRecord();
        }else {
            httpZanRecord();
        }
    }

    @Override
    public void onLoadMore() {
        // The mode is set at once, but the page only advances when the delayed runnable runs.
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum++;
                setDate();
            }
        }, 1000);
    }

    /**
     * Ends both the refresh and the load-more indicators; it is called after every finished
     * request, success or failure, so neither spinner stays on.
     */
    private void onLoad() {
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if (GET_ZAN_REMARD.equals(tag)) {
            // Example: after onRefresh (mode "REFRESH", page 1) the old rows are cleared; after
            // onLoadMore (mode "LOADMORE", page 2) the new rows are appended.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                // A missing "rows" array throws JSONException, which the catch below handles by
                // disabling load-more without touching the list.
                JSONArray data = jsonObject.getJSONArray("rows");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    VideoZan1Bean zanBean = new Gson().fromJson(jsonObject1.toString(), VideoZan1Bean.class);
                    list.add(zanBean);
                }
                // The adapter is built on the first successful response and reused after that,
                // always around the same list.
                if (adapter == null) {
                    adapter = new VideoZan4Adapter(getActivity(), list);
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("into"))) {
                        // Only an "into" extra equal to "mine" is passed to the adapter, and it is
                        // applied again on each later response.
                        if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                            adapter.mainInto(getActivity().getIntent().getStringExtra("into"));
                        }
                    }
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("into"))) {
                        if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                            adapter.mainInto(getActivity().getIntent().getStringExtra("into"));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // An empty list on a page-1 refresh hides the list and shows the like_it_now text
                // instead; an empty list in load-more mode falls through to the page-size check.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        lv_video_details_comment.setPullRefreshEnable(false);
                        lv_video_details_comment.setVisibility(View.GONE);
                        tv_no_reply.setText(getActivity().getString(R.string.like_it_now));
                        tv_no_reply.setVisibility(View.VISIBLE);
                        onLoad();
                        // Returns early after stopping the indicators, leaving the load-more
                        // setting as it was.
                        return;
                    }
                } else {
                    // Any rows undo an earlier empty state by showing the list again and hiding
                    // the text.
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);
                }
                // Fewer than 10 rows marks the last page: 7 rows turns load-more off, while
                // exactly 10 keeps it on even if the next page turns out empty.
                if (data.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);
                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                lv_video_details_comment.setPullLoadEnable(false);
            }
            onLoad();
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (GET_ZAN_REMARD.equals(tag)) {
            // Example: a failed load-more of page 3 sets mPageNum back to 2, so the next load-more
            // asks for page 3 again; a failed refresh keeps page 1.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed refresh or load-more, whose runnable would call getActivity()
        // through setDate.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
