/*
 * Shows a paged list of replies to one post and lets the user add or delete replies, with every
 * network call going through WebHelper and coming back to this fragment's listener methods. A post
 * id arrives through EventBus events, which trigger setDate or setDate1 (chosen by whether the
 * activity's "typeS" extra is empty), and the list request's response fills the shared list and
 * adapter. Pull-to-refresh and load-more post delayed requests that adjust mPageNum, and
 * REFRESH_LOADMORE records which kind of load is in flight so the response knows whether to
 * replace or append. Deleting one's own reply goes through a confirm dialog; on success an
 * EventDetelReBean is posted, which this fragment also receives and uses to reload page 1.
 */
package com.zenmemex.hdm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.EventDetelReBean;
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

public class VideoComment1Fragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener, View.OnClickListener {

    /**
     * All requests share this fragment as listener, so these tags are what routes each response in
     * httpRequestSuccess and httpRequestFail.
     */
    private static final String GET_COMMENT_REMARD = "get_comment_remord_tag";
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String DELETE_REPLY_TAG = "deleteReply_tag";
    private XListView lv_video_details_comment;
    private Handler mHandler;
    /**
     * Page number starting at 1: incremented by load-more, reset to 1 by refresh and by the delete
     * and reply events, and decremented again when a load-more request fails.
     */
    private int mPageNum = 1;
    private TextView tv_no_reply;
    private Replies1Bean replies1Bean;
    private Replies1Adapter adapter;
    private EditText et_post_details_reply;
    private TextView tv_post_details_reply;
    /**
     * Load mode: "REFRESH1" before any pull, "REFRESH" after a pull-to-refresh or reload event,
     * "LOADMORE" after a load-more; a page-1 response in either refresh mode clears the list
     * before adding rows.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private String postId;
    /**
     * Rows shown by the adapter; every change to it here is followed by notifyDataSetChanged or by
     * creating the adapter with it.
     */
    private List<Replies1Bean> list = new ArrayList<>();
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    private LoadDialog loadDialog;
    private LinearLayout ll_no_post;
    private LinearLayout ll_my_replay;
    private String theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a second onCreate does not register twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment2, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mHandler = new Handler();
        // The "user" preferences supply isLogin, sessionToken and vipStatus, read at request time
        // rather than cached.
        mySharedPreferences = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        lv_video_details_comment = (XListView) view.findViewById(R.id.lv_video_details_comment);
        tv_no_reply = (TextView) view.findViewById(R.id.tv_no_reply);
        // Passed to the adapter, and when it equals "T" it is added as postTheme to the delete
        // request.
        theme = getActivity().getIntent().getStringExtra("theme");
        et_post_details_reply = (EditText) view.findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) view.findViewById(R.id.tv_post_details_reply);
        ll_my_replay = (LinearLayout) view.findViewById(R.id.ll_my_replay);
        ll_my_replay.setVisibility(View.GONE);

        lv_video_details_comment.setPullRefreshEnable(true);
        lv_video_details_comment.setPullLoadEnable(true);
        // Load-more only fires from an explicit pull, not on reaching the list end.
        lv_video_details_comment.setAutoLoadEnable(false);
        lv_video_details_comment.setXListViewListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv_video_details_comment.setNestedScrollingEnabled(true);
        }
        lv_video_details_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (list.get(position - 1).isSelf()) {
                    // Same split as in the loaders: an empty "typeS" extra uses the post reply
                    // delete path, anything else the tourist path.
                    if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
                        shoeReplyDetel(list.get(position - 1).getReplyId());
                    } else {
                        shoeReplyInviteDetel(list.get(position - 1).getReplyId());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The request runs 1000 ms later; onDestroy removes pending runnables so none run after
        // the fragment is gone.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
                    setDate();
                } else {
                    setDate1();
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example page 2 becomes 3 here; if that request fails, httpRequestFail brings
                // it back to 2 so the next pull asks for page 3 again.
                mPageNum++;
                if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
                    setDate();
                } else {
                    setDate1();
                }
            }
        }, 1000);
    }

    /**
     * Stops both indicators whichever one was running, so each response path can call it without
     * tracking which.
     */
    private void onLoad() {
        lv_video_details_comment.stopRefresh();
        lv_video_details_comment.stopLoadMore();
    }

    /**
     * Requests one page of 10 for postId; pageSize must match the 10 used in httpRequestSuccess to
     * detect the last page. Without a login, the literal "1" is given to WebSite.getPostReplys in
     * place of the session token.
     */
    private void setDate() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        map.put("postId", postId);
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin == true) {
            WebHelper.post(null, getActivity(), this, map, WebSite.getPostReplys(mySharedPreferences.getString("sessionToken", "")), GET_COMMENT_REMARD);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.getPostReplys("1"), GET_COMMENT_REMARD);
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if (GET_COMMENT_REMARD.equals(tag)) {
            // Since && binds tighter than ||, this clears only for page 1 in either refresh mode;
            // load-more responses append to what is already shown.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            JSONArray jsonArray;
            try {
                jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Replies1Bean bean = new Gson().fromJson(object.toString(), Replies1Bean.class);
                    list.add(bean);
                }
                // The adapter is built on the first list response and reused afterwards; type and
                // theme are passed again each time.
                if (adapter == null) {
                    adapter = new Replies1Adapter(getActivity(), list);
                    adapter.getType(getActivity().getIntent().getStringExtra("typeS"));
                    adapter.getThem(theme);
                    lv_video_details_comment.setAdapter(adapter);
                } else {
                    adapter.getType(getActivity().getIntent().getStringExtra("typeS"));
                    adapter.getThem(theme);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    lv_video_details_comment.setPullRefreshEnable(true);
                    lv_video_details_comment.setVisibility(View.VISIBLE);
                    tv_no_reply.setVisibility(View.GONE);
                } else {
                    // An empty result on a page-1 refresh hides the list, shows the no-reply text
                    // and disables pull-to-refresh, returning early after stopping the indicators.
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        lv_video_details_comment.setPullRefreshEnable(false);
                        lv_video_details_comment.setVisibility(View.GONE);
                        tv_no_reply.setText(getString(R.string.no_reply));
                        tv_no_reply.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
                // A short page marks the end: 7 rows disables load-more, while exactly 10 keeps it
                // on, and a later pull that returns 0 rows disables it then.
                if (jsonArray.length() < 10) {
                    lv_video_details_comment.setPullLoadEnable(false);
                } else {
                    lv_video_details_comment.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A response without a readable "rows" array disables load-more; the indicators
                // are still stopped below.
                lv_video_details_comment.setPullLoadEnable(false);
            }
            onLoad();
        } else {
            // A sent reply is inserted at the top of the list from the "reply" object, without
            // reloading the page.
            if (POST_SEND_TAG.equals(tag)) {
                et_post_details_reply.setText("");
                try {
                    jsonObject = jsonObject.getJSONObject("reply");
                    replies1Bean = new Gson().fromJson(jsonObject.toString(), Replies1Bean.class);
                    list.add(0, replies1Bean);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (DELETE_REPLY_TAG.equals(tag)) {
                Toast.makeText(getActivity(), getString(R.string.delete_succeeded), Toast.LENGTH_SHORT).show();
                // This fragment subscribes to this event too, so a successful delete reloads page
                // 1 for the same post.
                EventBus.getDefault().post(new EventDetelReBean(postId));
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (GET_COMMENT_REMARD.equals(tag)) {
            // Only list requests are handled on failure; send and delete failures leave the screen
            // unchanged.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }

    /**
     * Delete request for the post reply path; postTheme is sent only when theme is "T".
     */
    private void HttpReplyPost(int replyId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("replyId", replyId);
        if ("T".equals(theme)) {
            map.put("postTheme", theme);
        }
        WebHelper.post(null, getActivity(), this, map, WebSite.deleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);
    }

    private void shoeReplyInviteDetel(final int replyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.detel_reply))
                .setNegativeButton(getActivity().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<Object, Object> map = new HashMap<>();
                        map.put("replyId", replyId);
                        // The touristPost flag is what separates this delete from the one built in
                        // HttpReplyPost, which uses the same URL and tag.
                        map.put("touristPost", true);
                        WebHelper.post(null, getActivity(), VideoComment1Fragment.this, map,
                                WebSite.deleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);
                    }
                });
        builder.create();
        // Not cancelable, so only the cancel or confirm button closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    private void shoeReplyDetel(final int replyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.detel_reply))
                .setNegativeButton(getActivity().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpReplyPost(replyId);
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the delayed refresh and load-more runnables queued by onRefresh and onLoadMore.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void Event(EvenPostDetail event) {
        postId = event.getPostBean().getPostId();
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
            setDate();
        } else {
            setDate1();
        }
    }

    @Subscribe
    public void Event(EventDetelReBean bean) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        postId = bean.getId();
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
            setDate();
        } else {
            setDate1();
        }
    }

    private void setDate1() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        map.put("postId", postId);
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin == true) {
            WebHelper.post(null, getActivity(), this, map, WebSite.getTouristReplys(mySharedPreferences.getString("sessionToken", "")), GET_COMMENT_REMARD);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.getTouristReplys("1"), GET_COMMENT_REMARD);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoReplyBean bean) {
        // The page is reset and refresh mode is set, so the response replaces the list.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("typeS"))) {
            setDate();
        } else {
            setDate1();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_post_details_reply:
                // Sending needs both isLogin and vipStatus; if either is false the tap does
                // nothing, and blank or whitespace-only text only shows a toast.
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                            Toast.makeText(getActivity(), getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                        } else {
                            getSend1(postId, et_post_details_reply.getText().toString().trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a reply to the post with repliedId 0 and an empty replySource, sent to
     * WebSite.getSend under POST_SEND_TAG.
     */
    private void getSend(String postid, String content) {
        Map<Object, Object> map = new HashMap<>();
        map.put("answerContent", content);
        map.put("postId", postid);
        map.put("repliedId", 0);
        map.put("replySource", "");
        WebHelper.post(null, getActivity(), this, map, WebSite.getSend(mySharedPreferences.getString("sessionToken", "")), POST_SEND_TAG);
    }

    /**
     * Sends the reply text under the "repltContent" key to WebSite.getSend1; a success clears the
     * input and inserts the returned reply at the top.
     */
    private void getSend1(String postid, String content) {
        Map<Object, Object> map = new HashMap<>();
        map.put("repltContent", content);
        map.put("postId", postid);
        WebHelper.post(null, getActivity(), this, map, WebSite.getSend1(mySharedPreferences.getString("sessionToken", "")), POST_SEND_TAG);
    }
}
