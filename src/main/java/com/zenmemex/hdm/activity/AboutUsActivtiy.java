/*
 * Shows the About Us screen with a title and a visible back arrow, and turns two text views into
 * links. Tapping the service text opens LoginUnderstandingActivity and tapping the privacy text
 * opens PrivacyAgreementActivity; each link is a plain startActivity with no extras.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class AboutUsActivtiy extends BaseActivity {
    private TextView title, tv_sever_book, tv_yins_book;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after super.onCreate has run, and the layout id
        // R.layout.activity_about_us is handed to it through getBundle.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_about_us, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.about_us));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_sever_book = (TextView) findViewById(R.id.tv_sever_book);
        tv_yins_book = (TextView) findViewById(R.id.tv_yins_book);
        tv_sever_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivtiy.this, LoginUnderstandingActivity.class));
            }
        });
        tv_yins_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivtiy.this, PrivacyAgreementActivity.class));
            }
        });
    }


}
