/*
 * Shows the user's revenue records as a paged list with pull-to-refresh and pull-up loading. The
 * first page loads once the views are set up; pull-down reloads page 1 and pull-up asks for the
 * next page, each after a one-second delay. Every load ends in one POST carrying currentPage and a
 * page size of 10. The mode string REFRESH_LOADMORE and the counter mPageNum are shared between
 * the request and its callbacks. The callbacks use them to decide whether to clear or append the
 * list, whether to close the loading dialog, and whether to roll the page back on failure.
 */
package com.zenmemex.hdm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RevenueRecordsAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.RevenueRecordsBean;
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

/**
 * * @说明:   收益记录
 */
public class RevenueRecordsActivity extends BaseActivity implements HttpRequestListener, XListView.IXListViewListener {
    private static final String REVENUE_RECORDS_TAG = "revenue_records_tag";
    private XListView lv_revenue_record;
    private List<RevenueRecordsBean> list;
    private RevenueRecordsAdapter adapter;
    private Handler mHandler;
    private ImageView leftImage;
    private TextView title;
    /**
     * Load mode: "REFRESH1" for the first load, which alone shows the loading dialog, "REFRESH"
     * for pull-down and "LOADMORE" for pull-up. The request callbacks read it, so it must be set
     * before setDate runs.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * 1-based page sent as currentPage. Pull-down resets it to 1, pull-up increments it, and a
     * failed pull-up decrements it again.
     */
    private int mPageNum = 1;
    private LoadDialog loadDialog;
    private LinearLayout ll_not_net;
    private TextView tv_net_refer;
    private LinearLayout ll_no_post;
    private TextView tv_no_info;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_revenue_records, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        list = new ArrayList<>();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        lv_revenue_record = (XListView) findViewById(R.id.lv_revenue_record);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        leftImage.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.income_record));
        ll_not_net = (LinearLayout) findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        lv_revenue_record.setPullRefreshEnable(true);
        lv_revenue_record.setPullLoadEnable(true);
        lv_revenue_record.setAutoLoadEnable(true);
        lv_revenue_record.setXListViewListener(this);
        loadDialog = new LoadDialog(this);
        mHandler = new Handler();
        // First load in "REFRESH1" mode for page 1, so the loading dialog shows and the list is
        // cleared before filling.
        setDate(mPageNum);
    }

    /**
     * Sends mPageNum, not the pageNum argument; every caller sets the field first, so both hold
     * the same value. The reply arrives in httpRequestSuccess or httpRequestFail under
     * REVENUE_RECORDS_TAG.
     */
    private void setDate(int pageNum) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        WebHelper.post(null, this, this, map, WebSite.tipRecord(mySharedPreferences.getString("sessionToken", "")), REVENUE_RECORDS_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (REVENUE_RECORDS_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Only page 1 of a first load or a pull-down replaces the list. Load-more pages are
            // appended, so page 2 adds its rows after the 10 already shown.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                // Each element of "rows" is parsed into a bean with Gson. A reply without "rows"
                // throws and lands in the catch below.
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RevenueRecordsBean revenueRecordsBean = new Gson().fromJson(jsonObject.toString(), RevenueRecordsBean.class);
                    list.add(revenueRecordsBean);
                }
                if (adapter == null) {
                    adapter = new RevenueRecordsAdapter(this, list);
                    lv_revenue_record.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty page 1 disables pull-down, shows the placeholder, stops loading and
                // returns.
                if (list.size() <= 0) {
                    //无数据
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        lv_revenue_record.setPullRefreshEnable(false);
                        lv_revenue_record.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_revenue_record.setPullRefreshEnable(true);
                    lv_revenue_record.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page shorter than the page size of 10 means there is no next page. For
                // example, 7 rows turns pull-up off, while exactly 10 keeps it on even if the next
                // page turns out empty.
                if (jsonArray.length() < 10) {
                    lv_revenue_record.setPullLoadEnable(false);
                } else {
                    lv_revenue_record.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // An unreadable reply stops further paging but keeps whatever rows are already
                // shown.
                lv_revenue_record.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // A null error hides the list and shows the no-network layout; other errors leave the
        // views as they are.
        if (error == null) {
            lv_revenue_record.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        // Undoes the increment from onLoadMore, so the next pull-up asks for the same page again.
        // For example, a failed page 3 leaves mPageNum at 2, and the next pull-up retries 3.
        if ("LOADMORE".equals(REFRESH_LOADMORE)) {
            mPageNum = mPageNum - 1;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {//下拉刷新
        REFRESH_LOADMORE = "REFRESH";
        // The mode is set at once, but the page reset and request run one second later on the main
        // thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {//上拉加载
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = mPageNum + 1;
                setDate(mPageNum);
            }
        }, 1000);
    }

    /**
     * Ends the list's pull animation for the current mode. A pull-down calls stopRefresh and
     * stopLoadMore, a pull-up calls stopLoadMore twice, and the first load calls stopLoadMore then
     * stopRefresh.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_revenue_record.stopRefresh();
        } else {
            lv_revenue_record.stopLoadMore();
        }
        if (REFRESH_LOADMORE.equals("REFRESH1")) {
            lv_revenue_record.stopRefresh();
        } else {
            lv_revenue_record.stopLoadMore();
        }
    }
}
