/*
 * Shows the privacy rules page: the layout, View.GONE and an empty string go to BaseActivity
 * through getBundle, and then the top-left back image is made visible.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 隐私规则界面
 */
public class PrivateRulesActivity extends BaseActivity{

    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_private_rules,
                View.GONE, ""));
        // 左上角返回上一级别界面按钮的布局
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);// 设置返回上一级别界面按钮默认显示

    }

}
