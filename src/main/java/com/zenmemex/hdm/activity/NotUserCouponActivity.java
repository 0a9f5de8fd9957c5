/*
 * Shows a paged list of the user's used coupons. Every request goes through httpGetCommunity with
 * a page number and a page size of 10, and httpRequestSuccess appends the parsed rows and decides
 * whether more pages may load. The REFRESH_LOADMORE string records the request in flight:
 * "REFRESH1" for the first load, "REFRESH" for a pull refresh and "LOADMORE" for the next page.
 * Both response handlers read it with mPageNum to clear the list, roll back the page or stop the
 * right list indicator.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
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
import com.zenmemex.hdm.adapter.CouponAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CouponBean;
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

public class NotUserCouponActivity extends BaseActivity implements XListView.IXListViewListener,HttpRequestListener {

    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    private TextView title,tv_net_refer;
    private ImageView  leftImage;
    private XListView lv_my_post;
    private CouponAdapter adapter;
    private List<CouponBean> list;
    private Handler mHandler;
    /**
     * Once the user pulls or loads more, this never returns to "REFRESH1", so the loading dialog
     * appears only for the first request.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private LoadDialog loadDialog;
    private LinearLayout ll_not_net, ll_no_post;
    private TextView tv_no_info;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * One-based page of the latest request, moved by onRefresh and onLoadMore and rolled back in
     * httpRequestFail.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_my_post_list,
                View.GONE, "");
        super.onCreate(bundle);
        initView();
    }

    private void initView() {
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        list = new ArrayList<>();
        title = (TextView) findViewById(R.id.title);
        ll_not_net = (LinearLayout) findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        title.setText(getString(R.string.my_voucher));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_dated_coupon));
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        loadDialog = new LoadDialog(this);
        mHandler = new Handler();
        setListener();
        setDate();
    }

    private void setDate() {
        httpGetCommunity(mPageNum);
    }

    /**
     * 已使用代金券记录的接口
     */

    private void httpGetCommunity(int pageNum) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> formData = new HashMap<>();
        formData.put("currentPage", pageNum);//当前页码
        // Must match the 10 checked in httpRequestSuccess, where a shorter page is taken as the
        // last one.
        formData.put("pageSize", 10);//每页展示数量
        formData.put("useStatus", "used");
        WebHelper.post(null, this, this, formData,
                WebSite.ticketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);
    }

    private void setListener() {
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        if (TICKET_RECORD_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Only a first page from the initial load or a pull refresh replaces the list;
            // load-more pages are appended.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) ||
                    (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray array = result.getJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CouponBean status = new Gson().fromJson(jsonObject.toString(), CouponBean.class);
                    list.add(status);
                }
                if (adapter == null) {
                    // The adapter is created once around the same list object, so later pages only
                    // need notifyDataSetChanged.
                    adapter = new CouponAdapter(this, list,"0");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    // An empty first page shows the empty view and returns after stopping the
                    // indicator. An empty later page falls through to the size check below, which
                    // disables loading more.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) ||
                            (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
                // Example: a first page of 10 rows keeps load more enabled; if page 2 then returns
                // 4 rows, the list holds 14 and load more is turned off.
                if (array.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A missing or malformed "rows" array stops paging, and rows parsed before the
                // error stay in the list and are shown.
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Reached on every path except the early return above, which stops the indicator itself.
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Dismissed on every failure, even when no dialog was shown for this request.
        loadDialog.dismiss();
        if (REFRESH_LOADMORE.equals("LOADMORE")) {
            // Undoes the increment made in onLoadMore so the same page is asked for next time.
            mPageNum--;
        }
        onLoad();
        // Only a null error shows the no-network view. A non-null error leaves the list as it is.
        if (error == null) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode string changes at once, but the request waits 1000 ms on the Handler created
        // during onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarting from page 1 makes the response clear the list.
                mPageNum = 1;
                httpGetCommunity(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is incremented before the request and is rolled back if the
                // request fails.
                mPageNum++;
                httpGetCommunity(mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Both "LOADMORE" and the initial "REFRESH1" state stop the load-more footer; only a pull
        // refresh stops the header.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }
}
