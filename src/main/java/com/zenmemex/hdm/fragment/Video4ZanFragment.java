/*
 * Loads the paged list of likes for a clip or slot into a pull-to-refresh list, ten records per
 * request. A request starts on view creation, on pull-down (page 1) and on pull-up (next page). It
 * also starts whenever a like or unlike event arrives on the EventBus, and every request goes
 * through httpZanRecord with the same tag. REFRESH_LOADMORE and mPageNum are set before each
 * request and read again in httpRequestSuccess to decide whether to clear the list, show the empty
 * text or turn off further loading. On failure a load-more page number is stepped back so the same
 * page is asked for next time.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.VideoZanAdapter;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.VideoZan2Bean;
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

public class Video4ZanFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private XListView lv_video_details_comment;
    private List<VideoZan2Bean> list;
    private int mPageNum = 1;//分页的页码数设置为1
    private Handler mHandler;
    /**
     * Tag sent with the request and checked in both callbacks, so only responses for this list are
     * handled here.
     */
    private static final String GET_ZAN_REMARD = "get_zan_remord_tag";
    private TextView tv_no_reply;
    /**
     * A third value, "REFRESH1", marks the first load from onCreateView; on page 1 the success
     * handler treats it the same as "REFRESH".
     */
    private String REFRESH_LOADMORE = "REFRESH1";// 用来判断是上拉刷新还是下拉刷新的字符串
    private boolean isLogin;
    private VideoZanAdapter adapter;
    private LoadDialog loadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        initView(view);
        setDate();
        return view;
    }

    private void initView(View view) {
        // The guard matters because initView runs on every onCreateView while unregistering
        // happens only in onDestroy, and EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(Video4ZanFragment.this)) {
            EventBus.getDefault().register(Video4ZanFragment.this);
        }


        mHandler = new Handler();
        list = new ArrayList<>();
        // The "user" preferences hold the login flag and session token that httpZanRecord reads.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);
        tv_no_reply = (TextView) view.findViewById(R.id.tv_no_reply);
        // The hint shows the loading message until the first response replaces it or hides it.
        tv_no_reply.setText(getActivity().getString(R.string.header_hint_refresh_loading));
        // 能够下拉刷新
        lv_video_details_comment.setPullRefreshEnable(true);
        // 能够上拉加载
        lv_video_details_comment.setPullLoadEnable(true);
        lv_video_details_comment.setAutoLoadEnable(true);

        lv_video_details_comment.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The one-second delay runs on the handler created in initView; onDestroyView drops the
        // task if the view goes away first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page is reset inside the delayed task, so a pull-down always asks for page 1
                // even after several load-mores.
                mPageNum = 1;
                setDate();
            }
        }, 1000);
    }

    private void setDate() {

        httpZanRecord();
    }

    /**
     * 请求点赞记录列表
     */
    private void httpZanRecord() {
        // The body holds the paging fields plus clipId and slotId from the host activity's intent;
        // an id that is null or empty is left out rather than sent blank.
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("clipId"))) {
            map.put("clipId", getActivity().getIntent().getStringExtra("clipId"));
        }
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("slotId"))) {
            map.put("slotId", getActivity().getIntent().getStringExtra("slotId"));
        }
        // Login state is read at request time, so a login or logout takes effect on the next
        // request; when not logged in, the literal "1" goes in place of the session token.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null, getActivity(), this, map, WebSite.listPostClipLike(mySharedPreferences.getString("sessionToken", "")), GET_ZAN_REMARD);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.listPostClipLike("1"), GET_ZAN_REMARD);
        }
    }

    /**
     * 点赞之后的回调(这里面使用的是刷新接口)
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {
        // Like and unlike events reload page 1 at once, without the delay the pull gestures use.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpZanRecord();
    }

    /**
     * 取消点赞之后使用EventBus返回之后的回调(这里使用的是刷新接口)
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpZanRecord();
    }

    @Override
    public void onLoadMore() {
        // Marks load-more so a failure rolls the page back and the success handler appends instead
        // of clearing.
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number rises before the request and is rolled back if the request
                // fails.
                mPageNum = mPageNum + 1;
                setDate();
            }
        }, 1000);
    }


    /**
     * Both indicators are stopped because the same callbacks finish pull-down and pull-up
     * requests.
     */
    private void onLoad() {
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        if (GET_ZAN_REMARD.equals(tag)) {
            // The list is cleared only for page 1 of a refresh or of the first load; a load-more
            // response for page 2 or later is appended.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    VideoZan2Bean videoZanBean = new Gson().fromJson(jsonObject.toString(), VideoZan2Bean.class);
                    list.add(videoZanBean);
                }
                // The adapter is created on the first response and keeps the same list object, so
                // later responses only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new VideoZanAdapter(getActivity(), list);
                    // When the intent's "into" extra is "mine", the adapter is told so on every
                    // response.
                    if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                        adapter.mainInto(getActivity().getIntent().getStringExtra("into"));
                    }
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                        adapter.mainInto(getActivity().getIntent().getStringExtra("into"));
                    }
                    adapter.notifyDataSetChanged();


                }
                if (list.size() > 0) {
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);
                } else if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                    lv_video_details_comment.setPullRefreshEnable(false);
                    lv_video_details_comment.setVisibility(View.GONE);
                    tv_no_reply.setText(getActivity().getString(R.string.like_it_now));
                    tv_no_reply.setVisibility(View.VISIBLE);
                    return;

                }
                // A short page means no more data. For example, page 3 returning 4 rows disables
                // pull-up, while exactly 10 rows keeps it on, so one more request may return 0
                // rows.
                if (jsonArray.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);
                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A malformed response stops further paging but still reaches onLoad below.
                lv_video_details_comment.setPullLoadEnable(false);
            }


            onLoad();
        }

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (GET_ZAN_REMARD.equals(tag)) {
            // If page 3 fails, mPageNum goes back to 2, so the next pull-up asks for page 3 again;
            // refresh failures need no rollback because the page is already 1.
            if ("LOADMORE".equals(REFRESH_LOADMORE)) {
                mPageNum = mPageNum - 1;
            }
            onLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed refresh or load-more tasks so they cannot run after the list view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(Video4ZanFragment.this)) {
            EventBus.getDefault().unregister(Video4ZanFragment.this);
        }
    }
}
