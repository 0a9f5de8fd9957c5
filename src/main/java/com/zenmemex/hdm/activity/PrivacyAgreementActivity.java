/*
 * Shows the privacy agreement screen by passing activity_privacy_agreement, View.GONE and an empty
 * string to getBundle, then setting the title from user_private_agre and making the back image
 * visible.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class PrivacyAgreementActivity extends BaseActivity {
    private TextView title;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_privacy_agreement, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.user_private_agre));
        leftImage.setVisibility(View.VISIBLE);
    }
}
