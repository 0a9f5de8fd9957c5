/*
 * Shows a paged list of red envelopes in an XListView, ten rows per request, with pull-to-refresh
 * and load-more. initView sends the first request. onRefresh and onLoadMore set the
 * REFRESH_LOADMORE mode and, after a one-second delay, move currentPage and call
 * HttpMyRedEnvelopeList, which posts the page and the session token through WebHelper. Replies
 * come back tagged GET_RED_TAG in httpRequestSuccess or httpRequestFail. Those methods rebuild or
 * extend the shared list, then onLoad stops the indicator that the mode names. Tapping a row opens
 * a LiveOpenAwardDialog for that row's red id.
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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.GetRedAdapter;
import com.zenmemex.hdm.bean.GetRedBean;
import com.zenmemex.hdm.bean.RedPostBean;
import com.zenmemex.hdm.dialog.LiveOpenAwardDialog;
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

public class GetRedFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private XListView xlv;
    private int currentPage=1;
    private Handler mHandler;
    /**
     * Load mode: "REFRESH1" for the first load, which shows loadDialog, "REFRESH" for
     * pull-to-refresh and "LOADMORE" for the next page. It is set before each request and read
     * again when the reply arrives, so it decides both whether list is cleared and which indicator
     * onLoad stops.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * True from onRefresh until onLoad runs. While it is set, onLoadMore stops its footer and
     * requests nothing, so a refresh and a page load do not overlap.
     */
    private boolean isRefreshing = false;
    private List<GetRedBean> list = new ArrayList<>();
    private GetRedAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private LinearLayout ll_no_post;
    private String sessionToken;
    private LoadDialog loadDialog;
    private static final String GET_RED_TAG = "get_red_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_red, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
       // Main-thread handler that holds the one-second delayed requests of onRefresh and
       // onLoadMore.
       mHandler=new Handler();
        EventBus.getDefault().register(this);
        loadDialog = new LoadDialog(getActivity());
        xlv = ((XListView) view.findViewById(R.id.xlv));
        ll_no_post = ((LinearLayout) view.findViewById(R.id.ll_no_post));
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
       // First request, for page 1 in "REFRESH1" mode; loadDialog must already exist here because
       // this request shows it.
       HttpMyRedEnvelopeList(currentPage);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is lowered by one before indexing list, so position 1 opens
                // list element 0.
                LiveOpenAwardDialog liveOpenAwardDialog = new LiveOpenAwardDialog(getActivity(), list.get(i - 1).getRedId(), true, false);
                liveOpenAwardDialog.show();
            }
        });
    }

    private void HttpMyRedEnvelopeList(int currentPage) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        map.put("pageSize",10);
        // The session token is read from preferences at each call, and the reply is routed back
        // here by GET_RED_TAG.
        WebHelper.post(null, getActivity(), this, map, WebSite.myRedEnvelopeList(mySharedPreferences.getString("sessionToken", "")), GET_RED_TAG);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RedPostBean redPostBean) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> paramMap, String tag) {
        if (GET_RED_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // A page-1 reply in either refresh mode replaces the list, and a load-more reply
            // appends to it. Example: a refresh of page 1 with 10 rows leaves exactly 10 rows,
            // then a load-more of page 2 with 10 rows brings the total to 20.
            if (REFRESH_LOADMORE.equals("REFRESH")&&currentPage==1||REFRESH_LOADMORE.equals("REFRESH1")&&currentPage==1) {
                list.clear();
            }
            try {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GetRedBean getRedBean = new Gson().fromJson(jsonObject.toString(), GetRedBean.class);
                    list.add(getRedBean);
                }
                // The adapter is built once over list itself, so later replies only need
                // notifyDataSetChanged.
                if (adapter==null){
                    adapter =new GetRedAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size()<=0){
                    // An empty first page shows ll_no_post, runs onLoad() and returns early, which
                    // skips the load-more toggle below.
                    if (REFRESH_LOADMORE.equals("REFRESH")&&currentPage==1||REFRESH_LOADMORE.equals("REFRESH1")&&currentPage==1){
                        xlv.setPullRefreshEnable(false);
                        xlv.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }else {
                    xlv.setPullRefreshEnable(true);
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page shorter than pageSize 10 is taken as the last one: 7 rows turns load-more
                // off, while 10 rows keeps it on.
                if (jsonArray.length()<10){
                    xlv.setPullLoadEnable(false);
                }else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable "rows" array turns load-more off; rows already added
                // stay in list.
                xlv.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (GET_RED_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // A failed load-more steps the page back, so the next load-more asks for the same page
            // again: page 3 fails, currentPage returns to 2, and the next onLoadMore moves it to
            // 3.
            if (REFRESH_LOADMORE.equals("LOADMORE") && currentPage > 1) {
                currentPage--;
            }
        }
        onLoad();
    }

    private void onLoad() {
        // Clears the refresh guard, then stops the header only in "REFRESH" mode; "REFRESH1" and
        // "LOADMORE" both stop the load-more footer.
        isRefreshing = false;
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        isRefreshing = true;
        // After one second the page resets to 1 and is requested again; the "REFRESH" mode set
        // above makes the reply clear list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                HttpMyRedEnvelopeList(currentPage);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        if (isRefreshing) {
            xlv.stopLoadMore();
            return;
        }
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                HttpMyRedEnvelopeList(currentPage);
            }
        }, 1000);
    }
}
