/*
 * Shows the details of one purchasable item fetched from the server, lets the user choose a
 * quantity from 1 to 100, switch between three information tabs, and go on to
 * MemberCashRegisterActivity to pay. initPageView binds the views, registers with EventBus and
 * calls getDate, which posts the detail request. httpRequestSuccess parses the response into
 * commodityBean and the price list, then queues handler message 0 to fill the views and enable
 * buying. commodityBean is shared state: it is null until a successful response, and the buy
 * branch of onClick reads it. A BackToForBean event closes the screen.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.ExchangeWaysAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CommodityBean;
import com.zenmemex.hdm.bean.EatPriceBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.GridViewForScrollView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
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

/**
 * 吃喝玩乐的详情
 */

public class EatStroeDetailsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {

    /**
     * Passed with the detail request and checked in httpRequestSuccess, so this activity only
     * reacts to the response of its own request.
     */
    private static final String EAT_STORE_DETAILS_TAG = "eat_store_details_tag";
    private ImageView ivImg;
    private TextView tvName;
    private TextView tvRemark;
    private TextView tvYuanPrice;
    private TextView tvYuanPrice_zh;
    private TextView tvYuanPriceUnit;
    private TextView tvTitle;
    private TextView title;
    private List<CommodityBean> list = new ArrayList<>();
    /**
     * Rebuilt from the "prices" array of each successful response and shown through
     * ExchangeWaysAdapter in gvSelectPayWay.
     */
    private List<EatPriceBean> listEatPriceBean = new ArrayList<>();
    private GridViewForScrollView gvSelectPayWay;
    private LinearLayout llOrderDetails;
    private LinearLayout llOrderRemark;
    private LinearLayout llQuanInfo;
    private TextView tvQuanInfo;
    private View vQuanInfo;
    private TextView tvOrderDetails;
    private View vOrderDetails;
    private View vOrderRemark;
    private TextView tvOrderDetailsTime;
    private TextView tvOrderDetailsContentNum;
    private WebView webView;
    private TextView tvLose;
    private EditText tvNum;
    private TextView tvAdd;
    private TextView tvXiangou;
    private TextView tvImgBuy;
    private LinearLayout llYouhContent;
    private TextView tvRemarkk;
    private LinearLayout llKlow;
    private TextView tvFinish;
    private LinearLayout llSf;
    private TextView tvOrderRemark;
    private LoadDialog loadDialog;
    /**
     * Null until a response with retCode "00000" and a "commodity" object arrives; the buy branch
     * dereferences it and relies on tvImgBuy staying disabled until message 0 has run.
     */
    private CommodityBean commodityBean;
    private boolean isLogin;
    private ImageView leftImage;
    private TextView tvWebView;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private LinearLayout ll1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_eat_details, View.GONE, ""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        EventBus.getDefault().register(this);
        // The "user" preferences supply the login flag and the session token sent with the detail
        // request.
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Read here and again each time buy is tapped, so a login through LoginActivity is seen.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvYuanPrice = (TextView) findViewById(R.id.tv_yuan_price);
        tvYuanPrice_zh = (TextView) findViewById(R.id.tv_yuan_price_zh);
        tvYuanPriceUnit = (TextView) findViewById(R.id.tv_yuan_price_unit);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        gvSelectPayWay = (GridViewForScrollView) findViewById(R.id.gv_select_pay_way);
        llQuanInfo = (LinearLayout) findViewById(R.id.ll_quan_info);
        tvQuanInfo = (TextView) findViewById(R.id.tv_quan_info);
        vQuanInfo = findViewById(R.id.v_quan_info);
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        tvOrderDetails = (TextView) findViewById(R.id.tv_order_details);
        vOrderDetails = findViewById(R.id.v_order_details);
        tvOrderDetailsTime = (TextView) findViewById(R.id.tv_order_details_time);
        tvOrderDetailsContentNum = (TextView) findViewById(R.id.tv_order_details_content_num);
        webView = (WebView) findViewById(R.id.webView);
        tvWebView = (TextView) findViewById(R.id.tv_webView);
        tvLose = (TextView) findViewById(R.id.tv_lose);
        tvNum = (EditText) findViewById(R.id.tv_num);
        tvXiangou = (TextView) findViewById(R.id.tv_xiangou);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvImgBuy = (TextView) findViewById(R.id.tv_img_buy);
        llYouhContent = (LinearLayout) findViewById(R.id.ll_youh_content);
        tvRemarkk = (TextView) findViewById(R.id.tv_remarkk);
        llKlow = (LinearLayout) findViewById(R.id.ll_klow);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        llSf = (LinearLayout) findViewById(R.id.ll_sf);
        llOrderRemark = (LinearLayout) findViewById(R.id.ll_order_remark);
        tvOrderRemark = (TextView) findViewById(R.id.tv_order_remark);
        vOrderRemark = findViewById(R.id.v_order_remark);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        // When the "oren" extra is missing or empty, ll1 is shown; any non-empty value hides it.
        String oren = getIntent().getStringExtra("oren");
        if (TextUtils.isEmpty(oren)) {
            ll1.setVisibility(View.VISIBLE);
        } else {
            ll1.setVisibility(View.GONE);
        }
        llQuanInfo.setOnClickListener(this);
        llOrderDetails.setOnClickListener(this);
        llOrderRemark.setOnClickListener(this);
        tvLose.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvImgBuy.setOnClickListener(this);
        // Usable once the details have arrived (see message 0).
        tvImgBuy.setEnabled(false);
        loadDialog = new LoadDialog(this);
        // Clamps typed input into 1..100 and greys the plus or minus control at the matching
        // bound, so the keyboard path follows the same range as the buttons.
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text makes parseInt throw; the empty catch leaves the
                    // field as typed, and onClick then reads it as 0.
                    int i = Integer.parseInt(s.toString().trim());
                    // Calling setText here runs this watcher again with the clamped value; the
                    // cursor is then placed after the new digits, for example position 3 after
                    // "100".
                    if (i > 100) {
                        tvNum.setText("100");
                        tvNum.setSelection(3);
                    } else if (i < 1) {
                        tvNum.setText("1");
                        tvNum.setSelection(1);
                    }
                    // Colours reflect the parsed value: 100 greys plus, 1 greys minus, and
                    // anything else leaves both black.
                    if (i == 100) {
                        tvAdd.setTextColor(getResources().getColor(R.color.color_999));
                        tvLose.setTextColor(getResources().getColor(R.color.black));
                    } else if (i == 1) {
                        tvAdd.setTextColor(getResources().getColor(R.color.black));
                        tvLose.setTextColor(getResources().getColor(R.color.color_999));
                    } else {
                        tvAdd.setTextColor(getResources().getColor(R.color.black));
                        tvLose.setTextColor(getResources().getColor(R.color.black));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.quan_info));
        leftImage.setVisibility(View.VISIBLE);
        // Loads an empty page first, so the view shows nothing until message 0 supplies the real
        // introduction.
        webView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN fits the introduction HTML to the screen width, and JavaScript is enabled
        // for pages loaded from the H5 address.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        // Starts the only request this screen makes; the rest of the page is filled from its
        // response.
        getDate();
    }

    /**
     * Shows the loading dialog, which is dismissed in both httpRequestSuccess and httpRequestFail,
     * then posts the item id from the intent.
     */
    private void getDate() {
        loadDialog.show();
        Map<Object, Object> map = new HashMap<>();
        map.put("commodityId", getIntent().getStringExtra("commodityId"));
        // The session token defaults to an empty string when none is stored, and the tag routes
        // the callbacks back to this activity.
        WebHelper.post(null, this, this, map, WebSite.commodityDetail(mySharedPreferences.getString("sessionToken", "")), EAT_STORE_DETAILS_TAG);
    }

    @Override
    public void onClick(View v) {
        // i stays 0 when the field is empty or not numeric, so minus resets the field to "1", plus
        // moves it to "1", and buy shows the quantity prompt.
        int i = 0;
        try {
            i = Integer.parseInt(tvNum.getText().toString().trim());
        } catch (Exception e) {

        }
        // The three tab cases each call getColor first to reset all tabs, then highlight one, so
        // only one tab is bold and underlined at a time.
        switch (v.getId()) {
            case R.id.ll_quan_info:
                llYouhContent.setVisibility(View.VISIBLE);
                llKlow.setVisibility(View.GONE);
                tvRemarkk.setVisibility(View.GONE);
                getColor();
                tvQuanInfo.setTextColor(getResources().getColor(R.color.black));
                tvQuanInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vQuanInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_order_details:
                llYouhContent.setVisibility(View.GONE);
                llKlow.setVisibility(View.VISIBLE);
                tvRemarkk.setVisibility(View.GONE);
                getColor();
                tvOrderDetails.setTextColor(getResources().getColor(R.color.black));
                tvOrderDetails.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vOrderDetails.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_order_remark:
                llYouhContent.setVisibility(View.GONE);
                llKlow.setVisibility(View.GONE);
                tvRemarkk.setVisibility(View.VISIBLE);
                getColor();
                tvOrderRemark.setTextColor(getResources().getColor(R.color.black));
                tvOrderRemark.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vOrderRemark.setVisibility(View.VISIBLE);
                break;
            // Never goes below 1: with "1" or an unreadable field the text becomes "1"; otherwise,
            // for example, "5" becomes "4" with the cursor at the end.
            case R.id.tv_lose:
                //减
                if (i <= 1) {
                    tvNum.setText("1");
                    tvNum.setSelection("1".length());
                } else {
                    i--;
                    tvNum.setText(i + "");
                    tvNum.setSelection((i + "").length());
                }
                break;
            // At 100 or more the same number is written back, so the value cannot pass 100 through
            // this button; for example "99" becomes "100".
            case R.id.tv_add:
                //加
                if (i >= 100) {
                    tvNum.setText(i + "");
                    tvNum.setSelection((i + "").length());
                } else {
                    i++;
                    tvNum.setText(i + "");
                    tvNum.setSelection((i + "").length());
                }
                break;
            // Checks login, a positive quantity and the purchase limit in that order before
            // opening the cash register screen; a limit of 0 means no limit is checked.
            case R.id.tv_img_buy:
                //购买
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // Example: a limit of 5 with quantity 6 shows the limit toast, quantity 5
                    // proceeds, and quantity 0 shows the remard_num toast.
                    if (i > 0) {
                        if (commodityBean.getCommodityPurchaseLimit() != 0) {
                            if (i > commodityBean.getCommodityPurchaseLimit()) {
                                Toast.makeText(EatStroeDetailsActivity.this, String.format(getString(R.string.limit_ex1), commodityBean.getCommodityPurchaseLimit() + ""), Toast.LENGTH_SHORT).show();
                            } else {
                                // The static paymentType on MyCouponActivity is set to 1 only when
                                // this screen was opened without a "type" extra; otherwise it
                                // keeps its earlier value.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                                    MyCouponActivity.paymentType = 1;
                                }
                                Intent intent = new Intent(this, MemberCashRegisterActivity.class);
                                intent.putExtra("commodityId", commodityBean.getCommodityId());
                                // Sends the quantity as the field text rather than the parsed i,
                                // and marks the purchase with type "eat" for the next screen.
                                intent.putExtra("num", tvNum.getText().toString());
                                intent.putExtra("img", commodityBean.getCommodityLogo());
                                intent.putExtra("name", commodityBean.getCommodityName());
                                intent.putExtra("remark", commodityBean.getCommodityRemark());
                                intent.putExtra("limit", commodityBean.getCommodityPurchaseLimit() + "");
                                intent.putExtra("type", "eat");
                                startActivity(intent);
                            }
                        } else {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                                MyCouponActivity.paymentType = 1;
                            }
                            Intent intent = new Intent(this, MemberCashRegisterActivity.class);
                            intent.putExtra("commodityId", commodityBean.getCommodityId());
                            intent.putExtra("num", tvNum.getText().toString());
                            intent.putExtra("img", commodityBean.getCommodityLogo());
                            intent.putExtra("name", commodityBean.getCommodityName());
                            intent.putExtra("remark", commodityBean.getCommodityRemark());
                            intent.putExtra("limit", commodityBean.getCommodityPurchaseLimit() + "");
                            intent.putExtra("type", "eat");
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(EatStroeDetailsActivity.this, getString(R.string.remard_num), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without login the user is sent to LoginActivity; isLogin is read again on
                    // the next tap, so buying works after returning.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 清空所有颜色
     */
    private void getColor() {
        // Puts all three tabs back to grey, normal weight and hidden underline before a tab case
        // highlights its own.
        tvQuanInfo.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tvOrderDetails.setTextColor(getResources().getColor(R.color.eb8b8b8));
        vQuanInfo.setVisibility(View.GONE);
        vOrderDetails.setVisibility(View.GONE);
        tvQuanInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvOrderDetails.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));


        tvOrderRemark.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tvOrderRemark.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        vOrderRemark.setVisibility(View.GONE);
    }

    /**
     * Handles only the detail request; any other tag is ignored and leaves the loading dialog as
     * it is.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> parmas, String tag) {
        if (EAT_STORE_DETAILS_TAG.equals(tag)) {
            loadDialog.dismiss();
            // Any retCode other than "00000" shows nothing new, so the buy button stays disabled.
            if (response.optString("retCode").equals("00000")) {
                // Clearing first keeps a repeated response from adding the price entries twice.
                listEatPriceBean.clear();
                try {
                    JSONObject jsonObject = response.getJSONObject("commodity");
                    commodityBean = new Gson().fromJson(jsonObject.toString(), CommodityBean.class);
                    // Queued before the prices are parsed: if "prices" is missing, the
                    // JSONException skips the grid, but the item details still show. If
                    // "commodity" is missing, no message is sent and commodityBean keeps its
                    // previous value.
                    mHandler.sendEmptyMessage(0);
                    JSONArray jsonArray = response.getJSONArray("prices");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        EatPriceBean eatPriceBean = new Gson().fromJson(jsonObject1.toString(), EatPriceBean.class);
                        listEatPriceBean.add(eatPriceBean);
                    }
                    // A new adapter is built on each success, and the grid shows the freshly
                    // parsed list.
                    ExchangeWaysAdapter exchangeWaysAdapter = new ExchangeWaysAdapter(this, listEatPriceBean);
                    gvSelectPayWay.setAdapter(exchangeWaysAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On failure only the dialog is closed; commodityBean stays null and buying stays disabled.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        loadDialog.dismiss();
    }

    /**
     * Created with no Looper during construction, so it is bound to the main thread and its
     * messages update the views there. Message 0 fills the page from commodityBean; message 1 puts
     * a CharSequence from msg.obj into tvWebView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tvName.setText(commodityBean.getCommodityName());
                    // tvRemarkk gets the remark in both branches, while tvRemark is cleared when
                    // the remark is empty.
                    if (!TextUtils.isEmpty(commodityBean.getCommodityRemark())) {
                        tvRemark.setText(commodityBean.getCommodityRemark());
                        tvRemarkk.setText(commodityBean.getCommodityRemark());
                    } else {
                        tvRemark.setText("");
                        tvRemarkk.setText(commodityBean.getCommodityRemark());
                    }
                    // The original price is formatted with thousands separators by fmtMicrometer,
                    // trimmed by ConversionHelper.trimZero, and shown enlarged by three nested big
                    // tags after the amount label.
                    tvYuanPrice_zh.setText(Html.fromHtml(getString(R.string.amount_num) + "<font>" + "<big>" + "<big>" + "<big>" + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + "</big>" + "</big>" + "</big>" + "</font>"));
                    // Maps the currency code to a unit label; any code not listed, including null,
                    // shows the points label.
                    if ("USD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tvYuanPriceUnit.setText(getString(R.string.usd));
                    } else if ("CNY".equals(commodityBean.getCommodityPriceCurrency())) {
                        tvYuanPriceUnit.setText(getString(R.string.cny));
                    } else if ("HKD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tvYuanPriceUnit.setText(getString(R.string.hdk));
                    } else if ("MOP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tvYuanPriceUnit.setText(getString(R.string.mop));
                    } else if ("VIP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tvYuanPriceUnit.setText(getString(R.string.gram_of_gold));
                    } else {
                        tvYuanPriceUnit.setText(getString(R.string.points));
                    }
                    tvTitle.setText(commodityBean.getCommodityName());
                    Glide.with(EatStroeDetailsActivity.this).load(commodityBean.getCommodityLogo()).into(ivImg);
                    // Stock above zero is the only path that enables tvImgBuy; zero or less shows
                    // the finished text and hides llSf.
                    if (commodityBean.getCommodityStockCurrent() > 0) {
                        tvFinish.setVisibility(View.GONE);
                        llSf.setVisibility(View.VISIBLE);
                        tvImgBuy.setEnabled(true);
                        tvImgBuy.setBackgroundResource(R.drawable.by_gradient_bt);
                    } else {
                        tvFinish.setVisibility(View.VISIBLE);
                        llSf.setVisibility(View.GONE);
                        tvImgBuy.setEnabled(false);
                        tvImgBuy.setBackgroundResource(R.drawable.button_white_register_shape);
                    }
                    // "H5" loads the introduction from its address; any other type renders the
                    // introduction HTML held in the bean.
                    if ("H5".equals(commodityBean.getCommodityIntroType())) {
                        webView.loadUrl(commodityBean.getCommodityIntroH5());
                        webView.setVisibility(View.VISIBLE);
                        tvWebView.setVisibility(View.GONE);
                    } else {
                        // Wraps the HTML fragment in an anchor with onselectstart returning false
                        // and a style that removes body padding, border and margin.
                        webView.loadDataWithBaseURL("", "<a onselectstart = \"return false\"><style>body {padding:0;border:0;margin:0;}</style>" + commodityBean.getCommodityIntroMulti() + "</a>", "text/html", "UTF-8", "");
                        webView.setVisibility(View.VISIBLE);
                        tvWebView.setVisibility(View.GONE);
                    }
                    // Both dates are formatted in the device's default time zone, but they are
                    // shown only for the date-range validity type below.
                    String startb = dateToString(new Date(commodityBean.getCommodityValidStartTime()), "yyyy-MM-dd");
                    String startc = dateToString(new Date(commodityBean.getCommodityValidEndTime()), "yyyy-MM-dd");

                    //周期 日期
                    if ("term".equals(commodityBean.getCommodityValidType())) {
                        //周期
                        if ("YEAR".equals(commodityBean.getCommodityValidTermUnit())) {
                            // For "term" validity the unit picks the year or month string, and any
                            // other unit uses the day string, each filled with the term count.
                            tvOrderDetailsTime.setText(getString(R.string.quan_info_details_time) + String.format(getString(R.string.quan_info_year), commodityBean.getCommodityValidTerm()));
                        } else if ("MONTH".equals(commodityBean.getCommodityValidTermUnit())) {
                            tvOrderDetailsTime.setText(getString(R.string.quan_info_details_time) + String.format(getString(R.string.quan_info_month), commodityBean.getCommodityValidTerm()));
                        } else {
                            tvOrderDetailsTime.setText(getString(R.string.quan_info_details_time) + String.format(getString(R.string.quan_info_day), commodityBean.getCommodityValidTerm()));
                        }
                    } else {
                        tvOrderDetailsTime.setText(getString(R.string.quan_info_details_time) + startb + " " + getString(R.string.to) + " " + startc);
                    }
                    // A limit of 0 hides both limit texts, matching the buy branch, which treats 0
                    // as no limit.
                    if (commodityBean.getCommodityPurchaseLimit() != 0) {
                        tvOrderDetailsContentNum.setVisibility(View.VISIBLE);
                        tvOrderDetailsContentNum.setText(String.format(getString(R.string.restriction_ex), commodityBean.getCommodityPurchaseLimit() + ""));
                        tvXiangou.setText(String.format(getString(R.string.limit_ex1), commodityBean.getCommodityPurchaseLimit() + ""));
                        tvXiangou.setVisibility(View.VISIBLE);
                    } else {
                        tvOrderDetailsContentNum.setVisibility(View.GONE);
                        tvXiangou.setVisibility(View.GONE);
                    }
                    break;
                // Shows the text in tvWebView with clickable links; a null obj leaves the view
                // unchanged.
                case 1:
                    CharSequence spanned = (CharSequence) msg.obj;
                    if (spanned != null) {
                        tvWebView.setText(spanned);
                        tvWebView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    break;
            }
        }
    };

    /**
     * 获取网络图片
     */

    public Drawable getImageNetwork(String imageUri) {
        // Downloads an image over HTTP and blocks until it finishes, so it cannot be called on the
        // main thread, where Android rejects network access.
        java.net.URL myFileURL;
        Drawable drawable = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // A malformed address or a failed connection lands in the catch block and the method
            // returns null.
            myFileURL = new URL(imageUri);
            //获得连接
            conn = (HttpURLConnection) myFileURL
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            //得到数据流
            is = conn.getInputStream();
            //解析得到图片
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // If the stream is not a decodable image, decodeStream returns null and the drawable
            // wraps that null bitmap instead of being null itself.
            drawable = new BitmapDrawable(getResources(), bitmap);
            //关闭数据流
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and the connection on every path, including after an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return drawable;
    }

    /**
     * Delivered on the main thread; any BackToForBean posted while this activity is registered
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean bean) {
        finish();
    }

    /**
     * Unregisters the subscription made in initPageView, so the bus no longer delivers events to
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 日期转换成字符串
     */
    public static String dateToString(Date data, String formatType) {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone; for
        // example, "yyyy-MM-dd" gives a string like 2020-01-31.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 千分位格式化；有小数时保留2到5位小数，否则不保留小数
     */
    public static String fmtMicrometer(String num) {
        // The number of fraction digits in the input chooses the pattern, and the grouping
        // separator comes from the default locale.
        DecimalFormat df = null;
        // Only a dot after the first character counts, so a string that starts with "." is
        // formatted with no decimals.
        if (num.indexOf(".") > 0) {
            // i is the number of digits after the dot: "12." gives 0 and "###,##0" prints "12";
            // "1234.5" gives 1 and prints "1,234.50".
            int i = num.length() - num.indexOf(".") - 1;
            switch (i) {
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
                // Five or more fraction digits are rounded to five, so "1.123456" becomes
                // "1.12346".
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;

            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that cannot be parsed is formatted as 0, while a null num already throws at indexOf
        // above.
        double number = 0.0;
        try {
            number = Double.parseDouble(num);
        } catch (Exception e) {
        }
        // Example without a dot: "1234567" uses "###,##0" and returns "1,234,567".
        return df.format(number);
    }
}
