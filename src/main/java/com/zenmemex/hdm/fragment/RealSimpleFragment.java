/*
 * Shows a paged list of community posts, ten per page, for the theme passed in the "postTheme"
 * argument, and refills the list in httpRequestSuccess. Requests start from setDate, from the
 * XListView's pull-refresh and load-more callbacks, from tab clicks, from onShow and from EventBus
 * events. REFRESH_LOADMORE and mPageNum are shared state: the response handlers read them to
 * decide whether to clear the list, dismiss the dialog and which spinner to stop. For theme "R"
 * the last first-page response is cached in preferences and shown when the view is first built.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.adapter.CommunityAdapter;
import com.zenmemex.hdm.bean.BlockPostEvent;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventDetelBean;
import com.zenmemex.hdm.bean.ReaBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealSimpleFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener, OnTabClickListener {


    /**
     * Preference key in the "community" file that stores the time in milliseconds of the last
     * first-page load; onShow compares the current time against it.
     */
    private String SP_KEY = getClass().getName() + "time";
    private View realSimpleView;
    private XListView lv_community;
    private List<CommunityBean> list = new ArrayList<>();
    private CommunityAdapter adapter;
    private Handler mHandler;
    /**
     * Request mode read by the response handlers: "REFRESH1" for reloads started in code (the only
     * mode in which the dialog is dismissed), "REFRESH" for pull-to-refresh and "LOADMORE" for the
     * next page.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * One-based page sent as currentPage; onLoadMore raises it before the request, and
     * httpRequestFail lowers it again if that request fails.
     */
    private int mPageNum = 1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private int sortingType = 0;
    private String sessionToken;
    private LoadDialog loadDialog;
    private int isMove;
    private static final String COMMNUITY_TAG = "CommunityItem_tag";
    private SharedPreferences community;
    private TextView tv_net_refer;
    private View ll_not_net;
    /**
     * Set by setDate and cleared once a response or failure is handled; onShow checks it so it
     * does not start another setDate while one is pending.
     */
    private volatile boolean isReflush;

    /**
     * Stores the theme in the arguments; every later getArguments().getString("postTheme") call
     * relies on this.
     */
    public static RealSimpleFragment getInstance(String theme) {
        RealSimpleFragment fragment = new RealSimpleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postTheme", theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void click() {
        // Does nothing before onCreateView has run, since lv_community is only assigned there;
        // otherwise it scrolls to the top and reloads page 1 with the dialog.
        if (realSimpleView != null) {
            lv_community.setSelection(0);
            mPageNum = 1;
            showLoadDialog = true;
            setDate();
        }
    }

    @Override
    public void onShow() {
        // Defaults to 0 when no load has finished, so a list filled only from the cache counts as
        // stale and is reloaded.
        long lastSetTime = community.getLong(SP_KEY, 0);
        if (list.size() == 0) {//如果列表为空的话,重新请求数据,这时候也不知道是否可能因为网络原因，加载的不是最新数据,这时候设置一个标志位，如果正在请求网络的话，就不再次请求。
            synchronized (this) {
                if (!isReflush) {
                    setDate();
                }
            }
        } else if (System.currentTimeMillis() - lastSetTime > 600000) {//加入时间限制10分钟，超过10分钟刷新数据同时回到最顶部，否则不刷新数据。
            synchronized (this) {
                if (!isReflush) {
                    setDate();
                    lv_community.setSelection(0);
                }
            }
        }
    }

    /**
     * 当下班跳转到其他的fragment时调用
     */
    @Override
    public void onUnVisible() {
        if (loadDialog != null)
            loadDialog.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LoadDialog(getActivity());

        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        // Separate preference file holding only the SP_KEY timestamp; the "user" file above
        // supplies the session token.
        community = Objects.requireNonNull(getActivity()).getSharedPreferences("community", Context.MODE_PRIVATE);
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is recreated, so the list,
        // adapter and listeners are set up only once.
        if (realSimpleView == null) {
            realSimpleView = inflater.inflate(R.layout.fg_tab_realsimple, container, false);
            /************************查找********************************/
            ll_not_net = realSimpleView.findViewById(R.id.ll_not_net);
            tv_net_refer = (TextView) realSimpleView.findViewById(R.id.tv_net_refer);
            lv_community = (XListView) realSimpleView.findViewById(R.id.lv_community);
            /***********************实例************************************/
            lv_community.setPullRefreshEnable(true);
            // Load-more starts off; httpRequestSuccess turns it on only when a page comes back
            // with at least ten posts.
            lv_community.setPullLoadEnable(false);
            lv_community.setAutoLoadEnable(true);
            lv_community.setXListViewListener(this);
            mHandler = new Handler();
            setListener();
            // Only theme "R" loads as soon as the view is built; other themes wait for onShow or a
            // tab click.
            if ("R".equals(getArguments().getString("postTheme"))) {
                setDate();
                // Cached JSON of the last first-page "R" response, written in httpRequestSuccess;
                // when the fresh first page arrives the list is cleared, so these posts are
                // replaced rather than duplicated.
                String result = getHomeSharePreferences().getString("RealSimpleHttpResult" + getArguments().getString("postTheme"), null);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("posts");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            CommunityBean datasBean = new Gson().fromJson(obj.toString(), CommunityBean.class);
                            list.add(datasBean);
                        }
                        if (adapter == null) {
                            adapter = new CommunityAdapter(list, getActivity(), "R");
                            lv_community.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A reused view may still be attached to its old container, and Android will not add a
            // view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) realSimpleView.getParent();
            if (parent != null) {
                parent.removeView(realSimpleView);
            }
        }
        return realSimpleView;
    }

    /**
     * Starts a request in "REFRESH1" mode with the dialog but leaves mPageNum unchanged; callers
     * that need page 1 set it before calling.
     */
    private void setDate() {
        isReflush = true;
        showLoadDialog = true;
        REFRESH_LOADMORE = "REFRESH1";
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void setListener() {
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position runs one ahead of list, so position - 1 is the index; for
                // example, tapping the first post gives position 1 and list.get(0).
                isMove = position - 1;
                if ("R".equals(getArguments().getString("postTheme"))) {
                    Intent intent = new Intent(getActivity(), PostDetils1Activity.class);
                    intent.putExtra("postId", list.get(position - 1).getPostId());
                    intent.putExtra("theme", list.get(position - 1).getPostTheme());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PostDetils1Activity.class);
                    intent.putExtra("postId", list.get(position - 1).getPostId());
                    intent.putExtra("theme", list.get(position - 1).getPostTheme());
                    intent.putExtra("typeS", "1");
                    startActivity(intent);
                }
            }
        });
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the no-network panel reloads through setDate in "REFRESH1" mode.
                setDate();
            }
        });
    }


    private SharedPreferences getHomeSharePreferences() {
        return getActivity().getSharedPreferences("realSimple", Context.MODE_PRIVATE);
    }

    /**
     * httpGetCommunity reads this flag and then clears it, so only the first request after setDate
     * or click shows the dialog; pull-refresh and load-more rely on the list's own spinner.
     */
    boolean showLoadDialog = true;

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String requestTag) {
        if (COMMNUITY_TAG.equals(requestTag)) {

            // The dialog is dismissed only in "REFRESH1" mode, which is the mode setDate uses when
            // it shows the dialog.
            if (!REFRESH_LOADMORE.equals("REFRESH") && !REFRESH_LOADMORE.equals("LOADMORE")) {
                loadDialog.dismiss();
            }
            Log.i("tag", sortingType + "");
            // A page-1 response in either refresh mode replaces the list: for theme "R" it is
            // cached, then the list is cleared and SP_KEY is stamped. Responses for later pages
            // are appended.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                if ("R".equals(getArguments().getString("postTheme"))) {
                    if (getActivity() != null) {
                        getHomeSharePreferences().edit().
                                putString("RealSimpleHttpResult" + getArguments().getString("postTheme"), result.toString())
                                .apply();
                    }
                }
                list.clear();
                community.edit().putLong(SP_KEY, System.currentTimeMillis()).apply();//保存最后一次刷新数据的时间
            }
            try {
                JSONArray jsonArray = result.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    CommunityBean datasBean = new Gson().fromJson(obj.toString(), CommunityBean.class);
                    list.add(datasBean);
                }
                if (adapter == null) {
                    // The adapter wraps this same list object, so later changes only need
                    // notifyDataSetChanged.
                    adapter = new CommunityAdapter(list, getActivity(), getArguments().getString("postTheme"));
                    lv_community.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // When a first-page refresh comes back empty, the no-data panel is shown and the
                // method returns after onLoad().
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_community.setVisibility(View.GONE);
                        ll_not_net.setVisibility(View.VISIBLE);
                        onLoad();
                        isReflush = false;
                        return;
                    }
                } else {
                    ll_not_net.setVisibility(View.GONE);
                    lv_community.setVisibility(View.VISIBLE);
                }
                //设置是否加载
                if (jsonArray.length() < 10) {
                    lv_community.setPullLoadEnable(false);
                } else {
                    lv_community.setPullLoadEnable(true);
                }
                onLoad();
                isReflush = false;
            } catch (JSONException e) {
                // If the response has no "posts" array, load-more is disabled and the loading
                // state is ended.
                lv_community.setPullLoadEnable(false);
                onLoad();
                isReflush = false;
            }
        }
    }


    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {
        isReflush = false;
        onLoad();
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again;
        // for example, if page 3 fails, mPageNum drops back to 2 and the next try requests 3.
        if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        if (!REFRESH_LOADMORE.equals("REFRESH") && !REFRESH_LOADMORE.equals("LOADMORE")) {
            loadDialog.dismiss();
        }
        // Only a null error swaps the list for the no-network panel; any other error leaves the
        // list on screen.
        if (error == null) {//表示网络有问题
            lv_community.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page dismisses any loading dialog so it is not left showing over other
        // content.
        if (!isVisibleToUser) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode switches at once, but the page reset and the request run one second later on
        // the main-thread Handler.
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
        // mPageNum is increased inside the delayed task, 1000 ms after the gesture, and not when
        // the callback fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum++;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Stops the refresh header for both refresh modes and the load-more footer otherwise.
        if ((REFRESH_LOADMORE.equals("REFRESH") || REFRESH_LOADMORE.equals("REFRESH1"))) {
            lv_community.stopRefresh();
        } else {
            lv_community.stopLoadMore();
        }
    }

    /**
     * Picks the URL from the theme and the login state. Theme "R" posts to officialAdSite1 with
     * the stored session token, or with "1" when there is none. Every other theme posts to
     * getTouristPostList whether or not there is a token. Results come back to httpRequestSuccess
     * or httpRequestFail tagged COMMNUITY_TAG.
     */
    private void httpGetCommunity(int sortType, int i) {
        if (showLoadDialog) {
            loadDialog.show();
        }
        showLoadDialog = false;
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", i);
        map.put("pageSize", 10);
        map.put("identity", CommunityFragment.uuId);
        if (!TextUtils.isEmpty(mySharedPreferences.getString("sessionToken", ""))) {
            if ("R".equals(getArguments().getString("postTheme"))) {
                WebHelper.post(null, getActivity(), this, map, WebSite.officialAdSite1(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
            } else
                WebHelper.post(null, getActivity(), this, map, WebSite.getTouristPostList, COMMNUITY_TAG);
        } else {
            if ("R".equals(getArguments().getString("postTheme"))) {
                WebHelper.post(null, getActivity(), this, map, WebSite.officialAdSite1("1"), COMMNUITY_TAG);
            } else
                WebHelper.post(null, getActivity(), this, map, WebSite.getTouristPostList, COMMNUITY_TAG);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventDetelBean data) {
        // Removes the first post whose id matches; the break is needed because continuing a
        // for-each after list.remove would throw ConcurrentModificationException.
        for (CommunityBean bean : list) {
            if (bean.getPostId() == data.id) {
                list.remove(bean);
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BlockPostEvent data) {
        // Reloads page 1 when the blocked post's theme matches this one, and the "R" fragment
        // reloads whatever the theme.
        if (getArguments().getString("postTheme").equals(data.theme)) {//如果拉黑的帖子的主题和当前主题一样
            REFRESH_LOADMORE = "REFRESH1";
            mPageNum = 1;
            // Calls httpGetCommunity directly rather than setDate, so isReflush is not set and the
            // dialog shows only if showLoadDialog is still true.
            httpGetCommunity(sortingType, 1);
        } else if ("R".equals(getArguments().getString("postTheme"))) {
            REFRESH_LOADMORE = "REFRESH1";
            mPageNum = 1;
            httpGetCommunity(sortingType, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReaBean data) {
        // ReaBean reloads only the "R" fragment, again from page 1 in "REFRESH1" mode.
        if ("R".equals(getArguments().getString("postTheme"))) {
            REFRESH_LOADMORE = "REFRESH1";
            mPageNum = 1;
            httpGetCommunity(sortingType, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the fragment stops receiving events once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
