/*
 * Shows the signed-in user's withdrawal records as a paged pull-to-refresh list loaded from the
 * server. initPageView sets up the views and asks for page 1. onRefresh and onLoadMore set the
 * REFRESH_LOADMORE mode string, then after a one-second delay reset or advance mPageNum and call
 * setDate, which posts the page request. httpRequestSuccess and httpRequestFail read the same mode
 * string and page number to decide whether to clear or append rows, whether to show the empty
 * view, and which indicator onLoad stops.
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
import com.zenmemex.hdm.adapter.WithdrawRecordListAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.WithdrawRecordBean;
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

//提现记录列表页面
public class WithdrawRecordListActivtiy extends BaseActivity implements
        XListView.IXListViewListener, HttpRequestListener {


    private XListView lv_withdraw_record;
    private WithdrawRecordListAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private LoadDialog loadDialog;
    private ImageView leftImage;
    private TextView title;
    private LinearLayout ll_no_post;
    private TextView tv_no_info, tv_net_refer;
    private LinearLayout ll_not_net;
    private Handler mHandler;
    /**
     * Request mode: "REFRESH1" for the first load, "REFRESH" for pull-to-refresh, "LOADMORE" for
     * paging. It is never set back to "REFRESH1", so the loading dialog only appears for the very
     * first request.
     */
    private String REFRESH_LOADMORE = "REFRESH1";// 刷新标示符
    private final static String WITHDRAW_RECORD_TAG = "withdraw_record_tag";//提现记录列表标签
    /**
     * One-based page of the latest request; a failed load-more steps it back.
     */
    private int mPageNum = 1;
    /**
     * Holds rows from every page loaded so far; it is cleared only by a page-1 first load or
     * refresh.
     */
    private List<WithdrawRecordBean> list = new ArrayList<WithdrawRecordBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_withdraw_record, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        loadDialog = new LoadDialog(this);
        mHandler = new Handler();
        lv_withdraw_record = findViewById(R.id.lv_withdraw_record);
        // Pull refresh, load more and auto-load all start enabled; httpRequestSuccess turns them
        // off for an empty first page or a short page.
        lv_withdraw_record.setPullRefreshEnable(true);
        lv_withdraw_record.setPullLoadEnable(true);
        lv_withdraw_record.setAutoLoadEnable(true);
        lv_withdraw_record.setXListViewListener(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.withdrawals_record));
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        ll_not_net = findViewById(R.id.ll_not_net);
        tv_net_refer = findViewById(R.id.tv_net_refer);
        ll_no_post = findViewById(R.id.ll_no_post);
        tv_no_info = findViewById(R.id.tv_no_info);

        // The first request runs in mode "REFRESH1" with page 1, so the dialog shows and the list
        // is cleared on success.
        setDate(mPageNum);
    }

    /**
     * 设置数据，访问服务器
     *
     * @param pageNumber 页码
     */
    private void setDate(int pageNumber) {
        // Only the first load shows the blocking dialog; refresh and load-more requests show none.
        if (REFRESH_LOADMORE.equals("REFRESH1")) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("currentPage", pageNumber);
        // The page size of 10 must match the data.length() < 10 check in httpRequestSuccess, which
        // decides whether more pages exist.
        map.put("pageSize", 10);
        // The session token is read from the "user" preferences on every call, with an empty
        // string if absent. The response comes back tagged with WITHDRAW_RECORD_TAG.
        WebHelper.post(null, this, this, map, WebSite.tipWithdrawRecord(mySharedPreferences.getString("sessionToken", "")), WITHDRAW_RECORD_TAG);
    }

    @Override
    public void onRefresh() {
        // 刷新开始
        REFRESH_LOADMORE = "REFRESH";
        // The mode is set at once, but the page reset and the request wait one second. Setting
        // mPageNum to 1 is what lets httpRequestSuccess replace the old rows.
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
        // 加载更多
        REFRESH_LOADMORE = "LOADMORE";
        // The page is advanced inside the delayed task. For example, with page 1 shown, a
        // load-more asks for page 2 a second later, and a failure sets it back to 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum++;
                setDate(mPageNum);
            }
        }, 1000);
    }


    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> paramsMap, String TAG) {
        if (WITHDRAW_RECORD_TAG.equals(TAG)) {//提现记录
            // Only the first load opened the dialog, so only that mode dismisses it here.
            if (REFRESH_LOADMORE.equals("REFRESH1")) {
                loadDialog.dismiss();
            }
            // A page-1 result from the first load or from a pull refresh replaces the rows;
            // load-more results are appended.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray data = json.getJSONArray("rows");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // Each element of "rows" is turned back into a JSON string and mapped onto
                    // WithdrawRecordBean with Gson.
                    WithdrawRecordBean bean = new Gson().fromJson(object.toString(), WithdrawRecordBean.class);
                    list.add(bean);
                }
                // The adapter is built on the first successful response and only notified
                // afterwards.
                if (adapter == null) {
                    adapter = new WithdrawRecordListAdapter(this, list);
                    lv_withdraw_record.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty page-1 result hides the list, shows the no-record view and disables
                // pull refresh. It then stops the indicator and returns early, leaving the
                // load-more switch untouched.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_withdraw_record.setPullRefreshEnable(false);
                        lv_withdraw_record.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_withdraw_record.setPullRefreshEnable(true);
                    lv_withdraw_record.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }

                // A page shorter than 10 rows is taken as the last one. For example, 7 rows ends
                // paging, while exactly 10 keeps load-more on until a later short page.
                if (data.length() < 10) {
                    //没有更多数据
                    lv_withdraw_record.setPullLoadEnable(false);
                } else {
                    //可以加载更多数据
                    lv_withdraw_record.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A missing or malformed "rows" array stops paging but keeps the rows already
                // shown.
                lv_withdraw_record.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // This runs for any tag, so the indicators stop even for responses this screen does not
        // handle.
        onLoad();
    }

    /**
     * 刷新完成
     */
    private void onLoad() {
        // Taken together, the two blocks call both stopRefresh and stopLoadMore in modes "REFRESH"
        // and "REFRESH1", and call stopLoadMore twice in "LOADMORE".
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_withdraw_record.stopRefresh();
        } else {
            lv_withdraw_record.stopLoadMore();
        }
        if (REFRESH_LOADMORE.equals("REFRESH1")) {
            lv_withdraw_record.stopRefresh();
        } else {
            lv_withdraw_record.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError e, String TAG) {
        // The dialog is dismissed for any failure, whatever mode opened it.
        loadDialog.dismiss();
        if (WITHDRAW_RECORD_TAG.equals(TAG) && REFRESH_LOADMORE.equals("LOADMORE")) {
            // Undoes the page increment so the next load-more asks for the same page again;
            // refresh failures leave mPageNum at 1.
            mPageNum--;
        }
        onLoad();
    }
}
