/*
 * Shows the user's ticket records that have useStatus 1 as a paged list, 10 per page, in a
 * pull-to-refresh XListView backed by UserAdapter. REFRESH_LOADMORE holds the load mode
 * ("REFRESH1" first, "REFRESH" pull-down, "LOADMORE" pull-up) and mPageNum holds the page. Pulls
 * and SendCouponBean events from EventBus all lead to setDate, which posts a request tagged
 * TICKET_RECORD_TAG. The two HTTP callbacks merge the response into list and stop the list's
 * indicator through onLoad. The fragment registers with EventBus when its view is built and
 * unregisters in onDestroy.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.UserAdapter;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.TickBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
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

public class UsedFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener,HttpRequestListener{
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    private UserAdapter adapter;

    /**
     * The adapter holds this same instance, so the list must be changed in place, not reassigned.
     */
    private List<TickBean> list = new ArrayList<>();
    private TextView tv_date_time;
    private TextView tv_get_time;
    private XListView xlv;
    private LoadDialog loadDialog;
    private LinearLayout ll_no_post;
    private TextView tv_hosity;

    private Handler mHandler;
    /**
     * The mode decides three things: whether the load dialog shows, whether list is cleared on
     * page 1, and which indicator onLoad stops.
     */
    private String REFRESH_LOADMORE = "REFRESH1";

    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    /**
     * A 1-based page: reset by refresh and by the coupon event, raised by load-more, and rolled
     * back when a load-more fails.
     */
    private int mPageNum = 1;
    private int sortingType = 0;

    private String sessionToken;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_used, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        mHandler = new Handler();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadDialog = new LoadDialog(getActivity());
        tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
        tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);

        // The date and get-time buttons and tv_hosity are hidden, though the two buttons still
        // have click handlers.
        tv_date_time.setVisibility(View.GONE);
        tv_get_time.setVisibility(View.GONE);
        xlv = (XListView) view.findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);

        tv_hosity = (TextView) view.findViewById(R.id.tv_hosity);
        tv_hosity.setVisibility(View.GONE);

        tv_date_time.setOnClickListener(this);
        tv_get_time.setOnClickListener(this);

        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        // Auto-load is enabled here; mPageNum still advances only in onLoadMore.
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);

        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });

        // This first request runs in "REFRESH1" mode, so loadDialog, created above, is shown.
        setDate(1);
    }

    /**
     * Forces a page-1 reload in "REFRESH" mode: no dialog, list cleared when the result arrives,
     * and the pull-down header stopped afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean data) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate(1);

    }

    @Override
    public void onClick(View view) {
        // Both buttons send the same request, because setDate builds its body from mPageNum alone.
        switch (view.getId()){
            case R.id.tv_date_time:
                setDate(0);
                break;
            case R.id.tv_get_time:
                setDate(1);
                break;
                default:
                    break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // The dialog is dismissed on every failure, whatever the tag or mode, while success
        // dismisses it only in "REFRESH1".
        loadDialog.dismiss();
        // Rolls back the load-more increment: a failure on page 4 returns mPageNum to 3, so the
        // next pull retries page 4.
        if (TICKET_RECORD_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    private void setDate(int type) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)){
            loadDialog.show();
        }

        // The body carries the page, a fixed size of 10 and a fixed useStatus of 1.
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        map.put("useStatus", 1);
        WebHelper.post(null, getActivity(), UsedFragment.this, map,
                WebSite.ticketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);

    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The page reset and the request wait one second; the mode changes at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate(1);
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
                setDate(1);
            }
        }, 1000);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if(TICKET_RECORD_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)){
                loadDialog.dismiss();
            }
            // Only logs sortingType, which this class never changes from 0.
            Log.i("tag", sortingType + "");
            // Page 1 in a refresh mode replaces the rows; load-more pages append to them.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1
                    || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {

                // A missing "rows" array raises JSONException, which turns load-more off below.
                JSONArray array = jsonObject.getJSONArray("rows");


                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);
                    // Each row is parsed by Gson from its JSON text into a TickBean.
                    TickBean TickBean = new Gson().fromJson(object.toString(), TickBean.class);
                    list.add(TickBean);
                }

                // The adapter is created on the first result and only notified after that.
                if (adapter == null) {
                    adapter = new UserAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The empty view replaces the list only when page 1 has no rows, and the early
                // return skips the page-size check.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1
                            || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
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

                // Fewer than 10 rows marks the last page: 4 rows turns pull-up off, while exactly
                // 10 leaves it on.
                if (array.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                xlv.setPullLoadEnable(false);
            }
        }
        // Called for any tag. The empty-state branch calls it before returning early.
        onLoad();
    }

    /**
     * A refresh stops the pull-down header; "REFRESH1" and "LOADMORE" stop the load-more footer.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
