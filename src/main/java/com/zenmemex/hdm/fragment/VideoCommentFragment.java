/*
 * Shows the paged reply list for the video or post named by the host activity's intent, lets the
 * user delete replies marked as their own, and adds new replies at the top. setDate builds a page
 * request from mPageNum and sends it with the GET_COMMENT_REMARD tag. httpRequestSuccess then
 * appends the rows to list, clearing it first on page 1 of a refresh, and updates the adapter and
 * the pull-to-load state. Pull gestures, EventBus events and a finished delete set mPageNum and
 * REFRESH_LOADMORE before calling setDate, so both fields must hold the right mode when each
 * response arrives. Reply, delete and list requests share one listener and are told apart by their
 * tag.
 */
package com.zenmemex.hdm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.Replies1Adapter;
import com.zenmemex.hdm.bean.EventDetelReBean;
import com.zenmemex.hdm.bean.EventVideoDetail;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.bean.VideoReplyBean;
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

/**
 * The fragment is its own pull listener, HTTP result listener and click listener, so every
 * WebHelper.post passes this and every response comes back through httpRequestSuccess or
 * httpRequestFail.
 */
public class VideoCommentFragment extends Fragment  implements XListView.IXListViewListener, HttpRequestListener, View.OnClickListener{
    private XListView lv_video_details_comment; /** 下拉刷新*/
    private TextView tv_no_reply, tv_post_details_reply;/**暂无回复 点击回复*/
    private LoadDialog loadDialog;
    /** 下拉刷新*/
    private Handler mHandler;
    /**
     * Rows of all loaded pages, in server order, with new replies inserted at index 0. It is
     * handed to the adapter when the adapter is first built, and each later change is followed by
     * notifyDataSetChanged.
     */
    private List<Replies1Bean> list = new ArrayList<>();
    /**
     * One-based page requested by setDate. It is reset to 1 on refresh, advanced on load-more and
     * stepped back when a load-more fails.
     */
    private int mPageNum = 1;
    private Replies1Bean replies1Bean;
    private boolean isLogin;/**登录标识*/
    private static final String GET_COMMENT_REMARD = "get_comment_remord_tag";
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String DELETE_REPLY_TAG = "deleteReply_tag";
    private EditText et_post_details_reply;/**评论*/
    private LinearLayout ll_no_post,ll_my_replay;
    private Replies1Adapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Request mode read by the response handlers: "REFRESH1" for the first load, "REFRESH" for
     * pull-down and reloads, and "LOADMORE" for pull-up. The two refresh values with page 1 clear
     * the list before appending.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private String postId;
    private String theme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only once, so a second onCreate on the same instance does not register it
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment2, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mHandler = new Handler();
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);
        tv_no_reply=(TextView)view.findViewById(R.id.tv_no_reply);
        et_post_details_reply = (EditText) view.findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) view.findViewById(R.id.tv_post_details_reply);
        ll_my_replay=(LinearLayout)view.findViewById(R.id.ll_my_replay);
        ll_my_replay.setVisibility(View.GONE);
        lv_video_details_comment.setPullRefreshEnable(true);
        lv_video_details_comment.setPullLoadEnable(true);
        lv_video_details_comment.setAutoLoadEnable(false);
        lv_video_details_comment.setXListViewListener(this);
        // postId is what new replies and delete broadcasts refer to, and the EventBus handlers
        // below can replace it later. theme only affects the delete request.
        postId= getActivity().getIntent().getStringExtra("postId");
        theme=getActivity().getIntent().getStringExtra("theme");
        setDate();/** 加载数据*/
        lv_video_details_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row maps to list index position - 1. Only replies whose isSelf flag
                // is true open the delete prompt; tapping other rows does nothing.
                if (list.get(position-1).isSelf()){
                    shoeReplyDetel(list.get(position-1).getReplyId());
                }
            }
        });
    }

    /**
     * 删除回复
     * @param repliedId
     */
    private void HttpReplyPost(int repliedId) {
        // Sends the reply id, and adds postTheme only when theme is exactly "T". The success
        // branch for DELETE_REPLY_TAG then toasts, broadcasts and reloads page 1.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("replyId",repliedId);
        if (("T").equals(theme)) {
            params.put("postTheme",theme);
        }
        WebHelper.post(null, getActivity(), this, params, WebSite.adeleteReply(mySharedPreferences.getString("sessionToken","")), DELETE_REPLY_TAG);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventDetelReBean event){
        postId = event.getId();
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    /**
     * 是否删除评论
     * @param repliedId
     */
    private void shoeReplyDetel(final int repliedId) {
        // Confirms a delete. The positive button sends HttpReplyPost for the captured id, and the
        // negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.detel_reply))
                .setNegativeButton(getActivity().getString(R.string.cancel_text),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getActivity().getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpReplyPost(repliedId);
                    }
                });
        builder.create();
        // Not cancelable, so back or an outside tap cannot close it; only one of the two buttons
        // can.
        builder.setCancelable(false);
        builder.show();

    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The page reset and request run one second later on the main handler. onDestroyView
        // removes this runnable if the view goes away first.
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
                // mPageNum advances before the response arrives. httpRequestFail steps it back if
                // the request fails.
                mPageNum++;
                setDate();
            }
        }, 1000);
    }

    /**
     * 停止刷新 加载
     */

    private void onLoad() {
        // Both indicators are stopped, because the caller does not track which gesture started the
        // request.
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }


    /**
     * 加载数据
     */
    private void setDate() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        // Page size 10 must match the rowsJsonay.length() < 10 check in httpRequestSuccess, which
        // decides whether pull-up stays enabled.
        params.put("currentPage", mPageNum);
        params.put("pageSize", 10);
        params.put("activityVideoId",getActivity().getIntent().getStringExtra("videoId"));
        // Login state is re-read on every load. Logged-in users send their session token to the
        // URL builder; everyone else sends "1".
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            // Intent type "24" selects the activity-video reply list; any other type, including a
            // missing one, uses the post reply list.
            if (("24").equals(getActivity().getIntent().getStringExtra("type"))) {
                WebHelper.post(null, getActivity(), this, params, WebSite.listActivityVideoReply(mySharedPreferences.getString("sessionToken","")), GET_COMMENT_REMARD);
            }else {
                WebHelper.post(null, getActivity(), this, params, WebSite.getPostReplys(mySharedPreferences.getString("sessionToken","")), GET_COMMENT_REMARD);

            }
        } else {
            if (("24").equals(getActivity().getIntent().getStringExtra("type"))) {
                WebHelper.post(null, getActivity(), this, params, WebSite.listActivityVideoReply("1"), GET_COMMENT_REMARD);
            }else {
                WebHelper.post(null, getActivity(), this, params, WebSite.getPostReplys("1"), GET_COMMENT_REMARD);
            }
        }

    }



    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if (GET_COMMENT_REMARD.equals(tag)) {
            // For example, the first load ("REFRESH1", page 1) or a pull-down ("REFRESH", page 1)
            // clears the list. A pull-up that moved to page 2 keeps the earlier rows and appends.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1)||(REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray rowsJsonay = object.getJSONArray("rows");
                for (int i = 0; i < rowsJsonay.length(); i++) {
                    JSONObject repliesJsonay = rowsJsonay.getJSONObject(i);
                    // Each row is parsed on its own into a Replies1Bean and appended in server
                    // order.
                    Replies1Bean rowBean = new Gson().fromJson(repliesJsonay.toString(), Replies1Bean.class);
                    list.add(rowBean);
                }

                if (adapter == null) {
                    adapter = new Replies1Adapter(getActivity(), list);
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);
                } else {
                    // On an empty first page the list is hidden and the "no reply" text is shown.
                    // onLoad() runs first, and the return skips the page-size check.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1)||(REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_video_details_comment.setPullRefreshEnable(false);
                        lv_video_details_comment.setVisibility(View.GONE);
                        tv_no_reply.setText(getString(R.string.no_reply));
                        tv_no_reply.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
                // A short page is treated as the last one. For example, 7 rows disable pull-up,
                // while exactly 10 rows keep it on, so the next page may come back with 0 rows.
                if (rowsJsonay.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);
                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (Exception e) {
                // Any failure while reading rows, such as a missing "rows" array, disables
                // pull-up. The indicators are still stopped below.
                lv_video_details_comment.setPullLoadEnable(false);
            }
            onLoad();
        } else if (POST_SEND_TAG.equals(tag)) {/**回复*/
            // A successful reply clears the input and puts the returned reply at the top without
            // reloading the page.
            et_post_details_reply.setText("");
            try {
                JSONObject replyobject = object.getJSONObject("reply");
                replies1Bean = new Gson().fromJson(replyobject.toString(), Replies1Bean.class);
                list.add(0, replies1Bean);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (DELETE_REPLY_TAG.equals(tag)) {
            Toast.makeText(getActivity(),getString(R.string.delete_succeeded),Toast.LENGTH_SHORT).show();
            // Tells EventBus subscribers, this fragment included, that replies for postId changed.
            // The reload below resets to page 1 in refresh mode so the deleted row disappears.
            EventBus.getDefault().post(new EventDetelReBean(postId));
            REFRESH_LOADMORE = "REFRESH";
            mPageNum=1;
            setDate();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (GET_COMMENT_REMARD.equals(tag)) {
            // Only a failed pull-up is undone, for example page 3 back to 2. A failed refresh
            // stays on page 1, and the indicators are stopped either way.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending delayed refresh or load-more runnables so they cannot call setDate
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventVideoDetail event){
        // Takes the new post id and reloads without resetting mPageNum or REFRESH_LOADMORE, so the
        // request uses whatever page and mode are current.
        postId = event.getVideoDetailBean().getPostId();
        setDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoReplyBean event){
        // Inserts the posted reply at the top and builds the adapter if no page has loaded yet.
        // The list then has at least one row, so it is shown and the no-reply text is hidden.
        list.add(0, event.getRepliesBean());
        if (adapter==null){
            adapter = new Replies1Adapter(getActivity(),list);
            lv_video_details_comment.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        if (list.size() > 0) {
            lv_video_details_comment.setPullRefreshEnable(true);
            lv_video_details_comment.setVisibility(View.VISIBLE);
            tv_no_reply.setVisibility(View.GONE);
        } else {
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1)||(REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                lv_video_details_comment.setPullRefreshEnable(false);
                lv_video_details_comment.setVisibility(View.GONE);
                tv_no_reply.setVisibility(View.VISIBLE);
                return;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_post_details_reply:/**评论*/
                // A reply is sent only when the user is logged in, vipStatus is true and the
                // trimmed text is not empty. Empty text shows a toast; otherwise nothing happens.
                boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    boolean vipStatus = mySharedPreferences.getBoolean("vipStatus",false);
                    if (vipStatus) {
                        if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())){
                            Toast.makeText(getActivity(), getString(R.string.enter_a_response),Toast.LENGTH_SHORT).show();
                        } else {
                            getSend(postId,et_post_details_reply.getText().toString().trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * 评论
     * @param postId
     * @param answerContent
     */
    private void getSend(String postId,String answerContent) {
        // Top-level reply to postId: repliedId 0 and an empty replySource. The result arrives
        // under POST_SEND_TAG.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("answerContent",answerContent);
        params.put("postId",postId);
        params.put("repliedId",0);
        params.put("replySource","");
        WebHelper.post(null, getActivity(), this, params, WebSite.getSend(mySharedPreferences.getString("sessionToken","")), POST_SEND_TAG);

    }

    /**
     * 评论
     * @param postId
     * @param answerContent
     */
    private void getSend1(String postId,String answerContent) {
        // Sends the text under the key "repltContent" to the getSend1 endpoint, and uses the same
        // POST_SEND_TAG, so its response is handled like a normal reply.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("repltContent",answerContent);
        params.put("postId",postId);
        WebHelper.post(null, getActivity(), this, params, WebSite.getSend1(mySharedPreferences.getString("sessionToken","")), POST_SEND_TAG);

    }
}
