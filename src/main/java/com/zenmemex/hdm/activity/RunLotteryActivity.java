/*
 * Hosts web pages in a WebView under two tabs; one shows a reward ranking and the other the page
 * picked at launch. The "id" extra picks that page: without it a praise ranking loads, with it a
 * prize-draw page that receives the id. webViewLoadHtml builds the URL and installs the clients.
 * They keep same-host links in the view and pass other links to external apps. They also serve
 * "assets/" files from the app package and mirror load progress and page titles. Pages call back
 * through a JavaScript object whose messages open app screens or post EventBus events. Back steps
 * through WebView history before closing.
 */
package com.zenmemex.hdm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.MainVideoEventBean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.io.InputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RunLotteryActivity extends NewBaseActivity implements HttpRequestListener, View.OnClickListener {

    private LinearLayout ll_my_video;
    private TextView tv_my_video;
    private View v_my_video;
    private LinearLayout ll_my_post;
    private TextView tv_my_post;
    private View v_my_post;
    private LinearLayout onWebLayout;
    private WebView goldPayWebView;
    private ProgressBar pg1;
    private ImageView leftImage;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_run_lottery, R.drawable.main_back,
                "", "", "", 0));
        initView();
    }

    private void initView() {
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        ll_my_video = (LinearLayout) findViewById(R.id.ll_my_video);
        tv_my_video = (TextView) findViewById(R.id.tv_my_video);
        v_my_video = findViewById(R.id.v_my_video);
        ll_my_post = (LinearLayout) findViewById(R.id.ll_my_post);
        tv_my_post = (TextView) findViewById(R.id.tv_my_post);
        v_my_post = findViewById(R.id.v_my_post);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        ll_my_video.setOnClickListener(this);
        ll_my_post.setOnClickListener(this);
        goldPayWebView = (WebView) findViewById(R.id.goldPayWebView);
        onWebLayout = (LinearLayout) findViewById(R.id.onWebLayout);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Same start-page choice as the first tab in onClick, so tapping that tab reloads the
        // launch page.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            webViewLoadHtml(WebSite.praiseRank1);

        } else {
            webViewLoadHtml(WebSite.drawPrize);
        }

    }

    /**
     * Same behaviour as the back key: pages in the WebView history are revisited before the screen
     * closes.
     */
    @Override
    public void onLeftClick(View v) {
        if (goldPayWebView.canGoBack()) {
            goldPayWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Appends its parameters after "?", so url must not carry a query of its own. Clients and
     * settings are installed on every call, each time bound to this url's host.
     */
    public void webViewLoadHtml(String url) {
        // The host of the requested page decides which links stay in the view. If url has no host,
        // pageHost is null and every link goes to an external app.
        final String pageHost = Uri.parse(url).getHost();
        // Offline, nothing is loaded and the visibility of the view and the no-network layout is
        // left unchanged, but the clients below are still installed.
        if (NetWorkHelper.isNetworkConnected(getApplicationContext())) {
            goldPayWebView.setVisibility(View.VISIBLE);
            onWebLayout.setVisibility(View.GONE);
            if (baseLanguage.equals("")) {
                baseLanguage = AppHelper.getLanguage(getApplicationContext());
            }
            String h5Language = AppHelper.getH5Language(currentLanguage);
            isLogin = mySharedPreferences.getBoolean("isLogin", false);
            String str;
            // All three URLs carry local and sessionToken. A non-empty "type" extra adds
            // activity=true. An "id" extra adds id=<id> instead and ignores "type".
            if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    str = url + "?local=" + h5Language + "&sessionToken=" + "1";
                    goldPayWebView.loadUrl(str);
                } else {
                    str = url + "?local=" + h5Language + "&sessionToken=" + "1" + "&activity=true";
                    goldPayWebView.loadUrl(str);
                }

            } else {
                str = url + "?local=" + h5Language + "&sessionToken=" + "1" + "&id=" + getIntent().getStringExtra("id");
                goldPayWebView.loadUrl(str);
            }
        }

        goldPayWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        goldPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no installed app handles the link's scheme, the exception is logged
                        // and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                // Serve "assets/" requests from the local app assets
                if (url.contains("assets/")) {
                    url = url.replaceFirst("^http.*assets/", "");
                    try {
                        InputStream open = getApplicationContext().getAssets().open(url);
                        // MIME type is JavaScript unless the path ends in "css"; both are served
                        // as UTF-8.
                        String type = "text/javascript";
                        if (url.endsWith("css")) {
                            type = "text/css";
                        }
                        response = new WebResourceResponse(type, "UTF-8", open);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

        });
        goldPayWebView.getSettings().setJavaScriptEnabled(true);
        goldPayWebView.getSettings().setAllowFileAccess(true);
        goldPayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages reach the bridge as a global JavaScript object named postMessage, calling its
        // postMessage method with a JSON string.
        goldPayWebView.addJavascriptInterface(new JsInterAction(), "postMessage");
        goldPayWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (!(title.contains("html5"))) {
                        if (title.contains("partakeAgreement.html")) {
                            tv_my_video.setText("");
                        } else {
                            tv_my_video.setText(title);
                        }

                    } else {
                        tv_my_video.setText("");
                    }
                }
            }
        });
    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Each tab resets both tabs, highlights itself, then loads its page: the post tab the
        // reward ranking, the first tab the page the screen opened with.
        if (view.getId() == R.id.ll_my_post) {
            getColor();
            tv_my_post.setTextColor(getResources().getColor(R.color.e2E3136));
            v_my_post.setVisibility(View.VISIBLE);
            webViewLoadHtml(WebSite.rewardRank);
        } else if (view.getId() == R.id.ll_my_video) {
            getColor();
            tv_my_video.setTextColor(getResources().getColor(R.color.e2E3136));
            v_my_video.setVisibility(View.VISIBLE);
            webViewLoadHtml(TextUtils.isEmpty(getIntent().getStringExtra("id")) ? WebSite.praiseRank1 : WebSite.drawPrize);
        }
    }

    /**
     * Puts both tabs in the unselected state: grey text and hidden underlines. The caller then
     * highlights one tab.
     */
    private void getColor() {
        tv_my_video.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_my_post.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_my_post.setVisibility(View.INVISIBLE);
        v_my_video.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goldPayWebView.canGoBack()) {
                goldPayWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object exposed to page scripts; its methods run on a WebView background thread, not
     * the main thread.
     */
    public class JsInterAction {
        @JavascriptInterface
        public void postMessage(String str) {
            try {
                JSONObject json = new JSONObject(str);
                if (json.optString("type").equals("openPage")) {
                    // getString returns the text form of the value, so "content" may be either a
                    // nested object or a JSON-encoded string.
                    JSONObject json1 = new JSONObject(json.getString("content"));
                    // Opens the main screen and posts a MainVideoEventBean that carries "level2"
                    // as its id when present, or no id when absent.
                    if ("HDKShow".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, MainActivity.class));
                        if (!TextUtils.isEmpty(json1.optString("level2"))) {
                            MainVideoEventBean bean = new MainVideoEventBean();
                            bean.setId(json1.optString("level2"));
                            EventBus.getDefault().post(bean);
                        } else {
                            MainVideoEventBean bean = new MainVideoEventBean();
                            EventBus.getDefault().post(bean);
                        }
                    } else if ("Message".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, MainActivity.class));
                        MessEventBean messEventBean = new MessEventBean();
                        EventBus.getDefault().post(messEventBean);
                    } else if ("Store".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, MainActivity.class));
                        BackToForBean backToForBean = new BackToForBean();
                        EventBus.getDefault().post(backToForBean);
                    } else if ("Me".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, MainActivity.class));
                        UserPostBean userPostBean = new UserPostBean();
                        EventBus.getDefault().post(userPostBean);
                    } else if ("LotusTV".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, LianHuaTvActivity.class));
                    } else if ("HDKMore".equals(json1.optString("level1"))) {
                        startActivity(new Intent(RunLotteryActivity.this, MoreAactivity.class));
                    } else if ("MemberVideo".equals(json1.optString("level1"))) {
                        Intent intent = new Intent(RunLotteryActivity.this, MyTimeVideo1Activity.class);
                        // Needs a "parameter" object with memberCode, userName and userPortrait.
                        // Any missing field throws before startActivity, so nothing opens.
                        intent.putExtra("memberCode", json1.getJSONObject("parameter").getString("memberCode"));
                        intent.putExtra("name", json1.optJSONObject("parameter").getString("userName"));
                        intent.putExtra("headImg", json1.optJSONObject("parameter").getString("userPortrait"));
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
