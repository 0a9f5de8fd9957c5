/*
 * Shows another user's profile header (name, post total, portrait) above a pull-to-refresh grid of
 * that user's posts, loaded ten per page from the server. Every load goes through getPostDeeatils,
 * and its callback arrives in httpRequestSuccess or httpRequestFail under the GET_OTHER_DETAIL
 * tag. Pull-down, pull-up and incoming VideoEvent broadcasts all change the shared mPageNum and
 * REFRESH_LOADMORE fields before requesting, and the callbacks read those fields to decide whether
 * to replace, append, discard or roll back. Tapping a post hands the loaded list and paging state
 * to the detail screen.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.OtherVideoAdapter;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.io.Serializable;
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

public class UserPensonActivity extends NewBaseActivity implements HttpRequestListener {
    private PullToRefreshGridView gv_video;
    private OtherVideoAdapter adapter;
    /**
     * Request tag that routes this screen's server callbacks to the handling branches below.
     */
    private static final String GET_OTHER_DETAIL = "get_other_detail";
    private List<CommunityBean> list = new ArrayList<>();
    private String hostId;
    private TextView tv_video_name, tv_video_num;
    private ImageView iv_video_back, iv_video_head;
    /**
     * One-based page currently requested; the success handler compares it with the request's page
     * to drop stale responses.
     */
    private int mPageNum = 1;
    private SharedPreferences.Editor myEditor;
    /**
     * Direction of the latest load, either "REFRESH" or "LOADMORE"; only the failure handler reads
     * it.
     */
    private String REFRESH_LOADMORE = "REFRESH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_user_penson, R.drawable.icon_back_arrow_main, "", getString(R.string.user_name_set_text), "", 0));
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated onCreate path.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 重要事件！订阅者开始注册自己
        }
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Preferences must be assigned before getPostDeeatils below, because that method reads the
        // session token from them.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        hostId = getIntent().getStringExtra("hostId");
        iv_video_back = (ImageView) findViewById(R.id.iv_video_back);
        iv_video_head = (ImageView) findViewById(R.id.iv_video_head);
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        tv_video_num = (TextView) findViewById(R.id.tv_video_num);
        gv_video = (PullToRefreshGridView) findViewById(R.id.gv_video);
        setLisenter();
        getPostDeeatils(hostId, mPageNum);

    }

    private void setLisenter() {
        // BOTH enables pull-down and pull-up gestures, which map to the two callbacks below.
        gv_video.setMode(PullToRefreshBase.Mode.BOTH);
        gv_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> persons) {//下拉刷新
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                getPostDeeatils(hostId, mPageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> persons) {//上拉加载更多
                REFRESH_LOADMORE = "LOADMORE";
                mPageNum++;
                getPostDeeatils(hostId, mPageNum);
            }
        });
        iv_video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the whole loaded list, the tapped position and the current page so the
                // detail screen can start at that post and continue paging from there.
                bundle.putSerializable("communityBean", (Serializable) list);
                bundle.putInt("index", position);
                bundle.putInt("mPageNum", mPageNum);
                Intent intent = new Intent(UserPensonActivity.this, VideoDetailList3Activity.class);
                intent.putExtras(bundle);
                intent.putExtra("hostId",hostId);
                startActivity(intent);
            }
        });

    }
    private void getPostDeeatils(String hostId,int pageNum) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", pageNum);
        params.put("pageSize", 10);
        params.put("postType", 1);
        params.put("userId", hostId);
        // The session token is embedded in the URL; an empty string is used when none is stored.
        String url = WebSite.getListAboutOtherByPage(mySharedPreferences.getString("sessionToken", ""));

        WebHelper.post(null, this, this, params, url, GET_OTHER_DETAIL);
    }
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> entityParams, String requestTag) {
        if (GET_OTHER_DETAIL.equals(requestTag)) {
            try {
                // Header fields sit in their own try block, so a malformed user object still lets
                // the post list update below.
                JSONObject jsonObject = response.getJSONObject("user");
                tv_video_name.setText(jsonObject.getString("userName"));
                tv_video_num.setText(response.getString("postTotal"));
                String url = jsonObject.getString("userPortrait");
                showImages(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Drops responses for a page that is no longer current. Example: the user pulls up to
            // page 3 and then pulls down, resetting mPageNum to 1; the late page-3 reply carries
            // currentPage 3, which does not match, so its posts are ignored and only the spinner
            // stops.
            if (String.valueOf(mPageNum).equals(String.valueOf(entityParams.get("currentPage")))) {
                // Page 1 replaces the grid contents, while later pages append to them.
                if (mPageNum == 1) list.clear();
                gv_video.onRefreshComplete();
                try {
                    JSONArray jsonArray = response.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        list.add(gson.fromJson(object.toString(), CommunityBean.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is created once and bound to the same list instance, so later pages
                // only need a change notification.
                if (adapter == null) {
                    adapter = new OtherVideoAdapter(UserPensonActivity.this, list);
                    gv_video.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                gv_video.onRefreshComplete();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String requestTag) {
        if (GET_OTHER_DETAIL.equals(requestTag)) {
            // Undoes the increment made by a failed pull-up so the next pull-up asks for the same
            // page again; for example, a failed page 2 sets mPageNum back to 1. Refresh failures
            // leave the page at 1.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) mPageNum--;
            gv_video.onRefreshComplete();
        }
    }

    /**
     * Loads the portrait into the header as a circle, showing the default icon until it arrives,
     * with Glide caching both the source image and the transformed result on disk.
     */
    private void showImages(String url) {
        final RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(url).apply(options).into(iv_video_head);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅，处理接收的事件
    public void Event(VideoEvent event) {
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        getPostDeeatils(hostId,mPageNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }
}
