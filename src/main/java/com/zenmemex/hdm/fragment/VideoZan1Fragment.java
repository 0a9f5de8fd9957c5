/*
 * Shows the paged list of likes for one post in a pull-to-refresh XListView. An EvenPostDetail
 * event sets postId and loads the current page; pull refresh goes back to page 1, load more moves
 * to the next page, and a PostZanBean event reloads page 1 at once. Every request asks for 10
 * rows, and the reply handler appends them to one list, clearing it first on a page-1 refresh,
 * then turns load more off when fewer than 10 come back. REFRESH_LOADMORE and mPageNum are shared
 * by the request and reply paths, so each reply is read by whatever mode was set last.
 */
package com.zenmemex.hdm.fragment;

import android.content.SharedPreferences;
import android.os.Build;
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
import com.zenmemex.hdm.adapter.VideoZan1Adapter;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.VideoZanBean;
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

public class VideoZan1Fragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private XListView lv_video_details_comment;
    private TextView tv_no_reply;
    private Handler mHandler;
    private VideoZan1Adapter adapter;
    /**
     * Sent as currentPage: starts at 1, is reset to 1 on refresh, is raised by load more and is
     * lowered again when a load-more request fails.
     */
    private int mPageNum=1;
    private List<VideoZanBean> list;
    /**
     * Mode read by the reply handler: "REFRESH1" until the first pull or event, then "REFRESH" or
     * "LOADMORE"; both refresh values clear the list on page 1.
     */
    private String REFRESH_LOADMORE="REFRESH1";
    private String postId;
    private static final String GET_ZAN_REMARD = "get_zan_remord_tag";
    private LoadDialog loadDialog;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Checked first because onCreate has already registered, and EventBus throws when the same
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The Handler is created here, so onRefresh and onLoadMore depend on the view having been
        // built.
        mHandler=new Handler();
        list=new ArrayList<>();
        mySharedPreferences=getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        myEditor=mySharedPreferences.edit();

        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);
        tv_no_reply = (TextView) view.findViewById(R.id.tv_no_reply);
        tv_no_reply.setText(getActivity().getString(R.string.header_hint_refresh_loading));
        lv_video_details_comment.setPullRefreshEnable(true);
        // 同上，设置上拉加载更多是否可用
        lv_video_details_comment.setPullLoadEnable(true);
        // 同上，设置是否启用自动加载数据
        lv_video_details_comment.setAutoLoadEnable(true);
        // 同上，设置监听器
        lv_video_details_comment.setXListViewListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上才有效
            lv_video_details_comment.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate or initView.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE="REFRESH";

        // 准备数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate();
            }
        }, 1000);

    }

    private void setDate(){
        //请求赞的记录
        httpZanRecord();
    }


    /**
     * Login only changes the token passed to postLikeRecord: the stored session token, or the
     * fixed "1" when logged out; the body is the same either way.
     */
    private void httpZanRecord() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        // Page size 10 matches the < 10 check in the reply, which decides whether more pages
        // exist.
        map.put("pageSize",10);
        map.put("postId",postId);

        isLogin=mySharedPreferences.getBoolean("isLogin", false);
        if(isLogin){
            WebHelper.post(null, getActivity(), this, map, WebSite.postLikeRecord(mySharedPreferences.getString("sessionToken","")),GET_ZAN_REMARD);
        }else{
            WebHelper.post(null, getActivity(), this, map, WebSite.postLikeRecord("1"),GET_ZAN_REMARD);

        }

    }

    /**
     * Fetches the list again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean){
        // Unlike onRefresh, this runs at once with no one-second delay.
        REFRESH_LOADMORE="REFRESH";
        mPageNum = 1;
        httpZanRecord();

    }


    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE="LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised only when the delayed task runs; after pages 1 and 2, one
                // load more asks for page 3.
                mPageNum++;
                setDate();
            }
        }, 1000);


    }


    /**
     * 加载完成数据
     */
    private void onLoad() {
        // Stops both indicators whichever mode ran, since the reply does not record which one is
        // active.
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> requestParams, String tag) {
        if(GET_ZAN_REMARD.equals(tag)){
            // && binds tighter than ||, so the list is cleared only on page 1 in either refresh
            // mode; load-more replies append.
            if(REFRESH_LOADMORE.equals("REFRESH")&& mPageNum ==1 || REFRESH_LOADMORE.equals("REFRESH1")&& mPageNum ==1) {
                list.clear();
            }

            try {
                JSONArray jsonArray = result.getJSONArray("rows");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each row is turned into a VideoZanBean through its JSON text with Gson.
                    VideoZanBean videoZanBean = new Gson().fromJson(jsonObject.toString(), VideoZanBean.class);
                    list.add(videoZanBean);
                }


                // The adapter is made once with list; later replies change list and only call
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new VideoZan1Adapter(getActivity(), list);
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (list.size() > 0) {
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);
                } else {
                    // An empty first page hides the list, shows the "like it now" hint and turns
                    // off pull refresh. It then runs onLoad and returns before the load-more check.
                    if(REFRESH_LOADMORE.equals("REFRESH")&& mPageNum ==1 || REFRESH_LOADMORE.equals("REFRESH1")&& mPageNum ==1) {

                        lv_video_details_comment.setPullRefreshEnable(false);
                        lv_video_details_comment.setVisibility(View.GONE);
                        tv_no_reply.setText(getActivity().getString(R.string.like_it_now));
                        tv_no_reply.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }

                // With 25 likes, pages 1 and 2 return 10 rows and keep load more on, and page 3
                // returns 5 and turns it off; if the last page holds exactly 10, the next load
                // more gets 0 rows and turns it off here.
                if (jsonArray.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);

                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a valid rows array turns load more off; rows parsed before the
                // error stay in the list.
                lv_video_details_comment.setPullLoadEnable(false);
            }

            onLoad();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EvenPostDetail bean){
        // postId changes but mPageNum does not, so the request is for whatever page is current.
        postId=bean.getPostBean().getPostId();
        setDate();

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if(GET_ZAN_REMARD.equals(tag)){
            // Taking back the increment makes the next load more ask for the same page again; a
            // failed refresh keeps page 1.
            if(REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1){
                mPageNum--;
            }
            onLoad();
        }
    }


}
