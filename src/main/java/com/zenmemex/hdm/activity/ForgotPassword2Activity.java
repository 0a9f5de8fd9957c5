/*
 * Second step of a password reset. It carries areaCode, userPhone and verifyCode from the intent,
 * takes a new password of 8 to 16 characters and posts all four to WebSite.forgetPassword. On a
 * "00000" reply it wipes the "user" and "headPortraitGesture" preferences and clears the shared
 * UserBean. It then posts EventReisterBean over EventBus and opens LoginActivity, so the user
 * signs in again with the new password. A checkbox toggles whether the password shows as plain
 * text.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EventReisterBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.EmojiFilter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ForgotPassword2Activity extends BaseActivity implements HttpRequestListener {
    private SharedPreferences mySharedPreferences, headPortraitGesture;
    private SharedPreferences.Editor mEditor, headPortraitGestureEdit;
    /**
     * Matched in httpRequestSuccess so only the reset reply is handled.
     */
    private static final String GET_FORGET_PASS_TAG = "get_forget_pass_tag";
    private EditText et_new_password;
    private CheckBox cbDisplayPassword;
    private ImageView leftImage;
    private TextView title;
    private Button bt_forget_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_forgot_pass2, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        title = findViewById(R.id.title);
        leftImage = findViewById(R.id.leftImage);
        et_new_password = findViewById(R.id.et_new_password);
        et_new_password.setTypeface(Typeface.DEFAULT);
        // The field starts masked; cbDisplayPassword switches between this masked form and plain
        // text.
        et_new_password.setTransformationMethod(new PasswordTransformationMethod());
        // setFilters replaces any filters set earlier, such as a maxLength from the layout, so the
        // upper length limit is checked only on submit.
        et_new_password.setFilters(new InputFilter[]{new EmojiFilter()});
        cbDisplayPassword = findViewById(R.id.cbDisplayPassword);
        bt_forget_pass = findViewById(R.id.bt_forget_pass);

        title.setText(getString(R.string.forgot_password));
        leftImage.setVisibility(View.VISIBLE);

        initListener();
    }
    private void initListener(){
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        bt_forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_new_password.getText().toString())){
                    Toast.makeText(ForgotPassword2Activity.this, getString(R.string.input_new_psw), Toast.LENGTH_SHORT).show();
                }else if (et_new_password.getText().toString().length()<8 || et_new_password.getText().toString().length()>16){
                    Toast.makeText(ForgotPassword2Activity.this, getString(R.string.old_psw_count_error), Toast.LENGTH_SHORT).show();
                }else{
                    httpForgetPass();
                }
            }
        });
    }
    private void httpForgetPass() {
        Map<Object, Object> map = new HashMap<>();
        // Extras are sent as received; a missing one goes into the map as null.
        map.put("areaCode", getIntent().getStringExtra("areaCode"));
        map.put("userPhone", getIntent().getStringExtra("userPhone"));
        map.put("userPassword", et_new_password.getText().toString());
        map.put("verifyCode", getIntent().getStringExtra("verifyCode"));
        WebHelper.post(tagList, this, this, map, WebSite.forgetPassword, GET_FORGET_PASS_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> mapEntry, String tag) {
        if (GET_FORGET_PASS_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                Toast.makeText(ForgotPassword2Activity.this, getString(R.string.op_success_string), Toast.LENGTH_SHORT).show();
                // An editor's clear() takes effect before its puts when committed, whatever the
                // call order. So isLogin=false is kept while everything else in "user" is removed.
                mEditor.putBoolean("isLogin", false);
                mEditor.clear();
                mEditor.commit();
                headPortraitGestureEdit.clear();;
                headPortraitGestureEdit.commit();
                // Clears the in-memory user as well as the stored one, so no screen keeps the old
                // login after the reset.
                UserBean.getUserBean().setUserBeanNull();
                EventBus.getDefault().post(new EventReisterBean());
                // The login screen opens and this one finishes, so back does not return to the
                // reset form.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String str) {

    }
}
