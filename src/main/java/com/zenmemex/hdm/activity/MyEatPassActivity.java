/*
 * Shows the signed-in user's order records in a pull-to-refresh list, fetched ten per page by
 * posting to WebSite.listMyMallOrderExpired with the session token stored in the "user"
 * preferences. The list view's callbacks (onRefresh, onLoadMore) set REFRESH_LOADMORE and
 * mPageNum, and setDate sends the request after a one-second delay. httpRequestSuccess and
 * httpRequestFail read that same mode and page to decide whether to replace or append rows, toggle
 * the empty view and paging, and end the list's indicator through onLoad. The bean list is shared
 * with the adapter, which is created on the first successful response and only notified
 * afterwards.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.EatPassAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EatPassBean;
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

public class MyEatPassActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    private Handler mHandler;
    // 加载状态：REFRESH1 首次加载，REFRESH 下拉刷新，LOADMORE 加载更多
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * Page requested last; it starts at 1, is raised by onLoadMore, and is set back after a failed
     * load-more so that a retry asks for the same page.
     */
    private int mPageNum = 1;
    private int sortingType = 0;
    public static boolean select = false;
    public static int paymentType = 1;

    /**
     * 请求码
     */
    private static final String EAT_PASS_RECORD_TAG = "eat_pass_record_tag";
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    private static final String PAYMENT_INFO_TAG = "payment_into_tag";
    private static final String TICKET_RECORD_TAG = "ticket_record_tag";

    private ImageView leftImage;
    private TextView title;

    private XListView xlv;
    private LinearLayout ll_no_post;

    private LoadDialog loadDialog;
    /**
     * Backing list handed to EatPassAdapter by reference, so changes made here appear after
     * notifyDataSetChanged; list-view row i maps to element i-1.
     */
    private List<EatPassBean> list = new ArrayList<EatPassBean>();
    private EatPassAdapter adapter;

    private Button bt_to_buy_coupon;
    private LinearLayout ll_not_net;
    private TextView tv_check_not_use;
    private TextView tv_net_refer;
    private TextView tv_no_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_eat_pass, View.GONE, ""));
        initView();
    }

    private void initView() {

        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        mHandler = new Handler();
        loadDialog = new LoadDialog(this);
        xlv = (XListView) findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.used_expired));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position is reduced by one before indexing, so list-view row 1 opens
                // the first bean; its pay-order id is passed as "orderId" along with "stuts" set
                // to "pass".
                startActivity(new Intent(MyEatPassActivity.this,MyEatDetailsActivity.class)
                        .putExtra("orderId",list.get(position-1).getPayOrderId())
                        .putExtra("stuts","pass"));
            }
        });
        // The initial load asks for page 1 in "REFRESH1" mode, the only mode that shows the
        // loading dialog.
        setDate(mPageNum);
    }

    private void setDate(int pageNum) {

        // 首次加载时显示加载框
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("currentPage", pageNum);
        // Page size 10 must match the threshold in httpRequestSuccess that decides whether more
        // pages exist.
        data.put("pageSize", 10);
        // The session token falls back to an empty string when none is stored, and the response
        // comes back to this activity tagged EAT_PASS_RECORD_TAG.
        WebHelper.post(null, this,this, data, WebSite.listMyMallOrderExpired(mySharedPreferences.getString("sessionToken","")), EAT_PASS_RECORD_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> data, String tag) {
        if (EAT_PASS_RECORD_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            Log.i("tag",""+sortingType);
            // Only a page-1 result in refresh or first-load mode replaces the existing rows;
            // load-more results are appended after them.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray array = jsonObject.getJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    // Each row object is turned back into JSON text and mapped onto EatPassBean by
                    // Gson using field names.
                    EatPassBean bean = new Gson().fromJson(object1.toString(), EatPassBean.class);
                    list.add(bean);
                }

                if (adapter == null) {
                    adapter = new EatPassAdapter(this, list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (list.size() <= 0) {
                    // When a page-1 load leaves nothing to show, the list and pull-refresh are
                    // hidden behind ll_no_post and the method returns early, skipping the paging
                    // toggle below.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        xlv.setPullRefreshEnable(false);
                        xlv.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    xlv.setPullRefreshEnable(true);
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A short page means the server has no more rows: 7 rows turns load-more off,
                // while a full page of 10 keeps it on.
                if (array.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // On a malformed response paging stops, and rows already parsed from this response
                // stay in the list and are shown.
                xlv.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // This runs for every tag, so the refresh or load-more indicator is stopped after each
        // response.
        onLoad();
    }


    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        loadDialog.dismiss();
        // A failed load-more undoes the increment from onLoadMore: if page 3 fails, mPageNum goes
        // back to 2, so the next load-more requests page 3 again.
        if (EAT_PASS_RECORD_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The delayed task runs on this activity's Handler, and mPageNum is reset only when the
        // request is actually sent.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum++;
                setDate(mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // Only "REFRESH" stops the pull-refresh header; both "LOADMORE" and the first-load
        // "REFRESH1" mode stop the load-more footer.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
