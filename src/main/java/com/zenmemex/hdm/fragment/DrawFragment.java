/*
 * Shows a paged list of gold-box records, requested with type 1, above a total-amount line, with
 * pull-to-refresh and scroll-to-load-more. REFRESH_LOADMORE records the current mode: REFRESH1 for
 * the first load (the only mode that shows the loading dialog), REFRESH for pull-down or
 * EventBus-triggered reloads, LOADMORE for later pages. getDate posts a request tagged DRAW_TAG,
 * and httpRequestSuccess parses the rows into the list the adapter shares, toggles the empty
 * placeholder and the load-more footer, then stops the matching indicator through onLoad. EventBus
 * registration in onCreate is paired with unregistration in onDestroy; either subscribed event
 * reloads page one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.GoldkuDetails2Adapter;
import com.zenmemex.hdm.bean.GoldkuDetailsBean;
import com.zenmemex.hdm.bean.OldDate2Bean;
import com.zenmemex.hdm.bean.withSuccessBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListViewLi;

import java.text.DecimalFormat;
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

/**
 * 领取
 */
public class DrawFragment extends Fragment implements View.OnClickListener, XListViewLi.IXListViewListener, HttpRequestListener {
    /**
     * Tag that both response callbacks compare against to pick out this fragment's request.
     */
    private static final String DRAW_TAG = "draw_tag";
    private XListViewLi xlv;
    private TextView tv_num;
    /**
     * Starts as REFRESH1; the refresh, load-more and event handlers only ever set REFRESH or
     * LOADMORE, so REFRESH1 applies to the first request alone.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * One-based page index; onLoadMore raises it before requesting and httpRequestFail lowers it
     * again when a load-more fails.
     */
    private int mPageNum = 1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private Handler mHandler;
    private LoadDialog loadDialog;
    /**
     * The same instance is handed to the adapter, so clearing or appending here changes what the
     * list view shows after notifyDataSetChanged.
     */
    private List<GoldkuDetailsBean> list = new ArrayList<>();
    private LinearLayout ll_no_post;
    private GoldkuDetails2Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // getDate reads the token from preferences again on every request rather than using this
        // field.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get, container, false);
        intiView(view);
        return view;
    }

    //初始化UI
    private void intiView(View view) {
        //初始化handler
        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());
        xlv = (XListViewLi) view.findViewById(R.id.xlv);
        ll_no_post=(LinearLayout)view.findViewById(R.id.ll_no_post);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        // The first request goes out with mode REFRESH1 and page 1.
        getDate(mPageNum);
    }


    //网络请求
    private void getDate(int pageNum) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", pageNum);
        // Page size 10 is what the rows.length() < 10 check in httpRequestSuccess relies on.
        map.put("pageSize", 10);
        map.put("type", 1);
        WebHelper.post(null, getActivity(), this, map, WebSite.goldboxInfo(mySharedPreferences.getString("sessionToken", ""))
                , DRAW_TAG);

    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (DRAW_TAG.equals(tag)) {

            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }

            // && binds tighter than ||, so the list is cleared only for page 1 in either refresh
            // mode; load-more pages are appended.
            if (REFRESH_LOADMORE.equals("REFRESH") &&mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") &&mPageNum == 1) {
                if (list != null) {
                    list.clear();
                }

            }
            try {
                // The server amount string is grouped by fmtMicrometer, passed through
                // ConversionHelper.trimZero, and followed by a space and the unit string.
                tv_num.setText(getString(R.string.tatal_Activity) + ConversionHelper.trimZero(fmtMicrometer(jsonObject.getString("consumeAmount4String")))+" "+getActivity().getString(R.string.g));

                JSONArray rows = jsonObject.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jsonObject1 = rows.getJSONObject(i);
                    GoldkuDetailsBean goldboxBean = new Gson().fromJson(jsonObject1.toString(), GoldkuDetailsBean.class);
                    list.add(goldboxBean);
                }
                // The adapter is built once over the shared list; later pages only notify it of
                // changes.
                if (adapter == null) {
                    adapter = new GoldkuDetails2Adapter(getActivity(),list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty first page hides the list and shows the placeholder, then runs onLoad
                // and returns.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") &&mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") &&mPageNum == 1) {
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
                // A page shorter than 10 rows is taken as the last and turns off load-more; a full
                // page of 10 leaves it on.
                if (rows.length()<10) {
                    xlv.setPullLoadEnable(false);
                }else {
                    xlv.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                // A malformed response disables load-more; onLoad still runs after the try block.
                xlv.setPullLoadEnable(false);
            }
        }
        // Runs for every tag, so the indicator is stopped even when the response is not this
        // fragment's.
        onLoad();

    }

    /**
     * Adds comma thousands separators and picks decimals from the digit count after the first dot:
     * a trailing dot or no dot gives none, one or two digits give 2, three or four keep that many,
     * five or more give 5 with rounding. Example: "1234567.5" has one digit, so it becomes
     * "1,234,567.50". A dot at index 0 counts as no dot.
     */
    public static  String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0){
            int length =text.length() - text.indexOf(".") - 1;
            if(length == 0){
                df = new DecimalFormat("###,##0");
            }else if(length == 1){
                df = new DecimalFormat("###,##0.00");
            }else if(length == 2){
                df = new DecimalFormat("###,##0.00");
            }else if(length == 3){
                df = new DecimalFormat("###,##0.000");
            }else if(length==4){
                df = new DecimalFormat("###,##0.0000");
            }else {
                df = new DecimalFormat("###,##0.00000");
            }
        }else{
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Text that does not parse as a double is formatted as 0 with the pattern chosen
            // above.
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0;
        }
        return df.format(number);
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // The dialog is only shown in REFRESH1, so only that mode needs it dismissed on failure.
        if (DRAW_TAG.equals(tag) && "REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        if (DRAW_TAG.equals(tag) && "LOADMORE".equals(REFRESH_LOADMORE)) {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again.
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Every mode except REFRESH, including REFRESH1, stops the load-more footer instead of the
     * pull-down header.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH"))
            xlv.stopRefresh();
        else
            xlv.stopLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(withSuccessBean myEvent) {
        // This switches to refresh mode, so the list is cleared before page one is added.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate(mPageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDate2Bean myEvent) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate(mPageNum);
    }

    @Override
    public void onRefresh() {
        // The mode switches at once, while the page reset and request run one second later on the
        // main-thread handler.
        REFRESH_LOADMORE = "REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                getDate(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised inside the delayed runnable, which is the increment
                // httpRequestFail reverses on failure.
                mPageNum++;
                getDate(mPageNum);
            }
        }, 1000);
    }
}
