/*
 * Shows one coupon for sale, built from intent extras: type picks the title and background, time
 * fills the validity line, timeLong the amount. The user chooses a quantity between 1 and 1000
 * with the plus and minus buttons or by typing, and a TextWatcher clamps the typed value and greys
 * whichever button has hit its limit. initView registers with EventBus, fills the views and then
 * posts the payment-info request. Its reply comes back to httpRequestSuccess by tag and fills the
 * price list. Buying opens the login screen or the cash register, and either of two EventBus
 * events closes this screen.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.Currency1SelectAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CurrencySelectBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardandVoucherCenterDetailsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    private TextView title;
    private ImageView leftImage;
    private TextView tv_add;
    private EditText tv_num;
    private TextView tv_lose;
    private TextView tv_img_buy;
    private ListViewForScrollView lv;
    private TextView tv_time;
    private TextView tv_money_num;
    private TextView tv_title;
    private LinearLayout ll_bg_stuts;
    private TextView tv_details;
    private boolean isLogin;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private List<CurrencySelectBean> list = new ArrayList<>();
    private Currency1SelectAdapter adapter;
    private String time;
    private String currency;
    /**
     * Sent with the payment-info request and matched in httpRequestSuccess to route the reply;
     * replies with other tags are ignored there.
     */
    private static final String PAYMENT_INFO_TAG = "payment_into_tag";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_card_voucher_details, View.GONE, ""));
        initView();
    }


private void initView() {
    EventBus.getDefault().register(this);
    mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
    myEditor = mySharedPreferences.edit();
    // Read once here and again when buy is tapped, so a login finished in between is picked up at
    // purchase time.
    isLogin = mySharedPreferences.getBoolean("isLogin", false);
    title = (TextView) findViewById(R.id.title);
    title.setText(getString(R.string.coupon_detail));
    leftImage = (ImageView) findViewById(R.id.leftImage);
    leftImage.setVisibility(View.VISIBLE);
    tv_add = (TextView) findViewById(R.id.tv_add);
    tv_num = (EditText) findViewById(R.id.tv_num);
    tv_lose = (TextView) findViewById(R.id.tv_lose);
    tv_img_buy = (TextView) findViewById(R.id.tv_img_buy);
    lv = (ListViewForScrollView) findViewById(R.id.lv);
    tv_time = (TextView) findViewById(R.id.tv_time);
    tv_title = (TextView) findViewById(R.id.tv_title);
    ll_bg_stuts = (LinearLayout) findViewById(R.id.ll_bg_stuts);
    tv_details = (TextView) findViewById(R.id.tv_details);
    tv_money_num = (TextView) findViewById(R.id.tv_money_num);
    tv_money_num.setText(getIntent().getStringExtra("timeLong"));
    // Type extras "1" to "5" each pick a title and a background; all five use the same details
    // text, and any other or missing type leaves the layout's defaults.
    if ("1".equals(getIntent().getStringExtra("type"))) {
        tv_title.setText(getString(R.string.slot_week));
        ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon);
        tv_details.setText(getString(R.string.locked_information_dec));
    } else if ("2".equals(getIntent().getStringExtra("type"))) {
        tv_title.setText(getString(R.string.slot_month));
        ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_monthly);
        tv_details.setText(getString(R.string.locked_information_dec));
    } else if ("3".equals(getIntent().getStringExtra("type"))) {
        tv_title.setText(getString(R.string.slot_half_year));
        ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_half);
        tv_details.setText(getString(R.string.locked_information_dec));
    } else if ("4".equals(getIntent().getStringExtra("type"))) {
        tv_title.setText(getString(R.string.slot_year));
        ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_year);
        tv_details.setText(getString(R.string.locked_information_dec));
    } else if ("5".equals(getIntent().getStringExtra("type"))) {
        tv_title.setText(getString(R.string.slot_happy));
        ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_);
        tv_details.setText(getString(R.string.locked_information_dec));
    }
    tv_add.setOnClickListener(this);
    tv_lose.setOnClickListener(this);
    tv_img_buy.setOnClickListener(this);
    time = getIntent().getStringExtra("time");
    // The time extra must be a decimal long: a missing or non-numeric value makes Long.parseLong
    // throw and onCreate fail.
    Date da = new Date(Long.parseLong(getIntent().getStringExtra("time")));
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
    // The raw time extra, not a formatted date, is inserted into the after_purchase string.
    tv_time.setText(String.format(getString(R.string.after_purchase), time));

    tv_num.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try {
                // Empty or non-numeric text throws here and the empty catch swallows it, leaving
                // the text and button colours unchanged so the user can clear the field while
                // typing.
                int i = Integer.parseInt(s.toString().trim());
                // Typing 1500 resets the text to "1000" with the cursor after the fourth
                // character, and 0 resets it to "1". setText fires this watcher again, and that
                // second pass sets the colours for the clamped value.
                if (i > 1000) {
                    tv_num.setText("1000");
                    tv_num.setSelection(4);
                } else if (i < 1) {
                    tv_num.setText("1");
                    tv_num.setSelection(1);
                }
                // At 1000 the plus button turns grey and at 1 the minus button does, marking the
                // side that cannot move further. On the first pass for an out-of-range value i is
                // not yet 1 or 1000, so both buttons turn black until the re-entered pass corrects
                // this.
                if (i == 1000){
                    tv_add.setTextColor(getResources().getColor(R.color.color_999));
                    tv_lose.setTextColor(getResources().getColor(R.color.black));
                } else if (i == 1){
                    tv_add.setTextColor(getResources().getColor(R.color.black));
                    tv_lose.setTextColor(getResources().getColor(R.color.color_999));
                }else {
                    tv_add.setTextColor(getResources().getColor(R.color.black));
                    tv_lose.setTextColor(getResources().getColor(R.color.black));
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });

    httpPaymentInfo();
}

    /**
     * The session token is read from the "user" preferences and goes into the URL while sellId
     * goes in the body; the reply arrives asynchronously at httpRequestSuccess or httpRequestFail.
     */
    private void httpPaymentInfo() {
        Map<Object, Object> map = new HashMap<>();
        map.put("sellId", getIntent().getStringExtra("sellId"));
        WebHelper.post(null, this, this, map, WebSite.paymentInfo(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INFO_TAG);
    }
    @Override
    public void onClick(View v) {
        // num stays 0 when the field is empty or not a number, which the buttons below treat as a
        // valid starting point.
        int num = 0;
        try {
            num = Integer.parseInt(tv_num.getText().toString().trim());
        } catch (Exception e) {
        }
        switch (v.getId()) {
            case R.id.tv_add:
                // Plus stops at 1000; from an empty field num goes from 0 to 1.
                if (num < 1000) {
                    num++;
                }
                // setText re-runs the TextWatcher, which recolours the buttons; the cursor is then
                // moved to the end of the new number.
                tv_num.setText(num + "");
                tv_num.setSelection((num + "").length());
                break;
            case R.id.tv_lose:
                // Minus never goes below 1, and an empty field (num 0) becomes 1.
                if (num >1){
                    num--;
                } else {
                    num = 1;
                }
                tv_num.setText(num + "");
                tv_num.setSelection((num + "").length());
                break;
            case R.id.tv_img_buy:
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // num is 0 only when the field is empty or unparseable; in that case a toast
                    // asks for a quantity instead of opening checkout.
                    if (num > 0) {
                        // With no type extra, the static paymentType on MyCouponActivity is set to
                        // 1 before checkout; with a type present that field keeps whatever value
                        // it already had.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                            MyCouponActivity.paymentType = 1;
                        }
                        Intent intent = new Intent(CardandVoucherCenterDetailsActivity.this, MemberCashRegisterActivity.class);
                        String sellId = getIntent().getStringExtra("sellId");
                        intent.putExtra("sellId", getIntent().getStringExtra("sellId"));
                        // The field's text is passed as typed, not the parsed num, so the receiver
                        // gets a string.
                        intent.putExtra("num", tv_num.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(CardandVoucherCenterDetailsActivity.this, getString(R.string.remard_num), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(CardandVoucherCenterDetailsActivity.this, LoginActivity.class));
                }
                break;
        }

    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if (PAYMENT_INFO_TAG.equals(tag)) {
            try {
                // Each "prices" entry is appended to the list. Currency comes from the first
                // entry; an empty list leaves it unchanged.
                JSONArray array = jsonObject.getJSONArray("prices");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CurrencySelectBean bean = new Gson().fromJson(object.toString(), CurrencySelectBean.class);
                    list.add(bean);
                }
                if (!list.isEmpty()) {
                    currency = list.get(0).getPriceCurrency();
                }
                // The adapter is built once, with the paymentType and num extras from the intent,
                // and later replies only notify it. A further reply appends to the same list
                // rather than replacing it.
                if (adapter == null) {
                    adapter = new Currency1SelectAdapter(this, list,getIntent().getIntExtra("paymentType", -1),getIntent().getStringExtra("num"));
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // getJSONArray throws when the key is missing or not an array; the catch below
                // only prints the trace, and the price list is already shown by then.
                JSONArray paymentGateways = jsonObject.getJSONArray("paymentGateways");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Either event closes this screen, so posting UserPostBean or BackToForBean elsewhere
     * dismisses the details page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserPostBean carPostBean) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean carPostBean) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A failed request leaves the price list empty and shows nothing to the user.
     */
    @Override
    public void httpRequestFail(com.android.volley.VolleyError error, String tag) {

    }
}
