/*
 * Activity whose only code passes the saved state to BaseActivity's onCreate, adding no behaviour.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;

import com.zenmemex.hdm.base.BaseActivity;

public class WantTvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
