/*
 * Screen for the activity_member_club layout. onCreate passes that layout to BaseActivity through
 * getBundle, and initPageView runs the base version before making the leftImage view visible.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class MenberEulesActivtiy extends BaseActivity{


    private ImageView leftImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_member_club, View.GONE, "");
        super.onCreate(bundle);
    }

    @Override
    protected void initPageView() {
        super.initPageView();

        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
    }
}
