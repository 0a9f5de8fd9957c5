/*
 * Opens the coupon dialog layout through the shared base activity and attaches a click listener to
 * the open-red-page image.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;

public class CouponDialogActivity extends NewBaseActivity{

    private ImageView iv_open_red_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other pages here, this passes 0 and empty strings where they pass a back icon
        // and a title.
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_coupon_dialog,0,
                "","", "",0);
        super.onCreate(bundle);
    }
    @Override
    protected void initPageView() {
        super.initPageView();

        iv_open_red_page = (ImageView) findViewById(R.id.iv_open_red_page);
        iv_open_red_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
