/*
 * Offers two rows that open the password and phone-number change screens. onCreate wires both rows
 * to onClick, which chooses the target activity by view id.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 安全设置: entries to change the login password and the phone number. UserFragment opens it only
 * for a logged-in user.
 */
public class SafeSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView leftImage;
    /**
     * Both rows share one listener; onClick tells them apart by id.
     */
    private LinearLayout ll_update_login_pass, ll_update_phone_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_safe_setting, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.safe_setting));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_update_login_pass = (LinearLayout) findViewById(R.id.ll_update_login_pass);
        ll_update_phone_num = (LinearLayout) findViewById(R.id.ll_update_phone_num);

        ll_update_login_pass.setOnClickListener(this);
        ll_update_phone_num.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The target screens are started without finishing this one, so the back key returns here.
        switch (v.getId()) {
            case R.id.ll_update_login_pass:
                startActivity(new Intent(SafeSettingActivity.this, UpdateLoginPassActivity.class));
                break;
            case R.id.ll_update_phone_num:
                startActivity(new Intent(SafeSettingActivity.this, UpdatePhoneNumActivtiy.class));
                break;
        }
    }
}
