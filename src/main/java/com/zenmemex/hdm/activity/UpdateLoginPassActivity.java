/*
 * Lets a signed-in user change the login password. Two masked fields with show/hide toggles are
 * checked locally, then the old and new values are posted to the modify-password endpoint with the
 * stored session token. A success reply with retCode 00000 wipes the user and headPortraitGesture
 * preference files, clears the UserBean singleton, posts EventReisterBean and opens the login
 * screen. The activity registers on EventBus in initPageView and unregisters in onDestroy, so any
 * EventReisterBean, including its own, finishes it. A link opens the forgot-password screen.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UpdateLoginPassActivity extends BaseActivity implements
        HttpRequestListener
{

    private TextView title, tv_forget_password;
    private ImageView leftImage;
    private EditText et_old_password, et_new_password;
    private Button bt_update_pass;
    private static final String GET_UPDATE_PASS_TAG = "get_update_pass_tag";
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private CheckBox cbDisplayPassword_old;
    private CheckBox cbDisplayPassword_new;
    /**
     * Second preference file, cleared along with the user preferences after a successful change.
     */
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only hands the layout to the base class; view lookup and listener setup are in
        // initPageView.
        super.onCreate(getBundle(savedInstanceState,
                R.layout.activity_update_login_pass, View.GONE,
                ""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registered here and unregistered in onDestroy; this registration is what lets Event
        // receive EventReisterBean.
        EventBus.getDefault().register(this);
        // 拿到指定key的SharedPreferences对象
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture",
                Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_old_password.setTypeface(Typeface.DEFAULT);
        // Both fields start masked, and the emoji filter keeps emoji out of either password.
        et_old_password.setTransformationMethod(new PasswordTransformationMethod());
        et_old_password.setFilters(new InputFilter[]{new EmojiFilter()});
        cbDisplayPassword_old = (CheckBox) findViewById(R.id.cbDisplayPassword_old);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password.setTypeface(Typeface.DEFAULT);
        et_new_password.setTransformationMethod(new PasswordTransformationMethod());
        et_new_password.setFilters(new InputFilter[]{new EmojiFilter()});
        cbDisplayPassword_new = (CheckBox) findViewById(R.id.cbDisplayPassword_new);
        bt_update_pass = (Button) findViewById(R.id.bt_update_pass);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        leftImage.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.modify_psw_text));
        initListener();
    }

    private void initListener() {
        cbDisplayPassword_old
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {//设置是否显示密码
                        // Checked shows the old password as plain text, and unchecked masks it
                        // again; only the way the text is drawn changes, not its content.
                        if (isChecked) {
                            et_old_password
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            et_old_password
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                    }
                });
        cbDisplayPassword_new
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {//设置是否显示密码
                        // Same toggle as the old-password box, applied to the new password field.
                        if (isChecked) {
                            et_new_password
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            et_new_password
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                    }
                });
        bt_update_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure with one toast: old
                // empty, new empty, new length outside 8 to 16, then old equal to new. A new
                // password of 7 or 17 characters is rejected, while 8 and 16 pass; the length
                // counts the UTF-16 chars of the raw text.
                if (TextUtils.isEmpty(et_old_password.getText().toString())) {
                    Toast.makeText(UpdateLoginPassActivity.this,
                            getString(R.string.input_old_psw), Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(et_new_password.getText().toString())) {
                    Toast.makeText(UpdateLoginPassActivity.this,
                            getString(R.string.input_new_psw), Toast.LENGTH_SHORT)
                            .show();
                } else if (et_new_password.getText().toString().length() < 8
                        || et_new_password.getText().toString().length() > 16) {
                    Toast.makeText(UpdateLoginPassActivity.this,
                            getString(R.string.old_psw_count_error), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The comparison is exact and case-sensitive, so Abcd1234 and abcd1234 count
                    // as different passwords and the request goes ahead.
                    if (et_old_password.getText().toString().equals(et_new_password.getText().toString())) {
                        Toast.makeText(UpdateLoginPassActivity.this,
                                getString(R.string.psw_not_same_text), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        updatePass();
                    }


                }
            }
        });
        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgot-password flow without finishing this screen, so going back
                // returns here.
                startActivity(new Intent(UpdateLoginPassActivity.this, ForgotPasswordActivity.class));

            }
        });
    }

    /**
     * 修改登录密码
     */
    private void updatePass() {
        // Sends both passwords exactly as typed, with no trimming; the session token is read from
        // preferences at call time, and the reply comes back tagged GET_UPDATE_PASS_TAG.
        Map<Object, Object> map = new HashMap<>();
        map.put("oldPassword", et_old_password.getText().toString());
        map.put("newPassword", et_new_password.getText().toString());

        WebHelper
                .post(
                        tagList,
                        UpdateLoginPassActivity.this,
                        UpdateLoginPassActivity.this,
                        map,
                        (WebSite.getModifyPassword(mySharedPreferences.getString(
                                "sessionToken", ""))),
                        GET_UPDATE_PASS_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject jObj, Map<Object, Object> map,
                                   String tag) {
        if (tag.equals(GET_UPDATE_PASS_TAG)) {
            // Any other retCode leaves the screen unchanged with no message; only 00000 logs the
            // user out.
            if (jObj.optString("retCode").equals("00000")) {
                if (jObj.optString("retCode").equals("00000")) {
                    Toast.makeText(UpdateLoginPassActivity.this,
                            getString(R.string.op_success_string), Toast.LENGTH_SHORT).show();
                    // SharedPreferences.Editor applies clear() before any puts when it commits,
                    // whatever the call order. So the user file ends up holding only isLogin set
                    // to false, with sessionToken and every other key removed.
                    mEditor.putBoolean("isLogin", false);
                    mEditor.clear();
                    mEditor.commit();
                    // Also empties the headPortraitGesture file, so nothing saved there in the
                    // previous session is kept.
                    headPortraitGestureEdit.clear();
                    headPortraitGestureEdit.commit();
                    UserBean.getUserBean().setUserBeanNull();
                    // This activity is itself a subscriber, so the post also reaches its own Event
                    // handler, which finishes it; other registered screens receive the same event.
                    EventBus.getDefault().post(new EventReisterBean());

                    // Sends the user to log in again with the new password, and finish() takes
                    // this screen off the back stack.
                    startActivity(new Intent(UpdateLoginPassActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register call in initPageView; without it EventBus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventReisterBean eventReisterBean) {
        finish();
    }
}
