/*
 * First step of password recovery. The user picks a dialling code from an overlay list, enters a
 * phone number and asks the server to send a verification code. They then submit that code to be
 * checked, and a successful check opens ForgotPassword2Activity with the code, area code and phone
 * number. After a code request succeeds, a Handler counts down once per second and keeps the
 * request control disabled until the count runs out. The screen subscribes to EventBus while it is
 * alive and closes when any EventReisterBean arrives.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.EventReisterBean;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements CountrySelectListener, View.OnClickListener, HttpRequestListener {
    private TextView title;
    private ImageView leftImage;
    private LinearLayout codeLayout;
    private ListView listView;
    private CountryCodeAdapter countryCodeAdapter;
    private TextView countryCode;
    private EditText et_phone;
    private EditText et_veif_code;
    private TextView tv_get_veif_code;
    private Button bt_forget_pass_next;
    /**
     * The two tags mark which request a response belongs to, so httpRequestSuccess can route it.
     */
    private static final String GET_FORGET_VERIFY_CODE_TAG = "get_forget_verify_code_tag";
    private static final String CHECK_FORGET_VERIFY_CODE_TAG = "check_forget_verify_code_tag";
    /**
     * Number of one-second ticks before the code can be requested again: 240 ticks of 1000 ms each
     * is about four minutes.
     */
    int MAX_TIME = 240;
    /**
     * Remaining ticks, shared by the Handler, which counts it down and resets it to MAX_TIME when
     * it reaches zero.
     */
    int countDown = MAX_TIME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_forgot_pass,View.GONE,""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // This registration is paired with the unregister call in onDestroy; without that call the
        // bus would keep delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        listView = (ListView) findViewById(R.id.listView);

        countryCode = (TextView) findViewById(R.id.countryCode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_veif_code = (EditText) findViewById(R.id.et_veif_code);
        tv_get_veif_code = (TextView) findViewById(R.id.tv_get_veif_code);
        bt_forget_pass_next = (Button) findViewById(R.id.bt_forget_pass_next);

        title.setText(getString(R.string.forgot_password));
        leftImage.setVisibility(View.VISIBLE);

        tv_get_veif_code.setOnClickListener(this);
        bt_forget_pass_next.setOnClickListener(this);

        // The default area code depends on currentLanguage: "CN" gives +86, and every other value,
        // TW, HK and MO included, gives +853.
        if ("CN".equals(currentLanguage)) {
            countryCode.setText("+86");
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            countryCode.setText("+853");
        }else {
            countryCode.setText("+853");
        }

        et_phone.addTextChangedListener(new TextWatcher() {//输入框内容发生改变时
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only for +886: if the whole field is exactly "0", it is cleared, so a number
                // cannot start with a lone zero; clearing fires this callback again with "", which
                // does not match, so it does not loop.
                if("+886".equals(countryCode.getText().toString())) {
                    if("0".equals(et_phone.getText().toString())){
                        et_phone.setText("");
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }



    /**
     * Hides the soft keyboard, shows the overlay and rebuilds the adapter each time it runs; codes
     * and selectCountry are paired by index, so selectCountry must have at least as many entries
     * as codes.
     */
    public void onSelectCountryCode(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        String[] codes = res.getStringArray(R.array.countrycode);
        String[] countryName = res.getStringArray(R.array.selectCountry);
        List<CountryBean> countryList=new ArrayList<CountryBean>();
        for (int i = 0; i < codes.length; i++) {
            CountryBean c=new CountryBean();
            c.setCountryName(countryName[i]);
            c.setCountryCode(codes[i]);
            countryList.add(c);
        }
        countryCodeAdapter =new CountryCodeAdapter(this,countryList,this);
        listView.setAdapter(countryCodeAdapter);
    }

    @Override
    public void selectCountry(String countryCode, String countryName) {
        codeLayout.setVisibility(View.GONE);
        this.countryCode.setText(countryCode);
    }
    /**
     * Sends the current area code and phone with purpose FORGET_PASSWORD; the response comes back
     * tagged GET_FORGET_VERIFY_CODE_TAG.
     */
    private void getVerify(){
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("areaCode",countryCode.getText().toString());
        params.put("userPhone",et_phone.getText().toString());
        params.put("purpose","FORGET_PASSWORD");
        WebHelper.post(tagList, this, this, params, WebSite.getVerifyCode, GET_FORGET_VERIFY_CODE_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_veif_code:
                // Both branches go on only when phoneError returns false for the current phone and
                // area code.
                if (!ErrorNoticeHelper.phoneError(ForgotPasswordActivity.this, et_phone.getText().toString(), countryCode.getText().toString())) {
                    getVerify();
                }
                break;
            case R.id.bt_forget_pass_next:
                if (!ErrorNoticeHelper.phoneError(ForgotPasswordActivity.this, et_phone.getText().toString(), countryCode.getText().toString())) {
                    // An empty code shows a toast instead of calling the server.
                    if (!TextUtils.isEmpty(et_veif_code.getText().toString())) {
                        checkVerif();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_veif_code), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Same three fields as getVerify plus the typed code; the result comes back tagged
     * CHECK_FORGET_VERIFY_CODE_TAG.
     */
    private void checkVerif() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("areaCode",countryCode.getText().toString());
        params.put("userPhone",et_phone.getText().toString());
        params.put("purpose","FORGET_PASSWORD");
        params.put("verifyCode",et_veif_code.getText().toString());
        WebHelper.post(tagList, this, this, params, WebSite.checkVerifyCode, CHECK_FORGET_VERIFY_CODE_TAG);

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> originalParams, String tag) {

        if(GET_FORGET_VERIFY_CODE_TAG.equals(tag)){
            // Only retCode "00000" starts the countdown; message 0 is handled at once, so the
            // first tick shows 240 straight away, and any other code leaves the screen unchanged.
            if(response.optString("retCode").equals("00000")){
                mHandler.sendEmptyMessage(0);
            }
        } else if(CHECK_FORGET_VERIFY_CODE_TAG.equals(tag)){
            if(response.optString("retCode").equals("00000")){
                // The extras are read from the fields when the response arrives, so edits made
                // while the check was in flight are what get passed on.
                startActivity(new Intent(ForgotPasswordActivity.this,ForgotPassword2Activity.class)
                        .putExtra("verifyCode",et_veif_code.getText().toString())
                        .putExtra("areaCode",countryCode.getText().toString())
                        .putExtra("userPhone",et_phone.getText().toString())
                );
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
    /**
     * Closes the country overlay without changing the selected code.
     */
    public void onHideView(View view){
        codeLayout.setVisibility(View.GONE);
    }
    /**
     * Each tick shows countDown, disables the control, decrements and schedules the next tick 1000
     * ms later. For example 240, 239 … 1 are shown; the tick at 0 restores the resend text,
     * enables the control and resets countDown to 240.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(countDown > 0){
                tv_get_veif_code.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));
                tv_get_veif_code.setEnabled(false);
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);// 1seconds
            }else{
                tv_get_veif_code.setText(getString(R.string.register_re_send));
                tv_get_veif_code.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the Handler does not update views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventReisterBean bean){
        finish();
    }

}
