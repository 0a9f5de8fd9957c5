/*
 * Activity that forwards onCreate to BaseActivity with the saved state unchanged, without building
 * a layout bundle through getBundle.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;

import com.zenmemex.hdm.base.BaseActivity;

public class MemberCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
