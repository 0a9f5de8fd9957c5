/*
 * Shows saved posts in an XListView, ten per page, with pull-to-refresh and load-more. initView
 * reads the "user" preferences, sets up the list and asks for page 1 through setDate and
 * httpGetCommunity, which posts the page number and session token through WebHelper. Replies
 * tagged COMMNUITY_TAG reach httpRequestSuccess or httpRequestFail. Those methods fill or extend
 * the shared list, then onLoad stops the indicator named by REFRESH_LOADMORE. An EventPostDetel
 * event, handled on the main thread, reloads page 1, and tapping a row opens PostDetailsActivity
 * for that post.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PostDetailsActivity;
import com.zenmemex.hdm.adapter.MyPostListAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostDetel;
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

public class ImgPagerCollectFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private ImageView leftImage;
    private TextView title;
    private LinearLayout ll_no_post;
    private XListView lv_my_post;
    /**
     * Only "REFRESH" and "LOADMORE" are set here. The mode chosen by onRefresh, onLoadMore or
     * Event decides, when the reply arrives, whether list is cleared and which indicator onLoad
     * stops.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private Handler mHandler;
    private List<CommunityBean> list = new ArrayList<>();
    private MyPostListAdapter adapter;
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private int mPageNum = 1;
    private int sortingType = 0;
    private SharedPreferences mySharedPreferences;
    private android.content.SharedPreferences.Editor mEditor;
    private TextView tv_no_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_post_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Registered while the view is built and unregistered in onDestroy, so events reload the
        // list for the fragment's whole life.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_no_post = ((LinearLayout) view.findViewById(R.id.ll_no_post));
        lv_my_post = ((XListView) view.findViewById(R.id.lv_my_post));
        tv_no_info = ((TextView) view.findViewById(R.id.tv_no_info));
        tv_no_info.setText(getString(R.string.not_saved_posts));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        // Main-thread handler that holds the one-second delayed requests of onRefresh and
        // onLoadMore.
        mHandler = new Handler();
        setListener();
        setDate();
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                // The click position is lowered by one before indexing list, so position 1 opens
                // list element 0. The extras carry that post's id and theme, plus type "No".
                intent.putExtra("postId", list.get(position - 1).getPostId());
                intent.putExtra("theme", list.get(position - 1).getPostTheme());
                intent.putExtra("type", "No");
                startActivity(intent);
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String s) {
        if (COMMNUITY_TAG.equals(s)) {
            Log.i("tag", sortingType + "");
            // Only a page-1 reply in "REFRESH" mode empties list, and a load-more reply appends.
            // Example: page 2 with 10 posts after a 10-post page 1 gives 20 rows.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                // Each object of the "posts" array is turned into a CommunityBean by Gson, in
                // server order.
                JSONArray jsonArray = response.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommunityBean communityBean = new Gson().fromJson(jsonObject.toString(), CommunityBean.class);
                    list.add(communityBean);
                }
                // The adapter is made once over list itself, so later replies only notify it.
                if (adapter == null) {
                    adapter = new MyPostListAdapter(getActivity(), list, "2");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty list after a page-1 refresh hides the list and shows ll_no_post, then
                // returns before the load-more toggle and before onLoad. A non-empty list brings
                // the list back and turns pull-to-refresh on again.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // Fewer than 10 posts marks the last page: 4 posts turns load-more off, while 10
                // keeps it on.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A missing or unreadable "posts" array turns load-more off and keeps rows already
                // added.
                lv_my_post.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String s) {
        // Failures are logged and the indicators stopped. The list and the empty view are left as
        // they are, and a failed load-more steps the page back.
        if (COMMNUITY_TAG.equals(s)) {
            Log.i("tag", String.valueOf(volleyError));
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is reset inside the delayed task, so the page-1 request goes out one
                // second after the pull.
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
                // The page advances only when the delayed task runs; a failed reply steps it back,
                // so if page 3 fails, mPageNum stays at 2 and the next load-more asks for 3 again.
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Pull-to-refresh mode stops the header, and load-more mode stops the footer.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    /**
     * Sends only currentPage and pageSize 10, with the token read from preferences at call time.
     * The request is tagged so its reply is handled by this fragment's COMMNUITY_TAG branch.
     */
    private void httpGetCommunity(final int sortingType, int mPageNum) {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);

        WebHelper.post(null, getActivity(), this, map, WebSite.getCollectionsByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel eventPostDetel) {
        // Reloads page 1 in "REFRESH" mode, so the list is cleared.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum=1;
        httpGetCommunity(sortingType, mPageNum);
    }
}
