/*
 * Fragment listing the user's unused coupons ten per page, with load-more paging and a retry
 * layout. Its buy button checks for purchasable prices before opening the cashier screen. All
 * three requests (ticket records, payment info and play dates) answer through the same
 * httpRequestSuccess and httpRequestFail pair, told apart by tag. REFRESH_LOADMORE and mPageNum
 * work together: the mode set before a request decides, when the reply arrives, whether the list
 * is cleared and which indicator stops. A TvChangeBean event reloads the list from page 1, and a
 * CouponEvenBean event starts the play-date check.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CouponAdapter;
import com.zenmemex.hdm.bean.CouponBean;
import com.zenmemex.hdm.bean.CouponEvenBean;
import com.zenmemex.hdm.bean.TvChangeBean;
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

/**
 * 我的优惠券
 */
public class MyCouponActivity extends Fragment implements XListView.IXListViewListener, HttpRequestListener {
    /**
     * Tag of the unused-coupon list request; only replies with this tag touch the list and its
     * indicators.
     */
    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mySharedPreferences;
    private XListView lv_my_post;
    private TextView tv_no_info;
    private Handler mHandler;
    /**
     * Mode of the latest list request: "REFRESH1" for the first load, retry or TvChangeBean,
     * "REFRESH" for pull-down and "LOADMORE" for paging.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private int mPageNum = 1;
    private int sortingType = 0;
    /**
     * Allocated in initView before any request can fill it.
     */
    private List<CouponBean> list;
    private CouponAdapter adapter;
    private LoadDialog loadDialog;
    private TextView tv_net_refer;
    private LinearLayout ll_not_net, ll_no_post;
    private ImageView leftImage;
    private TextView title;
    private TextView tv_check_not_use;
    private Button bt_to_buy_coupon;
    /**
     * Tag of the play-date request started by a CouponEvenBean event.
     */
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    /**
     * Tag of the payment-info request started by the buy button.
     */
    private static final String PAYMENT_INFO_TAG = "payment_into_tag";
    /**
     * Public static, so other classes can read it; it is set to 1 just before the cashier screen
     * opens.
     */
    public static int paymentType = 1;
    /**
     * Public static flag set to true when the play-date request starts.
     */
    public static boolean select;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment returns the view for the
        // system to add.
        View view = inflater.inflate(R.layout.activity_my_coupon, container, false);
        initView(view);
        return view;
    }

    /**
     * 实例化view
     */
    private void initView(View view) {
        // initView may run again when the view is recreated, and EventBus throws when an already
        // registered subscriber registers again; unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        list = new ArrayList<>();
        title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.my_voucher));
        leftImage = (ImageView) view.findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        ll_not_net = (LinearLayout) view.findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) view.findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        lv_my_post = (XListView) view.findViewById(R.id.lv_my_post);
        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.not_coupon));
        tv_check_not_use = (TextView) view.findViewById(R.id.tv_check_not_use);
        bt_to_buy_coupon = (Button) view.findViewById(R.id.bt_to_buy_coupon);
        // Pull-down starts off and is switched on only by a non-empty reply; load-more starts on.
        lv_my_post.setPullRefreshEnable(false);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);

        loadDialog = new LoadDialog(getActivity());
        mHandler = new Handler();
        setListener();
        setDate();
    }

    /**
     * 设置数据
     */
    private void setDate() {
        httpGetCommunity(mPageNum);
    }

    /**
     * 请求未使用的优惠券列表
     *
     * @param pageNum 页码
     */
    private void httpGetCommunity(int pageNum) {
        // Only "REFRESH1" requests show the blocking dialog; gesture-driven requests use the list
        // indicators.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        HashMap<Object, Object> map = new HashMap<>();
        map.put("currentPage", pageNum);
        map.put("pageSize", 10);
        // Restricts the list to coupons whose useStatus is "unused".
        map.put("useStatus", "unused");

        WebHelper.post(null, getActivity(), this, map, WebSite.ticketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);
    }

    private void setListener() {
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry layout before reloading; the list view stays hidden until a
                // non-empty reply shows it again.
                ll_not_net.setVisibility(View.GONE);
                mPageNum = 1;
                REFRESH_LOADMORE = "REFRESH1";
                httpGetCommunity(mPageNum);
            }
        });
        tv_check_not_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NotUserCouponActivity.class));
            }
        });
        bt_to_buy_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying first asks for prices; the cashier opens only from the PAYMENT_INFO_TAG
                // reply.
                httpPaymentInfo();
            }
        });
    }

    /**
     * 请求可售日期
     */
    private void httpGetCommunity() {
        // The play-date request sends an empty map, so only the session token in the address
        // identifies the user.
        select = true;
        HashMap<Object, Object> map = new HashMap<>();

        WebHelper.post(null, getActivity(), this, map, WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", "")), lIST_PLAY_DATE_TAG);
    }

    /**
     * 初始化支付页面
     */
    private void httpPaymentInfo() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // The same value 1 is sent here, put in the cashier intent and stored in the static
        // paymentType.
        map.put("paymentType", 1);
        WebHelper.post(null, getActivity(), this, map, WebSite.paymentInfo(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INFO_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject responseDataJson, Map<Object, Object> dataMap, String urlTag) {
        if (TICKET_RECORD_TAG.equals(urlTag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Either refresh mode on page 1 clears the old coupons; load-more keeps them and
            // appends.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1")
                    && mPageNum == 1)) {
                list.clear();
            }
            try {
                // A reply without a "rows" array throws JSONException, which turns off load-more
                // but keeps the shown coupons.
                JSONArray jsonArray = responseDataJson.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CouponBean bean = new Gson().fromJson(jsonObject.toString(), CouponBean.class);
                    list.add(bean);
                }

                // The adapter is built on the first successful reply and reused afterwards,
                // wrapping the list it was given.
                if (adapter == null) {
                    adapter = new CouponAdapter(getActivity(), list, "1");
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty first page shows the empty layout, stops the indicators and returns.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1)
                            || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }

                // Fewer than 10 rows means the last page, so load-more is switched off; a full
                // page of 10 leaves it on.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs only for ticket-record replies, since the payment and play-date requests never
            // start a list indicator.
            onLoad();
        } else if (PAYMENT_INFO_TAG.equals(urlTag)) {
            try {
                // An empty "prices" array means there is nothing to buy and shows a toast; a
                // missing array is caught and only printed.
                if (responseDataJson.getJSONArray("prices").length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.no_coupons), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MemberCashRegisterActivity.class);
                    intent.putExtra("paymentType", 1);
                    paymentType = 1;
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (lIST_PLAY_DATE_TAG.equals(urlTag)) {
            try {

                // An empty "dates" array shows a toast, otherwise the month pager opens; a missing
                // array is caught and nothing happens.
                if (responseDataJson.getJSONArray("dates").length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.date_available), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), MonthViewPagerActivity.class));
                }
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String urlTag) {
        // Called for every failed request, including payment and play-date requests that never
        // showed the dialog.
        loadDialog.dismiss();
        // A null error with any tag swaps the list for the retry layout.
        if (error == null) {
            lv_my_post.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        if (TICKET_RECORD_TAG.equals(urlTag)) {
            // Undoes the page step from onLoadMore: a failed request for page 2 returns mPageNum
            // to 1.
            if ("LOADMORE".equals(REFRESH_LOADMORE)) {
                mPageNum -= 1;
            }
            onLoad();
        }

    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The fetch runs one second later; the mode is set at once so onLoad stops the pull-down
        // indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                httpGetCommunity(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request and is rolled back if it fails with an error.
                mPageNum += 1;
                httpGetCommunity(mPageNum);
            }
        }, 1000);
    }

    /**
     * 停止刷新
     */
    private void onLoad() {

        // Only "REFRESH" stops pull-down; "REFRESH1" and "LOADMORE" both stop load-more.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }

    }

    /**
     * Delivered on the main thread; reloads page 1 with the dialog, replacing the shown coupons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean event) {
        REFRESH_LOADMORE = "REFRESH1";
        mPageNum = 1;
        httpGetCommunity(mPageNum);
    }

    /**
     * Runs the no-argument overload, which asks for play dates rather than coupons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CouponEvenBean coupon) {
        httpGetCommunity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
