/*
 * Shows the red envelopes the user has given as a paged list, 10 per page, in a pull-to-refresh
 * XListView. REFRESH_LOADMORE holds the load mode: "REFRESH1" for the first load, "REFRESH" after
 * a pull-down and "LOADMORE" after a pull-up, while currentPage holds the page. onRefresh and
 * onLoadMore set the mode, wait one second, then call getSendRed, which posts a request tagged
 * SEND_RED_TAG. httpRequestSuccess parses the rows into list, which the adapter shares, and both
 * callbacks end the list's loading indicator through onLoad. Tapping a row opens a
 * LiveOpenAwardDialog for that envelope.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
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
import com.zenmemex.hdm.adapter.SendRedAdapter;
import com.zenmemex.hdm.bean.OldDateBean;
import com.zenmemex.hdm.bean.RedPostBean;
import com.zenmemex.hdm.bean.SendRed1Bean;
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

public class SendRedFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener{

    /**
     * The "user" preferences file, which holds the session token sent with each request.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Passed to WebHelper.post and checked in both callbacks, so a response carrying another tag
     * leaves list and currentPage alone.
     */
    private static final String SEND_RED_TAG = "send_red_tag";
    private SendRedAdapter adapter;
    private LoadDialog loadDialog;
    private LinearLayout ll_no_post;
    /**
     * A 1-based page number: set to 1 by a refresh, raised by a load-more and lowered again when a
     * load-more fails.
     */
    private int currentPage = 1;
    private XListView xlv;

    private Handler mHandler;
    /**
     * Only the initial "REFRESH1" mode shows the load dialog; onLoad stops the pull-down header
     * only for "REFRESH".
     */
    private String REFRESH_LOADMORE = "REFRESH1";

    /**
     * The adapter is built on this same instance, so the list is changed in place with clear and
     * add, never replaced.
     */
    private List<SendRed1Bean> list = new ArrayList<>();
    private String sessionToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment gets events for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_red, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        mHandler = new Handler();
        // Must exist before getSendRed below, which shows it because the mode starts as
        // "REFRESH1".
        loadDialog = new LoadDialog(getActivity());

        xlv = (XListView) view.findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        // Load-more is driven by onLoadMore, which the listener set on the next line receives.
        xlv.setAutoLoadEnable(false);
        xlv.setXListViewListener(this);
        getSendRed(currentPage);

        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is one ahead of the list index: the row at position 1 opens
                // list.get(0).
                LiveOpenAwardDialog dialog = new LiveOpenAwardDialog(getActivity(), list.get(position - 1).getRedId(), false, true);
                dialog.show();
            }
        });

    }

    /**
     * Both subscribers have empty bodies, so these events change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RedPostBean data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDateBean data){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getSendRed(int currentPage){

        if ("REFRESH1".equals(REFRESH_LOADMORE)){
            loadDialog.show();
        }

        // pageSize 10 is the same number that httpRequestSuccess uses to decide whether more pages
        // exist.
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("pageSize", 10);
        WebHelper.post(null, getActivity(), this, map,
                WebSite.listMyGiveRedEnvelope(mySharedPreferences.getString("sessionToken", "")), SEND_RED_TAG);

    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if(SEND_RED_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)){
                loadDialog.dismiss();
            }

            // Old rows are dropped only when page 1 arrives in a refresh mode; a load-more result
            // is appended.
            if (REFRESH_LOADMORE.equals("REFRESH") && currentPage == 1
                    || REFRESH_LOADMORE.equals("REFRESH1") && currentPage == 1) {
                list.clear();
            }
            try {

                // A response without "rows" throws here, and the catch turns load-more off.
                JSONArray array = jsonObject.getJSONArray("rows");


                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);
                    // Each row is turned back into a JSON string and parsed by Gson into a
                    // SendRed1Bean.
                    SendRed1Bean sendRedBean = new Gson().fromJson(object.toString(), SendRed1Bean.class);
                    list.add(sendRedBean);
                }

                // The adapter is created on the first success; later results only notify it, since
                // it already holds list.
                if (adapter == null) {
                    adapter = new SendRedAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The empty screen shows only when page 1 comes back empty. The return skips the
                // page-size check below.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && currentPage == 1
                            || REFRESH_LOADMORE.equals("REFRESH1") && currentPage == 1) {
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

                // A short page means the last page: 7 rows turns pull-up off. A full page of 10
                // leaves it on, even if the next page is empty.
                if (array.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                xlv.setPullLoadEnable(false);
            }
        }
        // Runs for every tag. The empty-state branch above runs it before returning.
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (SEND_RED_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Undoes the increment from onLoadMore: if page 3 fails, currentPage goes back to 2,
            // so the next pull asks for page 3 again.
            if (REFRESH_LOADMORE.equals("LOADMORE") && currentPage > 1) {
                currentPage--;
            }
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode changes at once, but currentPage resets only when the delayed runnable runs one
        // second later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getSendRed(currentPage);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                getSendRed(currentPage);
            }
        }, 1000);
    }

    /**
     * "REFRESH" closes the pull-down header. "REFRESH1" and "LOADMORE" both fall through to
     * stopLoadMore.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }
}
