/*
 * Shows two ranking pages in one WebView, under a header with two tabs. A tab click calls getColor
 * to grey both labels and hide both underlines, then highlights the chosen tab and calls
 * webViewLoadHtml with the praise or reward ranking address. webViewLoadHtml builds the page URL
 * from the current locale and the stored session token. On every call it also sets the cache mode,
 * a client that serves "assets/" requests from the app, the JavaScript settings and a progress
 * handler. The HTTP callbacks are empty because this class sends no request.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class RankingActivity extends NewBaseActivity implements HttpRequestListener, View.OnClickListener {

    private LinearLayout ll_my_video;
    private TextView tv_my_video;
    private View v_my_video;
    private LinearLayout ll_my_post;
    private TextView tv_my_post;
    private View v_my_post;
    private ImageView leftImage;
    private WebView goldPayWebView;
    private LinearLayout onWebLayout;
    private ProgressBar pg1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class gets the layout and header options first, and initView runs after it
        // because it looks up views by id in that layout.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_run_lottery,
                R.drawable.main_back, "", "", "",
                View.VISIBLE));
        initView();
    }

    private void initView() {
        getSharedPreferences("user", MODE_PRIVATE).edit();

        ll_my_video = (LinearLayout) findViewById(R.id.ll_my_video);
        tv_my_video = (TextView) findViewById(R.id.tv_my_video);
        v_my_video = findViewById(R.id.v_my_video);
        ll_my_post = (LinearLayout) findViewById(R.id.ll_my_post);
        tv_my_post = (TextView) findViewById(R.id.tv_my_post);
        v_my_post = findViewById(R.id.v_my_post);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        tv_my_video.setText(getString(R.string.likess));
        tv_my_post.setText(getString(R.string.tips));
        ll_my_video.setOnClickListener(this);
        ll_my_post.setOnClickListener(this);
        // 排行榜页面
        goldPayWebView = (WebView) findViewById(R.id.goldPayWebView);
        onWebLayout = (LinearLayout) findViewById(R.id.onWebLayout);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        // The praise ranking loads first, and the tab colours and underlines are not changed here.
        webViewLoadHtml(WebSite.praiseRank);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    // 加载webView
    public void webViewLoadHtml(String responseURL) {
        // With no network nothing is loaded and the visibilities stay as they were, but the
        // settings and clients below are still applied.
        if (NetWorkHelper.isNetworkConnected(getApplicationContext())) {
            goldPayWebView.setVisibility(View.VISIBLE);
            onWebLayout.setVisibility(View.GONE);
            if (baseLanguage.equals("")) {
                baseLanguage = AppHelper.getLanguage(getApplicationContext());
            }
            String language = AppHelper.getH5Language(currentLanguage);
            // For base address B, locale L and token T the URL is
            // B?local=L&sessionToken=T&notice=true; with no stored token the sessionToken value is
            // empty.
            goldPayWebView.loadUrl(responseURL + "?" + "local=" + language + "&sessionToken="
                    + mySharedPreferences.getString("sessionToken", "") + "&notice=true");
        }
        // These settings and clients are set after loadUrl is issued, and they are set again on
        // each tab switch.
        goldPayWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        goldPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /*
                * 如果不需要其他对点击链接事件的处理返回false，点击链接由系统WebView显示；返回true
                * 例如 mWebView.loadUrl(url);
                */
                view.loadUrl(url);
                // Returning true after loading the link in this view keeps navigation inside this
                // WebView.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //拦截资源请求地址，修改静态资源缓存配置(可以直接读取本地资源返回了)
                if (url.contains("assets/")) {
                    String path = url.replaceFirst("^http.*assets/", "");
                    InputStream is = null;
                    try {
                        is = getApplicationContext().getAssets().open(path);
                        // Only a path ending in "css" gets text/css; every other asset is served
                        // as text/javascript.
                        String mimeType = path.endsWith("css") ? "text/css" : "text/javascript";
                        return new WebResourceResponse(mimeType, "UTF-8", is);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning null when the asset can't be opened lets the WebView fetch
                        // that URL itself.
                        return null;
                    }
                }
                return null;
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        goldPayWebView.getSettings().setJavaScriptEnabled(true);
        goldPayWebView.getSettings().setAllowFileAccess(true);
        goldPayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Page script reaches JsInterAction under the name postMessage, so it calls
        // postMessage.postMessage(json).
        goldPayWebView.addJavascriptInterface(new JsInterAction(), "postMessage");
        goldPayWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it with that value, so a new load
                // brings it back.
                if (newProgress == 100) {// 如果加载完成
                    pg1.setVisibility(View.GONE); // 隐藏进度条
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);// 设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    //js 交互
    public class JsInterAction {
        /**
         * Receives the JSON string sent by the page; the body does nothing with it.
         */
        @JavascriptInterface
        public void postMessage(String json) {
        }
    }

    /**
     * Empty, because no request is sent from this class.
     */
    @Override
    public void httpRequestSuccess(JSONObject body, Map<Object, Object> requestParams, String tag) {
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    /**
     * Both branches reset both tabs through getColor first, so only one tab is highlighted after
     * the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_video:
                getColor();
                tv_my_video.setTextColor(getResources().getColor(R.color.e2E3136));
                v_my_video.setVisibility(View.VISIBLE);
                webViewLoadHtml(WebSite.praiseRank);
                break;
            case R.id.ll_my_post:
                getColor();
                tv_my_post.setTextColor(getResources().getColor(R.color.e2E3136));
                v_my_post.setVisibility(View.VISIBLE);
                webViewLoadHtml(WebSite.rewardRank);
                break;
        }
    }

    /**
     * Greys both tab labels and hides both underlines with INVISIBLE, which keeps their space in
     * the header.
     */
    private void getColor() {
        tv_my_video.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_my_post.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_my_post.setVisibility(View.INVISIBLE);
        v_my_video.setVisibility(View.INVISIBLE);
    }
}
