/*
 * Lets a user hand a coupon or voucher order to another member, found by member code or by area
 * code plus phone number. initPageView fills a header from the launch extras (image, name, remark,
 * formatted amount, localized unit) and wires a two-tab switch that sets the `type` field
 * onConfirm reads. onConfirm posts the old order id, plus the voucher code when present, to the
 * voucher transfer-init endpoint. A success reply opens TransferDetailsActivity with the recipient
 * and the server's orderId and maxNum. The session token is read once from "user" preferences, and
 * an EventBus subscription held until onDestroy closes the screen on a SendCouponBean.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;
import com.zenmemex.hdm.widget.ToastCommon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferCouponActivity extends BaseActivity implements HttpRequestListener, CountrySelectListener {
    private TextView title;
    private ImageView rightImage, leftImage;
    private SharedPreferences mySharedPreferences;
    private RelativeLayout bottomLayout;
    private LinearLayout codeLayout;
    private EditText phone;
    private EditText password;
    private ListView listView;
    private TextView countryCode;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Matched in httpRequestSuccess and httpRequestFail, so only the transfer-init reply is
     * handled.
     */
    private static final String TRANS_INIT_TAG = "trans_init_tag";
    private String sessionToken;
    private LinearLayout ll_code, ll_phone, ll1;
    private TextView tv_code, tv_phone, tv_remark, tv, tv_name, tv_yuan_price_zh, tv_yuan_price_unit;
    private View v_code, v_phone;
    private Button bt_register;
    /**
     * Starts at 1, so onConfirm reads the member-code field until the phone tab is tapped.
     */
    private int type = 1;//转账方式，1 = 代码，2 = 会员手机号
    private CustomRoundAngleImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is passed up here. Views are bound in initPageView rather than in
        // onCreate.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_trafer_coupon, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Paired with unregister in onDestroy; Event can only fire between the two.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.record_cou));
        rightImage = findViewById(R.id.rightImage);
        rightImage.setVisibility(View.VISIBLE);
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.sao_sao);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        listView = (ListView) findViewById(R.id.listView);
        countryCode = (TextView) findViewById(R.id.countryCode);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv = (TextView) findViewById(R.id.tv);
        v_code = findViewById(R.id.v_code);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        v_phone = findViewById(R.id.v_phone);
        bt_register = (Button) findViewById(R.id.bt_register);
        tv_remark = (TextView) findViewById(R.id.tv_remark);//备注
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_yuan_price_zh = findViewById(R.id.tv_yuan_price_zh);
        tv_yuan_price_unit = findViewById(R.id.tv_yuan_price_unit);
        // Image URL, name and remark are taken straight from the launch extras. Here tv_remark
        // shows the remark extra, while the mode hint is written to tv.
        Glide.with(this).load(getIntent().getStringExtra("img")).into(iv_img);
        tv_name.setText(getIntent().getStringExtra("name"));
        tv_remark.setText(getIntent().getStringExtra("remark"));
        // The "amount" extra gets grouping and decimals from fmtMicrometer, then passes through
        // ConversionHelper.trimZero. The extra must be non-null, because fmtMicrometer calls
        // indexOf on it outside its try block.
        tv_yuan_price_zh.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))));
        // The raw unit is set first, then always overwritten by the chain below. USD, CNY, HKD,
        // MOP and VIP map to their own strings, and any other value, including null, falls to
        // hdk_point1.
        tv_yuan_price_unit.setText(getIntent().getStringExtra("unit"));
        if ("USD".equals(getIntent().getStringExtra("unit"))) {
            tv_yuan_price_unit.setText(getString(R.string.usd));
        } else if ("CNY".equals(getIntent().getStringExtra("unit"))) {
            tv_yuan_price_unit.setText(getString(R.string.cny));
        } else if ("HKD".equals(getIntent().getStringExtra("unit"))) {
            tv_yuan_price_unit.setText(getString(R.string.hdk));
        } else if ("MOP".equals(getIntent().getStringExtra("unit"))) {
            tv_yuan_price_unit.setText(getString(R.string.mop));
        } else if ("VIP".equals(getIntent().getStringExtra("unit"))) {
            tv_yuan_price_unit.setText(getString(R.string.gram_of_gold));
        } else {
            tv_yuan_price_unit.setText(getString(R.string.hdk_point1));
        }
        //国际化更换电话区号
        if ("CN".equals(currentLanguage)) {
            countryCode.setText("+86");
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            countryCode.setText("+853");
        } else {
            countryCode.setText("+853");
        }
        initListener();
    }

    //下面是对单价的格式化
    public static String fmtMicrometer(String text) {
        // Picks a pattern from the number of characters after the first '.', and counts them only
        // when the dot is past index 0. Text with no dot, or with a leading dot, uses the
        // whole-number pattern.
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            // Example: "1234.5" has length 6 and its dot at index 4, so 6 - 4 - 1 = 1 selects two
            // decimals and gives "1,234.50" in an English locale. One and two digits both get two
            // places. Five or more are cut to five with DecimalFormat's default half-even
            // rounding, so "1.1234567" becomes "1.12346".
            switch (text.length() - text.indexOf(".") - 1) {
                case 0:
                    // A trailing dot such as "12." counts 0 digits and formats as "12".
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
        // Unparsable text is formatted as 0 with the pattern already chosen. For example, "abc"
        // gives "0" and "x.yz" gives "0.00".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        // DecimalFormat built from a pattern uses the default locale's symbols, so grouping and
        // decimal separators follow the device locale.
        return df.format(number);
    }

    private void initListener() {
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(phone.getText().toString())) {
                }
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        ll_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both tabs to grey with hidden underlines before the tapped one is
                // highlighted.
                getColor();
                bottomLayout.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                tv_code.setTextColor(getResources().getColor(R.color.black));
                v_code.setVisibility(View.VISIBLE);
                type = 1;
                // Member-code mode. Clearing the phone field means a later 02001 reply shows the
                // into_emtry toast.
                phone.setText("");
                // The mode hint goes to tv, leaving tv_remark showing the remark extra.
                tv.setText(getString(R.string.input_pass_user));
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getColor();
                bottomLayout.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                tv_phone.setTextColor(getResources().getColor(R.color.black));
                v_phone.setVisibility(View.VISIBLE);
                type = 2;
                // Phone mode. The member-code field is emptied, so switching back starts blank.
                password.setText("");
                tv.setText(getString(R.string.input_pass_phone));
            }
        });
    }

    public void onRightClick(View view) {
        // type is always "typeEatCoupon", with orderId and name forwarded. num and order are added
        // only when the num extra is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
            startActivity(new Intent(TransferCouponActivity.this, ScanQRCodeActivity.class).putExtra("type", "typeEatCoupon").putExtra("orderId", getIntent().getStringExtra("orderId"))
                    .putExtra("name", getIntent().getStringExtra("name"))
                    .putExtra("num", getIntent().getStringExtra("num"))
                    .putExtra("order", getIntent().getStringExtra("order")));
        } else {
            startActivity(new Intent(TransferCouponActivity.this, ScanQRCodeActivity.class).putExtra("type", "typeEatCoupon").putExtra("orderId", getIntent().getStringExtra("orderId"))
                    .putExtra("name", getIntent().getStringExtra("name")));
        }
    }

    private void getColor() {
        tv_code.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_phone.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_code.setVisibility(View.INVISIBLE);
        v_phone.setVisibility(View.INVISIBLE);
    }

    public void onSelectCountryCode(View view) {
        // Hides the keyboard, then shows the country overlay and rebuilds its list on every open.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        String[] countryCodes = resources.getStringArray(R.array.countrycode);
        String[] countryShortNames = resources.getStringArray(R.array.selectCountry);
        ArrayList<CountryBean> countryBean = new ArrayList<CountryBean>();
        // Names are matched to codes by index, bounded by the code array. A shorter name array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < countryCodes.length; i++) {
            CountryBean country = new CountryBean();
            country.setCountryName(countryShortNames[i]);
            country.setCountryCode(countryCodes[i]);
            countryBean.add(country);
        }
        // Passing this as the listener routes the user's pick to selectCountry.
        countryCodeAdapter = new CountryCodeAdapter(this, countryBean, this);
        listView.setAdapter(countryCodeAdapter);
    }

    @Override
    public void selectCountry(String code, String name) {
        codeLayout.setVisibility(View.GONE);
        countryCode.setText(code);
    }

    public void onHideView(View view) {
        codeLayout.setVisibility(View.GONE);
    }

    public void onConfirm(View view) {
        if (type == 2) {
            // The request goes out only when phone1Error returns false.
            if (!ErrorNoticeHelper.phone1Error(this, phone.getText().toString(), countryCode.getText().toString())) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("areaCode", countryCode.getText().toString());
                map.put("userPhone", phone.getText().toString());
                // oldOrderId is the launch extra "orderId". voucherCode is added only when the
                // "order" extra is non-empty, so plain orders omit that key.
                map.put("oldOrderId", getIntent().getStringExtra("orderId"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("order")))
                    map.put("voucherCode", getIntent().getStringExtra("order"));
                // The session token goes into the URL via transferVoucherInit, and replies come
                // back under TRANS_INIT_TAG.
                WebHelper.post(tagList, this, this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG);
            }
        } else {//type==1的情况
            // Only emptiness is checked, so a whitespace-only code is sent as typed.
            if (!TextUtils.isEmpty(password.getText().toString())) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("memberCode", password.getText().toString());
                map.put("oldOrderId", getIntent().getStringExtra("orderId"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("order")))
                    map.put("voucherCode", getIntent().getStringExtra("order"));
                WebHelper.post(tagList, this, this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG);
            } else {
                Toast.makeText(this, getString(R.string.input_code_user), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject data, Map<Object, Object> map, String tag) {
        if (TRANS_INIT_TAG.equals(tag)) {
            // optString returns an empty string for a missing retCode. That value, and any code
            // other than 00000 and 02001, matches neither branch and shows nothing.
            if (data.optString("retCode").equals("00000")) {
                try {
                    Intent intent = new Intent(TransferCouponActivity.this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", data.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", data.getString("aimMemberCode"));
                    intent.putExtra("aimName", data.getString("aimName"));
                    // This orderId comes from the server reply, not from the launch extra that was
                    // sent as oldOrderId.
                    intent.putExtra("orderId", data.getString("orderId"));
                    intent.putExtra("aimPortrait", data.getString("aimPortrait"));
                    intent.putExtra("title", getIntent().getStringExtra("name"));
                    // Follows the same rule as onRightClick: num and voucherCode are passed
                    // together, and only when num is non-empty.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
                        intent.putExtra("num", getIntent().getStringExtra("num"));
                        intent.putExtra("voucherCode", getIntent().getStringExtra("order"));
                    }
                    // getInt throws JSONException when maxNum is missing or not convertible to a
                    // number, as getString does for a missing key above. startActivity is then
                    // skipped and a retry toast is shown instead.
                    intent.putExtra("maxNum", data.getInt("maxNum"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.retry_text), Toast.LENGTH_SHORT).show();
                }
            } else if (data.optString("retCode").equals("02001")) {
                // The text depends on whether the phone field holds text. In member-code mode that
                // field was cleared, so into_emtry appears.
                if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastCommon.showToast(this, getString(R.string.send_coupon));
                } else {
                    ToastCommon.showToast(this, getString(R.string.into_emtry));
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (TRANS_INIT_TAG.equals(tag)) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean bean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
