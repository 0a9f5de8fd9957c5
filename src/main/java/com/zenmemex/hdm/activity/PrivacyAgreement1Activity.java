/*
 * Shows the first privacy agreement screen: the layout, View.GONE and an empty string go to
 * getBundle, then the title comes from user_private_agre1_title and the back image is made
 * visible.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 隐私政策第一协议
 */
public class PrivacyAgreement1Activity extends BaseActivity{
    private TextView title;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_privacy_agreement1, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.user_private_agre1_title));
        leftImage.setVisibility(View.VISIBLE);
    }
}
