/*
 * Shows a paged list of the current user's replies (type 1 of the list-about-me request), reusing
 * the post-list layout with its own texts and icon. It adds a third load state, "REFRESH1", used
 * for the first load and for EventBus reloads. In that state httpGetCommunity shows a LoadDialog
 * and both callbacks dismiss it. A failure with a null error hides the list and shows a no-network
 * panel, whose retry view requests page 1 again. Refresh, load-more and paging otherwise follow
 * the same shared-field protocol: REFRESH_LOADMORE and mPageNum are set before each request and
 * read by the callbacks.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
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
import com.zenmemex.hdm.adapter.MyPostListAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostDetel;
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

public class MyReplyActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener {
    private ImageView iv, leftImage;
    private TextView title;
    private XListView lv_my_post;
    private List<CommunityBean> list = new ArrayList<>();
    private MyPostListAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Handler mHandler;
    /**
     * Holds "REFRESH1", "REFRESH" or "LOADMORE". It starts as "REFRESH1" so the first request from
     * setDate shows the loading dialog.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private int mPageNum = 1;
    /**
     * ll_not_net is the no-network panel and tv_net_refer is its retry view. ll_no_post is shown
     * when the first page comes back empty.
     */
    private LinearLayout ll_no_post, ll_not_net;
    private TextView tv_no_info, tv_net_refer;
    private int sortingType = 0;
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle( savedInstanceState, R.layout.activity_my_post_list, View.GONE, "" ));
        initView();
    }

    private void initView() {
        EventBus.getDefault().register( this );
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_not_net = (LinearLayout) findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        title = (TextView) findViewById(R.id.title);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        title.setText( getString( R.string.community_my_reply ) );
        iv = (ImageView) findViewById(R.id.iv);
        // The layout is shared with the post list, so the icon and the empty-state text are
        // replaced for replies here.
        iv.setImageResource(R.drawable.quyico);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_any_reply));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        // Must exist before setDate, because the first request runs in the "REFRESH1" state and
        // shows this dialog.
        loadDialog = new LoadDialog(MyReplyActivity.this);
        mHandler = new Handler();
        setListener();
        setDate();
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent( MyReplyActivity.this, PostDetailsActivity.class );
                // The list positions are offset by one from the data list, so row position 1 opens
                // list index 0.
                intent.putExtra("postId", list.get(position - 1).getPostId());
                intent.putExtra("theme", list.get(position - 1).getPostTheme());
                // This extra is sent only from the replies screen. Otherwise the intent matches
                // the one built by the post list.
                intent.putExtra( "type", "No" );
                startActivity(intent);
            }
        } );
        tv_net_refer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry requests page 1 as a refresh, so its response replaces the list.
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                httpGetCommunity(sortingType, 1);
            }
        } );
    }

    @Override
    public void httpRequestSuccess(JSONObject obj, Map<Object, Object> parameters, String flag) {
        if (COMMNUITY_TAG.equals(flag)) {
            // Dismisses the dialog only in the one state in which httpGetCommunity showed it.
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Any tagged success hides the no-network panel. The list hidden by a failure becomes
            // visible again only in the non-empty branch below.
            ll_not_net.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // Because && binds tighter than ||, page 1 in either refresh state clears the list. A
            // "LOADMORE" response always appends.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray array = obj.getJSONArray("posts");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CommunityBean bean = new Gson().fromJson(object.toString(), CommunityBean.class);
                    list.add(bean);
                }
                if (null == adapter) {
                    // Mode "2" selects the adapter's reply rendering, while the post list passes
                    // "1".
                    adapter = new MyPostListAdapter(MyReplyActivity.this, list, "2" );
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 0) {
                    // An empty first page in either refresh state shows ll_no_post, stops loading
                    // and returns.
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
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
                // A page shorter than pageSize 10 means there are no more pages. For example, 7
                // items disable load-more, and 10 keep it on.
                if (array.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // In the "REFRESH1" state onLoad stops the load-more footer, not the refresh header.
        onLoad();

    }

    @Override
    public void httpRequestFail(VolleyError error, String flag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // Unlike the post list, this rollback does not check the flag. For example, if page 3
        // fails, mPageNum returns to 2 and the next load-more requests page 3 again.
        if ("LOADMORE".equals(REFRESH_LOADMORE) && mPageNum > 1) {
            mPageNum--;
        }
        // Only a null error swaps the list for the no-network panel. A non-null VolleyError leaves
        // the list as it was.
        if (error == null) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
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
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    /**
     * Only "REFRESH" stops the refresh header. Both "REFRESH1" and "LOADMORE" stop the load-more
     * footer.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    private void httpGetCommunity(int type, int pageNum) {
        // The loading dialog appears only for the first load and for EventBus reloads, not for
        // pull gestures or retry.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> parameters = new HashMap<>();
        parameters.put("currentPage", pageNum);
        parameters.put("pageSize", 10);
        // Type 1 selects replies. The type argument of this method is not sent.
        parameters.put("type", 1);
        WebHelper.post(null, this, this, parameters, WebSite.getListAboutMeByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed refresh or load-more runnable, so it cannot send a request
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page 1 in the "REFRESH1" state, so the dialog shows and the response replaces the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel event) {
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        httpGetCommunity( sortingType, 1 );
    }
}
