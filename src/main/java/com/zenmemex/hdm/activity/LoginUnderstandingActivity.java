/*
 * Login agreement page. onCreate hands the layout to BaseActivity through getBundle, then titles
 * the page with login_agreement_title and makes the leftImage view visible.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class LoginUnderstandingActivity extends BaseActivity{

    private TextView title;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_login_understanding, View.GONE, "");
        super.onCreate(bundle);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title.setText(getString(R.string.login_agreement_title));
        leftImage.setVisibility(View.VISIBLE);
    }
}
