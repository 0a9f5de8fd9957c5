/*
 * Shows the detail screen for one purchased commodity order and its vouchers, with four tabs,
 * voucher codes, prices and an HTML intro. The "toCX" intent extra picks the mode. Without it,
 * every onResume posts the order id and the "detail" reply is parsed into commodityBean and the
 * voucher list. With it, the bean arrives serialized in the intent and a write-off confirm button
 * replaces the transfer button. Either way, message 0 on mHandler renders the page. Clicks send
 * further requests whose replies httpRequestSuccess routes by tag, and EventBus is registered in
 * initPageView and unregistered in onDestroy so a SendCouponBean can close the screen.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.PayIthemAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CommodityDetailsBean;
import com.zenmemex.hdm.bean.HxSuccessBean;
import com.zenmemex.hdm.bean.PayItemBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.dialog.UserEatsDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.EncodingUtils;
import com.zenmemex.hdm.widget.ListViewForScrollView;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要吃的 详情
 */
public class MyEatDetailsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Read once in initPageView and used for the transfer-init and QR-code requests, while setDate
     * and httpWriteOffConfirm read the token again from preferences at call time.
     */
    private String sessionToken;
    /**
     * Null until onResume either takes it from the "commodityBean" extra or a detail reply is
     * parsed, so the render message and the click handlers that read it assume one of those has
     * already happened.
     */
    private CommodityDetailsBean commodityBean;
    private LinearLayout ll_quan_info, ll_quan_details, ll_order_details, ll_order_remark,
            ll_quan_info_one,
            ll_quan_details_content, ll_order_details_content,
            ll_quan_info_content;
    private View v_quan_info, v_quan_details, v_order_details, v_order_remark;
    private ImageView iv_img, iv_code, leftImage;
    private TextView tv_name, tv_remark, tv_amount, tv_quan_info, tv_webView, tv_quan_details,
            tv_order_details,
            tv_order_remark,
            tv_zr,
            tv_order_remarkk,
            tv_copy,
            tv_order_details_content_time,
            title,
            rightText,
            tv_order_details_content_amount,
            tv_order_details_content_or,
            tv_order_details_content_or_copy,
            tv_quan_info_code,
            tv_quan_info_time,
            tv_order;
    private ListViewForScrollView lv_quan_info;
    private WebView webView;
    /**
     * Request tags are passed to WebHelper.post and come back in httpRequestSuccess, where they
     * choose how the reply is handled.
     */
    private static final String EAT_HX_TAG = "eat_hx_tag";
    private static final String TRANS_INIT_TAG = "trans_init_tag";//转赠初始化请求标签
    /**
     * Builds a new SimpleDateFormat on every call, so the output uses the device's default locale
     * and time zone, and callers may pass any pattern string.
     */
    public static String dateToString(Date date, String pattern) {//按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    private Button exitButton;
    /**
     * Starts empty and is replaced by the bean's own voucher list after each detail load, so an
     * adapter built at render time holds that same list object.
     */
    private List<PayItemBean> list = new ArrayList<>();
    /******
     * 复制到粘贴板示例
     *******/
    private ClipboardManager myClipboard;
    /**
     * Both copy cases share these two fields; each click overwrites them before setting the
     * primary clip.
     */
    private ClipData myClip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_eat_details, View.GONE, ""));
        chooseLanguage();
    }

    /**
     * Fetches and decodes an image over a blocking HTTP connection on the calling thread. Any
     * exception is printed and null is returned, and on Android a call from the main thread fails
     * this way. If the bytes cannot be decoded, a drawable wrapping a null bitmap is returned
     * instead of null.
     */
    public Drawable getImageNetwork(String imageUrl) {
        Drawable drawable = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            Resources resources = getResources();
            drawable = new BitmapDrawable(resources, myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, and each runs only if it
            // was actually opened before a failure.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return drawable;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registration here is paired with the unregister in onDestroy; a second registration of
        // the same subscriber would make EventBus throw.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_quan_info = (LinearLayout) findViewById(R.id.ll_quan_info);
        tv_quan_info = (TextView) findViewById(R.id.tv_quan_info);
        v_quan_info = findViewById(R.id.v_quan_info);
        webView = (WebView) findViewById(R.id.webView);
        tv_webView = (TextView) findViewById(R.id.tv_webView);
        ll_quan_details = (LinearLayout) findViewById(R.id.ll_quan_details);
        tv_quan_details = (TextView) findViewById(R.id.tv_quan_details);
        v_quan_details = findViewById(R.id.v_quan_details);
        ll_order_details = (LinearLayout) findViewById(R.id.ll_order_details);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        v_order_details = findViewById(R.id.v_order_details);
        tv_order_details_content_or_copy = (TextView) findViewById(R.id.tv_order_details_content_or_copy);
        exitButton = (Button) findViewById(R.id.exitButton);
        tv_quan_info_code = (TextView) findViewById(R.id.tv_quan_info_code);
        ll_quan_info_content = (LinearLayout) findViewById(R.id.ll_quan_info_content);
        tv_quan_info_time = (TextView) findViewById(R.id.tv_quan_info_time);
        lv_quan_info = (ListViewForScrollView) findViewById(R.id.lv_quan_info);
        ll_quan_details_content = (LinearLayout) findViewById(R.id.ll_quan_details_content);
        rightText = (TextView) findViewById(R.id.rightText);
        ll_order_remark = (LinearLayout) findViewById(R.id.ll_order_remark);//订单描述
        tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);
        v_order_remark = findViewById(R.id.v_order_remark);
        tv_order_remarkk = (TextView) findViewById(R.id.tv_order_remarkk);
        ll_quan_info_one = (LinearLayout) findViewById(R.id.ll_quan_info_one);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);

        title.setText(getString(R.string.details));
        leftImage.setVisibility(View.VISIBLE);
        tv_zr = (TextView) findViewById(R.id.tv_zr);
        // The "toCX" extra decides which action shows: the write-off confirm button when it is
        // present, the transfer text otherwise. onResume and the render step test the same extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra("toCX"))){
            exitButton.setVisibility(View.GONE);
            tv_zr.setVisibility(View.VISIBLE);
        }else {
            exitButton.setVisibility(View.VISIBLE);
            tv_zr.setVisibility(View.GONE);
        }

        ll_order_details_content = (LinearLayout) findViewById(R.id.ll_order_details_content);
        tv_order_details_content_amount = (TextView) findViewById(R.id.tv_order_details_content_amount);
        tv_order_details_content_or = (TextView) findViewById(R.id.tv_order_details_content_or);
        tv_order_details_content_time = (TextView) findViewById(R.id.tv_order_details_content_time);

        ll_quan_info.setOnClickListener(this);
        ll_quan_details.setOnClickListener(this);
        ll_order_details.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        tv_zr.setOnClickListener(this);
        ll_order_remark.setOnClickListener(this);
        rightText.setOnClickListener(this);
        tv_order_details_content_or_copy.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        // Intro HTML is laid out in a single column with JavaScript enabled, and the web view is
        // disabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置 JavaScript 可用
        webSettings.setJavaScriptEnabled(true);
        webView.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so coming back from a transfer screen
        // reloads the order and rebuilds the voucher panel. In "toCX" mode the bean is read from
        // the intent again and rendered without any request.
        if (TextUtils.isEmpty(getIntent().getStringExtra("toCX"))){
            setDate();
        }else {
            commodityBean = (CommodityDetailsBean) getIntent().getSerializableExtra("commodityBean");
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Posts only the "orderId" extra; the reply comes back under EAT_RECORD_DETAILS_TAG, which
     * fills commodityBean and list and then sends message 0.
     */
    private void setDate() {
        Map<Object, Object> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        WebHelper.post(null, this, this, map, WebSite.getMallOrderDetail(mySharedPreferences.getString("sessionToken", "")), EAT_RECORD_DETAILS_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_quan_info://券码
                // getColor first returns all four headers to grey and normal weight. The
                // header for the clicked tab is then set to black and bold.
                getColor();
                tv_quan_info.setTextColor(getResources().getColor(R.color.black));
                tv_quan_info.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_quan_info.setVisibility(View.VISIBLE);

                // Only three content panels exist, so each tab click shows at most one of them and
                // hides the other two.
                ll_quan_info_content.setVisibility(View.VISIBLE);
                ll_quan_details_content.setVisibility(View.GONE);
                ll_order_details_content.setVisibility(View.GONE);
                break;
            case R.id.ll_quan_details://商品详情
                getColor();
                tv_quan_details.setTextColor(getResources().getColor(R.color.black));
                tv_quan_details.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_quan_details.setVisibility(View.VISIBLE);

                ll_quan_info_content.setVisibility(View.GONE);
                ll_quan_details_content.setVisibility(View.VISIBLE);
                ll_order_details_content.setVisibility(View.GONE);
                break;
            case R.id.ll_order_details://订单详情
                getColor();
                tv_order_details.setTextColor(getResources().getColor(R.color.black));
                tv_order_details.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_order_details.setVisibility(View.VISIBLE);

                ll_quan_info_content.setVisibility(View.GONE);
                ll_quan_details_content.setVisibility(View.GONE);
                ll_order_details_content.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_order_remark://订单描述
                getColor();
                tv_order_remark.setTextColor(getResources().getColor(R.color.black));
                tv_order_remark.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_order_remark.setVisibility(View.VISIBLE);

                // The order-remark tab highlights its header but hides all three content panels in
                // this switch.
                ll_quan_info_content.setVisibility(View.GONE);
                ll_quan_details_content.setVisibility(View.GONE);
                ll_order_details_content.setVisibility(View.GONE);
                break;
            case R.id.exitButton://核销确认
                // Confirms write-off of the bean's first voucher, so it needs a loaded bean with
                // at least one voucher.
                httpWriteOffConfirm();
                break;
            case R.id.tv_zr://转让
                // The list size decides the flow, and an empty list makes the click do nothing.
                // Without "intoCoupon", TransferCouponActivity opens directly with the bean's
                // fields. With it, a transfer-init request is sent first, and its reply opens
                // TransferDetailsActivity.
                if (list.size() > 1) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("intoCoupon"))) {
                        startActivity(new Intent(this, TransferCouponActivity.class)
                                .putExtra("name", commodityBean.getCommodityName())
                                .putExtra("img", commodityBean.getCommodityLogo())
                                .putExtra("remark", commodityBean.getCommodityRemark())
                                .putExtra("amount", commodityBean.getCommodityPriceOriginal4String())
                                .putExtra("starTime", commodityBean.getCommodityValidStartTime())
                                .putExtra("endTime", commodityBean.getCommodityValidEndTime())
                                .putExtra("unit", commodityBean.getCommodityPriceCurrency())
                                .putExtra("orderId", commodityBean.getPayOrderId()));
                    }else {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("memberCode", getIntent().getStringExtra("memberCode"));
                        map.put("oldOrderId", getIntent().getStringExtra("orderId"));
                        WebHelper.post(tagList, this, this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG);
                    }
                }else if (list.size() == 1) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("intoCoupon"))) {
                        // The single-voucher path also passes that voucher's code as "order" and
                        // fixes "num" at "1"; the multi-voucher path sends neither.
                        startActivity(new Intent(this, TransferCouponActivity.class)
                                .putExtra("name", commodityBean.getCommodityName())
                                .putExtra("img", commodityBean.getCommodityLogo())
                                .putExtra("remark", commodityBean.getCommodityRemark())
                                .putExtra("amount", commodityBean.getCommodityPriceOriginal4String())
                                .putExtra("starTime", commodityBean.getCommodityValidStartTime())
                                .putExtra("endTime", commodityBean.getCommodityValidEndTime())
                                .putExtra("order", list.get(0).getVoucherCode())
                                .putExtra("unit", commodityBean.getCommodityPriceCurrency())
                                .putExtra("orderId", commodityBean.getPayOrderId())
                                .putExtra("num", "1"));
                    }else {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("memberCode", getIntent().getStringExtra("memberCode"));
                        map.put("oldOrderId", getIntent().getStringExtra("orderId"));
                        // Only the single-voucher request names a voucherCode; the multi-voucher
                        // request sends just the member code and the old order id.
                        map.put("voucherCode", list.get(0).getVoucherCode());
                        WebHelper.post(tagList, this, this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG);
                    }
                }
                break;
            case R.id.rightText:
                getOrderCode();
                break;
            case R.id.tv_order_details_content_or_copy:
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the pay order id as plain text, not the label text that prefixes it on
                // screen.
                myClip = ClipData.newPlainText("text", commodityBean.getPayOrderId());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_copy:
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                tv_order.getText().toString().replace(" ", "");
                // Copies the raw first voucher code rather than the spaced form shown in tv_order,
                // so it assumes at least one voucher is loaded.
                myClip = ClipData.newPlainText("text", list.get(0).getVoucherCode());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * The reply arrives under ORDER_CODE_TAG, and httpRequestSuccess shows it in a UserEatsDialog.
     */
    private void getOrderCode() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        WebHelper.post(tagList, this, this, map, WebSite.getOrderQRCode(sessionToken), ORDER_CODE_TAG);
    }

    /**
     * The reply arrives under EAT_HX_TAG; only a retCode of "00000" leads to the toast, the event
     * and finish.
     */
    private void httpWriteOffConfirm() {
        Map<Object, Object> map = new HashMap<>();
        map.put("voucherId", commodityBean.getVouchers().get(0).getVoucherId());
        WebHelper.post(null, this, this, map, WebSite.writeOffConfirm(mySharedPreferences.getString("sessionToken", "")), EAT_HX_TAG);
    }

    /**
     * 每隔4个字符插入一个空格
     *
     * @param str 原字符串
     * @return
     */
    private String insertSpace(String str) {
        // Works recursively in chunks of four, with no trailing space. For example, "ABCDEFGHIJ"
        // becomes "ABCD" + " " + insertSpace("EFGHIJ"), which gives "ABCD EFGH IJ", and "ABCDEFGH"
        // gives "ABCD EFGH". A null argument throws.
        String newStr;
        if (str.length() > 4) {
            newStr = str.substring(0, 4) + " " + insertSpace(str.substring(4, str.length()));
        } else {
            newStr = str;
        }
        return newStr;
    }

    /**
     * 按小数位数格式化数字，整数部分加千分位
     *
     * @return
     */
    public static String fmtMicrometer(String text) {
        // Picks the pattern from the number of digits after the first dot. None or zero digits
        // gives no decimals, one or two give two, three gives three, four gives four, and five or
        // more give five. For example, "1234.5" has i=1 and formats as "1,234.50".
        DecimalFormat df = null;
        double dNum = 0;
        // A leading dot gives indexOf 0, which takes the integer pattern. So ".5" parses to 0.5
        // and, under DecimalFormat's default half-even rounding, prints "0".
        if (text.indexOf(".") > 0) {
            int i = text.length() - text.indexOf(".") - 1;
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
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that does not parse leaves dNum at 0, so "abc" prints "0", while null text throws
        // at indexOf before this point.
        try {
            dNum = Double.parseDouble(text);
        } catch (Exception e) {
        }

        return df.format(dNum);
    }

    /**
     * isSold is recomputed from the current list each time a "pass" page is rendered.
     */
    private boolean isSold = false;
    private static final String ORDER_CODE_TAG = "order_qrcode_tag";
    private static final String EAT_RECORD_DETAILS_TAG = "eat_record_details_tag";
    /**
     * Created during activity construction on the main thread, so its messages and posted
     * runnables run on the UI thread. Message 0 renders the whole page from commodityBean and
     * list. Message 1 puts a CharSequence into the fallback text view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载布局
                    tv_name.setText(commodityBean.getCommodityName());
                    // A pay amount that formats to "0" shows the source label with the giver name
                    // instead of a price. Every other amount gets a price label whose unit string
                    // follows the pay currency, and unlisted currencies fall back to hdk_point1.
                    if ("0".equals(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())))) {
                        tv_order_details_content_amount.setText(getString(R.string.source) + commodityBean.getGiverName());
                    } else if ("USD".equals(commodityBean.getPayCurrency())) {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.usd));
                    } else if ("CNY".equals(commodityBean.getPayCurrency())) {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.cny));
                    } else if ("HKD".equals(commodityBean.getPayCurrency())) {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.hdk));
                    } else if ("MOP".equals(commodityBean.getPayCurrency())) {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.mop));
                    } else if ("VIP".equals(commodityBean.getPayCurrency())) {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.gram_of_gold));
                    } else {
                        tv_order_details_content_amount.setText(getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getPayAmount4String())) + getString(R.string.hdk_point1));
                    }

                    // The original price uses the same currency-to-unit mapping, keyed on the
                    // commodity currency instead of the pay currency.
                    if ("USD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.usd));
                    } else if ("CNY".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.cny));
                    } else if ("HKD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.hdk));
                    } else if ("MOP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.mop));
                    } else if ("VIP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.gram_of_gold));
                    } else {
                        tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + getString(R.string.hdk_point1));
                    }
                    tv_order_details_content_or.setText(getString(R.string.book_id_text1) + commodityBean.getPayOrderId());
                    // "H5" intros load from a URL. Any other type wraps the HTML fragment in an
                    // anchor with onselectstart returning false and a zero-margin body style,
                    // loaded with an empty base URL. Both branches show the web view and hide the
                    // text fallback.
                    if ("H5".equals(commodityBean.getCommodityIntroType())) {
                        webView.loadUrl(commodityBean.getCommodityIntroH5());
                        webView.setVisibility(View.VISIBLE);//隐藏的是普通文本
                        tv_webView.setVisibility(View.GONE);
                    } else {
                        webView.loadDataWithBaseURL("", "<a onselectstart = \"return false\"><style>body {padding:0;border:0;margin:0;}</style>" + commodityBean.getCommodityIntroMulti() + "</a>", "text/html", "UTF-8", "");
                        webView.setVisibility(View.VISIBLE);
                        tv_webView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(commodityBean.getCommodityRemark())) {
                        tv_remark.setText(commodityBean.getCommodityRemark());
                    } else {
                        tv_remark.setText("");
                    }

                    if (!TextUtils.isEmpty(commodityBean.getPayComment())) {
                        tv_order_remarkk.setText(getString(R.string.transfer_note_text) +commodityBean.getPayComment());
                    } else {
                        tv_order_remarkk.setText("");
                    }
                    // The creation time and validity bounds are formatted with dateToString, so
                    // they appear in the device's default time zone.
                    Date currentTime_n = new Date(commodityBean.getCreateTime());
                    String strtime_n = dateToString(currentTime_n, "yyyy-MM-dd  HH:mm:ss");
                    tv_order_details_content_time.setText(getString(R.string.information_time) + strtime_n);//订单信息：时间

                    //有效时间
                    Date currentTime_betw_a = new Date(commodityBean.getCommodityValidStartTime());
                    String strtime_betw_a = dateToString(currentTime_betw_a, "yyyy-MM-dd");
                    Date currentTime_betw_b = new Date(commodityBean.getCommodityValidEndTime());
                    String strtime_betw_b = dateToString(currentTime_betw_b, "yyyy-MM-dd");

                    tv_quan_info_time.setText(getString(R.string.validity) + strtime_betw_a + " " + getString(R.string.to_end) + " " + strtime_betw_b);
                    Glide.with(MyEatDetailsActivity.this).load(commodityBean.getCommodityLogo()).into(iv_img);
                    // This branch runs outside "toCX" mode: the plain code text is hidden, and the
                    // voucher panel is built from list according to the "stuts" extra and the
                    // voucher count.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("toCX"))) {
                        tv_quan_info_code.setVisibility(View.GONE);

                        if ("pass".equals(getIntent().getStringExtra("stuts"))) {//是否核销过？
                            rightText.setVisibility(View.GONE);
                            // The adapter gets the live list plus the member code, name and count
                            // only when "intoCoupon" is present. The order id and bean are always
                            // set.
                            PayIthemAdapter payIthemAdapter = new PayIthemAdapter(MyEatDetailsActivity.this, list);

                            if (!TextUtils.isEmpty(getIntent().getStringExtra("intoCoupon"))) {
                                payIthemAdapter.setCode(getIntent().getStringExtra("memberCode"));
                                payIthemAdapter.setName(commodityBean.getCommodityName());
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
                                    payIthemAdapter.setNum(getIntent().getStringExtra("num"));
                                }
                            }
                            payIthemAdapter.setOrderId(getIntent().getStringExtra("orderId"));//订单Id
                            payIthemAdapter.setCommodityDetailsBean(commodityBean);
                            lv_quan_info.setAdapter(payIthemAdapter);
                            lv_quan_info.setVisibility(View.VISIBLE);
                            ll_quan_info_one.setVisibility(View.GONE);


                            // Reset before each scan because the field outlives a render. Any
                            // single "sold" voucher is enough to show the transfer button,
                            // labelled by count.
                            isSold = false;
                            for (int i = 0; i < list.size(); i++) {
                                if ("sold".equals(list.get(i).getVoucherStatus())) {//是否出售
                                    isSold = true;
                                }
                            }
                            if (isSold) {
                                if (list.size() > 1) {
                                    tv_zr.setText(getString(R.string.batch_send));
                                } else if (list.size() == 1) {
                                    tv_zr.setText(getString(R.string.send));
                                }
                                tv_zr.setVisibility(View.VISIBLE);
                            } else {
                                tv_zr.setVisibility(View.GONE);
                            }
                        } else {//未核销过
                            // Not "pass": more than one voucher shows the adapter list with the
                            // batch label, exactly one shows a single card with its spaced code
                            // and QR image, and an empty list changes neither panel.
                            if (list.size() > 1) {
                                //券

                                PayIthemAdapter payIthemAdapter = new PayIthemAdapter(MyEatDetailsActivity.this, list);
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("intoCoupon"))) {
                                    payIthemAdapter.setCode(getIntent().getStringExtra("memberCode"));
                                    payIthemAdapter.setName(commodityBean.getCommodityName());//商品名称（提货券名称）
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
                                        payIthemAdapter.setNum(getIntent().getStringExtra("num"));//转赠数量
                                    }
                                }
                                payIthemAdapter.setOrderId(getIntent().getStringExtra("orderId"));//订单Id
                                payIthemAdapter.setCommodityDetailsBean(commodityBean);
                                lv_quan_info.setAdapter(payIthemAdapter);
                                lv_quan_info.setVisibility(View.VISIBLE);
                                ll_quan_info_one.setVisibility(View.GONE);

                                tv_zr.setText(getString(R.string.batch_send));
                                rightText.setVisibility(View.VISIBLE);
                            } else if (list.size() == 1) {
                                rightText.setVisibility(View.VISIBLE);
                                lv_quan_info.setVisibility(View.GONE);
                                ll_quan_info_one.setVisibility(View.VISIBLE);
                                tv_order.setText(insertSpace(list.get(0).getVoucherCode()));
                                //现转让
                                tv_zr.setText(getString(R.string.send));
                                //生成二维码
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv_code.setImageBitmap(EncodingUtils.createQRCode("voucher_" + list.get(0).getVoucherCode(), 1000, 1000, null));
                                            }
                                        });
                                    }
                                });
                                thread.start();
                            }
                        }
                    } else {
                        // In "toCX" mode only the prefixed, spaced code of the bean's first
                        // voucher is shown; the list, the single card and the QR button are
                        // hidden.
                        rightText.setVisibility(View.GONE);
                        lv_quan_info.setVisibility(View.GONE);
                        ll_quan_info_one.setVisibility(View.GONE);
                        tv_quan_info_code.setVisibility(View.VISIBLE);
                        tv_quan_info_code.setText(getString(R.string.coupon_code2) + " " + insertSpace(commodityBean.getVouchers().get(0).getVoucherCode()));
                    }

                    break;
                case 1://加载富文本
                    CharSequence content = (CharSequence) msg.obj;
                    // A null payload leaves the text view and its link handling unchanged.
                    if (content != null) {
                        tv_webView.setText(content);
                        tv_webView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    break;
            }
        }
    };

    /**
     * Returns all four tab headers to grey, normal-weight text and hides their underlines.
     * Called before a click highlights one tab.
     */
    public void getColor() {
        tv_quan_info.setTextColor(getResources().getColor(R.color.color_666));
        v_quan_info.setVisibility(View.GONE);

        tv_quan_details.setTextColor(getResources().getColor(R.color.color_666));
        v_quan_details.setVisibility(View.GONE);

        tv_order_details.setTextColor(getResources().getColor(R.color.color_666));
        v_order_details.setVisibility(View.GONE);

        tv_order_remark.setTextColor(getResources().getColor(R.color.color_666));
        v_order_remark.setVisibility(View.GONE);
        tv_order_remark.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tv_quan_info.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_quan_details.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_order_details.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> objectMap, String tag) {
        // The list is cleared first, so if parsing the "detail" object throws, the list stays
        // empty and message 0 is not sent.
        if (EAT_RECORD_DETAILS_TAG.equals(tag)) {//通过订单id获取详情
            list.clear();
            try {
                JSONObject jsonObject = response.getJSONObject("detail");
                Gson gson = new Gson();
                commodityBean = gson.fromJson(jsonObject.toString(), CommodityDetailsBean.class);
                // From here list is the bean's own voucher list, which the transfer click and the
                // render step both read.
                list = commodityBean.getVouchers();
                mHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (EAT_HX_TAG.equals(tag)) {//核销确认
            // On "00000" a toast shows, HxSuccessBean is posted on the default bus and the screen
            // closes. Any other retCode is ignored silently.
            if ("00000".equals(response.optString("retCode"))) {
                Toast.makeText(this, getString(R.string.input_coupon_code_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new HxSuccessBean());
                finish();
            }
        } else if (TRANS_INIT_TAG.equals(tag)) {
            String retCode = response.optString("retCode");
            if (retCode.equals("00000")) {
                try {
                    // Any missing field among the ones read below raises JSONException, which is
                    // printed, and no screen opens. With one voucher the count and its code are
                    // passed as well; otherwise the next screen gets only maxNum.
                    Intent intent = new Intent(this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", response.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", response.getString("aimMemberCode"));
                    intent.putExtra("aimName", response.getString("aimName"));
                    intent.putExtra("orderId", response.getString("orderId"));
                    intent.putExtra("aimPortrait", response.getString("aimPortrait"));
                    intent.putExtra("title", commodityBean.getCommodityName());
                    intent.putExtra("maxNum", response.getInt("maxNum"));
                    if (list.size() == 1) {
                        intent.putExtra("num", "1");
                        intent.putExtra("voucherCode", list.get(0).getVoucherCode());
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (retCode.equals("02001")) {
                //用户不存在
            }
        } else if (ORDER_CODE_TAG.equals(tag)) {
            try {
                // The dialog receives the "orderQRCode" string from the reply as-is; a missing key
                // skips the dialog and prints the exception.
                UserEatsDialog dialog = new UserEatsDialog(this, response.getString("orderQRCode"));
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    /**
     * EventBus delivers SendCouponBean on the main thread while this screen is registered, and any
     * such event closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean orderInfo) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register in initPageView, so this activity gets no
        // events after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
