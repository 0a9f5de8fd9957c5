/*
 * Shows a two-column grid of videos fetched ten per page, with three sort tabs, pull-to-refresh,
 * push-to-load-more and a path to a video recorder. A refresh first asks for the parameter config,
 * whose reply saves upload and tipping settings to the "user" SharedPreferences and only then
 * requests the video list. A red-envelope list is fetched alongside and forwarded over EventBus.
 * Replies come back through httpRequestSuccess or httpRequestFail, dispatched by tag, and read the
 * shared page number, the REFRESH_LOADMORE mode and the current sort type to decide whether to
 * clear or append. EventBus events patch single items in place or trigger reloads.
 */
package com.zenmemex.hdm.fragment;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.SearchActivity;
import com.zenmemex.hdm.activity.VideoDetail2Activity;
import com.zenmemex.hdm.adapter.Video8Adapter;
import com.zenmemex.hdm.bean.AwardNumBean;
import com.zenmemex.hdm.bean.AwareBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.HomeBean;
import com.zenmemex.hdm.bean.HuaDongEvent1Bean;
import com.zenmemex.hdm.bean.HuaDongEventBean;
import com.zenmemex.hdm.bean.PostLotusBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanBean1;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.PostZanCancelBean1;
import com.zenmemex.hdm.bean.ReBenBean;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.bean.RedShowBean;
import com.zenmemex.hdm.bean.Refer5Bean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.SlotCategorysEventBean;
import com.zenmemex.hdm.bean.UploadDetails2Bean;
import com.zenmemex.hdm.bean.Video5Bean;
import com.zenmemex.hdm.bean.Video5ZanBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.tools.Utils;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

import io.reactivex.Observer;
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

/**
 * Acts as its own HTTP listener, click listener, refresh and load-more listener and tab listener,
 * so every request passes this and each reply is routed back here by its tag.
 */
public class Video5Fragment extends Fragment implements HttpRequestListener, View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, OnTabClickListener {
    private View view;
    private RecyclerView rv;
    /**
     * Backing data for the grid; item clicks and the like and tip events index straight into it,
     * so its order must match the adapter's.
     */
    private List<Video5Bean> list = new ArrayList<>();
    private Video8Adapter adapter;
    /**
     * Page sent as currentPage: reset to 1 on every refresh or tab change and raised by one on
     * each load-more.
     */
    private int mPageNum = 1;
    /**
     * Decides how a list reply is merged: "REFRESH" clears the list before adding, while
     * "LOADMORE" and the starting value "REFRESH1" append.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private TextView tv_net_refer1;
    private LinearLayout ll_video1;
    private PullHeader pullHeader;
    private PullFooter pullFooter;
    private TextView tv_mr_p;
    private TextView tv_award_p;
    private TextView tv_zan_p;
    private LinearLayout ll_search;
    private ImageView iv_award_input;
    /**
     * Tags sent with each request and matched in httpRequestSuccess and httpRequestFail to tell
     * the replies apart.
     */
    private static final String RED_LIST_TAG = "red_list_tag";
    private static final String VIDEO_LIST_AWARD_TAG = "video_list_award_tag";
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";
    private static final String UOPLOAD_LIMIT_TAG = "uoload_limit_tag";
    /**
     * Activity name checked through FastClickUtil before the recorder is launched.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";
    private static final int THRESHOLD = 20;
    /**
     * Recording limits in seconds from the parameter config; -1 means no config has arrived yet,
     * and the upload reply won't open the recorder while maxTime is still -1.
     */
    private int minTime = -1;
    private int maxTime = -1;
    private RxPermissions mRxPermissions;
    /**
     * Collects the permission-request subscription passed in through subscribe.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * Login flag cached when the upload button is tapped and read again inside the permission
     * callback.
     */
    private boolean isLogin;
    private String sessionToken;
    /**
     * Sort order sent as orderType: 0, 4 or 2 depending on the chosen tab; refresh, load-more and
     * the event reloads all reuse it.
     */
    private int type = 0;
    private int distance = 0;
    private LinearLayout ll_tab;
    /**
     * Copy of the tipOpen flag from the last list reply, forwarded to the detail screen on item
     * clicks.
     */
    private boolean isOpen;

    public Video5Fragment() {

    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so events reach the fragment for
     * its whole life, not only while its view is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so finding views, wiring listeners
        // and creating the adapter happen only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video5, container, false);
            rv = view.findViewById(R.id.rv);
            tv_net_refer1 = view.findViewById(R.id.tv_net_refer1);
            ll_video1 = view.findViewById(R.id.ll_video1);
            tv_mr_p = view.findViewById(R.id.tv_mr_p);
            tv_award_p = view.findViewById(R.id.tv_award_p);
            tv_zan_p = view.findViewById(R.id.tv_zan_p);
            ll_search = view.findViewById(R.id.ll_search);
            iv_award_input = view.findViewById(R.id.iv_award_input);
            // The upload button starts hidden; its click branch below runs only if the button is
            // made visible again.
            iv_award_input.setVisibility(View.GONE);
            ll_tab = view.findViewById(R.id.ll_tab);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            tv_mr_p.setOnClickListener(this);
            tv_award_p.setOnClickListener(this);
            tv_zan_p.setOnClickListener(this);
            ll_search.setOnClickListener(this);
            iv_award_input.setOnClickListener(this);

            pullHeader = new PullHeader(getActivity());
            pullFooter = new PullFooter(getActivity());
            swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
            swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);

            rv.setLayoutManager(manager);
            adapter = new Video8Adapter(getActivity());
            adapter.setOnItemClickListener(new Video8Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Opens the detail screen only when Utils.isFastClick() returns true. It
                    // passes the item's cover, ids, member code and list position, the last
                    // tipOpen flag and a type fixed to "24".
                    if (Utils.isFastClick()) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        intent.putExtra("img", list.get(position).getVideoCover());
                        intent.putExtra("videoVid", list.get(position).getVideoVid());
                        intent.putExtra("videoId", list.get(position).getActivityVideoId());
                        intent.putExtra("isOpen", isOpen);
                        intent.putExtra("type", "24");
                        intent.putExtra("memberCode", list.get(position).getMemberCode());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }

                }
            });
            // Retry on the placeholder: restarts at page 1 in refresh mode and requests the
            // config, the current sort's list and the red-envelope list.
            tv_net_refer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    REFRESH_LOADMORE = "REFRESH";
                    mPageNum = 1;
                    getParameterConfigA();
                    setDate("" + type);
                    httpCollect();
                }
            });
        }
        // Runs on every call, not just the first, so a reused view is attached again to the
        // adapter and listeners.
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        // Clearing first stops a reused view from stacking a second scroll listener.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles the grid posts HuaDongEvent1Bean, and when a finger
                // starts dragging it posts HuaDongEventBean, so other subscribers can react to
                // this grid's scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(new HuaDongEvent1Bean());
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(new HuaDongEventBean());
                }
            }
        });


        return view;
    }

    /**
     * Requests the red-envelope list. Logged in, it sends the stored session token, or "1" if none
     * is stored; logged out, it sends "1". The reply is handled under RED_LIST_TAG.
     */
    private void httpCollect() {
        Map<Object, Object> map = new HashMap<>();
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            WebHelper.post(null, getActivity(), this, map, WebSite.listRedEnvelope(mySharedPreferences.getString("sessionToken", "1")), RED_LIST_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.listRedEnvelope("1"), RED_LIST_TAG);
        }
    }

    /**
     * Requests one page of ten videos for the given orderType at the current mPageNum; the reply
     * is merged according to REFRESH_LOADMORE. For example, three load-mores after page 1 send
     * currentPage 4.
     */
    private void setDate(String orderType) {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        map.put("orderType", orderType);
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            WebHelper.post(null, getActivity(), this, map, WebSite.listActivityVideo1(mySharedPreferences.getString("sessionToken", "1")), VIDEO_LIST_AWARD_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.listActivityVideo1("1"), VIDEO_LIST_AWARD_TAG);
        }

    }

    /*获取配置配置参数*/
    private void getParameterConfigA() {
        // Sends an empty body; the reply saves the settings and then calls setDate, which is how a
        // refresh finally reaches the video list.
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map, WebSite.getParameterConfig, GET_PARAMETER_COGIG_TAG);
    }

    /**
     * Creates the fragment with the subject code stored in its arguments under "postTheme".
     */
    public static Video5Fragment getInstance(String subjectCode) {
        Video5Fragment sf = new Video5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("postTheme", subjectCode);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void click() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mr_p:
                // Each sort tab restarts at page 1 in refresh mode, greys all three tabs,
                // highlights itself, records its orderType in type and loads that order: this tab
                // sends 0, the next sends 4 and the last sends 2.
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                getColor();
                tv_mr_p.setTextColor(getActivity().getResources().getColor(R.color.f6534de));
                type = 0;
                setDate("0");
                break;
            case R.id.tv_award_p:
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                getColor();
                type = 4;
                tv_award_p.setTextColor(getActivity().getResources().getColor(R.color.f6534de));
                setDate("4");
                break;
            case R.id.tv_zan_p:
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                getColor();
                tv_zan_p.setTextColor(getActivity().getResources().getColor(R.color.f6534de));
                type = 2;
                setDate("2");
                break;
            case R.id.ll_search:
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_award_input:
                // Logged out, this opens the login screen. Logged in with vipStatus true, it
                // checks the upload time limit with the server; logged in without vipStatus, it
                // shows the membership dialog.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        getTimeHttp();
                    } else {
                        showTwo();
                    }

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
        }
    }

    private void getTimeHttp() {
        Map<Object, Object> map = new HashMap<>();
        // The reply, tagged UOPLOAD_LIMIT_TAG, is what leads on to the permission request and the
        // recorder.
        WebHelper.post(null, getActivity(), this, map, WebSite.checkUploadVideoTime(mySharedPreferences.getString("sessionToken", "1")), UOPLOAD_LIMIT_TAG);
    }

    public void showTwo() {
        BugMerberDialog BugMerberDialog = new BugMerberDialog(getActivity());
        BugMerberDialog.show();
    }

    public void subscribe(Disposable d) {
        // Keeps the permission subscription in the shared CompositeDisposable.
        mDisposables.add(d);
    }

    /*tab 颜色变化*/
    private void getColor() {
        // Resets all three tab labels to grey before the caller highlights one. The null check
        // skips this while the fragment is detached, and any exception is ignored.
        try {
            if (getActivity() != null) {
                tv_mr_p.setTextColor(getActivity().getResources().getColor(R.color.color_999));
                tv_award_p.setTextColor(getActivity().getResources().getColor(R.color.color_999));
                tv_zan_p.setTextColor(getActivity().getResources().getColor(R.color.color_999));
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh shows the header's refreshing state and starts over at page 1. The list
        // isn't requested here but from the config reply, and the indicators are cleared by the
        // list reply or by a failed config or list request.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getParameterConfigA();
        httpCollect();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SlotCategorysEventBean bean) {
        // Category "0" resets to the default order, refreshes and shows the tabs. Any other
        // category, or an empty id, hides the tabs and the grid and shows the placeholder instead.
        if (!TextUtils.isEmpty(bean.getSlotCategoryId())) {
            if ("0".equals(bean.getSlotCategoryId())) {
                type = 0;
                onRefresh();
                ll_tab.setVisibility(View.VISIBLE);
            } else {
                ll_tab.setVisibility(View.GONE);
                ll_video1.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            ll_tab.setVisibility(View.GONE);
            ll_video1.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean1 bean) {
        // The event's id is used as an index into list, so it must be a current position. The
        // handler marks that item liked, raises its like count by one and redraws the whole grid.
        list.get(bean.getId()).setLiked(true);
        list.get(bean.getId()).setNumOfLike(list.get(bean.getId()).getNumOfLike() + 1);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean1 bean) {
        // Reverses the like event: clears the liked mark at that index, lowers its count by one
        // and redraws.
        list.get(bean.getId()).setLiked(false);
        list.get(bean.getId()).setNumOfLike(list.get(bean.getId()).getNumOfLike() - 1);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Video5ZanBean bean) {
        // Reloads the config, the red envelopes and the current page without touching mPageNum or
        // REFRESH_LOADMORE, so the list reply is merged under whatever mode the last request set.
        getParameterConfigA();
        httpCollect();
        setDate("" + type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwareBean bean) {
        // Runs the same reload as the Video5ZanBean handler.
        getParameterConfigA();
        httpCollect();
        setDate("" + type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UploadDetails2Bean bean) {
        // Restarts at page 1 in refresh mode like onRefresh but leaves the header state alone; the
        // list follows from the config reply.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getParameterConfigA();
        httpCollect();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReBenBean bean) {
        // Runs a full refresh and shows the sort tabs again.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        onRefresh();
        ll_tab.setVisibility(View.VISIBLE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwardNumBean bean) {

        // Adds the tip amount, parsed with Double.parseDouble, to the item at index getI; for
        // example 12.5 plus "3" gives 15.5. The grid isn't redrawn here, so the new amount shows
        // once a RemardBean or a list reply updates the adapter. A non-numeric string throws
        // NumberFormatException.
        list.get(bean.getI()).setAmountOfTip(list.get(bean.getI()).getAmountOfTip() + Double.parseDouble(bean.getNum()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean bean) {

        // Pushes the current list into the adapter and redraws, which makes in-place changes such
        // as tip amounts visible.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EntryBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Refer5Bean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HomeBean bean) {

    }


    @Override
    public void onPullDistance(int distance) {
        // Puts the header back in its normal state once the pull is fully released to zero.
        if (distance == 0)
            pullHeader.setState(PullHeader.STATE_NORMAL);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page and requests it with the current sort. The pre-increment plus
        // assignment adds exactly one, for example 2 to 3. If the request fails, httpRequestFail
        // steps the page back.
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE = "LOADMORE";
        mPageNum = ++mPageNum;
        setDate("" + type);
    }

    @Override
    public void onPushDistance(int distance) {
        // Puts the footer back in its normal state once the push is fully released to zero.
        if (distance == 0)
            pullFooter.setState(PullFooter.STATE_NORMAL);
    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onUnVisible() {

    }

    /**
     * Red-envelope items from the latest reply; cleared and refilled each time one arrives.
     */
    private List<RedListBean> list2 = new ArrayList<>();

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> param, String tag) {
        // Dispatches by tag to the video list page, the parameter config, the upload time check or
        // the red-envelope list; any other tag is ignored.
        if (VIDEO_LIST_AWARD_TAG.equals(tag)) {
            // Only retCode "00000" updates the list. "16001" shows the placeholder and leaves the
            // refresh indicators as they are, and other codes change nothing.
            if (json.optString("retCode").equals("00000")) {
                // A refresh empties the list before the new page is added; load-more and the
                // starting "REFRESH1" mode append to what is there.
                if (REFRESH_LOADMORE.equals("REFRESH")) {
                    list.clear();
                }
                try {
                    // Reads the opts array when the reply has one. Only its first element goes
                    // to the adapter.
                    if (json.optJSONArray("opts") != null && json.optJSONArray("opts").length() > 0) {
                        String optsJson = json.optJSONArray("opts").get(0).toString();
                        adapter.setOpts(optsJson);
                    }
                    // Each row becomes a Video5Bean through Gson and is appended in server order,
                    // so list positions match grid positions. A reply without rows or config
                    // throws JSONException, which is caught below and skips the rest of this
                    // block.
                    JSONArray jsonArray = json.getJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Video5Bean bean = new Gson().fromJson(jsonObject.toString(), Video5Bean.class);
                        list.add(bean);
                    }

                    // tipOpen is kept in the field for item clicks, saved as "isOpen" and handed
                    // to the adapter; commit writes it synchronously.
                    isOpen = json.getJSONObject("config").getBoolean("tipOpen");
                    myEditor.putBoolean("isOpen", isOpen);
                    myEditor.commit();
                    if (adapter == null) {
                        adapter = new Video8Adapter(getActivity());
                        adapter.setList(list);
                        adapter.setOpen(json.getJSONObject("config").getBoolean("tipOpen"));
                        rv.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        adapter.setOpen(json.getJSONObject("config").getBoolean("tipOpen"));

                        adapter.notifyDataSetChanged();
                    }


                    // An empty list on page 1 of a refresh or initial load shows the ll_video1
                    // placeholder, resets the refresh and load-more indicators and returns early.
                    // That return skips saving isTipOther below. An empty load-more page keeps the
                    // grid visible.
                    if (list.size() > 0 && list != null) {
                        ll_video1.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) ||
                                REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                            ll_video1.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setLoadMore(false);
                            return;
                        }

                    }

                    // Saves the config's tipInput flag as "isTipOther".
                    myEditor.putBoolean("isTipOther", json.getJSONObject("config").getBoolean("tipInput"));
                    myEditor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stops both indicators after the merge, and also when parsing threw part way
                // through.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            } else if (json.optString("retCode").equals("16001")) {
                ll_video1.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }

        } else if (GET_PARAMETER_COGIG_TAG.equals(tag)) {
            try {
                // Reads from the parameters object. A missing key throws JSONException, which
                // skips every later step, including the list request.
                String min = json.getJSONObject("parameters").getString("min_video_duration");
                String max = json.getJSONObject("parameters").getString("max_video_duration");
                boolean lotusTvNotice = json.getJSONObject("parameters").getBoolean("lotus_tv_notice");
                // Durations arrive as strings of whole seconds; the recorder later multiplies them
                // by 1000, so 60 becomes 60000 ms.
                minTime = Integer.valueOf(min);
                maxTime = Integer.valueOf(max);
                new Gson().toJson(json.getJSONObject("parameters").getString("activity_config_tip_options"));
                // Stores the remaining settings as strings under short keys in the "user"
                // preferences, then commits them in one write.
                myEditor.putString("maxA", json.getJSONObject("parameters").getString("activity_config_tip_up"));
                myEditor.putString("minA", json.getJSONObject("parameters").getString("activity_config_tip_low"));
                myEditor.putString("listA", json.getJSONObject("parameters").getString("activity_config_tip_options"));
                myEditor.putString("listRp", json.getJSONObject("parameters").getString("red_envelope_point_options"));
                myEditor.putString("listRpR", json.getJSONObject("parameters").getString("red_envelope_split_ratio_options"));
                myEditor.putString("redBgA", json.getJSONObject("parameters").getString("red_envelope_backgroud"));
                myEditor.putString("redBgB", json.getJSONObject("parameters").getString("red_envelope_backgroud_vip"));
                myEditor.putString("redBgBGot", json.getJSONObject("parameters").getString("red_envelope_backgroud_vip_list_got"));
                myEditor.putString("redBgAGot", json.getJSONObject("parameters").getString("red_envelope_backgroud_list_got"));
                myEditor.putString("redBgListA", json.getJSONObject("parameters").getString("red_envelope_backgroud_list"));
                myEditor.putString("redBgListB", json.getJSONObject("parameters").getString("red_envelope_backgroud_vip_list"));
                myEditor.putString("vipT", json.getJSONObject("parameters").getString("vip_threshold"));
                myEditor.putString("maxD", json.getJSONObject("parameters").getString("change_name_time"));

                myEditor.commit();
                // Broadcasts the lotus_tv_notice flag, then requests the list for the current
                // sort; this step is what carries a refresh on to the video list.
                EventBus.getDefault().post(new PostLotusBean(lotusTvNotice));
                setDate("" + type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (UOPLOAD_LIMIT_TAG.equals(tag)) {
            // Opens the recorder only if the server allows the upload and the config has already
            // set maxTime.
            if (json.optString("retCode").equals("00000") && maxTime != -1) {
                // 视频
                mRxPermissions = new RxPermissions(getActivity());
                mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                ).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribe(d);
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Uses the login flag cached when the upload button was tapped. Denied
                        // permissions show a toast, and being logged out opens the login screen.
                        if (isLogin) {
                            if (granted) {

                                // Front camera, beauty level 80, HD H.264 hardware encoding at 25
                                // fps with a 250-frame GOP, and every duration limit taken from
                                // the config in milliseconds.
                                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam
                                        .Builder()
                                        .setResolutionMode(1)
                                        .setRatioMode(2)
                                        .setRecordMode(2)
                                        .setBeautyLevel(80)
                                        .setBeautyStatus(true)
                                        .setCameraType(CameraType.FRONT)
                                        .setFlashType(FlashType.ON)
                                        .setNeedClip(true)
                                        .setMaxDuration(maxTime * 1000)
                                        .setMinDuration(minTime * 1000)
                                        .setMinVideoDuration(minTime * 1000)
                                        .setMaxVideoDuration(maxTime * 1000)
                                        .setMinCropDuration(minTime * 1000)

                                        .setVideoQuality(VideoQuality.HD)
                                        .setGop(250)
                                        .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                        .setFrameRate(25)
                                        .setCropMode(VideoDisplayMode.FILL)
                                        .setSortMode(0)
                                        .build();

                                // Skips the launch when FastClickUtil reports that the recorder
                                // activity was just started.
                                if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                    AliyunVideoRecorder.startRecord(getActivity(), recordParam, "24", "", -1, -1);
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else if (RED_LIST_TAG.equals(tag)) {
            try {
                // Clears the earlier envelopes, parses redEnvelopes with Gson and posts the whole
                // list in a RedShowBean with false. A reply without the array posts nothing.
                list2.clear();
                JSONArray jsonArray = json.getJSONArray("redEnvelopes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    RedListBean bean = new Gson().fromJson(jsonObject.toString(), RedListBean.class);
                    list2.add(bean);
                }

                EventBus.getDefault().post(new RedShowBean(list2, false));
            } catch (JSONException e) {

            }
        }

    }

    @Override
    public void httpRequestFail(VolleyError ve, String tag) {
        // A refresh asks for the list only from the config reply, so a failed config ends it too.
        if (VIDEO_LIST_AWARD_TAG.equals(tag) || GET_PARAMETER_COGIG_TAG.equals(tag)) {
            // Only a failed load-more rolls the page back, so the next push asks for the same page
            // again; for example, a failed request for page 3 leaves mPageNum at 2. The mPageNum >
            // 1 check keeps the page at 1 or above. Failures of the red-envelope and upload-check
            // requests change nothing.
            if (VIDEO_LIST_AWARD_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }


}
