/*
 * Shows a rule's title and HTML text, passed as the "title" and "text" extras from
 * IntoGoldActivity, in a WebView with a back icon that closes the page.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 类描述：点击规则查看规则界面
 */

public class IntoGoldRulesActivity extends BaseActivity {
    private ImageView leftImage;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_into_gold_rules, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        leftImage= (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        title=(TextView)findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        webView=(WebView)findViewById(R.id.webView);
        WebSettings websettings = webView.getSettings();
        // Single-column layout fits the content to the view width; the WebView is also disabled
        // below.
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setJavaScriptEnabled(true); //设置JS是否可用
        webView.setEnabled(false);

        // Wraps the rule HTML in an anchor whose onselectstart returns false, with a style that
        // zeroes body padding, border and margin, then loads it as UTF-8 HTML with an empty base
        // URL.
        String text="<a onselectstart = \"return false\"><style>body {padding:0;border:0;margin:0;}</style>"
                +getIntent().getStringExtra("text")+"</a>";
        webView.loadDataWithBaseURL("",
                text,
                "text/html", "UTF-8", "");
        webView.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
