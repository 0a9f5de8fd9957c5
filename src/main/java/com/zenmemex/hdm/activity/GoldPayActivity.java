/*
 * Passes the intent's "data_return" string extra on the EventBus inside an EntryPayBean and closes
 * at once, with no layout of its own.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenmemex.hdm.bean.EntryPayBean;

import org.greenrobot.eventbus.EventBus;

public class GoldPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new EntryPayBean().setData(getIntent().getStringExtra("data_return")));
        finish();
    }
}
