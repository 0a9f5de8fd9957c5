/*
 * Loads the address from the "url" extra into a WebView once, in onCreate. The back image does not
 * return to the previous screen: it starts MainActivity and then finishes this activity.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class WebActivity extends BaseActivity {

    private WebView goldPayWebView;
    private ImageView leftImage;
    private String webAddress;
    private boolean leftIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_web, View.GONE, ""));
        goldPayWebView = (WebView) findViewById(R.id.goldPayWebView);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setBackgroundResource(R.drawable.icon_status_back);
        webAddress = getIntent().getStringExtra("url");
        // The WebView's settings and link handling are not changed here, so the page loads with
        // their defaults.
        goldPayWebView.loadUrl(webAddress);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WebActivity.this, MainActivity.class);
                startActivity(i);
                WebActivity.this.finish();
            }
        });
    }
}
