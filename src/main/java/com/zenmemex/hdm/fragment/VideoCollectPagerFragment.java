/*
 * Shows a paged list of collected posts for the stored sessionToken, ten per request, and opens
 * VideoDetailListActivity for a tapped row. initView builds the list, registers with EventBus and
 * requests page 1 at once. Pull refresh, load-more and an EventPostDetel event each call
 * httpGetCommunity after setting mPageNum and REFRESH_LOADMORE. The success and failure callbacks
 * read that same pair to choose between clearing and appending list, whether to roll the page
 * back, and which indicator onLoad stops.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.VideoDetailListActivity;
import com.zenmemex.hdm.adapter.MyReplyVideoAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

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

/**
 * 视频收藏
 */
public class VideoCollectPagerFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";

    private XListView lv_my_post;
    private LinearLayout ll_no_post;

    private List<CommunityBean> list = new ArrayList<>();
    //刷新加载状态
    private String REFRESH_LOADMORE = "REFRESH";
    /**
     * Page of the next request; load-more increments it, while refresh and the EventPostDetel
     * event reset it to 1.
     */
    private int mPageNum = 1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;


    private Handler mHandler;
    private MyReplyVideoAdapter adapter;

    //排序方式
    private int sortingType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_post, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Paired with the unregister in onDestroy; while registered, posted EventPostDetel events
        // reach Event.
        EventBus.getDefault().register(this);

        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);

        lv_my_post = (XListView) view.findViewById(R.id.lv_my_post);
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);

        mHandler = new Handler();

        setListener();

        // Requests page 1 while REFRESH_LOADMORE still holds its initial REFRESH, so the first
        // response clears list and onLoad stops the refresh header.
        setDate();
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoDetailListActivity.class);
                // Subtracts one from the clicked position, so position 1 opens list element 0; the
                // bean is passed as a Serializable extra under communityBean1.
                intent.putExtra("communityBean1", (Serializable) list.get(position - 1));
                intent.putExtra("isShow", "yes");
                startActivity(intent);
            }
        });
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            Log.i("tag", sortingType + "");
            // Only a REFRESH response for page 1 clears list; LOADMORE responses append after the
            // existing rows.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                // Rows arrive under "posts", and each is parsed by Gson into a CommunityBean in
                // server order.
                JSONArray jsonArray = response.getJSONArray("posts");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    CommunityBean communityBean = gson.fromJson(object.toString(), CommunityBean.class);
                    list.add(communityBean);
                }
                //刷新
                if (null == adapter) {
                    adapter = new MyReplyVideoAdapter(getActivity(), list);
                    lv_my_post.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();

                // An empty first page shows ll_no_post, runs onLoad and returns. That return
                // skips the load-more toggle.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);//隐藏
                        ll_no_post.setVisibility(View.VISIBLE);//显示
                        onLoad();
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                //更具最后一排数据条数确定是否加载更多
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // Only JSONException is caught, for example when the "posts" array is missing;
                // load-more is then turned off, and onLoad still runs below.
                lv_my_post.setPullLoadEnable(false);
            }

        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // REFRESH_LOADMORE changes at once, while the page reset and the request wait one second
        // in the runnable.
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
                // Advances the page before requesting it; httpRequestFail decrements it again if
                // that request fails.
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Stops only one indicator, chosen by REFRESH_LOADMORE: the refresh header for REFRESH and
        // the load-more footer for any other state.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else
            lv_my_post.stopLoadMore();
    }

    private void httpGetCommunity(int sortingType, int pageNum) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", pageNum);
        params.put("pageSize", 10);
        // postType 1 is sent with every request, next to the page number and the fixed page size
        // of 10.
        params.put("postType", 1);//收藏类型
        WebHelper.post(null,
                getActivity(),
                this,
                params,
                WebSite.getCollectionsByPage(mySharedPreferences.getString("sessionToken", "")),
                COMMNUITY_TAG
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView so no further EventPostDetel events are
        // delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    //订阅发布返回消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel eventPostDetel) {
        // Reloads page 1 on the main thread without the one second delay that onRefresh uses.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType,mPageNum);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // Rolls back only a failed load-more past page 1, so the next load-more asks for the
            // same page again.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }
}
