/*
 * Lets a signed-in user pick a transfer recipient, either by member code or by area code plus
 * phone number, then asks the server to start a ticket transfer and, on success, opens
 * TransferDetailsActivity. The `type` field, set by the two tab handlers, decides which input
 * onConfirm reads and which payload it posts. The "type" and "timeLong" extras that launched this
 * screen are forwarded both in the request and to the next screens. The session token is read once
 * from the "user" preferences and placed in the request URL. An EventBus subscription, held until
 * onDestroy, closes the screen when a SendCouponBean arrives.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends BaseActivity implements CountrySelectListener, HttpRequestListener {
    private TextView title, rightText;
    private ImageView leftImage;
    private SharedPreferences mySharedPreferences;
    private RelativeLayout bottomLayout;
    private LinearLayout codeLayout;
    private EditText phone;
    private EditText password;
    private ListView listView;
    private TextView countryCode;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Sent with the post and matched in httpRequestSuccess, so only the transfer-init reply is
     * acted on.
     */
    private static final String TRANS_INIT_TAG = "trans_init_tag";
    /**
     * Read once in intView and not refreshed afterwards; an empty string if no token was stored.
     */
    private String sessionToken;
    private LinearLayout ll_code, ll_phone, ll1;
    private TextView tv_code, tv_phone, tv_remark;
    private View v_code, v_phone;
    /**
     * Defaults to 1, so onConfirm reads the member-code field until the phone tab is tapped.
     */
    private int type = 1;//转账方式，1 = 代码，2 = 会员手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_trafer, View.GONE, ""));
        intView();
    }


    private void intView() {
        // Registered here and unregistered in onDestroy; Event below can only fire between the
        // two.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.record_cou));
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(getString(R.string.scanning_text));
        rightText.setVisibility(View.VISIBLE);
        leftImage=findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        listView = (ListView) findViewById(R.id.listView);
        countryCode = (TextView) findViewById(R.id.countryCode);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        v_code = findViewById(R.id.v_code);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        v_phone = findViewById(R.id.v_phone);
        tv_remark = (TextView) findViewById(R.id.tv_remark);//备注
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        //国际化更换电话区号
        if ("CN".equals(currentLanguage)) {
            countryCode.setText("+86");
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            countryCode.setText("+853");
        } else {
            countryCode.setText("+853");
        }
        // Runs last because the listeners use the views bound above.
        initListener();
    }

    public void onRightClick(View view) {
        // Forwards the launch extras "type" and "timeLong" unchanged; either is null if the caller
        // did not set it.
        startActivity(new Intent(this, ScanQRCodeActivity.class).putExtra("type",getIntent().getStringExtra("type")).putExtra("timeLong",getIntent().getStringExtra("timeLong")));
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
                // getColor first greys both tabs and hides both underlines, so only the tab set
                // black below stays highlighted.
                getColor();
                bottomLayout.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                tv_code.setTextColor(getResources().getColor(R.color.black));
                v_code.setVisibility(View.VISIBLE);
                // Member-code mode. Clearing the phone field sends a later 02001 reply down the
                // into_emtry branch in httpRequestSuccess.
                type = 1;
                phone.setText("");
                tv_remark.setText(getString(R.string.input_pass_user));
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
                // Phone mode. The member-code field is emptied, so switching back to code mode
                // starts blank.
                type = 2;
                password.setText("");
                tv_remark.setText(getString(R.string.input_pass_phone));
            }
        });
    }

    private void getColor() {
        tv_code.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_phone.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_code.setVisibility(View.INVISIBLE);
        v_phone.setVisibility(View.INVISIBLE);
    }

    public void onSelectCountryCode(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the country overlay is shown.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        String[] countryCodes = resources.getStringArray(R.array.countrycode);
        String[] countryShortNames = resources.getStringArray(R.array.selectCountry);
        List<CountryBean> countryBean = new ArrayList<CountryBean>();
        // Pairs the two string arrays by index. The loop is bounded by the code array, so the name
        // array must be at least as long or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < countryCodes.length; i++) {
            CountryBean country = new CountryBean();
            country.setCountryName(countryShortNames[i]);
            country.setCountryCode(countryCodes[i]);
            countryBean.add(country);
        }
        // The activity is passed as the CountrySelectListener, so a pick comes back through
        // selectCountry. The list is rebuilt on every open.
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
            // The request is sent only when phone1Error returns false for the typed number and
            // current area code.
            if (!ErrorNoticeHelper.phone1Error(this, phone.getText().toString(), countryCode.getText().toString())) {
                Map<Object, Object> map = new HashMap<>();
                map.put("areaCode", countryCode.getText().toString());
                map.put("userPhone", phone.getText().toString());
                // commodityType and slotVideoDuration come from the launch extras "type" and
                // "timeLong".
                map.put("commodityType", getIntent().getStringExtra("type"));
                map.put("slotVideoDuration", getIntent().getStringExtra("timeLong"));
                // The token goes into the URL via transferTicketInit. The reply comes back through
                // httpRequestSuccess or httpRequestFail under TRANS_INIT_TAG.
                WebHelper.post(tagList, this, this, map, WebSite.transferTicketInit(sessionToken), TRANS_INIT_TAG);
            }
        } else {//type==1的情况
            // Only emptiness is checked, so a whitespace-only code is sent as typed.
            if (!TextUtils.isEmpty(password.getText().toString())) {
                Map<Object, Object> map = new HashMap<>();
                map.put("memberCode", password.getText().toString());
                map.put("commodityType", getIntent().getStringExtra("type"));
                map.put("slotVideoDuration", getIntent().getStringExtra("timeLong"));
                WebHelper.post(tagList, this, this, map, WebSite.transferTicketInit(sessionToken), TRANS_INIT_TAG);
            } else {
                Toast.makeText(this, getString(R.string.input_code_user), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject data, Map<Object, Object> map, String tag) {
        if (TRANS_INIT_TAG.equals(tag)) {
            // optString yields an empty string for a missing retCode. Such a reply, like any code
            // other than 00000 and 02001, matches neither branch and shows nothing.
            if (data.optString("retCode").equals("00000")) {
                try {
                    Intent intent = new Intent(TransferActivity.this, TransferDetailsActivity.class);
                    // getString throws JSONException if any of these keys is missing. In that case
                    // startActivity is skipped and the error is only printed.
                    intent.putExtra("aimPhone", data.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", data.getString("aimMemberCode"));
                    intent.putExtra("aimName", data.getString("aimName"));
                    intent.putExtra("recordId", data.getString("recordId"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("timeLong", getIntent().getStringExtra("timeLong"));
                    intent.putExtra("aimPortrait", data.getString("aimPortrait"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (data.optString("retCode").equals("02001")) {
                // The message depends on whether the phone field holds text. In member-code mode
                // that field was cleared, so the into_emtry text is shown.
                if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastCommon.showToast(this, getString(R.string.send_coupon));
                } else {
                    ToastCommon.showToast(this, getString(R.string.into_emtry));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean bean) {
        finish();
    }
    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
