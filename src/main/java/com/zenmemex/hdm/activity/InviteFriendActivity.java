/*
 * Hosts the invite H5 page in a WebView and bridges it to native code through a JavaScript object
 * named postMessage. Page messages can start a share through ShareActivity, ask for a re-login,
 * take over the back button through isFinish, or request the session token. A re-login posts the
 * stored loginToken. Its success response is saved to the UserBean singleton and two preference
 * files, then pushed to the page through userInfoCallBack, but only while the page shown has the
 * same origin as the invite page. With no network, a retry layout is shown instead of the WebView.
 */
package com.zenmemex.hdm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends NewBaseActivity implements HttpRequestListener {
    WebView inviteWebView;
    LinearLayout onWebLayout;
    private TextView title1;
    private ProgressBar pg1;
    private UserBean userBean;
    /**
     * When true, the left header click closes the screen. The page sets this to false through a
     * backFn message to handle back itself, and onLeftClick sets it to true again.
     */
    private Boolean isFinish = true;
    private SharedPreferences.Editor myEditor;

    /**
     * Steps back through the WebView history first and finishes only when there is no history
     * left.
     */
    @Override
    public void onBack(View v) {
        if (inviteWebView.canGoBack()) {
            inviteWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_invite_friend,
                R.drawable.icon_back_arrow_main, "",
                getString(R.string.invite_friend), "", 0));

    }

    @Override
    public void getData() {
        // The getUserInfo bridge reply reads sessionToken from mySharedPreferences, so it must be
        // assigned before the page sends that message.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    @Override
    public void initPageView() {
        inviteWebView = (WebView) findViewById(R.id.inviteWebView);
        onWebLayout = (LinearLayout) findViewById(R.id.onWebLayout);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        title1 = (TextView) findViewById(R.id.title);
        webViewLoadHtml();
    }

    /**
     * Runs the connectivity check and page load again, for example after the offline layout was
     * shown.
     */
    public void onRetry(View v) {
        webViewLoadHtml();
    }

    /**
     * H5页面加载
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void webViewLoadHtml() {
        if (NetWorkHelper.isNetworkConnected(InviteFriendActivity.this)) {
            // While online, the WebView replaces the offline layout.
            inviteWebView.setVisibility(View.VISIBLE);
            onWebLayout.setVisibility(View.GONE);
            // The client, bridge and settings below are installed again on each call, including
            // every retry.
            inviteWebView.loadUrl(WebSite.inivitFriends + "?local=" + AppHelper.getH5Language(currentLanguage));
            inviteWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps every link navigation inside this WebView instead of handing it to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    if (url.contains("assets/")) {
                        String replace = url.replaceFirst("^http.*assets/", "");

                        try {
                            InputStream inf = getApplicationContext().getAssets().open(replace);
                            String mineType;
                            if (replace.endsWith("css")) {
                                mineType = "text/css";
                            } else {
                                mineType = "text/javascript";
                            }
                            return new WebResourceResponse(mineType, "UTF-8", inf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return null;
                }

            });
            // The page reaches this object as the global postMessage and calls its postMessage
            // method with a JSON string.
            inviteWebView.addJavascriptInterface(new JsInterAction(), "postMessage");
            inviteWebView.getSettings().setJavaScriptEnabled(true);
            inviteWebView.getSettings().setDomStorageEnabled(true);
            inviteWebView.getSettings().setAllowFileAccess(true);
            inviteWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            inviteWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                                         JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The bar is hidden at 100 and otherwise shows the current percentage.
                    if (progress == 100) {
                        pg1.setVisibility(View.GONE);
                    } else {
                        pg1.setVisibility(View.VISIBLE);
                        pg1.setProgress(progress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String htmlTitle) {
                    super.onReceivedTitle(view, htmlTitle);
                    // A non-empty title containing "html5" is ignored, so the previous title
                    // stays. An empty title falls back to the invite_friend string.
                    if (!TextUtils.isEmpty(htmlTitle)) {
                        if (!htmlTitle.contains("html5")) {
                            title1.setText(htmlTitle);
                        }
                    } else {
                        title1.setText(getString(R.string.invite_friend));
                    }
                }
            });
        } else {
            inviteWebView.setVisibility(View.GONE);
            onWebLayout.setVisibility(View.VISIBLE);
        }
    }

    private static final int REQUEST_CODE = 2;

    public void getShareUrlFromClient(String inviteCode) {
        Intent shareIntent = new Intent(InviteFriendActivity.this, ShareActivity.class).putExtra("inviteCode", inviteCode);
        startActivityForResult(shareIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 3, 4 and 5 show the success, failure and cancel toasts, but only for
        // request code 2.
        if (resultCode == 3) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendActivity.this, mContext.getString(R.string.share_success_string));
            }
        } else if (resultCode == 4) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendActivity.this, mContext.getString(R.string.share_fail_string));

            }

        } else if (resultCode == 5) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendActivity.this, mContext.getString(R.string.share_cancel_string));
            }
        }

    }

    public void login() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        Map<Object, Object> params = new HashMap<>();
        params.put("loginToken", sp.getString("loginToken", ""));
        // Posts the stored loginToken, or an empty string if none is stored, to the login endpoint
        // under "login_tag"; the answer arrives in httpRequestSuccess.
        WebHelper.post(null, InviteFriendActivity.this, this, params, WebSite.loginSite, "login_tag");

    }

    /**
     * Bridge calls arrive on a WebView background thread. loginInvalid therefore sends message 0
     * here, and the same re-login post then runs on the thread that created this Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                Map<Object, Object> params = new HashMap<>();
                params.put("loginToken", sp.getString("loginToken", ""));
                WebHelper.post(null, InviteFriendActivity.this, InviteFriendActivity.this, params, WebSite.loginSite, "login_tag");
            }
        }
    };

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(Object value) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. For example, it's becomes it\'s, and a null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // Whether the page currently shown comes from the same origin as the invite page
    private boolean isInvitePage() {
        // Before anything has loaded, getUrl is null and no data is sent.
        String current = inviteWebView.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(WebSite.inivitFriends);
        return base.getHost() != null
                && TextUtils.equals(page.getScheme(), base.getScheme())
                && TextUtils.equals(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        // The tag is not checked, so every successful response is parsed as a UserBean login
        // result.
        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
        SharedPreferences.Editor editor1 = getSharedPreferences("headPortraitGesture", MODE_PRIVATE).edit();
        Gson gson = new Gson();
        userBean = gson.fromJson(object.toString(), UserBean.class);
        UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
        UserBean.getUserBean().setUser(userBean.getUser());
        editor.putString("areaCode", userBean.getUser().getAreaCode());
        editor.putString("userPhone", userBean.getUser().getUserPhone());
        editor.putString("loginToken", userBean.getLoginToken());
        editor.putString("sessionToken", userBean.getSessionToken());
        editor.putString("userName", userBean.getUser().getUserName());
        // memberCode is turned into text by concatenation and stored under the key "menberId".
        editor.putString("menberId", userBean.getUser().getMemberCode() + "");
        editor.putBoolean("isLogin", true);
        editor1.putString("headPortraitGesture", userBean.getUser().getUserPortrait());
        editor1.commit();
        editor.commit();
        // Posting runs loadUrl on the WebView's thread after both preference commits have
        // finished.
        inviteWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!isInvitePage()) {
                    return;
                }
                // The user data is written as JSON text inside a single-quoted JavaScript string,
                // so each value passes through escapeJs.
                inviteWebView.loadUrl("javascript:userInfoCallBack('\n" +
                        "{\n" +
                        " \"areaCode\":\"" + escapeJs(userBean.getUser().getAreaCode()) + "\",\n" +
                        "\"phone\":\"" + escapeJs(userBean.getUser().getUserPhone()) + "\",\n" +
                        "\"name\":\"" + escapeJs(userBean.getUser().getUserName()) + "\",\n" +
                        "\"portrait\":\"" + escapeJs(userBean.getUser().getUserPortrait()) + "\",\n" +
                        "\"sessionToken\":\"" + escapeJs(userBean.getSessionToken()) + "\",\n" +
                        "\"userId\":\"" + escapeJs(userBean.getUser().getUserId()) + "\"\n\n}')");
            }
        });
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    public class JsInterAction {

        @JavascriptInterface
        public void postMessage(String js) {
            try {
                JSONObject object = new JSONObject(js);
                // optString returns "" for a missing type, so no branch matches.
                if (object.optString("type").equals("Invitation")) { // 分享
                    getShareUrlFromClient(object.optString("content"));
                } else if (object.optString("type").equals("loginInvalid")) { // 过期
                    handler.sendEmptyMessage(0);
                } else if (object.optString("type").equals("backFn")) {
                    // content "Yes" lets the left click close the screen, and any other value
                    // hands back to the page. If content is missing, getString throws, the
                    // exception is printed, and isFinish keeps its value.
                    if ("Yes".equals(object.getString("content"))) {
                        isFinish = true;
                    } else {
                        isFinish = false;
                    }
                } else if (object.optString("type").equals("getUserInfo")) {
                    inviteWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isInvitePage()) {
                                return;
                            }
                            // Replies with the session token from preferences only, or "" when
                            // none is stored.
                            inviteWebView.loadUrl("javascript:userInfoCallBack('\n" +
                                    "{\n" +
                                    "\"sessionToken\":\"" + escapeJs(mySharedPreferences.getString("sessionToken", "")) + "\"\n\n}')");
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onLeftClick(View v) {
        // When the page has taken over back, one tap resets isFinish and calls backCallBack in the
        // page. The next tap closes the screen unless the page sends backFn again. The cache mode
        // set here also stays in effect for later loads.
        if (isFinish) {
            finish();
        } else {
            isFinish = true;
            inviteWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 webview 缓存
            inviteWebView.loadUrl("javascript:backCallBack()");
        }

    }
}
