/*
 * Runs a checkout screen for buying with points, gold or an app payment, on one of two paths
 * picked by whether the intent carries a "type" extra: a sale path keyed by "sellId" and a
 * commodity path keyed by "commodityId". It first fetches prices and payment gateways.
 * httpRequestSuccess then fills the currency and gateway lists and picks a default gateway from
 * the first price. Taps on the two lists keep the shared `currency`, `position1` and
 * `paymentGateway` fields in step. The pay button confirms point or gold payments in a dialog, or
 * starts the payment directly. The init reply then opens PayResultActivity, queries the order
 * result, or passes a pay code to bocAasPayManager, whose callback registered in initView reports
 * the outcome back here.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bocmacausdk.sdk.BocAasCallBack;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CurrencySelectAdapter;
import com.zenmemex.hdm.adapter.PayTypeAdapter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CurrencySelectBean;
import com.zenmemex.hdm.bean.OldDate2Bean;
import com.zenmemex.hdm.bean.PayBean;
import com.zenmemex.hdm.bean.PayTypeBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换收银台
 */
public class MemberCashRegisterActivity extends BaseActivity implements HttpRequestListener {

    /**
     * Price options, one per currency, rebuilt from the reply's "prices" array on every info or
     * detail reply; element 0 decides the default gateway and the starting `currency`.
     */
    private List<CurrencySelectBean> list;
    /**
     * Holds only the gateways whose isEnable() is true, so its indexes need not match the server
     * array; element 0 is the default under "VIP" and element 1 under any currency other than
     * "VIP" or "HKP".
     */
    private List<PayTypeBean> list1;
    private List<PayTypeBean> list2;
    private List<PayTypeBean> list3;
    private CurrencySelectAdapter adapter;
    private PayTypeAdapter adapter1;
    private ListView lv_currency_select;
    private ListView lv_pay_type;
    private TextView tv_select_currency;
    private TextView tv_select_payment_method;
    private Button bt_to_pay;

    /**
     * Currency code sent with payment init; reset to the first price's currency after each info
     * reply and replaced when a currency row is tapped.
     */
    private String currency;
    /**
     * Gateway name that decides which confirm dialog the pay button shows and which branch handles
     * the init reply; set from list1 or to the literals "HDKPoint" or "Goldbox".
     */
    private String paymentGateway;

    private TextView title, tv_post_help, tv_tv_xy;
    private ImageView leftImage;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Request tags: each is passed to WebHelper.post with one request and handed back to
     * httpRequestSuccess, where it picks the branch that parses that reply; PAYMENT_INIT_TAG also
     * goes to getBundle in onCreate.
     */
    private static final String PAYMENT_INIT_TAG = "";
    private static final String PAYMENT_RESULT_TAG = "payment_result_tag";
    private static final String PAYMENT_RESULT_TAG1 = "payment_result1_tag";
    private static final String PAYMENT_INIT_EAT_TAG = "pay_eat_tag";
    private static final String PAYMENT_INFO_TAG = "payment_into_tag";
    private static final String EAT_STORE_DETAILS_TAG = "eat_store_details_tag";
    /**
     * True only when the last info or detail reply left at least one enabled gateway; while false
     * the pay button shows a no_payment_method toast and sends nothing.
     */
    private boolean isCilck;
    private TextView tv_name, tv_remark;
    private LinearLayout ll_eat;
    private TextView tv_num;
    private ImageView iv_img;
    private static final String HELP_GP_TAG = "help_gp_tag";
    /**
     * Opened on the "languageSelect" preferences; it and `language` hold the saved language code
     * as read in initView.
     */
    private SharedPreferences lcsharedPreferences;
    private SharedPreferences sharedPreferences;
    private String language;
    /**
     * Country or saved language code from getCurrentLanguage, read once in initView; getHelpHttp
     * maps it to the server language sent with the help request.
     */
    private String localLanguage;
    /**
     * Set by chooseLanguage to the saved code or the device locale's country; the span builders
     * use it to decide how many trailing characters of their text form the link.
     */
    public String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Membership and "my coupon" buys send no quantity: they buy one.
        if (getIntent().getStringExtra("num") == null) getIntent().putExtra("num", "1");
        // The "num" default above must be in place before this point, because the layout, list
        // adapter and dialogs all read "num" from the intent.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_member_cash_register, View.GONE, PAYMENT_INIT_TAG));
        // Registration lets the OldDate2Bean, TvChangeBean and BackToForBean subscribers below
        // refresh or close this screen; onDestroy removes it.
        EventBus.getDefault().register(this);
        // Views and preferences must exist before setListener attaches handlers and before any
        // request reads the session token.
        initView();
        setListener();
        // No "type" extra selects the sale path, which shows the agreement link; otherwise the
        // commodity path fetches the commodity detail and fills the product card from the intent's
        // name, remark and image.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            setDate();
            ll_eat.setVisibility(View.GONE);
            tv_tv_xy.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.exchange_payment));
        } else {
            setDate1();
            ll_eat.setVisibility(View.VISIBLE);
            tv_tv_xy.setVisibility(View.GONE);
            title.setText(getString(R.string.quan_exchange));
            // For example a "num" of "1200" is shown as "1,200" by fmtMicrometer.
            tv_num.setText(fmtMicrometer(getIntent().getStringExtra("num")));
            tv_name.setText(getIntent().getStringExtra("name"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("remark"))) {
                tv_remark.setText(getIntent().getStringExtra("remark"));
            }
            Glide.with(this).load(getIntent().getStringExtra("img")).into(iv_img);
        }
    }

    private void setDate1() {
        // Posts the commodityId with the stored session token; the reply comes back under
        // EAT_STORE_DETAILS_TAG, which rebuilds both lists.
        Map<Object, Object> data = new HashMap<>();
        data.put("commodityId", getIntent().getStringExtra("commodityId"));
        WebHelper.post(null, this, this, data,
                WebSite.commodityDetail(mySharedPreferences.getString("sessionToken", "")), EAT_STORE_DETAILS_TAG);
    }

    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDate2Bean oldDate2Bean) {
        // Re-runs the same fetch that onCreate chose, so both lists and the default gateway are
        // rebuilt from fresh server data.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            setDate();
        } else {
            setDate1();
        }

    }

    /**
     * Index of the currently picked price in `list`; reset to 0 after each reply and read by
     * showDialog1 and showDialog5 to compute the total shown.
     */
    private int position1 = 0;

    private void setDate() {
        httpPaymentInfo();
    }

    private void httpPaymentInfo() {
        Map<Object, Object> data = new HashMap<>();
        // Sends the sale id and the intent's "paymentType", which is -1 when the extra is absent;
        // the reply arrives under PAYMENT_INFO_TAG.
        data.put("sellId", getIntent().getStringExtra("sellId"));
        data.put("paymentType", getIntent().getIntExtra("paymentType", -1));
        WebHelper.post(null, this, this, data, WebSite.paymentInfo(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INFO_TAG);
    }

    private void setListener() {
        lv_currency_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A currency tap moves the highlight to the first gateway row, then sets the
                // gateway by currency, with the same rules httpRequestSuccess uses for the first
                // price.
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                position1 = position;
                currency = list.get(position).getPriceCurrency();
                list2.clear();
                // Worked cases: "VIP" takes list1 element 0 with mode 1 and the exchange_method
                // label. "HKP" takes the literal "HDKPoint" with mode 2 and the used_point label.
                // Any other currency takes list1 element 1 with mode 0 and the payment_way label.
                if ("VIP".equals(list.get(position).getPriceCurrency())) {
                    tv_select_payment_method.setText(getString(R.string.exchange_method));
                    adapter1.setSelectPayType(0);
                    paymentGateway = list1.get(0).getPaymentGateway();
                    adapter1.setSelectedPayType(1);
                } else if ("HKP".equals(list.get(position).getPriceCurrency())) {
                    tv_select_payment_method.setText(getString(R.string.used_point));
                    paymentGateway = "HDKPoint";
                    adapter1.setSelectPayType(0);
                    adapter1.setSelectedPayType(2);
                } else {
                    tv_select_payment_method.setText(getString(R.string.payment_way));
                    adapter1.setSelectPayType(0);
                    paymentGateway = list1.get(1).getPaymentGateway();
                    adapter1.setSelectedPayType(0);
                }
                adapter1.notifyDataSetChanged();
            }
        });

        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only enabled rows change the selection; the gateway kept depends on the currency
                // highlighted in the currency adapter, not on `position1`.
                if (list1.get(position).isEnable()) {
                    adapter1.setSelectPayType(position);
                    adapter1.notifyDataSetChanged();
                    // Under "VIP" a "JinGold" row keeps its own gateway and every other row
                    // becomes "Goldbox"; under "HKP" the gateway is always "HDKPoint".
                    if ("VIP".equals(list.get(adapter.getSelectPosition()).getPriceCurrency())) {
                        if ("JinGold".equals(list1.get(position).getPaymentGateway())) {//如果是 jingold
                            paymentGateway = list1.get(position).getPaymentGateway();
                        } else {
                            paymentGateway = "Goldbox";
                        }
                    } else if ("HKP".equals(list.get(adapter.getSelectPosition()).getPriceCurrency())) { //积分
                        paymentGateway = "HDKPoint";
                    } else if ("HKP".equals(list.get(0).getPriceCurrency())) {//多币种默认积分加上游戏就只能给积分
                    } else {
                        // Reads the row one past the tapped one: tapping row 0 sets the gateway of
                        // list1 element 1.
                        paymentGateway = list1.get(position + 1).getPaymentGateway();
                    }
                }
            }
        });

        bt_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Points and Goldbox payments go through a confirm dialog that shows the total
                // first; other gateways start the payment at once, on the init endpoint matching
                // the path.
                if (isCilck) {
                    if ("HDKPoint".equals(paymentGateway)) {//如果下面是积分付款
                        showDialog1(MemberCashRegisterActivity.this);
                    } else if ("Goldbox".equals(paymentGateway)) {
                        showDialog5(MemberCashRegisterActivity.this);
                    } else {//正常付款
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            httpPaymentInit();
                        } else {
                            httpPaymentInit1();
                        }
                    }
                } else {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.no_payment_method), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void httpPaymentInit1() {
        // Commodity-path init: sends currency, gateway, commodityId and "num"; the reply arrives
        // under PAYMENT_INIT_EAT_TAG.
        Map<Object, Object> data = new HashMap<>();
        data.put("currency", currency);
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            data.put("comment", getIntent().getStringExtra("remark"));
        } else {
            data.put("comment", "");
        }
        data.put("paymentGateway", paymentGateway);
        data.put("commodityId", getIntent().getStringExtra("commodityId"));
        data.put("num", getIntent().getStringExtra("num"));
        WebHelper.post(null, this, this, data, WebSite.paymentInitn(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INIT_EAT_TAG);
    }

    private void httpPaymentInit() {
        // Sale-path init: the intent's "num" goes out as "ticketNum" together with sellId and
        // paymentType (-1 if absent); the reply arrives under PAYMENT_INIT_TAG.
        Map<Object, Object> data = new HashMap<>();
        data.put("currency", currency);
        data.put("comment", "");
        data.put("paymentGateway", paymentGateway);
        data.put("sellId", getIntent().getStringExtra("sellId"));
        data.put("ticketNum", getIntent().getStringExtra("num"));
        data.put("paymentType", getIntent().getIntExtra("paymentType", -1));
        WebHelper.post(null, this, this, data, WebSite.paymentInit(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INIT_TAG);
    }

    /**
     * Returns the saved language code if one exists, else the country of the current configuration
     * locale; for example, with nothing saved and a zh_TW locale it returns "TW". It also
     * reassigns the `sharedPreferences` field.
     */
    public String getCurrentLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return getResources().getConfiguration().locale.getCountry();
        }
    }

    private void initView() {
        list = new ArrayList<>();
        // The "user" preferences hold the session token that every request reads, and receive the
        // balances saved from each info reply.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        lcsharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        language = lcsharedPreferences.getString("language", "");
        localLanguage = getCurrentLanguage();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        lv_currency_select = (ListView) findViewById(R.id.lv_currency_select);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        bt_to_pay = (Button) findViewById(R.id.bt_to_pay);
        tv_post_help = (TextView) findViewById(R.id.tv_post_help);
        // The help link text is built from `currentLanguage` as it stands at this point;
        // showDialog rebuilds it each time the dialog is answered.
        tv_post_help.setText(getSeekHelp(this, currentLanguage));
        tv_post_help.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tv_xy = (TextView) findViewById(R.id.tv_tv_xy);
        tv_select_currency = (TextView) findViewById(R.id.tv_select_currency);
        tv_select_payment_method = (TextView) findViewById(R.id.tv_select_payment_method);
        // Agreement link text, shown only on the sale path; onCreate hides it on the commodity
        // path.
        tv_tv_xy.setText(getClickableSpanLogin(this, currentLanguage));
        tv_tv_xy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_eat = (LinearLayout) findViewById(R.id.ll_eat);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_select_currency.setText(getString(R.string.exchange_currency));
        tv_select_payment_method.setText(getString(R.string.exchange_method));
        bt_to_pay.setText(getString(R.string.confirm));

        // Registers the handler that receives the app-pay result as a JSON string, parsed into
        // PayBean; only the result codes listed here have an effect, and any other code does
        // nothing.
        ZenmemexApplication.bocAasPayManager.BocAasHandleUrl(new BocAasCallBack() {
            @Override
            public void callback(String appResponse) {
                Log.i("tag", appResponse.toString() + "");
                PayBean payBean = new Gson().fromJson(appResponse, PayBean.class);
                // "1000" posts UserPostBean and opens the non-cancelable showTwo dialog with
                // pay_success, whose close button decides where to navigate; "1009" opens showTwo4
                // instead of a toast.
                if ("1000".equals(payBean.getResultCode())) {
                    EventBus.getDefault().post(new UserPostBean());
                    showTwo(getString( R.string.pay_success));
                } else if ("1002".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.pay_dealing), Toast.LENGTH_LONG).show();
                } else if ("1003".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.pay_failed), Toast.LENGTH_LONG).show();
                } else if ("1004".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.onlion_failed), Toast.LENGTH_LONG).show();
                } else if ("1005".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.send_failed), Toast.LENGTH_LONG).show();
                } else if ("1007".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.weixin_error), Toast.LENGTH_LONG).show();
                } else if ("1008".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.pay_error), Toast.LENGTH_LONG).show();
                } else if ("1009".equals(payBean.getResultCode())) {
                    showTwo4();
                } else if ("3001".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.installed_add), Toast.LENGTH_LONG).show();
                } else if ("3002".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.info_error_diff), Toast.LENGTH_LONG).show();
                } else if ("3003".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.sdk_inti_no), Toast.LENGTH_LONG).show();
                } else if ("3004".equals(payBean.getResultCode())) {
                    Toast.makeText(MemberCashRegisterActivity.this, getString(R.string.low_sdk), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showTwo4() {
        // Builds a non-cancelable notice with the instal_weix message whose only button just
        // dismisses it, leaving the checkout open.
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(this)
                .setMessage(getString( R.string.instal_weix)).setNegativeButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Static so other screens can reuse it. It makes the tail of click_xy a colored link that
     * opens SingleH5Activity on WebSite.purchaseAgreement.
     */
    public static SpannableString getClickableSpanLogin(Context context, String currentLanguage) {
        final Context context1 = context;
        String name = context.getString(R.string.click_xy);
        SpannableString spannableString = new SpannableString(context.getString(R.string.click_xy));
        // For CN, TW, HK or MO the link covers the last 14 characters, otherwise the last 63; with
        // a 20-character Chinese text the span runs from 6 to 20. The string must be at least that
        // long, or setSpan throws IndexOutOfBoundsException.
        if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context1.startActivity(new Intent(context, SingleH5Activity.class).putExtra("webAddress", WebSite.purchaseAgreement));
                }
            }, name.length() - 14, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), name.length() - 14, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context1.startActivity(new Intent(context, SingleH5Activity.class).putExtra("webAddress", WebSite.purchaseAgreement));
                }
            }, name.length() - 63, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), name.length() - 63, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public void httpRequestSuccess(JSONObject data, Map<Object, Object> params, String tag) {
        // Dispatches on the tag given when each request was posted; every branch runs on the
        // listener call from WebHelper.
        if (PAYMENT_INFO_TAG.equals(tag)) {
            try {
                // The list is cleared and refilled in place because both adapters keep a reference
                // to the same list objects.
                list.clear();
                JSONArray prices = data.getJSONArray("prices");
                for (int i = 0; i < prices.length(); i++) {
                    JSONObject object = prices.getJSONObject(i);
                    CurrencySelectBean currencySelectBean = new Gson().fromJson(object.toString(), CurrencySelectBean.class);
                    list.add(currencySelectBean);
                }
                // Assumes the reply has at least one price; the first price becomes the current
                // currency and selection.
                currency = list.get(0).getPriceCurrency();
                position1 = 0;
                // The adapter is created once with the intent's paymentType and num, and on later
                // refreshes it is only reset to row 0 and redrawn.
                if (adapter == null) {
                    adapter = new CurrencySelectAdapter(this, list, getIntent().getIntExtra("paymentType", -1), getIntent().getStringExtra("num"));
                    adapter.setSelectPosition(0);
                    lv_currency_select.setAdapter(adapter);
                } else {
                    adapter.setSelectPosition(0);
                    adapter.notifyDataSetChanged();
                }
                // Stores the point and gold balances as strings in the "user" preferences; commit
                // writes synchronously. A missing key throws JSONException, which skips the
                // gateway parsing below.
                mEditor.putString("currentPoint", data.getString("currentPoint4String"));
                mEditor.putString("currentGoldbox", data.getString("currentGoldbox4String"));
                mEditor.commit();
                JSONArray jsonArray = data.getJSONArray("paymentGateways");
                list1.clear();
                // Disabled gateways are dropped here, so list1 indexes count enabled gateways
                // only.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PayTypeBean payTypeBean = new Gson().fromJson(object.toString(), PayTypeBean.class);
                    if (payTypeBean.isEnable()) {
                        list1.add(payTypeBean);
                    }
                }
                // With at least one enabled gateway, the first price picks the default, as in a
                // currency tap. For example, a first price in "HKP" gives "HDKPoint" and mode 2; a
                // currency other than "VIP" or "HKP" reads list1 element 1, so it needs two
                // enabled gateways.
                if (list1.size() > 0) {
                    isCilck = true;
                    if (adapter1 == null) {
                        adapter1 = new PayTypeAdapter(this, list1);
                        // This mode value is replaced by whichever branch below runs.
                        adapter1.setSelectedPayType(1);

                        if ("VIP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.exchange_method));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(0).getPaymentGateway();
                            adapter1.setSelectedPayType(1);
                        } else if ("HKP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.used_point));
                            paymentGateway = "HDKPoint";
                            adapter1.setSelectPayType(0);
                            adapter1.setSelectedPayType(2);
                        } else {
                            tv_select_payment_method.setText(getString(R.string.payment_way));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(1).getPaymentGateway();
                            adapter1.setSelectedPayType(0);
                        }

                        // Attaching after the defaults are set makes the first drawing show the
                        // chosen row and mode.
                        lv_pay_type.setAdapter(adapter1);
                    } else {
                        if ("VIP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.exchange_method));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(0).getPaymentGateway();
                            adapter1.setSelectedPayType(1);
                        } else if ("HKP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.used_point));
                            paymentGateway = "HDKPoint";
                            adapter1.setSelectPayType(0);
                            adapter1.setSelectedPayType(2);
                        } else {
                            tv_select_payment_method.setText(getString(R.string.payment_way));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(1).getPaymentGateway();
                            adapter1.setSelectedPayType(0);
                        }
                        // Reuse path: the adapter already holds list1, so redrawing shows the
                        // refilled gateways and new defaults.
                        adapter1.notifyDataSetChanged();
                    }
                } else {
                    // No enabled gateway leaves the previous adapter and gateway in place but
                    // blocks the pay button.
                    isCilck = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (EAT_STORE_DETAILS_TAG.equals(tag)) {
            // Commodity-path twin of the info branch: same parsing, balances and defaults, but fed
            // by the commodity detail reply; the list is cleared before the try, so a parse
            // failure leaves it empty.
            list.clear();
            try {
                JSONArray jsonArray1 = data.getJSONArray("prices");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject object = jsonArray1.getJSONObject(i);
                    CurrencySelectBean currencySelectBean = new Gson().fromJson(object.toString(), CurrencySelectBean.class);
                    list.add(currencySelectBean);
                }
                currency = list.get(0).getPriceCurrency();
                position1 = 0;
                if (adapter == null) {
                    adapter = new CurrencySelectAdapter(this, list, getIntent().getIntExtra("paymentType", -1), getIntent().getStringExtra("num"));
                    adapter.setSelectPosition(0);
                    lv_currency_select.setAdapter(adapter);
                } else {
                    adapter.setSelectPosition(0);
                    adapter.notifyDataSetChanged();
                }
                mEditor.putString("currentPoint", data.getString("currentPoint4String"));
                mEditor.putString("currentGoldbox", data.getString("currentGoldbox4String"));

                mEditor.commit();
                JSONArray jsonArray = data.getJSONArray("paymentGateways");
                list1.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PayTypeBean payTypeBean = new Gson().fromJson(object.toString(), PayTypeBean.class);
                    if (payTypeBean.isEnable()) {
                        list1.add(payTypeBean);
                    }
                }
                if (list1.size() > 0) {
                    isCilck = true;
                    if (adapter1 == null) {
                        adapter1 = new PayTypeAdapter(this, list1);
                        adapter1.setSelectedPayType(1);

                        if ("VIP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.exchange_method));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(0).getPaymentGateway();
                            adapter1.setSelectedPayType(1);
                        } else if ("HKP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.used_point));
                            paymentGateway = "HDKPoint";
                            adapter1.setSelectPayType(0);
                            adapter1.setSelectedPayType(2);
                        } else {
                            tv_select_payment_method.setText(getString(R.string.payment_way));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(1).getPaymentGateway();
                            adapter1.setSelectedPayType(0);
                        }

                        lv_pay_type.setAdapter(adapter1);
                    } else {
                        if ("VIP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.exchange_method));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(0).getPaymentGateway();
                            adapter1.setSelectedPayType(1);
                        } else if ("HKP".equals(list.get(0).getPriceCurrency())) {
                            tv_select_payment_method.setText(getString(R.string.used_point));
                            paymentGateway = "HDKPoint";
                            adapter1.setSelectPayType(0);
                            adapter1.setSelectedPayType(2);
                        } else {
                            tv_select_payment_method.setText(getString(R.string.payment_way));
                            adapter1.setSelectPayType(0);
                            paymentGateway = list1.get(1).getPaymentGateway();
                            adapter1.setSelectedPayType(0);
                        }
                        adapter1.notifyDataSetChanged();
                    }
                } else {
                    isCilck = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PAYMENT_INIT_TAG.equals(tag)) {
            try {
                // Only "00000" proceeds and "06004" shows the used_point_no toast; other codes
                // give no feedback.
                if (data.optString("retCode").equals("00000")) {
                    // Non-point gateways need both orderId and payCodeString; if either is
                    // missing, getString throws and the catch below stops the flow.
                    if (!"HDKPoint".equals(paymentGateway)) {
                        String orderId = data.getString("orderId");
                        String payCodeString = data.getString("payCodeString");
                        // "JinGold" hands the pay code and order id to PayResultActivity, while
                        // "Goldbox" needs no code and asks for the order result at once.
                        if ("JinGold".equals(paymentGateway)) {
                            Intent intent = new Intent(this, PayResultActivity.class);
                            intent.putExtra("content", payCodeString);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payType", "JinGold");
                            startActivity(intent);
                        } else if ("Goldbox".equals(paymentGateway)) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                                httpPaymentResult(data.getString("orderId"));
                            } else {
                                httpPaymentResult1(data.getString("orderId"));
                            }
                        } else if ("WeChat".equals(paymentGateway)) {
                            //微信
                            ZenmemexApplication.bocAasPayManager.pay(this, "WECHATPAY", payCodeString);
                        } else if ("Alipay".equals(paymentGateway)) {
                            //支付宝
                            ZenmemexApplication.bocAasPayManager.pay(this, "ALIPAY", payCodeString);
                        } else if ("BocPay".equals(paymentGateway)) {
                            //中行支付
                            ZenmemexApplication.bocAasPayManager.pay(this, "BOCPAY", payCodeString);
                        }
                    } else {
                        // A point payment is settled on the server at init, so only the result is
                        // queried, on the endpoint matching the path.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            httpPaymentResult(data.getString("orderId"));
                        } else {
                            httpPaymentResult1(data.getString("orderId"));
                        }
                    }
                } else if (data.optString("retCode").equals("06004")) {//不够积分
                    Toast.makeText(this, getString(R.string.used_point_no), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PAYMENT_INIT_EAT_TAG.equals(tag)) {
            // Same flow as the sale-path init, except that PayResultActivity gets an extra
            // "typeEat" marker and a point payment always queries the commodity-path result.
            try {
                if (data.optString("retCode").equals("00000")) {
                    if (!"HDKPoint".equals(paymentGateway)) {
                        String orderId = data.getString("orderId");
                        String payCodeString = data.getString("payCodeString");
                        if ("JinGold".equals(paymentGateway)) {
                            Intent intent = new Intent(this, PayResultActivity.class);
                            intent.putExtra("content", payCodeString);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("typeEat", "typeEat");
                            intent.putExtra("payType", "JinGold");
                            startActivity(intent);
                        } else if ("Goldbox".equals(paymentGateway)) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                                httpPaymentResult(data.getString("orderId"));
                            } else {
                                httpPaymentResult1(data.getString("orderId"));
                            }
                        } else if ("WeChat".equals(paymentGateway)) {
                            //微信
                            ZenmemexApplication.bocAasPayManager.pay(this, "WECHATPAY", payCodeString);
                        } else if ("Alipay".equals(paymentGateway)) {
                            //支付宝
                            ZenmemexApplication.bocAasPayManager.pay(this, "ALIPAY", payCodeString);
                        } else if ("BocPay".equals(paymentGateway)) {
                            //中行支付
                            ZenmemexApplication.bocAasPayManager.pay(this, "BOCPAY", payCodeString);
                        }
                    } else {
                        httpPaymentResult1(data.getString("orderId"));
                    }
                } else if (data.optString("retCode").equals("06004")) {//不够积分
                    Toast.makeText(this, getString(R.string.used_point_no), Toast.LENGTH_LONG).show();
                } else if (data.optString("retCode").equals("17002")) {//限购
                    Toast.makeText(this, String.format(getString(R.string.limit_ex), getIntent().getStringExtra("limit") + ""), Toast.LENGTH_SHORT).show();
                } else if (data.optString("retCode").equals("17003")) {
                    Toast.makeText(this, getString(R.string.quan_not_eng), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (HELP_GP_TAG.equals(tag)) {
            // The help request only confirms success with a toast; other return codes are ignored.
            if (data.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.send_the_request), Toast.LENGTH_SHORT).show();
            }

        } else if (PAYMENT_RESULT_TAG.equals(tag)) {
            // Any reply on this tag counts as success: it toasts, opens MyCardVoucherMainActivity
            // and closes the checkout.
            Toast.makeText(this, getString(R.string.exchange_success_text), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MyCardVoucherMainActivity.class));
            finish();
        } else if (PAYMENT_RESULT_TAG1.equals(tag)) {
            // Only "00000" completes. It also posts BackToForBean, which this screen subscribes to
            // as well, and UserPostBean so balance views can refresh; limit and coupon codes toast
            // as in the init branch.
            if (data.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.exchange_success_text), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MyCardVoucherMainActivity.class));
                EventBus.getDefault().post(new BackToForBean());
                EventBus.getDefault().post(new UserPostBean());
                finish();
            } else if (data.optString("retCode").equals("17002")) {//限购
                Toast.makeText(this, String.format(getString(R.string.limit_ex), getIntent().getStringExtra("limit") + ""), Toast.LENGTH_SHORT).show();
            } else if (data.optString("retCode").equals("17003")) {
                Toast.makeText(this, getString(R.string.quan_not_eng), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void httpPaymentResult(String orderId) {
        // Asks for the sale-path order result; the reply lands in the PAYMENT_RESULT_TAG branch.
        Map<Object, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        WebHelper.post(null, this, this, data, WebSite.paymentResult(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG);
    }

    private void httpPaymentResult1(String orderId) {
        // Asks for the commodity-path order result; the reply lands in the PAYMENT_RESULT_TAG1
        // branch, which checks the return code.
        Map<Object, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        WebHelper.post(null, this, this, data, WebSite.paymentResultn(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG1);
    }

    private void showTwo3(String status1) {//退出当前页面确认框
        // Non-cancelable notice whose close button posts BackToForBean, opens
        // MyCardVoucherActivity and finishes this screen.
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_dialog_title_string))
                .setMessage(status1)
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new BackToForBean());
                        startActivity(new Intent(MemberCashRegisterActivity.this, MyCardVoucherActivity.class));
                        finish();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    private void showTwo(String status) {//退出当前页面确认框
        // Non-cancelable result dialog; what its close button does depends on the text it shows
        // and on static state held by two other activities.
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_dialog_title_string))
                .setMessage(status)
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A status equal to the exchange_failure or pay_faileded string only
                        // closes this screen; every other status is treated as a success.
                        if (getString(R.string.exchange_failure).equals(status) || getString( R.string.pay_faileded).equals(status)) {
                            dialog.dismiss();
                            finish();
                        } else {
                            // With paymentType 1 and a non-empty reservation type, only events are
                            // posted; TvChangeBean also finishes this screen through its own
                            // subscriber.
                            if (MyCouponActivity.paymentType == 1) {//不是从我的优惠券集市过来
                                if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type)) {
                                    EventBus.getDefault().post(new TvChangeBean());
                                    EventBus.getDefault().post(new UserPostBean());

                                } else {
                                    EventBus.getDefault().post(new TvChangeBean());
                                    startActivity(new Intent(MemberCashRegisterActivity.this, MyCardVoucherActivity.class));
                                }
                            } else {//从我的优惠劵集市过来 全部关闭返回首页
                                // Other paymentType values close the activities tracked by
                                // CloseActivityHelper and return to MainActivity.
                                CloseActivityHelper.closeActivity(MemberCashRegisterActivity.this);
                                startActivity(new Intent(MemberCashRegisterActivity.this, MainActivity.class));
                                EventBus.getDefault().post(new BackToForBean());
                            }
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean tvChangeBean) {
        // Lets any screen close this checkout by posting TvChangeBean; showTwo posts it too.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean backToForBean) {
        // Lets any screen close this checkout by posting BackToForBean; this screen also posts it
        // after a successful commodity result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so events stop reaching the subscribers once the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Instance method because the link opens this activity's showDialog. It makes the tail of
     * seek_help a bold colored link.
     */
    public SpannableString getSeekHelp(Context context, String currentLanguage) {
        final Context context1 = context;
        String name = context.getString(R.string.seek_help);
        SpannableString spannableString = new SpannableString(context.getString(R.string.seek_help));
        // For CN, TW, HK or MO the link covers the last 4 characters, otherwise the last 9; for
        // example, a 12-character English text links characters 3 to 12.
        if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showDialog(context1);
                }
            }, name.length() - 4, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(context1.getResources().getColor(R.color.f8876FE)), name.length() - 4, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), name.length() - 4, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showDialog(context1);
                }
            }, name.length() - 9, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f8876FE)), name.length() - 9, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), name.length() - 9, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the saved language so a system configuration change does not replace the
        // language chosen in the app.
        chooseLanguage();
    }

    @Override
    public void chooseLanguage() {
        // Maps the saved code to a locale: "CN" gives simplified Chinese, "TW", "HK" or "MO" give
        // traditional Chinese, and any other saved code gives English. With nothing saved, the
        // default locale is used and its country becomes `currentLanguage`.
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (!"".equals(language)) {
            currentLanguage = language;
            if ("CN".equals(language)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
        } else {
            config.locale = Locale.getDefault();
            currentLanguage = config.locale.getCountry();
        }
        // From Android N the locale list is also set, both as the default list and on the
        // configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(config.locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getBaseContext().createConfigurationContext(config);
        }
        // Updating the base context's resources makes later getString calls return text in the
        // chosen language.
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);

    }

    private void showDialog(Context context) {
        // Non-cancelable prompt: confirming sends the help request, and both buttons rebuild the
        // help link text with the current language.
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.get_gold))
                .setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getHelpHttp();
                        tv_post_help.setText(getSeekHelp(MemberCashRegisterActivity.this, currentLanguage));
                        tv_post_help.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_post_help.setText(getSeekHelp(MemberCashRegisterActivity.this, currentLanguage));
                        tv_post_help.setMovementMethod(LinkMovementMethod.getInstance());
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();

    }

    private void showDialog1(Context context) {
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(context)
                .setMessage(String.format( getString(R.string.fuihuan_happy), ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(getIntent().getStringExtra("num")) * Double.valueOf(list.get(position1).getPriceSpecial()))), fmtMicrometer(getIntent().getStringExtra("num"))))
                .setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the same init the pay button uses for other gateways,
                        // chosen by path.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            httpPaymentInit();
                        } else {
                            httpPaymentInit1();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();

    }

    private void showDialog5(Context context) {
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(context)
                .setMessage(String.format( getString(R.string.fuihuan_gold), ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(getIntent().getStringExtra("num")) * Double.valueOf(list.get(position1).getPriceSpecial()))) + getString( R.string.gram_of_gold), fmtMicrometer(getIntent().getStringExtra("num"))))
                .setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            httpPaymentInit();
                        } else {
                            httpPaymentInit1();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * The number of digits after the first "." picks the pattern. None means "12." gives "12"; one
     * or two digits give two places, so "1234.5" gives "1,234.50"; three or four keep that many;
     * five or more round to five.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // Text with no "." or a leading one uses the whole-number pattern, so "1234567" gives
        // "1,234,567" and ".5" rounds half-even to "0". Null text throws at indexOf.
        if (text.indexOf(".") > 0) {
            switch (text.length() - text.indexOf(".") - 1) {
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
        // Text that does not parse is formatted as zero, so "abc" gives "0"; grouping and decimal
        // symbols follow the default locale.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
        }
        return df.format(number);
    }

    private void getHelpHttp() {
        Map<Object, Object> data = new HashMap<>();
        // Each help request gets a fresh random UUID as "uiId"; the language is mapped from the
        // code read in initView.
        data.put("language", getServerRequireLanguage(localLanguage));
        data.put("uiId", UUID.randomUUID().toString());
        WebHelper.post(null, this, this, data, WebSite.posting4gphelp(mySharedPreferences.getString("sessionToken", "")), HELP_GP_TAG);

    }

    /**
     * Maps a country code to the server's language tag: "CN" gives "zh_CN", "TW", "HK" or "MO"
     * give "zh_TW", and anything else, null included, gives "en_US".
     */
    public static String getServerRequireLanguage(String deviceLanguage) {
        String lan = "en_US";

        if ("CN".equals(deviceLanguage)) {
            lan = "zh_CN";
        } else if ("TW".equals(deviceLanguage) || "HK".equals(deviceLanguage) || "MO".equals(deviceLanguage)) {
            lan = "zh_TW";
        } else if ("US".equals(deviceLanguage)) {
            lan = "en_US";
        }
        return lan;
    }

}
