/*
 * Lists ticket records page by page, fetched with useStatus 2. It reuses the fragment_no_used
 * layout with its sort buttons and history link hidden. setDate posts the page number and page
 * size under TICKET_RECORD_TAG. httpRequestSuccess maps each entry of "rows" to a TickBean,
 * appends it to list, and shows either the list or the ll_no_post placeholder. REFRESH_LOADMORE
 * and mPageNum are shared by the pull-to-refresh and load-more callbacks and the reply handlers.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.PassAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassedFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, HttpRequestListener {
    private XListView xlv;
    private TextView tv_date_time, tv_get_time;
    private TextView tv_hosity;
    private List<TickBean> list = new ArrayList<>();
    private PassAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * "REFRESH1" marks the first load, the only one that shows and dismisses the loading dialog.
     * onRefresh sets "REFRESH" and onLoadMore sets "LOADMORE".
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private int mPageNum = 1;
    private Handler mHandler;
    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    private LinearLayout ll_no_post;
    /**
     * Never changed in this class, so the log line in httpRequestSuccess always prints 0. Requests
     * do not send it.
     */
    private int sortingType = 0;//默认排序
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
        View mView = inflater.inflate(R.layout.fragment_no_used, container,
                false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());
        tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
        tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
        // Hidden, so the click listeners set on them below receive no taps.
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
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        // Row taps are accepted but do nothing.
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // setDate ignores its argument; every request asks for useStatus 2 and sends no sort type.
        setDate(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date_time:
                setDate(0);
                break;
            case R.id.tv_get_time:
                setDate(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setDate(int m) {
        // Only the first load shows the dialog. pageSize 10 matches the threshold that ends paging
        // in httpRequestSuccess.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> mParams = new HashMap<>();
        mParams.put("currentPage", mPageNum);
        mParams.put("pageSize", 10);
        mParams.put("useStatus", 2);
        WebHelper.post(null, getActivity(), PassedFragment.this, mParams
                , WebSite.ticketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode is set now; the page reset and the request follow one second later on mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageNum = 1;
                setDate(2);
            }
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // httpRequestFail undoes a failed page. For example, if page 4 fails, mPageNum
                // goes back to 3, so the next load more asks for page 4 again.
                mPageNum++;
                setDate(2);
            }
        }, 1000L);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        if (TICKET_RECORD_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            Log.i("tag", sortingType + "");
            // Page 1 of the first load or a refresh replaces the list; load-more pages append to
            // it.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray data = result.getJSONArray("rows");
                JSONObject mJSONObject = null;
                for (int i = 0; i < data.length(); i++) {
                    mJSONObject = data.getJSONObject(i);
                    TickBean mlist = new Gson().fromJson(mJSONObject.toString(), TickBean.class);
                    list.add(mlist);
                }
                // The adapter holds this same list object, so later replies only notify it.
                if (adapter == null) {
                    adapter = new PassAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty first page hides the list and disables pull to refresh. The indicator
                // is then stopped and the method returns before the load-more toggle.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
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
                // A page under 10 rows means no more data; for example, 6 rows disable load more.
                if (data.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable "rows" array disables load more.
                xlv.setPullLoadEnable(false);
            }
        }
        // This is called for any tag. The empty-page branch calls it before returning.
        onLoad();
    }


    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Dismissed for any tag and mode.
        loadDialog.dismiss();
        if (TICKET_RECORD_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }


    private void onLoad() {

        // Only "REFRESH" stops the refresh header; "REFRESH1" and "LOADMORE" both end through
        // stopLoadMore.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

}
