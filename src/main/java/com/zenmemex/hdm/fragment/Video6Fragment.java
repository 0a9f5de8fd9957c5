/*
 * Shows the live-stream list from WebSite.listLive in a single-column RecyclerView inside a
 * pull-down refresh layout, and swaps to an empty view when there is nothing to show. The view is
 * inflated and the first request is sent once per fragment instance; later onCreateView calls
 * reuse the cached view and only re-attach the adapter and listeners. A pull-down, a retry tap on
 * the empty view or a slot-category event with id "-1" sends the same request, and each successful
 * response rebuilds the list and adapter. When exactly one stream comes back while this page and
 * the main screen are visible, the fragment opens it directly in LiveBugActivity.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.adapter.Video9Adapter;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.HuaDongEvent1Bean;
import com.zenmemex.hdm.bean.HuaDongEventBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.bean.Refer5Bean;
import com.zenmemex.hdm.bean.SlotCategorysEventBean;
import com.zenmemex.hdm.bean.Video9Bean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.widget.PullHeader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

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

public class Video6Fragment extends Fragment implements HttpRequestListener, View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, OnTabClickListener {
    private RecyclerView rv;
    private SharedPreferences mySharedPreferences;
    private View view;
    private SharedPreferences.Editor myEditor;
    /**
     * Holds the parsed streams; it is cleared and refilled on each successful response and handed
     * to a freshly built adapter.
     */
    private List<Video9Bean> list = new ArrayList<>();
    private Video9Adapter adapter;
    /**
     * mPageNum is only ever set to 1 in this class, so the page-1 checks in httpRequestSuccess
     * always pass and every successful response replaces the list.
     */
    private int mPageNum = 1;

    /**
     * 区分下拉刷新和上拉加载
     * String类型
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    //获取时间
    private int minTime = -1;
    private int maxTime = -1;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private static final String VIDEO_LIST_AWARD_TAG = "video_list_award_tag";
    private RxPermissions mRxPermissions;
    private static final String UOPLOAD_LIMIT_TAG = "uoload_limit_tag";
    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";
    /**
     * Passed to setDate as a string and reset to 0 by a slot-category event with id "-1".
     */
    private int type = 0;
    private TextView tv_net_refer1;
    private LinearLayout ll_video1;
    private PullHeader pullHeader;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private static final int THRESHOLD = 20;
    private int distance = 0;
    /**
     * Set by setUserVisibleHint and read before a single stream is opened automatically.
     */
    private boolean isVisiblee = false;
    private boolean isOpen;
    private List<RedListBean> list2 = new ArrayList<>();
    private static final String RED_LIST_TAG = "red_list_tag";
    private String sessionToken;
    private boolean isLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, including while its view is not created.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // The token is read once here; getTimeHttp reads it again from preferences at call time.
        sessionToken = mySharedPreferences.getString("sessionToken", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field across onDestroyView, so inflation, adapter creation and the
        // first request happen only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video6, container, false);
            rv = (RecyclerView) view.findViewById(R.id.rv);
            tv_net_refer1 = (TextView) view.findViewById(R.id.tv_net_refer1);
            ll_video1 = (LinearLayout) view.findViewById(R.id.ll_video1);
            swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            pullHeader = new PullHeader(getActivity());
            swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            rv.setLayoutManager(gridLayoutManager);
            adapter = new Video9Adapter(getActivity());
            // The empty view's text acts as a retry and sends the same list request.
            tv_net_refer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDate(type + "");
                }
            });
            setDate(type + "");
        }
        // Runs on every onCreateView so the cached view gets its adapter and refresh listener
        // back.
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        // Clearing first stops a reused view from gaining one more scroll listener per
        // onCreateView, which would post each scroll event several times.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {//0是滚动停止
                    EventBus.getDefault().post(new HuaDongEvent1Bean());
                } else if (newState == 1) {//1是手指正在拖动
                    EventBus.getDefault().post(new HuaDongEventBean());
                }
            }

        });

        return view;
    }

    /**
     * 初始化该fragment的显示状态  true  则表示显示
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//显示

            isVisiblee = true;
        } else {
            isVisiblee = false;
        }
    }

    /**
     * Posts an empty map to the live-list endpoint under VIDEO_LIST_AWARD_TAG; the result arrives
     * in httpRequestSuccess or httpRequestFail.
     */
    private void setDate(String type) {
        HashMap<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map, WebSite.listLive(), VIDEO_LIST_AWARD_TAG);

    }

    /**
     * Builds an instance with the given url stored under "postTheme" in its arguments.
     */
    public static Video6Fragment getInstance(String url) {
        Video6Fragment fragment1 = new Video6Fragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("postTheme", url);
        fragment1.setArguments(mBundle);
        return fragment1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Posts to the upload-time check with the saved token, or "1" when none is saved; neither
     * callback in this class acts on its tag.
     */
    private void getTimeHttp() {
        HashMap<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map, WebSite.checkUploadVideoTime(mySharedPreferences.getString("sessionToken", "1")), UOPLOAD_LIMIT_TAG);
    }

    public void showTwo() {
        new BugMerberDialog(getActivity()).show();

    }

    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onRefresh() {
        // The header switches to its refreshing look here and goes back to normal in
        // onPullDistance once the pull distance returns to 0.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate(type + "");
    }


    @Override
    public void onShow() {

    }

    @Override
    public void click() {

    }

    @Override
    public void onUnVisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SlotCategorysEventBean slotCategorysEventBean) {
        // Id "-1" resets type to 0 and reloads the list. Any other id, empty or null, hides the
        // list and shows the empty view without sending a request.
        if (!TextUtils.isEmpty(slotCategorysEventBean.getSlotCategoryId())) {
            if ("-1".equals(slotCategorysEventBean.getSlotCategoryId())) {
                type = 0;
                onRefresh();
            } else {
                ll_video1.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }

        } else {
            ll_video1.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Refer5Bean bean) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onPullDistance(int distance) {
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EntryBean entryBean) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        if (VIDEO_LIST_AWARD_TAG.equals(tag)) {
            // Only a retCode of "00000" is processed; with any other code the list, views and
            // refresh indicators stay as they were.
            if (response.optString("retCode").equals("00000")) {
                // Both a pull-down refresh and the first load ("REFRESH1") replace the list on
                // page 1.
                if (REFRESH_LOADMORE.equals("REFRESH") || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                    list.clear();
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Video9Bean video9Bean = new Gson().fromJson(jsonObject.toString(), Video9Bean.class);
                        list.add(video9Bean);
                    }
                    // A new adapter is built and attached on every successful response rather than
                    // reusing the one from onCreateView.
                    adapter = new Video9Adapter(getActivity());
                    adapter.setList(list);
                    rv.setAdapter(adapter);
                    // Because the list was cleared above, its size here counts only the rows from
                    // this response.
                    if (list.size() > 0 && list != null) {
                        ll_video1.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The empty view replaces the list only on page 1. This branch stops the
                        // refresh indicator before it returns.
                        if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                            ll_video1.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setLoadMore(false);
                            return;
                        }
                    }
                    if (list.size() == 1 && isVisiblee && MainActivity.isVis) {//当集合的大小是一的时候这个主页可见并且这个联播可见的时候进入（也就是也在联播主页）
                        // isProgrammeShow decides whether the programme url is sent along with the
                        // live id.
                        if (list.get(0).isProgrammeShow()) {
                            startActivity(new Intent(getActivity(), LiveBugActivity.class).putExtra("liveId", list.get(0).getLiveId()).putExtra("url", list.get(0).getProgrammeUrl()));
                        } else {
                            startActivity(new Intent(getActivity(), LiveBugActivity.class).putExtra("liveId", list.get(0).getLiveId()));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error still falls through to stop the refresh indicators below.
                    e.printStackTrace();
                }
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);

            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (VIDEO_LIST_AWARD_TAG.equals(tag)) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
            // A failure keeps the data already shown; the empty view appears only when nothing has
            // loaded yet.
            if (list.isEmpty()) {
                ll_video1.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }
}
