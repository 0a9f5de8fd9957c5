/*
 * Second step of changing the account phone number: the user picks a country calling code, types a
 * new number, requests a verification code for it and then submits that code. onClick validates
 * the number with ErrorNoticeHelper before getVerify or checkVerif posts to the server, and both
 * replies return to httpRequestSuccess, told apart by their tag strings. A successful code request
 * starts the Handler countdown that locks the send button. A successful change wipes the "user"
 * and "headPortraitGesture" preferences, clears UserBean, posts an EventReisterBean and sends the
 * user to LoginActivity.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenmemex.hdm.bean.UserBean;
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
import org.json.JSONObject;

public class UpdatePhoneNum2Activtiy extends BaseActivity implements CountrySelectListener, View.OnClickListener,HttpRequestListener{
    private TextView title;
    private ImageView leftImage;
    private TextView countryCode;
    private ListView listView;
    private LinearLayout codeLayout;
    private EditText et_new_phone;
    private EditText et_veif_code;
    private TextView tv_get_veif_code;
    private Button bt_forget_pass_next;
    /**
     * The "user" preferences supply the session token for the change request. The editors for both
     * preference files are kept as fields so the success branch can clear both files.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor ed;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * These tags travel with each WebHelper.post and come back as whichRequest, which is how
     * httpRequestSuccess tells the two replies apart.
     */
    private static final String GET_UPDATE_PHONE_CODE_TAG = "get_update_phone_code_tag";
    private static final String GET_PHONE_CHANGE_TAG = "get_phone_change_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_update_phone_num2, View.GONE,""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        shared = getSharedPreferences("user", Context.MODE_PRIVATE);
        ed = shared.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        leftImage = (ImageView)findViewById(R.id.leftImage);
        title = (TextView)findViewById(R.id.title);
        countryCode = (TextView)findViewById(R.id.countryCode);
        listView = (ListView)findViewById(R.id.listView);
        codeLayout = (LinearLayout)findViewById(R.id.codeLayout);
        et_new_phone = (EditText)findViewById(R.id.et_new_phone);
        et_veif_code = (EditText)findViewById(R.id.et_veif_code);
        tv_get_veif_code = (TextView)findViewById(R.id.tv_get_veif_code);
        bt_forget_pass_next = (Button)findViewById(R.id.bt_forget_pass_next);
        leftImage.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.set_phone_text));
        tv_get_veif_code.setOnClickListener(this);
        bt_forget_pass_next.setOnClickListener(this);
        // Sets the default calling code from currentLanguage: "CN" gets +86, and every other value
        // ends up with +853.
        if("CN".equals(currentLanguage)){
            countryCode.setText("+86");
        }else if("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)){
            countryCode.setText("+853");
        }else{
            countryCode.setText("+853");
        }
        et_new_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While +886 is selected, a field whose whole text is "0" is emptied, so the
                // number cannot start with a zero. For example, typing "0" leaves the field blank,
                // while "10" stays. The setText("") call fires this callback again, but "" does
                // not match "0", so it stops there.
                if("+886".equals(countryCode.getText().toString())){
                    if("0".equals(et_new_phone.getText().toString())) {
                        et_new_phone.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void onSelectCountryCode(View view){
        //后面是加上了键盘隐藏的功能，不需要可以省略
        InputMethodManager m = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for the tapped view's window before the country list is shown over
        // the form.
        m.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        String[] areaCodes = res.getStringArray(R.array.countrycode); //从资源文件获取国家区号
        String[] countryNames = res.getStringArray(R.array.selectCountry); //从资源文件获取国家名称
        List<CountryBean> countryCodes = new ArrayList<>();
        // Pairs the two resource arrays by index. The loop runs over areaCodes, so countryNames
        // must have at least as many entries.
        for (int i = 0; i < areaCodes.length; i++) {
            CountryBean bean = new CountryBean();
            bean.setCountryName(countryNames[i]);
            bean.setCountryCode(areaCodes[i]);
            countryCodes.add(bean);
        }
        // The activity is passed both as the Context and as the CountrySelectListener, so a tap in
        // the list comes back through selectCountry.
        countryCodeAdapter = new CountryCodeAdapter(this, countryCodes,this);
        listView.setAdapter(countryCodeAdapter);
    }

    @Override
    public void selectCountry(String code, String chinese) {
        // Closes the list and writes the chosen code into countryCode. That TextView is what
        // validation and both requests read the area code from.
        codeLayout.setVisibility(View.GONE);
        countryCode.setText(code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_veif_code:
                // A true result from phoneError means the number or code failed the check, and no
                // request is sent.
                if(!ErrorNoticeHelper.phoneError(this, et_new_phone.getText().toString(), countryCode.getText().toString())){
                    getVerify();
                }
                break;
            case R.id.bt_forget_pass_next:
                if(!ErrorNoticeHelper.phoneError(this, et_new_phone.getText().toString(), countryCode.getText().toString())){
                    // A blank verification code only shows a toast. Nothing goes to the server
                    // until both the number and the code are present.
                    if(!TextUtils.isEmpty(et_veif_code.getText().toString())){
                        checkVerif();
                    }else{
                        Toast.makeText(this, getString(R.string.enter_veif_code), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }


    public void onHideView(View view) {
        codeLayout.setVisibility(View.GONE);
    }

    private void getVerify() {
        Map<Object, Object> map = new HashMap<>();
        map.put("areaCode", countryCode.getText().toString());
        map.put("userPhone", et_new_phone.getText().toString());
        map.put("purpose", "CHANGE_PHONE");
        // Asks the server to send a code for purpose CHANGE_PHONE to the new number; the reply
        // arrives under GET_UPDATE_PHONE_CODE_TAG.
        WebHelper.post(tagList, this, this, map, WebSite.getVerifyCode, GET_UPDATE_PHONE_CODE_TAG);
    }

    private void checkVerif() {
        Map<Object, Object> map = new HashMap<>();
        map.put("areaCode", countryCode.getText().toString());
        map.put("userPhone", et_new_phone.getText().toString());
        map.put("verificationCode", et_veif_code.getText().toString());
        // The session token stored in the "user" preferences goes into the change URL, or "" if
        // none is stored.
        WebHelper.post(tagList, this, this, map, WebSite.getChangePhone(shared.getString("sessionToken","")), GET_PHONE_CHANGE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String whichRequest) {
        if(GET_UPDATE_PHONE_CODE_TAG.equals(whichRequest)){
            // "00000" starts the countdown and "05001" shows the been_registered message. Any
            // other retCode gets no feedback.
            if(object.optString("retCode").equals("00000")){
                mHandler.sendEmptyMessage(0);
            }else if(object.optString("retCode").equals("05001")){
                Toast.makeText(this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
            }
        }else if(GET_PHONE_CHANGE_TAG.equals(whichRequest)){
            if(object.optString("retCode").equals("00000")){
                Toast.makeText(this, getString(R.string.op_success_string), Toast.LENGTH_SHORT).show();
                // At commit the clear is applied before any puts, whatever order they were called
                // in, so the "user" file ends up holding only isLogin=false.
                ed.putBoolean("isLogin",false);
                ed.clear();
                ed.commit();
                headPortraitGestureEdit.clear();
                headPortraitGestureEdit.commit();
                UserBean.getUserBean().setUserBeanNull();
                // After local state is cleared, other subscribers are notified, the login screen
                // opens and this screen closes.
                EventBus.getDefault().post(new EventReisterBean());
                startActivity(new Intent(this,LoginActivity.class));
                finish();
            }else if(object.optString("retCode").equals("05001")){
                Toast.makeText(this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The countdown length is 4*60 = 240 ticks, one per second.
     */
    int MAX_TIME = 4*60;
    int countDown = MAX_TIME;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows countDown, disables the button, decrements and schedules the next
            // tick 1000 ms later. The first tick shows 240 and the 240th shows 1. On the 241st
            // tick countDown is 0, so the button is re-enabled and the counter is reset to
            // MAX_TIME for the next request.
            if (countDown > 0) {
                tv_get_veif_code.setText(String.format(getResources().getString(R.string.count_down_string), countDown+""));
                tv_get_veif_code.setEnabled(false);
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_get_veif_code.setText(getString(R.string.register_re_send));
                tv_get_veif_code.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the Handler does not touch views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String whichRequest) {

    }
}
