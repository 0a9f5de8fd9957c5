/*
 * Shows the signed-in user's videos that passed review in a three-column grid, with
 * pull-to-refresh and push-to-load-more, fetching 20 per page from the server. Pull refresh, push
 * load-more and a posted DelectVideoBean each set REFRESH_LOADMORE and mPageNum and then send the
 * same request. httpRequestSuccess reads those two fields to decide whether to clear the list,
 * replace the adapter and show the empty view. The response also carries pending and rejected
 * ("nopass") values, which go to the adapter and decide how the click handler maps grid positions.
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
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.BackReviewActivity;
import com.zenmemex.hdm.activity.UnderReviewActivity;
import com.zenmemex.hdm.activity.VideoDetail2Activity;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.MyVideoBean;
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

public class MyVideoFragment extends Fragment implements HttpRequestListener,SuperSwipeRefreshLayout.OnPushLoadMoreListener,SuperSwipeRefreshLayout.OnPullRefreshListener{
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private PullHeader pullHeader;
    private PullFooter pullFooter;

    private SharedPreferences.Editor tor;
    /**
     * Holds the "user" preferences file, the source of sessionToken and isOpen.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private RecyclerView rv;
    private MyVideoAdapter adapter;
    /**
     * Accumulates rows across pages and is cleared only on a page-1 refresh. It is handed to the
     * adapter with setList, and the click handler indexes it by grid position.
     */
    private List<MyVideoBean> list=new ArrayList<>();
    /**
     * Tag used to pick this fragment's list responses out of the shared HttpRequestListener
     * callbacks.
     */
    private static final String COMMNUITY_TAG="ListAboutMeByPage_tag";
    private int mPageNum=1;//当前页码
    private int sortingType=0;
    /**
     * Request mode: "REFRESH1" before any pull, "REFRESH" after a pull or a DelectVideoBean event,
     * "LOADMORE" after a push. The callbacks compare it by string.
     */
    private String REFRESH_LOADMORE="REFRESH1";//刷新与加载更多
    private String sessionToken;

    private RelativeLayout ll_title;
    private LinearLayout ll_no_post;
    /**
     * nopass, nopassNum, pending and pendingNum hold the values from the latest response. The
     * click listener reads nopass and pending when tapped, not when attached.
     */
    private String nopass;
    private String nopassNum;
    private String pending;
    private String pendingNum;
    /**
     * Read once in onCreate and passed to the detail screen as "isOpen".
     */
    private boolean isOpen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Cached here, but httpGetCommunity reads the token from preferences again on every call.
        sessionToken=mySharedPreferences.getString("sessionToken","");
        isOpen = mySharedPreferences.getBoolean("isOpen",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_my_video, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Registration lets this fragment receive DelectVideoBean events. onDestroy removes it.
        EventBus.getDefault().register(this);
        rv= (RecyclerView) view.findViewById(R.id.rv);
        ll_title= (RelativeLayout) view.findViewById(R.id.ll_title);
        ll_title.setVisibility(View.GONE);
        ll_no_post= (LinearLayout) view.findViewById(R.id.ll_no_post);
        swipeRefreshLayout= (SuperSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullHeader=new PullHeader(getActivity());
        pullFooter=new PullFooter(getActivity());
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
        // Three items per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        rv.setLayoutManager(gridLayoutManager);
        adapter=new MyVideoAdapter(getActivity());
        httpGetCommunity(sortingType,mPageNum);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        //自动刷新
        onRefresh();
    }

    /**
     * Posts currentPage, pageSize 20 and reviewStatus "PASS" to the user's activity-video
     * endpoint. The answer comes back through httpRequestSuccess or httpRequestFail with
     * COMMNUITY_TAG.
     */
    private void httpGetCommunity(int sortingType, int mPageNum) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage",mPageNum);
        params.put("pageSize",20);
        params.put("reviewStatus","PASS");
        String token = mySharedPreferences.getString("sessionToken","");
        WebHelper.post(null,getActivity(),this,params, WebSite.listMyActivityVideo(token), COMMNUITY_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject json,Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)){
            // Clears the list only for page 1 in a refresh mode, so load-more pages append.
            // Example: after pages 1 and 2 hold 40 items, a pull sets page 1 and "REFRESH", so the
            // list is emptied before the new 20 rows are added.
            if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1
                    ||REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1){
                list.clear();
            }
            try {
                // A response without "rows" throws JSONException, which jumps to the catch and
                // skips every step below.
                JSONArray rows = json.getJSONArray("rows");
                for (int i=0;i<rows.length();i++){
                    JSONObject rows1 = rows.getJSONObject(i);
                    // Gson maps each row object to a MyVideoBean.
                    MyVideoBean myVideoBean = new Gson().fromJson(rows1.toString(), MyVideoBean.class);
                    list.add(myVideoBean);
                }
                // In either refresh mode a new adapter replaces the old one, so values set on the
                // previous adapter do not carry over. A load-more keeps the existing adapter.
                if (!REFRESH_LOADMORE.equals("LOADMORE")){
                    adapter=new MyVideoAdapter(getActivity());
                    rv.setAdapter(adapter);
                }
                if (adapter==null){
                    adapter=new MyVideoAdapter(getActivity());
                    adapter.setList(list);
                    rv.setAdapter(adapter);
                }else{
                    // The adapter gets the same list, and notifyDataSetChanged redraws the grid.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // getString throws when a key is missing, so a response lacking any of these four
                // keys also skips the empty view, the listener and the indicator reset.
                nopass = json.getString("nopass");
                pending = json.getString("pending");
                nopassNum = json.getString("nopassNum");
                pendingNum = json.getString("pendingNum");
                // An empty string means none. In that case the setters are not called.
                if (!TextUtils.isEmpty(nopass)){
                    adapter.setNoPass(nopass);
                    adapter.setNoPassNum(nopassNum);
                }
                if (!TextUtils.isEmpty(pending)){
                    adapter.setPeng(pending);
                    adapter.setPengNum(pendingNum);
                }
                // The empty view replaces the grid only for a refresh on page 1 with no rows and
                // no pending or rejected value. The return skips the listener and the indicator
                // reset, since the swipe layout is hidden.
                if (list.size()<=0){
                    if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1
                            ||REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1){
                        if (TextUtils.isEmpty(pending)&&TextUtils.isEmpty(nopass)){
                            swipeRefreshLayout.setVisibility(View.GONE);
                            ll_no_post.setVisibility(View.VISIBLE);
                            return;
                        }

                    }
                }else{
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }

                // Re-attached after every successful page.
                adapter.setOnItemClickListener(new MyVideoAdapter.OnItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        // With pending set, position 0 opens the under-review screen. With nopass
                        // also set, position 1 opens the rejected screen. Any other position opens
                        // the detail for list.get(position). Example: with both set, tapping
                        // position 2 shows list.get(2).
                        if (!TextUtils.isEmpty(pending)){
                            if (position==0){
                                startActivity(new Intent(getActivity(), UnderReviewActivity.class));
                            }else{
                                if (!TextUtils.isEmpty(nopass)){
                                    if (position==1){
                                        startActivity(new Intent(getActivity(), BackReviewActivity.class));
                                    }else{
                                        // Passes the cover, vid and id of the tapped video, with
                                        // fixed values "24", "no" and "mine".
                                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                        intent.putExtra("img", list.get(position).getVideoCover());
                                        intent.putExtra("videoVid",list.get(position).getVideoVid());
                                        intent.putExtra("videoId", list.get(position).getActivityVideoId());
                                        intent.putExtra("isOpen",isOpen);
                                        intent.putExtra("type","24");
                                        intent.putExtra("stutas","no");
                                        intent.putExtra("into","mine");
                                        startActivity(intent);
                                    }
                                }else{
                                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                        intent.putExtra("img", list.get(position).getVideoCover());
                                        intent.putExtra("videoVid",list.get(position).getVideoVid());
                                        intent.putExtra("videoId", list.get(position).getActivityVideoId());
                                    intent.putExtra("into","mine");
                                        intent.putExtra("isOpen",isOpen);
                                        intent.putExtra("type","24");
                                        intent.putExtra("stutas","no");
                                        startActivity(intent);
                                }

                            }
                        }else{
                                // Without pending, a rejected value takes position 0 instead.
                                if (!TextUtils.isEmpty(nopass)){
                                    if (position==0){
                                        startActivity(new Intent(getActivity(), BackReviewActivity.class));
                                    }else{
                                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                        intent.putExtra("img", list.get(position).getVideoCover());
                                        intent.putExtra("videoVid",list.get(position).getVideoVid());
                                        intent.putExtra("videoId", list.get(position).getActivityVideoId());
                                        intent.putExtra("isOpen",isOpen);
                                        intent.putExtra("stutas","no");
                                        intent.putExtra("into","mine");
                                        intent.putExtra("type","24");
                                        startActivity(intent);
                                    }
                                }else{
                                    // With neither value, every position maps straight to the list
                                    // item.
                                    Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                    intent.putExtra("img", list.get(position).getVideoCover());
                                    intent.putExtra("videoVid",list.get(position).getVideoVid());
                                    intent.putExtra("videoId", list.get(position).getActivityVideoId());
                                    intent.putExtra("isOpen",isOpen);
                                    intent.putExtra("stutas","no");
                                    intent.putExtra("into","mine");
                                    intent.putExtra("type","24");
                                    startActivity(intent);
                                }

                        }

                    }
                });

                // Stops both indicators, whichever one started this request.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMMNUITY_TAG.equals(tag)){
            if (REFRESH_LOADMORE.equals("LOADMORE")&&mPageNum>1){
                mPageNum=mPageNum-1;
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // onPullDistance puts the header back to its normal state once the pull distance returns to
        // zero.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        // Also called directly from initView, so opening the fragment starts on the refreshing
        // header.
        REFRESH_LOADMORE="REFRESH";
        mPageNum=1;
        httpGetCommunity(sortingType,mPageNum);
    }
    @Subscribe
    public void Event(DelectVideoBean dbean){
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE="REFRESH";
        mPageNum=1;
        httpGetCommunity(sortingType,mPageNum);
    }
    @Override
    public void onPullDistance(int distance) {
        if(distance==0){
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullEnable(boolean enable) {
    }

    @Override
    public void onLoadMore() {
        // onPushDistance returns the footer to normal once the push distance is back to zero.
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE="LOADMORE";
        // The page advances before the request is sent. httpRequestFail steps it back on failure,
        // so the next push asks for the failed page again.
        mPageNum=mPageNum+1;
        httpGetCommunity(sortingType,mPageNum);
    }

    @Override
    public void onPushDistance(int distance) {
        if(distance==0){
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {
    }
}
