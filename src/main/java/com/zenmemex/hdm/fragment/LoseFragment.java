/*
 * Lists the user's account records from the income endpoint, page by page, and fills two header
 * texts with the total deposit and total withdrawal taken from the same response. REFRESH_LOADMORE
 * takes three values: "REFRESH1" for the first load of a view, which shows a LoadDialog; "REFRESH"
 * for pull-to-refresh and event reloads; and "LOADMORE" for the next page. getDate sends the
 * request, and httpRequestSuccess or httpRequestFail handle it by tag, updating the list, the
 * totals and the empty layout before onLoad ends the indicator. fmtMicrometer adds grouping
 * separators to the amount strings before ConversionHelper.trimZero. The fragment stays registered
 * on the EventBus from onCreate to onDestroy, and OldDate2Bean and withSuccessBean events reload
 * page 1.
 */
package com.zenmemex.hdm.fragment;

import android.app.Application;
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
import com.zenmemex.hdm.adapter.GoldkuDetails1Adapter;
import com.zenmemex.hdm.bean.GoldkuDetails1Bean;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoseFragment extends Fragment implements View.OnClickListener, XListViewLi.IXListViewListener, HttpRequestListener {
    private XListViewLi xlv;
    private GoldkuDetails1Adapter adapter;
    /**
     * Holds "REFRESH1", "REFRESH" or "LOADMORE". Only "REFRESH1" shows and dismisses the dialog,
     * while "REFRESH1" and "REFRESH" both clear the list on page 1.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private Handler mHandler;
    private int mPageNum = 1;
    private List<GoldkuDetails1Bean> list = new ArrayList<>();
    private TextView tv_num;
    private LoadDialog loadDialog;
    private LinearLayout ll_no_post;
    private TextView tv_num1;

    /**
     * SharedPreferences相关
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * This token is read once here, but getDate reads the token from preferences again on every
     * request.
     */
    private String sessionToken;
    /**
     * 接口 tag
     */
    private static final String LOSE_TAG = "lose_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate instead of intiView means that rebuilding the view does not
        // register the same instance again. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Application.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get, container, false);
        intiView(view);
        return view;
    }

    private void intiView(View view) {
        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());

        xlv = (XListViewLi) view.findViewById(R.id.xlv);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);

        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
        tv_num1.setVisibility(View.VISIBLE);

        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        // A view rebuilt by the pager gets a new adapter and reloads from page 1.
        adapter = null;
        mPageNum = 1;
        // Going back to "REFRESH1" makes the first request of each new view show the dialog and
        // clear the list kept from an earlier view.
        REFRESH_LOADMORE = "REFRESH1";
        getDate(mPageNum);
    }

    /**
     * 获取数据
     */
    private void getDate(int pageNum) {
        // The dialog shown here is dismissed in httpRequestSuccess or httpRequestFail, both of
        // which check for the same "REFRESH1" mode.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> mapParams = new HashMap<>();
        mapParams.put("currentPage", pageNum);//页码
        mapParams.put("pageSize", 10);

        WebHelper.post(null, getActivity(), this, mapParams,
                WebSite.income(mySharedPreferences.getString("sessionToken", "")), LOSE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> mapParams, String tag) {
        if (LOSE_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }

            // Because && binds tighter than ||, this reads as (REFRESH and page 1) or (REFRESH1
            // and page 1). The list is never cleared for "LOADMORE".
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                // Each amount string goes through fmtMicrometer and then trimZero, and the unit
                // string is added after a space. A missing amount key throws JSONException, so the
                // rows are then skipped.
                tv_num.setText(getString(R.string.total_deposit) + ConversionHelper.trimZero(fmtMicrometer(jsonObject.getString("rechargeAmount4String"))) + " " + getActivity().getString(R.string.g));
                tv_num1.setText(getString(R.string.total_withdrawal) + ConversionHelper.trimZero(fmtMicrometer(jsonObject.getString("withdrawalAmount4String"))) + " " + getActivity().getString(R.string.g));

                JSONArray jArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    GoldkuDetails1Bean fansBean = new Gson().fromJson(jObject.toString(), GoldkuDetails1Bean.class);
                    list.add(fansBean);
                }
                if (adapter == null) {
                    adapter = new GoldkuDetails1Adapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Unlike the other branches, this early return calls onLoad first, so the
                // indicator is still ended when the empty layout is shown.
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
                // With pageSize 10, a page of 4 rows turns load-more off, and a full page of 10
                // rows keeps it on.
                if (jArray.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                xlv.setPullLoadEnable(false);
            }
        }
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failed first load closes the dialog. A failed load-more steps mPageNum back, for
        // example from 2 to 1, so the same page is asked for again next time.
        if (LOSE_TAG.equals(tag) && "REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        if (LOSE_TAG.equals(tag) && "LOADMORE".equals(REFRESH_LOADMORE)) {
            mPageNum--;
        }
        onLoad();
    }
    /**
     * Only "REFRESH" stops the refresh header. "REFRESH1" and "LOADMORE" both call stopLoadMore.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

    /**
     * Chooses a decimal pattern from the number of characters after the first '.', then parses the
     * text as a double, so grouping is added and the decimals are padded or rounded. For example,
     * "1234567" gives "1,234,567", "12.5" gives "12.50", and "0.123456" uses the five-place
     * default and gives "0.12346". The text must not be null, since indexOf runs before the try
     * block.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // A dot at index 0, as in ".5", fails the > 0 test. The integer pattern is then used, and
        // 0.5 is printed as "0".
        if (text.indexOf(".") > 0) {
            // 小数点后的位数
            int location = text.length() - text.indexOf(".") - 1;
            switch (location) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }

        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            // Any text that does not parse, such as "abc", is formatted as 0.0, which gives "0" or
            // "0.00" depending on the pattern chosen above.
            number = 0.0;
        }
        return df.format(number);
    }

    @Override
    public void onRefresh() {
        // Switching to "REFRESH" means later pulls neither show the dialog nor go through the
        // "REFRESH1" branches. The reload starts after 1000 ms.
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
                // The page number is increased only when the delayed runnable runs, and
                // httpRequestFail undoes this step if the request fails.
                mPageNum++;
                getDate(mPageNum);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 更新UI
     */
    @Subscribe
    public void Event(OldDate2Bean olddate) {
        // Reloads page 1 in "REFRESH" mode with no dialog and no delay. With no threadMode given,
        // EventBus calls this on the thread that posted the event.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate(mPageNum);

    }

    @Subscribe
    public void Event(withSuccessBean olddate) {
        // Handles withSuccessBean exactly like OldDate2Bean: page 1 is fetched again and the list
        // is cleared when the result arrives.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate(mPageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
