/*
 * First step of changing the account phone number: shows the number currently stored in the "user"
 * preferences, sends a verification code to it and checks the code the user types. getVerify and
 * checkVerif both build their requests from the stored areaCode and userPhone rather than from
 * user input, and httpRequestSuccess tells the replies apart by tag. A sent code starts a
 * one-second Handler countdown kept in PhoneHelper's static counter. A confirmed code opens
 * UpdatePhoneNum2Activtiy with the stored number as extras.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.PhoneHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePhoneNumActivtiy extends BaseActivity implements View.OnClickListener,HttpRequestListener{
    private ImageView leftImage;
    private TextView title;
    private TextView tv_user_phone_num;
    private EditText et_veif_code;
    private TextView tv_get_veif_code;
    private Button bt_update_phone_num;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private static final String GET_UPDATE_PHONE_CODE_TAG = "get_update_phone_code_tag";
    private static final String  CHECK_PHONE_VERIFY_CODE_TAG = "check_phone_verify_code_tag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_update_phone_num, View.GONE,""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        leftImage = (ImageView)findViewById(R.id.leftImage);
        title = (TextView)findViewById(R.id.title);
        tv_user_phone_num = (TextView) findViewById(R.id.tv_user_phone_num);
        // Shows the stored area code and number separated by a space, for example "+853 1234". A
        // missing value shows as an empty string.
        tv_user_phone_num.setText(mySharedPreferences.getString("areaCode", "") + " " + mySharedPreferences.getString("userPhone", ""));
        et_veif_code = (EditText) findViewById(R.id.et_veif_code);
        tv_get_veif_code = (TextView) findViewById(R.id.tv_get_veif_code);
        bt_update_phone_num = (Button) findViewById(R.id.bt_update_phone_num);
        leftImage.setVisibility(View.VISIBLE);
        tv_get_veif_code.setOnClickListener(this);
        bt_update_phone_num.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_veif_code:
                // No local validation happens here, because the number comes from preferences and
                // not from a text field.
                getVerify();
                break;
            case R.id.bt_update_phone_num:
                checkVerif();
                break;
        }
    }

    private void checkVerif() {
        Map<Object, Object> map = new HashMap<>();
        map.put("areaCode", mySharedPreferences.getString("areaCode",""));
        map.put("userPhone", mySharedPreferences.getString("userPhone",""));
        map.put("purpose", "CHANGE_PHONE");
        // The code is sent under the key "verifyCode" together with purpose CHANGE_PHONE, so it is
        // checked against the code requested by getVerify.
        map.put("verifyCode", et_veif_code.getText().toString());
        WebHelper.post(tagList, this, this, map, WebSite.checkVerifyCode, CHECK_PHONE_VERIFY_CODE_TAG);
    }

    private void getVerify() {
        Map<Object, Object> map = new HashMap<>();
        map.put("areaCode",mySharedPreferences.getString("areaCode",""));
        map.put("userPhone", mySharedPreferences.getString("userPhone",""));
        map.put("purpose", "CHANGE_PHONE");
        WebHelper.post(tagList, this, this, map, WebSite.getVerifyCode, GET_UPDATE_PHONE_CODE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String whichRequest) {
        if(GET_UPDATE_PHONE_CODE_TAG.equals(whichRequest)){
            // The countdown starts only when no tick is pending. A second success during a running
            // countdown therefore cannot start a second chain that would decrement twice per
            // second.
            if(object.optString("retCode").equals("00000") && !mHandler.hasMessages(0)){
                mHandler.sendEmptyMessage(0);
            }
        } else if(CHECK_PHONE_VERIFY_CODE_TAG.equals(whichRequest)){
            if(object.optString("retCode").equals("00000")){
                // This screen is not finished, so going back from the second step returns here.
                startActivity(new Intent(this,UpdatePhoneNum2Activtiy.class)
                        .putExtra("areaCode",mySharedPreferences.getString("areaCode",""))
                        .putExtra("userPhone",mySharedPreferences.getString("userPhone","")));
            }
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // PhoneHelper.countDown is a static field, so its value is shared with any other code
            // that reads it. When it reaches 0 it is reset to PhoneHelper.MAX_TIME, and the
            // button's background switches back to the enabled shape.
            if (PhoneHelper.countDown > 0) {
                tv_get_veif_code.setText(String.format(getResources().getString(R.string.count_down_string), PhoneHelper.countDown+""));
                tv_get_veif_code.setBackgroundResource(R.drawable.verify_code_sharp);
                tv_get_veif_code.setEnabled(false);
                PhoneHelper.countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_get_veif_code.setText(getString(R.string.register_re_send));
                tv_get_veif_code.setBackgroundResource(R.drawable.verify_enable_shape);
                tv_get_veif_code.setEnabled(true);
                PhoneHelper.countDown = PhoneHelper.MAX_TIME;
                mHandler.removeMessages(0);
            }
        }
    };

    @Override
    public void httpRequestFail(VolleyError volleyError, String whichRequest) {

    }

    @Override
    protected void onDestroy() {
        // Only the pending ticks are dropped. PhoneHelper.countDown keeps its current value for
        // the next countdown that reads it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
