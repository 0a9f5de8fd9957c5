/*
 * Registration entry screen that only inflates activity_register_gather through
 * BaseActivity.getBundle and adds no logic of its own.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 注册入口
 */

public class RegisterGatherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_register_gather, View.GONE, ""));
    }
}
