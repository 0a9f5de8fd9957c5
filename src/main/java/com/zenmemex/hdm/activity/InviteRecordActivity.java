/*
 * Shows the user's invite records in a paged pull-to-refresh list. initPageView reads the session
 * token and asks for page 1. onRefresh and onLoadMore record the mode in REFRESH_LOADMORE and, one
 * second later, ask for page 1 or the next page. Every request goes through setDate under
 * INVITE_RECORD_TAG. httpRequestSuccess parses "rows" into the shared list and switches between
 * the list and the empty view. onLoad then stops whichever XListView indicator the current mode
 * needs. A load-more that fails or cannot be parsed steps mPageNum back, so the next load-more
 * asks for the same page again.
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
import com.zenmemex.hdm.adapter.InviteRecordAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.InviteRecord;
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

//邀请记录列表页面
public class InviteRecordActivity extends BaseActivity implements
        XListView.IXListViewListener, HttpRequestListener {

    private XListView xlv;
    private InviteRecordAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private ImageView leftImage;
    private TextView title;
    private LinearLayout ll_no_post;
    private Handler mHandler;
    /**
     * "REFRESH1" is the first load, "REFRESH" a pull-to-refresh and "LOADMORE" the next page.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private final static String INVITE_RECORD_TAG = "get_invite_record_tag";
    /**
     * The 1-based page asked for last. It is raised before a load-more request and lowered again
     * if that request fails, so it stays equal to the last page actually held.
     */
    private int mPageNum = 1;
    /**
     * Collects records across pages. The adapter is built from it once, and later changes reach
     * the screen through notifyDataSetChanged.
     */
    private List<InviteRecord> list = new ArrayList<InviteRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_invite_record, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // The "sessionToken" saved here is read again each time setDate builds a request URL.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Made on the thread that runs initPageView, so the delayed requests below run on that
        // thread's looper.
        mHandler = new Handler();
        title = findViewById(R.id.title);
        title.setText(getString(R.string.invit_success_record));
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_no_post = findViewById(R.id.ll_no_post);
        xlv = findViewById(R.id.xlv);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        // The first load still has the mode "REFRESH1", so onLoad ends it with stopLoadMore rather
        // than stopRefresh.
        setDate(mPageNum);
    }

    /**
     * Page size 10 must agree with the ">= 10" last-page test in httpRequestSuccess; for example,
     * page 3 covers records 21 to 30.
     */
    private void setDate(int pageNumber) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("currentPage", pageNumber);
        map.put("pageSize", 10);
        // When no token is saved, an empty string goes into the URL built by
        // WebSite.getInvitedUser.
        WebHelper.post(null, this, this, map, WebSite.getInvitedUser(mySharedPreferences.getString("sessionToken", "")), INVITE_RECORD_TAG);
    }

    @Override
    public void onRefresh() {
        // Set before the delay so that both the success handler and onLoad see "REFRESH" when the
        // reply arrives.
        REFRESH_LOADMORE = "REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 together with the mode "REFRESH" makes the success handler clear the old
                // records before adding the new ones.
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
                // Raised before the request goes out; httpRequestFail, or a JSONException in the
                // success handler, lowers it again.
                mPageNum++;
                setDate(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> paramsMap, String TAG) {
        // Replies under any other tag are ignored here.
        if (INVITE_RECORD_TAG.equals(TAG)) {
            // Page 1 of the first load or of a refresh replaces the list; other pages are appended.
            if (mPageNum == 1 && !REFRESH_LOADMORE.equals("LOADMORE")) {
                list.clear();
            }
            try {
                // A reply without a "rows" array throws here and goes to the catch block; items
                // already added for this page stay in the list.
                JSONArray data = json.getJSONArray("rows");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    list.add(new Gson().fromJson(object.toString(), InviteRecord.class));
                }
                // The adapter is created on the first successful reply; later replies only refresh
                // it.
                if (adapter == null) {
                    adapter = new InviteRecordAdapter(this, list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // For example, a first load that returns zero rows hides the list and shows
                // ll_no_post.
                if (list.size() <= 0) {
                    xlv.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                } else {
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page shorter than the page size is the last one.
                xlv.setPullLoadEnable(data.length() >= 10);
            } catch (JSONException e) {
                // Only a load-more moves the page back; a refresh or the first load is already on
                // page 1.
                if (REFRESH_LOADMORE.equals("LOADMORE")) {
                    mPageNum--;
                }
                // After a parse error, load-more is turned off until a later full page turns it
                // back on.
                xlv.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs whether or not parsing succeeded, so the spinner always stops.
            onLoad();
        }
    }

    /**
     * "REFRESH" stops the header; both "REFRESH1" and "LOADMORE" stop the footer.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError e, String TAG) {
        // For example, if page 3 fails, mPageNum drops back to 2, and the next load-more asks for
        // page 3 again.
        if (INVITE_RECORD_TAG.equals(TAG) && REFRESH_LOADMORE.equals("LOADMORE")) {
            mPageNum--;
        }
        // Runs for a failure under any tag, so the indicator never keeps spinning.
        onLoad();
    }
}
