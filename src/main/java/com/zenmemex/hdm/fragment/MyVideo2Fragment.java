/*
 * Shows one member's videos in a two-column grid, loaded page by page under a pull-to-refresh
 * layout. The first load, a pull refresh and each of three EventBus events request page 1, while
 * load-more requests the next page. httpRequestSuccess clears the shared list or adds to it,
 * depending on the page that reply asked for. Each reply also pushes tip settings to the adapter
 * and posts totals and account info on the EventBus. The member code, name and head image come
 * from the hosting activity's intent; login state and session token come from the "user"
 * preferences.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.VideoDetail2Activity;
import com.zenmemex.hdm.adapter.MyVideo2Adapter;
import com.zenmemex.hdm.bean.AwareBean;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.GoldeckShow1Bean;
import com.zenmemex.hdm.bean.GoldeckShowBean;
import com.zenmemex.hdm.bean.MyVideo4Bean;
import com.zenmemex.hdm.bean.ReferBean;
import com.zenmemex.hdm.bean.TotalNumBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideo2Fragment extends Fragment implements
        HttpRequestListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener {

    /**
     * Request code given to WebHelper and checked in both callbacks, so replies carrying any other
     * code are ignored here.
     */
    private static final String COMMNUITY_TAG = "ListAboutMeByPage_tag";
    private LinearLayout ll_no_post;
    /**
     * Rows gathered across pages and handed to the adapter through setList on every reply.
     */
    private List<MyVideo4Bean> list = new ArrayList<>();
    private RecyclerView rv;
    private MyVideo2Adapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private RelativeLayout ll_title;
    //列表是第几页
    private int mPageNum = 1;
    private int sortingType = 0;
    /**
     * Records what started the latest request: "REFRESH1" before any refresh, "REFRESH" after a
     * pull or event refresh, and "LOADMORE" after a load-more. The empty-list and failure handlers
     * read it together with mPageNum.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    //下拉刷新
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private PullHeader pullHeader;
    private PullFooter pullFooter;
    /**
     * Tip option strings from the reply's config.tipOptions, passed to the adapter with the other
     * tip settings.
     */
    private List<String> listA = new ArrayList<>();
    private TextView tv_no_info;
    private String nopass;
    private String nopassNum;
    private String pending;
    private String pendingNum;
    private String name;
    private String headImg;
    private String memberCode;
    private SharedPreferences.Editor tor;
    private String totalPointAmount;
    private String totalTipAmount;
    /**
     * Tip-enabled flag, first read from preferences and then replaced by config.tipOpen on each
     * parsed reply; the item click passes on whichever value is current.
     */
    private boolean isOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity()
                .getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Cached at creation; httpGetCommunity reads the token from preferences again each time it
        // sends a request.
        sessionToken=mySharedPreferences.getString("sessionToken", "");
        isOpen = mySharedPreferences.getBoolean("isOpen", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_videoo, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Paired with the unregister in onDestroy; the @Subscribe handlers below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
        rv = view.findViewById(R.id.rv);
        ll_title = (RelativeLayout) view.findViewById(R.id.ll_title);
        ll_title.setVisibility(View.GONE);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        //下拉刷新
        swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullHeader = new PullHeader(getActivity());
        pullFooter = new PullFooter(getActivity());
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());

        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(manager);
        // Sends a page-1 request, and the onRefresh call further down sends another. Both replies
        // carry currentPage 1, so each one clears the list before adding its rows.
        httpGetCommunity(sortingType, mPageNum);
        //上拉加载
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        // These intent values reach the adapter through valoNun on each reply.
        name = getActivity().getIntent().getStringExtra("name");
        memberCode = getActivity().getIntent().getStringExtra("memberCode");


        headImg = getActivity().getIntent().getStringExtra("headImg");
        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getActivity().getText(R.string.no_yuyu1_video));
        // Built without tip settings; valo1Nun and setList supply those when a reply is parsed.
        adapter = new MyVideo2Adapter(getActivity());

        onRefresh();
        adapter.setOnItemClickListener(new MyVideo2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                // The clicked position indexes this fragment's list, so it must match the rows
                // last given to the adapter.
                intent.putExtra("img", list.get(position).getVideoCover());
                intent.putExtra("videoVid", list.get(position).getVideoVid());
                intent.putExtra("videoId", list.get(position).getActivityVideoId());
                intent.putExtra("isOpen", MyVideo2Fragment.this.isOpen);
                intent.putExtra("type", "24");
                intent.putExtra("into", "mine");
                intent.putExtra("memberCode", getActivity().getIntent().getStringExtra("memberCode"));
                startActivity(intent);

            }
        });
        rv.setAdapter(adapter);

    }

    /**
     * Asks for 20 rows of the page given, for the member code in the activity's intent. Logged-in
     * users put the stored session token in the URL, and all others put "1". currentPage is stored
     * as a boxed Integer, which is the type the reply handler compares against Integer 1.
     */
    private void httpGetCommunity(int sortType, int page) {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", page);
        map.put("pageSize", 20);
        map.put("memberCode", getActivity().getIntent().getStringExtra("memberCode"));
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.listOtherActivityVideo(mySharedPreferences.getString("sessionToken", "")), COMMNUITY_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.listOtherActivityVideo("1"), COMMNUITY_TAG);

        }
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params,
                                   String reqCode) {

        if (COMMNUITY_TAG.equals(reqCode)) {
            // Only a first-page reply clears the list, judged by the page it asked for. Load-more
            // replies append after the rows already held.
            if (Integer.valueOf(1).equals(params.get("currentPage"))) {
                list.clear();
            }
            // Unlike list, the tip options are rebuilt from scratch on every reply.
            listA.clear();

            try {
                JSONArray jsonArray = object.getJSONArray("rows");
                // Totals are read as strings and posted in a TotalNumBean. A missing key throws
                // JSONException, which skips the rest of the reply.
                totalTipAmount = object.getString("totalTipAmount4String");
                totalPointAmount = object.getString("totalPointAmount4String");
                EventBus.getDefault().post(new TotalNumBean(totalTipAmount, totalPointAmount));
                isOpen = object.getJSONObject("config").getBoolean("tipOpen");

                JSONArray jsonArray1 = object.getJSONObject("config").getJSONArray("tipOptions");
                // org.json throws if the key is absent. A JSON null prints as "null", so a null
                // account takes the else branch, which posts an empty GoldeckShow1Bean.
                if (object.get("goldeckAccountInfo") != null &&
                        !"null".equals(object.get("goldeckAccountInfo").toString())) {
                    boolean isgoldeck
                            = object.getJSONObject("goldeckAccountInfo").getBoolean("goldeckShow");
                    GoldeckShowBean goldeckShowBean = new GoldeckShowBean();
                    goldeckShowBean.setGoldeckShow(isgoldeck);
                    goldeckShowBean.setGoldeckAreaCode(object.getJSONObject("goldeckAccountInfo").getString("goldeckAreaCode"));
                    goldeckShowBean.setGoldeckUserName(object.getJSONObject("goldeckAccountInfo").getString("goldeckUserName"));
                    goldeckShowBean.setGoldeckUserPhone(object.getJSONObject("goldeckAccountInfo").getString("goldeckUserPhone"));
                    EventBus.getDefault().post(goldeckShowBean);
                } else {
                    GoldeckShow1Bean goldeckShowBean = new GoldeckShow1Bean();
                    EventBus.getDefault().post(goldeckShowBean);
                }
                for (int j = 0; j < jsonArray1.length(); j++) {
                    String info1 = jsonArray1.getString(j);
                    listA.add(info1);
                }
                // Each row is serialised back to text and mapped onto MyVideo4Bean by Gson, then
                // added after any rows kept from earlier pages.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject info = jsonArray.getJSONObject(j);
                    MyVideo4Bean videoBean = new Gson().fromJson(info.toString(),
                            MyVideo4Bean.class);
                    list.add(videoBean);
                }
                // Builds and attaches an adapter if none exists; otherwise the existing one gets
                // the new list and settings and is redrawn.
                if (adapter == null) {
                    adapter = new MyVideo2Adapter(getActivity());
                    adapter.valo1Nun(object.getJSONObject("config").getBoolean("tipInput"),
                            object.getJSONObject("config").getString("tipLow4String"),
                            object.getJSONObject("config").getString("tipUp4String"), listA, isOpen);
                    adapter.valoNun(name, memberCode, headImg);
                    //设置数据
                    adapter.setList(list);
                    rv.setAdapter(adapter);
                } else {

                    adapter.setList(list);
                    adapter.valo1Nun(object.getJSONObject("config").getBoolean("tipInput"),
                            object.getJSONObject("config").getString("tipLow4String"),
                            object.getJSONObject("config").getString("tipUp4String"), listA, isOpen);
                    adapter.valoNun(name, memberCode, headImg);
                    //刷新adapter
                    adapter.notifyDataSetChanged();
                }
                // An empty list after a first-page reply swaps the grid for the no-posts view. It
                // resets the refresh and load-more indicators, as below, and then returns.
                if (list.size() <= 0) {
                    // Example: after a pull refresh, mPageNum is 1 and the mode is "REFRESH", so
                    // an empty reply takes this branch. When pending and nopass are also empty,
                    // the grid is hidden.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        if (TextUtils.isEmpty(pending) && TextUtils.isEmpty(nopass)) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            ll_no_post.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setLoadMore(false);
                            return;
                        }
                    }
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // Reached for a non-empty list and for an empty list that fails the test above; in
                // that second case the grid and no-posts views keep their current visibility.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String reqCode) {
        if (COMMNUITY_TAG.equals(reqCode)) {
            // Only a failed load-more gives back its page increment, so the next load-more asks
            // for the same page. For example, a failed request for page 3 drops mPageNum to 2, and
            // the next load-more requests page 3 again.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

    /**
     * Pull-to-refresh callback, also called from initView. It resets paging to page 1 so that the
     * reply replaces the list.
     */
    @Override
    public void onRefresh() {

        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }

    /**
     * MyVideoAdapter posts this after a successful delete. Reloading from page 1 drops the removed
     * video from the grid.
     */
    @Subscribe
    public void Event(DelectVideoBean event) {

        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }

    /**
     * Reloads from page 1, the same way onRefresh does.
     */
    @Subscribe
    public void Event(ReferBean event) {

        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }

    /**
     * Reloads from page 1, the same way onRefresh does.
     */
    @Subscribe
    public void Event(AwareBean event) {

        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(sortingType, 1);
    }
    /**
     * The header returns to its normal state once it is fully retracted.
     */
    public void onPullDistance(int distance) {
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }

    public void onPullEnable(boolean enable) {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed, matching the register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // Increments the page before requesting it; because currentPage is then above 1, the reply
        // adds to the list instead of clearing it.
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE = "LOADMORE";
        mPageNum++;
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void onPushDistance(int distance) {
        // The footer returns to its normal state once it is fully retracted.
        if (distance == 0) {
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }


}
