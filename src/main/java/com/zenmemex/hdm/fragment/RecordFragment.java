/*
 * Shows the user's ticket records as a paged list, ten rows per request, fetched with the stored
 * session token. Loading starts in initView, continues through the XListView's pull-refresh and
 * load-more, and restarts from page 1 on four EventBus events. All of these go through setDate,
 * and httpRequestSuccess or httpRequestFail then reads REFRESH_LOADMORE and mPageNum to decide
 * whether to clear the list, which spinner to stop and whether to roll the page back.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RecordAdapter;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.RecordBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.bean.UserPostBean;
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

public class RecordFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, HttpRequestListener {


    private TextView tv_date_time;
    private TextView tv_get_time;
    private LinearLayout ll_no_post;
    private XListView xlv;
    private TextView tv_hosity;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private LoadDialog loadDialog;
    /**
     * Mode read by the response handlers: "REFRESH1" only for the first load from initView (the
     * only mode that dismisses loadDialog), "REFRESH" for pull or event reloads and "LOADMORE" for
     * further pages.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private List<RecordBean> list = new ArrayList<>();
    private int mPageNum = 1;
    private Handler mHandler;
    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    private RecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_used, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mHandler = new Handler();
        // Registers each time the view is created; unregistering happens only in onDestroy.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        loadDialog = new LoadDialog(getActivity());

        /*************************查找***************************/
        tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
        tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
        xlv = (XListView) view.findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        tv_hosity = (TextView) view.findViewById(R.id.tv_hosity);
        tv_hosity.setVisibility(View.GONE);
        /***************************设置监听******************************/
        tv_date_time.setOnClickListener(this);
        tv_get_time.setOnClickListener(this);
        xlv.setPullRefreshEnable(true);
        // Load-more is on from the start; httpRequestSuccess turns it off once a page holds fewer
        // than ten rows.
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The first load uses the starting state: page 1 in "REFRESH1" mode.
        setDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean data) {
        // Each of the four event handlers does the same thing: switch to "REFRESH" mode, return to
        // page 1 and reload, which replaces the list.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This requests whatever page mPageNum holds, in the current mode. Neither is reset here; the
     * event handlers reset both before calling it.
     */
    private void setDate() {
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        WebHelper.post(null, getActivity(), this, map, WebSite.myTicketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean data) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserPostBean data) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean data) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> requestParams, String requestTag) {

        if (TICKET_RECORD_TAG.equals(requestTag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Page 1 in either refresh mode replaces the list; any other page is appended.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                // Records arrive under "rows"; a missing key jumps to the catch, which turns off
                // load-more, and the onLoad at the end still stops the spinner.
                JSONArray jsonArray = result.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    RecordBean bean = new Gson().fromJson(obj.toString(), RecordBean.class);
                    list.add(bean);
                }
                if (adapter == null) {
                    adapter = new RecordAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty first page turns off pull-refresh, hides the list and shows the no-post
                // panel, then runs onLoad() and returns.
                if (list.size() <= 0) {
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
                //设置是否加载
                if (jsonArray.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                xlv.setPullLoadEnable(false);
            }
        }
        // Runs for every response, whatever its tag, and stops the spinner that matches the
        // current mode.
        onLoad();
    }

    private void onLoad() {

        // Only "REFRESH" stops the refresh header; "REFRESH1" and "LOADMORE" both call
        // stopLoadMore.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {
        // For this tag, undoes the increment from onLoadMore so the failed page is requested
        // again; for example, if page 2 fails, mPageNum goes back to 1.
        if (TICKET_RECORD_TAG.equals(requestTag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {

        REFRESH_LOADMORE = "REFRESH";
        // The page reset and the request run one second after the pull, on the main-thread
        // Handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is increased inside the delayed task, and then the next page is
                // requested.
                mPageNum++;
                setDate();
            }
        }, 1000);
    }
}
