/*
 * Inherits all payment-result handling from the SDK entry activity; onCreate only delegates.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;

import com.bocmacausdk.sdk.BocPayEntryActivity;

//接收中行支付后的返回通知
public class BocResultActivity extends BocPayEntryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
