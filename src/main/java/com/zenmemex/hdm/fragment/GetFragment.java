/*
 * Loads gold box records of type 0, ten per page, into an XListViewLi, and takes the account
 * summary from the same reply. getDate sends the current mPageNum. On a GET_TAG reply,
 * httpRequestSuccess packs balance, limits and recharge options into a MyJinKuBean and posts it on
 * EventBus for other subscribers. It then writes the formatted income total to tv_num, fills the
 * list and adjusts paging. Pull gestures and withdraw or date events set REFRESH_LOADMORE and
 * mPageNum before each getDate call, and the callbacks handle a reply by the mode current when it
 * arrives.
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
import com.zenmemex.hdm.adapter.GoldkuDetailsAdapter;
import com.zenmemex.hdm.bean.GoldkuDetailsBean;
import com.zenmemex.hdm.bean.MyJinKuBean;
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

public class GetFragment extends Fragment implements View.OnClickListener, XListViewLi.IXListViewListener, HttpRequestListener {


    private LinearLayout ll_no_post;
    private TextView tv_num;
    private XListViewLi xlv;
    private List<GoldkuDetailsBean> list = new ArrayList<>();

    private GoldkuDetailsAdapter adapter;
    private Handler mHandler;
    /**
     * REFRESH1 marks a view's first load, which shows the dialog; REFRESH marks pulls and events;
     * LOADMORE marks the next page.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private int mPageNum = 1;
    private LoadDialog loadDialog;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private String sessionToken;
    /**
     * Recharge option strings. The list is cleared and refilled on each successful reply before
     * being passed to setRechargeOptions.
     */
    private List<String> list1 = new ArrayList<String>();
    private static final String GET_TAG = "get_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get, container, false);
        intiView(view);
        return view;
    }

    private void getDate() {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        // mPageNum is read when the request is built, so callers must set it before calling
        // getDate.
        map.put("currentPage", mPageNum);
        map.put("pageSize", 10);
        map.put("type", 0);
        // The token is read from preferences on each call rather than taken from the sessionToken
        // field.
        WebHelper.post(null,getActivity(), this, map, WebSite.goldboxInfo(mySharedPreferences.getString("sessionToken", "")), GET_TAG);

    }

    private void intiView(View view) {
        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());
        xlv = (XListViewLi) view.findViewById(R.id.xlv);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        // A view rebuilt by the pager gets a new adapter and reloads from page 1.
        adapter = null;
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH1";
        getDate();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(withSuccessBean event) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate();//  提现成功刷新
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDate2Bean event) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        getDate();
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> object, String tag) {
        if (GET_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Only a page-one reply in REFRESH or REFRESH1 mode replaces the list; a LOADMORE
            // reply appends to it.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                list1.clear();
                MyJinKuBean myJinKuBean=new MyJinKuBean();
                // If any summary or config key is missing, a JSONException is thrown. That skips
                // the rows below and disables load-more.
                myJinKuBean.setCurrentAmount(jsonObject.getString("currentAmount4String"));
                myJinKuBean.setBindGoldeck(jsonObject.getBoolean("bindGoldeck"));
                myJinKuBean.setRechargeLow(jsonObject.getJSONObject("config").getString("rechargeLow4String"));
                myJinKuBean.setRechargeUp(jsonObject.getJSONObject("config").getString("rechargeUp4String"));
                myJinKuBean.setRechargeOther(jsonObject.getJSONObject("config").getBoolean("rechargeOther"));
                JSONArray jsonArray1 = jsonObject.getJSONObject("config").getJSONArray("rechargeOptions");
                myJinKuBean.setWithdrawMin4String(jsonObject.getString("withdrawMin4String"));
                myJinKuBean.setExpiringAmount(jsonObject.getString("expiringAmount4String"));
                for (int j = 0; j < jsonArray1.length(); j++) {
                    String json = jsonArray1.getString(j);
                    list1.add(json);
                }
                myJinKuBean.setRechargeOptions(list1);
                // Posted before the rows are parsed, so subscribers get the summary even if rows
                // turns out to be missing.
                EventBus.getDefault().post(myJinKuBean);
                // The income string is grouped by fmtMicrometer, passed through
                // ConversionHelper.trimZero, and then the unit string R.string.g is appended.
                tv_num.setText(getActivity().getString(R.string.shour_zong) + ConversionHelper.trimZero(fmtMicrometer(jsonObject.getString("incomeAmount4String"))) + " " + getActivity().getString(R.string.g));
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    GoldkuDetailsBean goldkuDetailsBean = new Gson().fromJson(jsonObject1.toString(), GoldkuDetailsBean.class);
                    list.add(goldkuDetailsBean);
                }
                // The first successful reply creates the adapter over list. A rebuilt view starts
                // with adapter reset to null, so it gets a new one too.
                if (adapter == null) {
                    adapter = new GoldkuDetailsAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    xlv.setPullRefreshEnable(true);
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    // An empty first page shows ll_no_post, hides the list and disables pulling.
                    // It then returns early, so the load-more check is skipped.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        xlv.setPullRefreshEnable(false);
                        xlv.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
                // Fewer than pageSize rows marks the last page. For example, 4 rows disables
                // load-more and 10 keeps it on.
                if (jsonArray.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                xlv.setPullLoadEnable(false);
            }
        }
        // Runs for every tag, so the indicator for the current mode is stopped after any reply.
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Only REFRESH1 mode showed the dialog, so only that mode dismisses it.
        if (GET_TAG.equals(tag) && "REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        if (GET_TAG.equals(tag) && "LOADMORE".equals(REFRESH_LOADMORE)) {
            // Steps back the page that onLoadMore advanced. A failed page 2 leaves mPageNum at 1,
            // so the next load-more retries page 2.
            mPageNum--;
        }
        onLoad();
    }

    private void onLoad() {
        // REFRESH ends the header; LOADMORE and REFRESH1 both end the footer.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }
    /**
     * Formats a numeric string with grouping and chooses decimals by how many digits follow the
     * first dot. No dot or a trailing dot gives none, one or two digits give two, three and four
     * keep their count, and five or more give five. In an English locale, 1234.5 becomes 1,234.50
     * and 1234567 becomes 1,234,567.
     */
    public static  String fmtMicrometer(String text)
    {
        DecimalFormat df = null;
        // A dot at index 0, as in .5, counts as no dot and takes the integer pattern.
        if(text.indexOf(".") > 0)
        {
            int len = text.length() - text.indexOf(".")-1;
            if(len==0)
            {
                df = new DecimalFormat("###,##0");
            }else if(len==1)
            {
                df = new DecimalFormat("###,##0.00");
            }else if(len==2){
                df = new DecimalFormat("###,##0.00");
            }else if(len==3){
                df = new DecimalFormat("###,##0.000");
            }else if(len==4){
                df = new DecimalFormat("###,##0.0000");
            }else {
                df = new DecimalFormat("###,##0.00000");
            }
        }
        else
        {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode changes at once; the page reset and request run 1000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                getDate();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request; httpRequestFail undoes this on failure.
                mPageNum = mPageNum + 1;
                getDate();
            }
        }, 1000);
    }
}
