/*
 * Lists slot records from the listMySlot endpoint, 20 per page with type 0, in an XListView with
 * pull to refresh and load more. setDate posts the current page under BUG_TIME_LIST_TAG.
 * httpRequestSuccess maps each "rows" entry to ListMySlotBean1, appends it to list, and shows
 * either the list or the ll_no_post placeholder. REFRESH_LOADMORE and mPageNum tie the list
 * callbacks to the reply handlers: they decide whether page 1 replaces the list and which
 * indicator onLoad stops.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.NoPlayerAdapter;
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayeredFragment extends Fragment implements HttpRequestListener,XListView.IXListViewListener {
    List<ListMySlotBean1> list = new ArrayList<>();
    private NoPlayerAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * "REFRESH1" is used for the first load, "REFRESH" after pull to refresh, and "LOADMORE" while
     * paging.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private int mPageNum = 1;
    private Handler mHandler;
    //购买时间列表
    private static final String BUG_TIME_LIST_TAG = "buy_time_list_tag";
    private XListView lv_my_time;
    private TextView tv_no_info;
    private LinearLayout ll_no_post;
    private LoadDialog loadDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_player, container,
                false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {

        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());
        lv_my_time = (XListView) view.findViewById(R.id.lv_my_time);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        // The placeholder text is set from end_slot2 here rather than taken from the layout.
        tv_no_info.setText(getActivity().getString(R.string.end_slot2));

        lv_my_time.setPullRefreshEnable(true);
        lv_my_time.setPullLoadEnable(true);
        lv_my_time.setAutoLoadEnable(true);
        lv_my_time.setXListViewListener(this);
        // The first request asks for page 1 in mode "REFRESH1", so its reply clears and fills the
        // list.
        setDate();
    }
    /**
     * No loading dialog is shown here; the reply only dismisses one while the mode is "REFRESH1".
     */
    private void setDate() {
        Map<Object, Object> mParams = new HashMap<>();
        mParams.put("currentPage", mPageNum);
        mParams.put("pageSize", 20);
        mParams.put("type", 0);
        WebHelper.post(null, getActivity(), PlayeredFragment.this, mParams
                , WebSite.listMySlot(mySharedPreferences.getString("sessionToken", "")), BUG_TIME_LIST_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        if (BUG_TIME_LIST_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Page 1 of the first load or a refresh replaces the list; later pages append to it.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray data = result.getJSONArray("rows");
                JSONObject mJSONObject = null;
                for (int i = 0; i < data.length(); i++) {
                    mJSONObject = data.getJSONObject(i);
                    ListMySlotBean1 mlist = new Gson().fromJson(mJSONObject.toString(), ListMySlotBean1.class);
                    list.add(mlist);
                }
                // The adapter over the whole list is set on the first reply and notified on later
                // ones, so the view keeps its scroll position.
                if (adapter == null) {
                    adapter = new NoPlayerAdapter(list, getActivity());
                    lv_my_time.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty list shows the placeholder in any mode, and pull to refresh stays
                // enabled. onLoad runs before the early return, which skips the load-more toggle.
                if (list.size() <= 0) {
                    lv_my_time.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                    onLoad();
                    return;
                } else {
                    lv_my_time.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // The cutoff is 10 rows while pages hold up to 20. A page of 15 rows keeps load
                // more enabled; a page of 8 disables it.
                if (data.length() < 10) {
                    lv_my_time.setPullLoadEnable(false);
                } else {
                    lv_my_time.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable "rows" array disables load more.
                lv_my_time.setPullLoadEnable(false);
            }
            onLoad();
        }
    }
    private void onLoad() {
        // Only "REFRESH" stops the refresh header; the first load and load more both end through
        // stopLoadMore.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_time.stopRefresh();
        } else {
            lv_my_time.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Failures for other tags are ignored. A failed load more puts mPageNum back: if page 3
        // fails, it returns to 2, so the next attempt asks for page 3 again.
        if (BUG_TIME_LIST_TAG.equals(tag)) {
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode switches now; the page reset and the request follow one second later.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageNum = 1;
                setDate();
            }
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The increment happens inside the delayed task, just before the request is sent.
                mPageNum++;
                setDate();
            }
        }, 1000L);
    }
}
