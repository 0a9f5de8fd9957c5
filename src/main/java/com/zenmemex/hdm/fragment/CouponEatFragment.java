/*
 * Lists the eating coupons (commodities) for the current session and reports how many there are
 * over EventBus as a CouponPut1Bean. The list comes from a POST whose address includes the session
 * token. Loading starts when the view is first built and again whenever a ConBean event arrives,
 * and both paths go through setDate. The view is inflated once and kept in a field, so later
 * onCreateView calls return it without a new request. Tapping a row opens the store details when
 * logged in, and the login screen otherwise.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.EatStroeDetailsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.adapter.CardandVoucherEatCenterAdapter;
import com.zenmemex.hdm.bean.ConBean;
import com.zenmemex.hdm.bean.CouponPut1Bean;
import com.zenmemex.hdm.bean.EatStoreBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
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
 * 这是卡券吃的界面
 */
public class CouponEatFragment extends Fragment implements HttpRequestListener, XListView.IXListViewListener {

    /**
     * Cached root view; it is non-null after the first inflation, so the setup block in
     * onCreateView runs only once.
     */
    private View view;
    private ListViewForScrollView lv_my_post;
    private LinearLayout ll_no_post;
    private CardandVoucherEatCenterAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;

    private static final String EAT_COUPON_TAG = "eat_coupon_tag";
    /**
     * 下拉刷新上拉加载标识
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * Shared with the adapter by reference: it is cleared and refilled in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<EatStoreBean> list = new ArrayList<>();
    private Handler mHandler;
    private TextView tv_lianhua_sta, tv_lianhua_sta1;
    private LoadDialog loadDialog;
    private String url;
    private ScrollView ll;
    /*当前页*/
    private int mPageNum = 1;
    private int sortingType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {

            view = inflater.inflate(R.layout.activity_card_voucher_center, container, false);
            lv_my_post = (ListViewForScrollView) view.findViewById(R.id.lv_my_post);
            ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
            mHandler = new Handler();
            loadDialog = new LoadDialog(getActivity());
            setDate();
            lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                    if (isLogin) {
                        Intent i = new Intent(getActivity(), EatStroeDetailsActivity.class);
                        // The position indexes list directly, because it is the adapter's backing
                        // list.
                        i.putExtra("commodityId", list.get(position).getCommodityId());
                        startActivity(i);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ConBean event) {
        //回调更新卡券
        setDate();
    }

    private void setDate() {
        //吃的卡券信息接口
        httpEatCoupon();
    }

    /**
     * 吃的卡券信息接口
     */
    private void httpEatCoupon() {
        // Both request callbacks close this dialog.
        loadDialog.show();
        Map<Object, Object> params = new HashMap<>();
        // The token is read fresh from preferences instead of from the sessionToken field, so a
        // newer login is used.
        WebHelper.post(null, getActivity(), this, params, WebSite.commodityInfo(mySharedPreferences.getString("sessionToken", "")), EAT_COUPON_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> requestParams, String tag) {
        if (EAT_COUPON_TAG.equals(tag)) {
            loadDialog.dismiss();
            // Cleared before parsing, so if parsing fails the catch starts from an empty list.
            list.clear();
            try {
                JSONArray jsonArray = result.getJSONArray("commodities");
                for (int i = 0; i < jsonArray.length(); i++) {
                    //获取到了商品的对象，进行相应的解析
                    JSONObject postObject = jsonArray.getJSONObject(i);
                    EatStoreBean bean = new Gson().fromJson(postObject.toString(), EatStoreBean.class);
                    list.add(bean);
                }

                if (adapter == null) {
                    adapter = new CardandVoucherEatCenterAdapter(getActivity(), list);
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Badge text: 120 items give "99+", 5 give "5", and 0 gives "0".
                if (list.size() > 99) {
                    EventBus.getDefault().post(new CouponPut1Bean("99+"));
                } else {
                    EventBus.getDefault().post(new CouponPut1Bean("" + list.size()));
                }

                if (list.size() <= 0) {
                    // Shows the placeholder only on page 1 of a refresh or the first load; in
                    // LOADMORE mode an empty reply leaves the views as they are.
                    if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_no_post.setVisibility(View.GONE);
                    lv_my_post.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // On malformed JSON it shows the empty state and posts "0" as the count.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(new CouponPut1Bean("" + list.size()));
                lv_my_post.setVisibility(View.GONE);
                ll_no_post.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        //取消加载对话框
        loadDialog.dismiss();

    }

    @Override
    public void onRefresh() {
        //下拉刷新事件
        REFRESH_LOADMORE = "REFRESH";
        // Waits one second, then goes back to page 1 and reloads.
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
        //上拉加载
        REFRESH_LOADMORE = "LOADMORE";
        // Advances mPageNum one second later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //每次拉加载页数增加
                mPageNum = mPageNum + 1;
            }
        }, 1000);
    }


}
