/*
 * Shows a paged list of posts, ten per page, fetched with type 0 and postType 1, and stops inline
 * video playback when the playing row scrolls off screen. Loads come from several places: onResume
 * while the page is marked visible, an EventPostDetel event, the retry text, and the XListView's
 * pull-to-refresh and load-more callbacks. All of them go through httpGetCommunity. Replies land
 * in httpRequestSuccess or httpRequestFail, which read the shared REFRESH_LOADMORE mode and
 * mPageNum to decide whether to replace or append rows, whether to roll back the page, and which
 * indicator onLoad closes. Only "REFRESH1" loads show and dismiss the modal LoadDialog.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyPostVideo1Adapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListPlay;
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

public class VideoPager1Fragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {
    /**
     * Request mode. "REFRESH1" is the initial or event-driven load and shows the loading dialog.
     * "REFRESH" is pull-to-refresh and "LOADMORE" is the next page. Event and onResume set it back
     * to "REFRESH1".
     */
    private String REFRESH_LOADMORE = "REFRESH1";//列表刷新类型
    private XListView lv_my_post;
    /**
     * Backing rows handed to the adapter's constructor; a page-1 refresh clears them, other
     * replies append, and each change is followed by notifyDataSetChanged.
     */
    private List<CommunityBean> list = new ArrayList<>();

    /**
     * No-network view, shown by httpRequestFail and hidden again by any successful list reply.
     */
    private View ll_not_net;
    private TextView tv_net_refer;
    private LinearLayout ll_no_post;
    private TextView tv_no_info;
    private MyPostVideo1Adapter adapter;
    /**
     * Tag attached to every list request; the success handler skips parsing for replies carrying
     * any other tag.
     */
    private final static String COMMNUITY_TAG = "ListAboutMeByPage_tag";

    private Handler mHandler;
    /**
     * 1-based page number: load-more raises it just before requesting, and a failed load-more
     * lowers it again.
     */
    private int mPageNum = 1;//当前页
    private int sortingType = 0;

    /**
     * Written only by setUserVisibleHint; onResume loads only while it is true.
     */
    private boolean isVis = false;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private boolean isFirst = true;
    private LoadDialog loadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_post, container, false);
        initView(view);
        return view;

    }

    private void initView(View view) {
        // Paired with the unregister in onDestroy, so Event receives posts between view creation
        // and destruction.
        EventBus.getDefault().register(this);//声明监听
        loadDialog = new LoadDialog(getActivity());
        // Read before each request to get the session token.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        ll_not_net = view.findViewById(R.id.ll_not_net);
        tv_net_refer = ((TextView) view.findViewById(R.id.tv_net_refer));
        ll_no_post = ((LinearLayout) view.findViewById(R.id.ll_no_post));
        lv_my_post = ((XListView) view.findViewById(R.id.lv_my_post));
        tv_no_info = ((TextView) view.findViewById(R.id.tv_no_info));

        tv_no_info.setText(getString(R.string.no_posted_anything));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        lv_my_post.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // stop the playing video once its item scrolls out of view, unless it is fullscreen
                int playPosition = ListPlay.get(getActivity()).getPosition();
                // Example: with firstVisibleItem 3 and visibleItemCount 4, positions 2 through 5
                // (3 - 1 and 3 - 2 + 4) keep playing, while position 1 or 6 stops playback and
                // releases the player view.
                if ((playPosition < firstVisibleItem - 1 || playPosition > firstVisibleItem - 2 + visibleItemCount) && !ListPlay.get(getActivity()).isAllScreen()) {
                    ListPlay.get(getActivity()).stop();
                    ListPlay.get(getActivity()).releaseView();

                }
            }
        });
        mHandler = new Handler();

        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry leaves REFRESH_LOADMORE and mPageNum untouched, so rows are cleared
                // only if those already hold a refresh mode and 1; otherwise the page-1 rows are
                // appended.
                httpGetCommunity(sortingType, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while this is the visible pager page. It reloads from page 1 in "REFRESH1"
        // mode, so the response replaces the list.
        if (isVis) {
            isFirst = false;
            mPageNum = 1;
            REFRESH_LOADMORE = "REFRESH1";
            setDate();
        }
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


    private void setDate() {
        // Requests the current mPageNum under whatever mode is set.
        httpGetCommunity(sortingType, mPageNum);
    }

    @Override
    public void httpRequestSuccess(final JSONObject response, Map<Object, Object> params, String tag) {
        // Only list replies are parsed, but onLoad at the end still runs for every tag.
        if (COMMNUITY_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            ll_not_net.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // Either refresh mode on page 1 replaces the rows; every other case, such as load-more
            // of page 3, appends.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray data = response.getJSONArray("posts");//数组
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    // Each array element is turned back into JSON text and mapped onto
                    // CommunityBean by Gson.
                    Gson gson = new Gson();
                    CommunityBean b = gson.fromJson(jsonObject.toString(), CommunityBean.class);
                    list.add(b);
                }
                // The adapter is built on the first successful reply and only notified afterwards.
                if (adapter == null) {
                    adapter = new MyPostVideo1Adapter(list, getActivity());
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty list after a page-1 refresh swaps in the empty-state view, disables
                // pull-to-refresh and returns before the load-more check; an empty list in
                // load-more mode falls through with visibility unchanged.
                if (list.size() <= 0) {
                    //暂无帖子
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

                // Ten rows were requested, so a short page such as 7 rows ends load-more, while a
                // full 10 keeps it on even when the next page turns out empty.
                if (data.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable posts array disables load-more and leaves the list
                // and empty-state visibility as they were.
                lv_my_post.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Unlike the success handler, failure handling is not filtered by tag.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // A failed next page is requested again on the next load-more.
        if ("LOADMORE".equals(REFRESH_LOADMORE)) {
            mPageNum -= 1;
        }
        // A null error, or any error while nothing is listed, switches to the no-network view.
        if (volleyError == null || list.isEmpty()) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        // The mode is set at once; the page reset and the request wait one second on the
        // main-thread Handler.
        REFRESH_LOADMORE = "REFRESH";//刷新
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
                // Raised only when the delayed task runs, right before the request: page 2 becomes
                // 3 and page 3 is requested.
                mPageNum += 1;
                httpGetCommunity(sortingType, mPageNum);
            }
        }, 1000);

    }


    /**
     * Closes the indicator the mode opened: the refresh header for "REFRESH", and the load-more
     * footer for "LOADMORE" and also for "REFRESH1".
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }

    private void httpGetCommunity(int sortType, int currentPage) {
        // Only the initial or event-driven mode blocks with the dialog; gesture loads rely on the
        // list's own header and footer.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        // This 10 is the page size the success handler compares against to spot the last page.
        params.put("pageSize", 10);
        params.put("type", 0);
        params.put("postType", 1);
        // The token from the "user" preferences goes to WebSite.getListAboutMeByPage on each
        // request, and this fragment is passed as the listener whose callbacks are matched by
        // COMMNUITY_TAG.
        String token = mySharedPreferences.getString("sessionToken", "");
        WebHelper.post(null, getActivity(), this, params, WebSite.getListAboutMeByPage(token), COMMNUITY_TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from staying on screen when the fragment stops while a
        // request is still pending.
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除监听

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventPostDetel postDetel) {
        // Runs on the main thread for each posted EventPostDetel; switching to "REFRESH1" shows
        // the dialog and makes the reply replace the rows.
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        httpGetCommunity(sortingType, 1);
    }

}
