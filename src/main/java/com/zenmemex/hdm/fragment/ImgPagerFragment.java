/*
 * Shows posts from the getListAboutMeByPage endpoint in an XListView, ten per page, with
 * pull-to-refresh, load-more, a blocking LoadDialog on full reloads, and a no-network panel with a
 * retry button. initView only sets up views and listeners. onResume builds the dialog and requests
 * page 1, and onRefresh, onLoadMore, the retry button and EventPostDetel events also go through
 * httpGetCommunity. Replies reach httpRequestSuccess or httpRequestFail, which use
 * REFRESH_LOADMORE and mPageNum to replace or extend the shared list before onLoad stops the
 * matching indicator. onStop closes the dialog, and onDestroy ends the EventBus registration made
 * in initView.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.adapter.MyPostListAdapter;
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

public class ImgPagerFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {
    private XListView lv_my_post;
    private Handler mHandler;
    private List<CommunityBean> list = new ArrayList<>();
    /**
     * Modes: "REFRESH1" for full reloads from onResume, retry and events, which show loadDialog;
     * "REFRESH" for pull-to-refresh; "LOADMORE" for the next page. A page-1 reply in either
     * refresh mode clears list.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private MyPostListAdapter adapter;
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private LinearLayout ll_no_post;
    private int mPageNum = 1;
    private int sortingType = 0;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mySharedPreferences;
    /**
     * Follows setUserVisibleHint: true while the fragment is marked visible to the user, false
     * otherwise.
     */
    private boolean isVis = false;
    private LoadDialog loadDialog;
    private View ll_not_net;
    private TextView tv_net_refer;
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_post, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_not_net = view.findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) view.findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        lv_my_post = ((XListView) view.findViewById(R.id.lv_my_post));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        mHandler = new Handler();
        setListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isVis = true;
        } else {
            isVis = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadDialog is first built here, so a "REFRESH1" request needs onResume to have run
        // first. Each resume replaces the dialog with a new one.
        loadDialog = new LoadDialog(getActivity());

        // Page 1 is requested again on every resume, so rows loaded before are replaced, not
        // repeated.
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        setDate();
    }


    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetils1Activity.class);
                // Position minus one indexes list, so position 1 opens element 0; the post's id
                // and theme go to PostDetils1Activity.
                intent.putExtra("postId", list.get(position - 1).getPostId());
                intent.putExtra("theme", list.get(position - 1).getPostTheme());
                startActivity(intent);
            }
        });
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets the page and mode, so page 1 replaces the list.
                mPageNum = 1;
                REFRESH_LOADMORE = "REFRESH1";
                httpGetCommunity(sortingType, 1);
            }
        });
    }

    private void setDate() {
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String s) {
        if (COMMNUITY_TAG.equals(s)) {
            // Only "REFRESH1" requests showed the dialog, so only their replies dismiss it.
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // A tagged reply hides the no-network panel; the list itself is shown again below only
            // when it holds rows.
            ll_not_net.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // Page 1 in either refresh mode replaces the list, and a load-more appends to it.
            // Example: a resume returning 10 posts leaves 10 rows, then a load-more of page 2 with
            // 3 posts gives 13.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray jsonArray = response.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommunityBean communityBean = new Gson().fromJson(jsonObject.toString(), CommunityBean.class);
                    list.add(communityBean);
                }
                if (adapter == null) {
                    // The adapter is made once over list itself, so later replies only notify it.
                    adapter = new MyPostListAdapter(getActivity(), list, "1");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty list after a page-1 reload hides the list, shows ll_no_post and returns
                // before the load-more toggle and onLoad.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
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
                // Fewer than 10 posts marks the last page: 3 posts turns load-more off, while 10
                // keeps it on.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A missing or unreadable "posts" array turns load-more off; rows already added
                // stay.
                lv_my_post.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String s) {
        // Closes the dialog that a "REFRESH1" request opened.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // A null error hides the list and shows the no-network panel, whose retry button reloads
        // page 1. A non-null error leaves the views as they are.
        if (volleyError==null){
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        // A failed load-more steps the page back by one, so the next load-more repeats it: if page
        // 2 fails, mPageNum goes to 1 and the next load-more asks for 2 again.
        if ("LOADMORE".equals(REFRESH_LOADMORE)) {
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // After one second the page resets to 1 and is fetched again; the "REFRESH" mode makes the
        // reply clear list.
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
                // The page advances only when the delayed task runs, after the mode is already
                // "LOADMORE".
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Pull-to-refresh mode stops the header; "REFRESH1" and "LOADMORE" both stop the footer.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    private void httpGetCommunity(final int sortingType, int mPageNum) {
        // In "REFRESH1" mode the dialog is shown before posting; httpRequestSuccess,
        // httpRequestFail or onStop closes it.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        // Sends currentPage and pageSize 10 with the token read from preferences at call time,
        // tagged COMMNUITY_TAG.
        WebHelper.post(null, getActivity(), this, map, WebSite.getListAboutMeByPage(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes a dialog that is still showing, so it does not stay up after the fragment stops.
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel eventPostDetel) {
        // Resets page and mode, so the reply replaces list with page 1 and loadDialog shows during
        // the request.
        mPageNum=1;
        REFRESH_LOADMORE="REFRESH1";
        httpGetCommunity(sortingType, 1);
    }

}
