/*
 * Shows a paged list of tip records for one video, ten rows per request, with the query values
 * read from the hosting activity's intent. onCreateView builds the views and requests page 1. Pull
 * refresh, load-more and a posted RemardBean event each resend through setDate after setting
 * mPageNum and REFRESH_LOADMORE. httpRequestSuccess and httpRequestFail read that shared pair to
 * decide whether to clear or append to list, whether to roll the page back, and which footer and
 * placeholder states to show.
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
import com.zenmemex.hdm.adapter.VideoAwardAdapter;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.VideoAwardBean;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频打赏记录
 */
public class VideoAwardFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private XListView lv_video_details_comment;
    private Handler mHandler;
    /**
     * Page requested by the next setDate call, starting at 1; load-more increments it, while
     * refresh and the RemardBean event reset it to 1.
     */
    private int mPageNum = 1;

    /**
     * Holds one of three states: REFRESH1 for the first load of this instance, REFRESH for a pull
     * refresh or event reload, and LOADMORE for appending. Only REFRESH1 dismisses loadDialog on
     * success, and both refresh states clear list on page 1.
     */
    private String REFRESH_LOADMORE = "REFRESH1";//刷新加载状态

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    private boolean isLogin;

    /**
     * Tag sent with every request here; both callbacks ignore responses carrying any other tag.
     */
    private static final String GET_AWARD_REMARD = "get_award_remord_tag";

    private TextView tv_no_reply;

    /**
     * Rows shown by the adapter; this list is passed to VideoAwardAdapter when the adapter is
     * created, and later pages are added here before notifyDataSetChanged is called.
     */
    private List<VideoAwardBean> list;

    private LoadDialog loadDialog;

    private VideoAwardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        initView(view);
        // Runs after initView because both request builders read mySharedPreferences, which
        // initView sets.
        setDate();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setDate() {
        // Intent extra type "24" selects the activity tip list keyed by videoId; any other value,
        // including a missing extra, selects the tip record keyed by clipId and slotId.
        if ("24".equals(getActivity().getIntent().getStringExtra("type"))) {
            http24TipRecord();
        } else {
            httpTipRecord();
        }
    }

    private void http24TipRecord() {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", mPageNum);
        params.put("pageSize", 10);
        params.put("activityVideoId", getActivity().getIntent().getStringExtra("videoId"));
        // The login flag is reread on every request, so logging in or out between pages changes
        // the URL of the next page. Logged-in users send the stored sessionToken, or an empty
        // string if none is stored; others send the literal "1".
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null,
                    getActivity(),
                    this,
                    params,
                    WebSite.listActivityTip(mySharedPreferences.getString("sessionToken", "")),
                    GET_AWARD_REMARD);
        } else {
            WebHelper.post(null,
                    getActivity(),
                    this,
                    params,
                    WebSite.listActivityTip("1"),
                    GET_AWARD_REMARD);
        }
    }

    private void httpTipRecord() {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", mPageNum);
        params.put("pageSize", 10);
        params.put("clipId", getActivity().getIntent().getStringExtra("clipId"));
        params.put("slotId", getActivity().getIntent().getStringExtra("slotId"));
        // Uses the same login split as http24TipRecord: sessionToken when logged in, "1"
        // otherwise.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null,
                    getActivity(),
                    this,
                    params,
                    WebSite.videoTipRecord(mySharedPreferences.getString("sessionToken", "")),
                    GET_AWARD_REMARD);
        } else {
            WebHelper.post(null,
                    getActivity(),
                    this,
                    params,
                    WebSite.videoTipRecord("1"),
                    GET_AWARD_REMARD);
        }
    }

    private void initView(View view) {
        // Guarded because EventBus throws if the same subscriber registers twice, as would happen
        // when this fragment instance creates its view again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        loadDialog = new LoadDialog(getActivity());


        mHandler = new Handler();

        list = new ArrayList<>();

        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);

        tv_no_reply = (TextView) view.findViewById(R.id.tv_no_reply);
        // Text of the placeholder shown instead of the list when the first page comes back empty.
        tv_no_reply.setText(getString(R.string.tipping_it_now));

        lv_video_details_comment.setPullRefreshEnable(true);//下拉刷新
        lv_video_details_comment.setPullLoadEnable(true);//上拉加载
        lv_video_details_comment.setAutoLoadEnable(true);//自动加载
        lv_video_details_comment.setXListViewListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any refresh or load-more runnable still waiting out its one second delay, so
        // setDate does not run after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    //订阅发布返回消息
    @Subscribe
    public void Event(RemardBean remardBean) {
        // Reloads page 1 at once, without the one second delay of onRefresh; the REFRESH state
        // makes the success handler clear list before adding the new rows.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // REFRESH_LOADMORE changes immediately, but mPageNum only resets when the runnable fires
        // one second later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances the page before the request is sent. httpRequestFail rolls it back when
                // the request fails.
                mPageNum++;
                setDate();
            }
        }, 1000);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request.
     */
    private void onLoad() {
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (GET_AWARD_REMARD.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // && binds tighter than ||, so this reads as (REFRESH and page 1) or (REFRESH1 and
            // page 1), and a LOADMORE response appends instead. For example, a pull refresh sets
            // page 1, so the old rows are cleared before the new ten are added.
            if ((REFRESH_LOADMORE.equals("REFRESH")) && (mPageNum == 1) || ((REFRESH_LOADMORE.equals("REFRESH1")) && (mPageNum == 1))) {//刷新
                list.clear();
            }

            try {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Each row object is turned back into text and parsed by Gson into a
                    // VideoAwardBean, so rows keep the server's order.
                    Gson gson = new Gson();
                    VideoAwardBean videoAwardBean = gson.fromJson(object.toString(), VideoAwardBean.class);
                    list.add(videoAwardBean);
                }
                //刷新
                if (null == adapter) {
                    adapter = new VideoAwardAdapter(getActivity(), list);
                    // getWay is called only when the mainInto extra is non-empty. mainInto "live"
                    // gives "live"; otherwise the separate into extra decides. So mainInto "home"
                    // with into "mine" gives "mine", and any other combination gives the empty
                    // string.
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("mainInto"))) {
                        if ("live".equals(getActivity().getIntent().getStringExtra("mainInto"))) {
                            adapter.getWay("live");
                        } else if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                            adapter.getWay("mine");
                        } else {
                            adapter.getWay("");
                        }
                    }
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("mainInto"))) {
                        if ("live".equals(getActivity().getIntent().getStringExtra("mainInto"))) {
                            adapter.getWay("live");
                        } else if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {
                            adapter.getWay("mine");
                        } else {
                            adapter.getWay("");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // An empty list on page 1 shows the placeholder, disables pull refresh, runs
                // onLoad and returns. That return skips the load-more toggle.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH")) && (mPageNum == 1) || ((REFRESH_LOADMORE.equals("REFRESH1")) && (mPageNum == 1))) {
                        lv_video_details_comment.setPullRefreshEnable(false);
                        lv_video_details_comment.setVisibility(View.GONE);//隐藏
                        tv_no_reply.setVisibility(View.VISIBLE);//显示
                        onLoad();
                        return;
                    }
                } else {
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);//隐藏
                }
                //更具最后一排数据条数确定是否加载更多
                if (jsonArray.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);
                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (Exception e) {
                lv_video_details_comment.setPullLoadEnable(false);
            }
            onLoad();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (GET_AWARD_REMARD.equals(tag)) {
            // Undoes the increment from onLoadMore so the next attempt asks for the same page
            // again; a failed refresh stays on page 1.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }
}
