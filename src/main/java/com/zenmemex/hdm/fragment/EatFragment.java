/*
 * Shows the signed-in user's mall orders in a paged XListView, ten rows per request, and opens an
 * order's details on tap. Every load goes through setDate, and the reply comes back to
 * httpRequestSuccess or httpRequestFail under EAT_RECORD_TAG. Those callbacks fill the shared
 * list, drive the adapter and stop the pull indicator through onLoad. REFRESH_LOADMORE and
 * mPageNum are shared between a request and its reply: REFRESH1 marks the first load, which shows
 * a dialog; REFRESH marks a pull or event reload; LOADMORE marks the next page. Coupon events
 * posted on EventBus reload page one.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.zenmemex.hdm.activity.MyEatDetailsActivity;
import com.zenmemex.hdm.activity.MyEatPassActivity;
import com.zenmemex.hdm.adapter.EatAdapter;
import com.zenmemex.hdm.bean.EatBean;
import com.zenmemex.hdm.bean.Send1CouponBean;
import com.zenmemex.hdm.bean.SendCouponBean;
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

public class EatFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, HttpRequestListener {
    /**
     * Sent with each order-list request and checked in both callbacks, so only this request's
     * replies touch the list.
     */
    private static final String EAT_RECORD_TAG ="eat_record_tag" ;
    private XListView xlv;
    /**
     * Backing data for EatAdapter. The adapter is built over this same object, so the list is
     * cleared and appended in place, never replaced.
     */
    private List<EatBean> list = new ArrayList<EatBean>();
    private EatAdapter adapter;
    /**
     * Starts as REFRESH1 for the initial load. Pulls and events switch it to REFRESH or LOADMORE,
     * and nothing here sets it back to REFRESH1.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private Handler mHandler;
    /**
     * Page last requested, counted from 1 and sent as currentPage.
     */
    private int mPageNum = 1;
    private LinearLayout ll_no_post;
    private TextView tv_type;
    private LinearLayout tv_imge_get;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private String sessionToken;
    private LoadDialog loadDialog;
    private int sortingType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file named user holds the sessionToken that the request URL is built
        // from.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor=mySharedPreferences.edit();
        // setDate reads the token from preferences again on each call, so requests do not use this
        // copy.
        sessionToken=mySharedPreferences.getString("sessionToken","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eat, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mHandler = new Handler();
        // Registration happens here, on each view creation, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        loadDialog = new LoadDialog(getActivity());
        xlv = (XListView) view.findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_type.setVisibility(View.VISIBLE);

        tv_type.setText(getClickableSpanLogin(getActivity()));
        // LinkMovementMethod is what lets the ClickableSpan inside the text receive taps.
        tv_type.setMovementMethod(LinkMovementMethod.getInstance());

        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        tv_type.setOnClickListener(this);
        setListener();
        // Initial load of page 1 in REFRESH1 mode, which shows the loading dialog.
        setDate( mPageNum);
    }

    private void setListener() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the host activity's intent has no intoCoupon extra, only orderId is
                    // passed. Otherwise intoCoupon is also forwarded, along with the host's code
                    // extra renamed memberCode.
                    if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("intoCoupon"))){
                        // The data index is position minus one, so the row at position 1 maps to
                        // list.get(0).
                        startActivity(new Intent(getActivity(), MyEatDetailsActivity.class).putExtra("orderId", list.get(position - 1).getPayOrderId()));
                    }else {
                        startActivity(new Intent(getActivity(), MyEatDetailsActivity.class).putExtra("orderId", list.get(position - 1).getPayOrderId()).putExtra("intoCoupon",getActivity().getIntent().getStringExtra("intoCoupon")).putExtra("memberCode",getActivity().getIntent().getStringExtra("code")));
                    }
            }
        });
    }

    /**
     * Builds the used/expired link from R.string.used_expired. The whole string gets both a
     * ClickableSpan that opens MyEatPassActivity and a colour span.
     */
    public SpannableString getClickableSpanLogin(final Context context) {
        String reg_login = context.getString(R.string.used_expired);
        SpannableString spanString = new SpannableString(context.getString(R.string.used_expired));

        ClickableSpan clickableSpanRegister = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Cancels pending input events on the widget, such as its queued click. tv_type
                // also has an OnClickListener that opens the same screen.
                widget.cancelPendingInputEvents();
                startActivity(new Intent(getActivity(), MyEatPassActivity.class));
            }
        };


        spanString.setSpan(clickableSpanRegister,
                0,
                reg_login.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan login = new ForegroundColorSpan(context.getResources().getColor(R.color.ff7f000000));
        spanString.setSpan(login,
                0,
                reg_login.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
               startActivity(new Intent(getActivity(), MyEatPassActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts currentPage and a fixed pageSize of 10 to the order-list endpoint. That 10 must match
     * the row-count check in httpRequestSuccess that decides whether more pages exist.
     */
    private void setDate(final int pageNum ) {
        // Only the initial load shows the dialog; pulls and events rely on the list's own
        // indicator.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", pageNum);
        map.put("pageSize", 10);
        WebHelper.post(null,getActivity(), this, map, WebSite.listMyMallOrder(mySharedPreferences.getString("sessionToken", "")), EAT_RECORD_TAG);
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode changes at once, but the reload runs 1000 ms later, and mPageNum is only reset
        // inside the delayed task.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate( mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request; httpRequestFail steps it back if the
                // request fails.
                mPageNum = mPageNum + 1;
                setDate( mPageNum);
            }
        }, 1000);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> object, String tag) {
        if(EAT_RECORD_TAG.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            Log.i("tag", sortingType + "");
            // Only a page-one reply in REFRESH or REFRESH1 mode replaces the list; a LOADMORE
            // reply appends to it.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                list.clear();
            }
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    EatBean eatBean = new Gson().fromJson(jsonObject1.toString(), EatBean.class);
                    list.add(eatBean);
                }
                // The adapter is created on the first successful reply and bound to list; later
                // replies only notify it.
                if (adapter == null) {
                    adapter = new EatAdapter(getActivity(), list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    xlv.setPullRefreshEnable(true);
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    // An empty first page hides the list, shows ll_no_post and disables pulling.
                    // It then stops the indicator and returns early, so the load-more check below
                    // is skipped.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        xlv.setPullRefreshEnable(false);
                        xlv.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
                // A page shorter than pageSize is taken as the last one. For example, 7 rows turns
                // load-more off and 10 rows keeps it on.
                if (jsonArray.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable rows array stops further paging.
                xlv.setPullLoadEnable(false);
            }
        }
        // Runs for every tag, so after any reply the indicator for the current mode is stopped.
        onLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean event) {
        // An event reload uses REFRESH mode, so no dialog is shown and onLoad calls stopRefresh.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate(mPageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Send1CouponBean event) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate(mPageNum);
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // The dialog is dismissed whatever the tag or mode.
        loadDialog.dismiss();
        if (EAT_RECORD_TAG.equals(tag)) {
            if ("LOADMORE".equals(REFRESH_LOADMORE)) {
                // Undoes the increment from onLoadMore. If page 3 fails, mPageNum returns to 2,
                // and the next load-more asks for page 3 again.
                mPageNum = mPageNum - 1;
            }
            onLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onLoad() {
        // REFRESH ends the pull-down header; LOADMORE and REFRESH1 both end the footer instead.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }
}
