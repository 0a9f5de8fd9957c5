/*
 * Lists the replies to one post, pages them ten at a time, and lets the user send a new reply.
 * initPageView reads the session token and the postId intent extra, wires the XListView to this
 * activity's onRefresh and onLoadMore, and requests page 1. Both request methods go through
 * WebHelper.post with this activity as listener, and httpRequestSuccess tells page responses from
 * send responses by tag. currentPage and REFRESH_LOADMORE are shared between the request methods
 * and the callbacks: load-more bumps the page before asking, a failed page undoes that bump, and a
 * successful send triggers a refresh.
 */
package com.zenmemex.hdm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.VideoRepliesAdapter;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoReplyActivity extends NewBaseActivity implements HttpRequestListener, XListView.IXListViewListener {

    private ImageView leftImage;
    private TextView tv_no_reply, tv_post_details_reply;
    private XListView lv_reply;
    private VideoRepliesAdapter adapter;
    private List<RepliesBean> list = new ArrayList<RepliesBean>();
    /**
     * postId comes from the launching intent, 0 if the extra is absent; currentPage is the page
     * most recently requested, counting from 1.
     */
    private int postId, currentPage = 1;
    private static final String POST_DETAILS_TAG = "post_details_tag";
    /**
     * Records whether the pending page request came from a refresh or a load-more; onPageFailed
     * rolls currentPage back only in the LOADMORE case.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private EditText et_post_details_reply;
    private SharedPreferences.Editor myEditor;
    private static final String POST_SEND_TAG = "post_send_tag";
    private String sessionToken;
    private CommunityBean communityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_rely, R.drawable.icon_back_arrow_main, "", getString(R.string.post_object), "", 0));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        myEditor = mySharedPreferences.edit();
        // getSend uses this cached value, while getPostDeeatils reads the preference again on
        // every call.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.community_my_reply));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_reply = (XListView) findViewById(R.id.lv_reply);
        et_post_details_reply = (EditText) findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) findViewById(R.id.tv_post_details_reply);
        tv_no_reply = (TextView) findViewById(R.id.tv_no_reply);
        // The listener set below receives onRefresh and onLoadMore from XListView; pull-load is
        // switched on or off again after each page arrives.
        lv_reply.setPullRefreshEnable(true);
        lv_reply.setPullLoadEnable(true);
        lv_reply.setAutoLoadEnable(true);
        lv_reply.setXListViewListener(this);
        postId = getIntent().getIntExtra("postId", 0);
        getPostDeeatils(postId, currentPage);

        tv_post_details_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, so only a trimmed, non-empty reply is
                // sent.
                if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                    Toast.makeText(VideoReplyActivity.this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                } else {
                    getSend(postId, et_post_details_reply.getText().toString().trim());
                }
            }
        });
    }


    /**
     * Ends both the refresh and load-more states; every page outcome (success, bad retCode, JSON
     * error or network failure) reaches this, so no indicator is left running.
     */
    private void onLoad() {
        lv_reply.stopRefresh();
        lv_reply.stopLoadMore();
    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        // Only page responses with retCode "00000" are parsed here; other page codes only end the
        // load, and send responses are handled after this block.
        if (tag.equals(POST_DETAILS_TAG) && jsonObject.optString("retCode").equals("00000")) {
            try {
                // If "post" or "replies" is missing, these throw before the list is touched, and
                // the catch below turns load-more off.
                JSONObject postBean = jsonObject.getJSONObject("post");
                JSONArray repliesBean = jsonObject.getJSONArray("replies");
                communityBean = new Gson().fromJson(postBean.toString(), CommunityBean.class);
                // Page 1 replaces the list while later pages append, so a refresh drops replies
                // loaded earlier.
                if (currentPage == 1) {
                    list.clear();
                }
                for (int i = 0; i < repliesBean.length(); i++) {
                    JSONObject property = repliesBean.getJSONObject(i);
                    RepliesBean repliesBean1 = new Gson().fromJson(property.toString(), RepliesBean.class);
                    list.add(repliesBean1);
                }
                // The adapter is created on the first parsed page and holds this same list
                // instance, so later pages only need a notify.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new VideoRepliesAdapter(this, list);
                    lv_reply.setAdapter(adapter);
                }
                if (list.size() <= 0) {
                    tv_no_reply.setVisibility(View.VISIBLE);
                    lv_reply.setVisibility(View.GONE);
                } else {
                    tv_no_reply.setVisibility(View.GONE);
                    lv_reply.setVisibility(View.VISIBLE);
                }
                // Page size is 10 (see getPostDeeatils): a short page, e.g. 7 replies, means no
                // further pages, so load-more is switched off; exactly 10 keeps it on, even if the
                // next page then comes back empty.
                if (repliesBean.length() < 10) {
                    lv_reply.setPullLoadEnable(false);
                } else {
                    lv_reply.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lv_reply.setPullLoadEnable(false);
            }
            onLoad();
        } else if (tag.equals(POST_DETAILS_TAG)) {
            onPageFailed();
        } else if (tag.equals(POST_SEND_TAG) && jsonObject.optString("retCode").equals("00000")) {
            et_post_details_reply.setText("");
            // Reloads from page 1, so the list is rebuilt rather than appended to.
            onRefresh();
        } else if (tag.equals(POST_SEND_TAG)) {
            Toast.makeText(this, getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Only page requests are handled on network failure; they roll back like a page with a
        // non-success retCode.
        if (POST_DETAILS_TAG.equals(tag)) {
            onPageFailed();
        }
    }

    private void onPageFailed() {
        // Undoes onLoadMore's increment so the next load-more retries the same page: failing on
        // page 3 returns currentPage to 2, and the next onLoadMore asks for 3 again.
        if ("LOADMORE".equals(REFRESH_LOADMORE) && currentPage > 1) {
            currentPage--;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // Resetting to 1 makes httpRequestSuccess clear the list before adding the fetched
        // replies.
        currentPage = 1;
        getPostDeeatils(postId, currentPage);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        // Pre-increment, so the request carries the new value, e.g. page 2 right after page 1
        // loaded.
        getPostDeeatils(postId, ++currentPage);
    }


    private void getPostDeeatils(int postId, int currentPage) {
        // The fixed pageSize of 10 is what the short-page check in httpRequestSuccess compares
        // against; the response returns under POST_DETAILS_TAG.
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("pageSize", 10);
        map.put("postTheme", "V");
        map.put("postId", postId);
        WebHelper.post(null, this, this, map, WebSite.getPostDetails(mySharedPreferences.getString("sessionToken", "3")), POST_DETAILS_TAG);
    }


    private void getSend(int postId, String answerContent) {
        // repliedId and replySource are sent as fixed values; the response returns under
        // POST_SEND_TAG and, on success, clears the input and refreshes.
        Map<Object, Object> map = new HashMap<>();
        map.put("answerContent", answerContent);
        map.put("postId", postId);
        map.put("repliedId", 0);
        map.put("replySource", "");
        WebHelper.post(null, this, this, map, WebSite.getSend(sessionToken), POST_SEND_TAG);
    }

}
