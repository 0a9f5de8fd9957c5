/*
 * Shows a paged list of notice messages from the server and opens the related post when one is
 * tapped. httpCollect sends the page number and a page size of 10 with the stored session token.
 * The reply arrives in httpRequestSuccess or httpRequestFail, which fill the shared list or show
 * the empty or no-network view, then call onLoad to end the list's refresh or load-more state. The
 * string field REFRESH_LOADMORE holds the current mode, and it is set before each request because
 * both callbacks and onLoad branch on it: REFRESH1 for the first load and event reloads, REFRESH
 * for pull-to-refresh, LOADMORE for the next page. The activity registers with EventBus on create
 * and unregisters on destroy, so a ReplyEnevt reloads the list.
 */
package com.zenmemex.hdm.activity;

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
import com.zenmemex.hdm.adapter.MessageRemindAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MessageRemindBean;
import com.zenmemex.hdm.bean.ReplyEnevt;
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
 * 消息提醒
 */
public class MessageRemindActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener {
    private TextView title;
    private ImageView leftImage;
    private View ll_not_net;
    private TextView tv_net_refer;
    private LoadDialog loadDialog;
    private XListView lv_my_post;
    private LinearLayout ll_no_post;
    private MessageRemindAdapter adapter;
    private TextView tv_no_info;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    //刷新
    private String REFRESH_LOADMORE = "REFRESH1";//刷新状态
    /**
     * Shared with the adapter, which is built once around this same list object, so the list is
     * cleared and appended in place and never replaced.
     */
    private List<MessageRemindBean> list = new ArrayList<>();
    private Handler mHandler;
    /**
     * Page last requested, starting at 1; onLoadMore raises it before its request and a failed
     * load-more lowers it again.
     */
    private int mPageNum = 1;
    private static final String COLLECT_LIST_TAG = "Collect_list_tag";//帖子列表
    /**
     * Stays 0 in this class and is passed as the postType argument of every httpCollect call.
     */
    private int sortingType = 0;//获得所有帖子类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_mess_post_list,
                View.GONE, ""));
        initView();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so Event receives ReplyEnevt posts only
        // while this activity exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        ll_not_net = findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        title.setText(getString(R.string.community_msg));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_reply_reminder));
        // Pull-to-refresh, load-more and auto load all start enabled; httpRequestSuccess later
        // turns load-more off when a page comes back short.
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        // Created on the main thread, so the delayed runnables posted in onRefresh and onLoadMore
        // also run on it.
        mHandler = new Handler();
        loadDialog = new LoadDialog(this);
        setListener();
        // The first request runs in the initial REFRESH1 mode, so httpCollect shows the load
        // dialog.
        httpCollect(sortingType, mPageNum);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions are one higher than indexes into list, so position 1 reads
                // list.get(0). A postType of 0 opens PostDetailsActivity and any other value opens
                // VideoDetailList2Activity; both get the post id and the notice id.
                if (list.get(position - 1).getPostType() == 0) {//帖子类型（1：视频，0：文字和翻牌）
                    Intent intent = new Intent(MessageRemindActivity.this, PostDetailsActivity.class);
                    intent.putExtra("postId", list.get(position - 1).getPostId());
                    intent.putExtra("noticeId", list.get(position - 1).getNoticeId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MessageRemindActivity.this, VideoDetailList2Activity.class);
                    intent.putExtra("postId", list.get(position - 1).getPostId());
                    intent.putExtra("noticeId", list.get(position - 1).getNoticeId());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> mapP, String requestTag) {
        if (COLLECT_LIST_TAG.equals(requestTag)) {
            // Only REFRESH1 mode shows the dialog in httpCollect, so only that mode dismisses it
            // here.
            if ("REFRESH1".equals(REFRESH_LOADMORE))
                loadDialog.dismiss();
            ll_not_net.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // A page-1 reply in either refresh mode drops the old items before new ones are added,
            // while a load-more reply keeps them and appends.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray jsonArray = response.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each array element is turned back into JSON text and mapped to a
                    // MessageRemindBean by Gson.
                    MessageRemindBean postJava = new Gson().fromJson(jsonObject.toString(), MessageRemindBean.class);
                    list.add(postJava);
                }
                // The adapter is made on the first successful reply and holds this list; later
                // replies only notify it that the contents changed.
                if (adapter == null) {
                    adapter = new MessageRemindAdapter(MessageRemindActivity.this, list);
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The empty view is shown only when the first page comes back empty. This return
                // stops loading and skips the load-more toggle.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    ll_no_post.setVisibility(View.GONE);
                    lv_my_post.setVisibility(View.VISIBLE);
                }
                // This compares the item count of this page with the page size of 10 sent in
                // httpCollect. For example, a page of 3 items turns load-more off, while a full
                // page of 10 keeps it on.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A malformed reply stops further load-more; items added before the failing
                // element stay in the list and are shown.
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            onLoad();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE))
            loadDialog.dismiss();
        // A null error switches to the no-network view whatever the request tag is.
        if (error == null) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        // A failed load-more keeps the page it was asking for, so the next attempt asks again.
        if (COLLECT_LIST_TAG.equals(requestTag)) {
            // For example, a load-more of page 3 that fails sets mPageNum back to 2; a value of 1
            // is never lowered.
            if ("LOADMORE".equals(REFRESH_LOADMORE) && mPageNum > 1)
                mPageNum--;
            onLoad();
        }
    }


    @Override
    public void onRefresh() {
        // Page 1 is requested one second after the mode changes. The mode is read in the
        // success callback and in onLoad.
        REFRESH_LOADMORE = "REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is reset inside the runnable, at the moment the request is made.
                mPageNum = 1;
                httpCollect(sortingType, mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // The next page is requested one second after the mode switches to LOADMORE.
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageNum++;
                httpCollect(sortingType, mPageNum);
            }
        }, 1000);
    }

    /**
     * Only REFRESH mode ends the pull-to-refresh header; REFRESH1 and LOADMORE both end through
     * stopLoadMore.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH"))
            lv_my_post.stopRefresh();
        else lv_my_post.stopLoadMore();
    }


    /**
     * Collect_list_tag帖子列表
     */
    private void httpCollect(int postType, int mPageNum) {
        if ("REFRESH1".equals(REFRESH_LOADMORE))
            loadDialog.show();
        Map<Object, Object> mapParams = new HashMap<Object, Object>();
        // The page sent is the parameter, which shadows the mPageNum field; every caller passes
        // the field.
        mapParams.put("currentPage", mPageNum);
        mapParams.put("pageSize", 10);
        // The session token saved under sessionToken in the user preferences goes to
        // WebSite.getNoticeByPage, and the reply is routed back to this activity's callbacks with
        // COLLECT_LIST_TAG.
        WebHelper.post(null, MessageRemindActivity.this, MessageRemindActivity.this, mapParams, WebSite.getNoticeByPage(mySharedPreferences.getString("sessionToken", "")),
                COLLECT_LIST_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新消息状态
     *
     * @param replyEnevt
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReplyEnevt replyEnevt) {
        // A reply event reloads from page 1 in REFRESH1 mode, so the dialog shows and the list is
        // replaced on success.
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        httpCollect(sortingType, mPageNum);
    }
}
