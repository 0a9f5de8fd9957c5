/*
 * Shows one web page in a WebView and links it to the app's own screens. getData reads the intent
 * extras and the stored user data, and initPageView uses those fields. It binds the views and
 * calls webViewLoadHtml, which builds the URL from the address plus language, session and other
 * query parameters, then installs the clients and a JavaScript bridge named "postMessage". The
 * toolbar button, the hardware back key and onBack share the isFinish flag, which the page sets
 * through the bridge: when the flag is true, going back closes the screen; when it is false, the
 * page is asked to step back itself. Results from the scanner, the file picker and the share
 * screen arrive in onActivityResult, and EventBus events between the getData registration and the
 * onDestroy unregistration deliver scan results, reload requests and close requests.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.EventScanBean;
import com.zenmemex.hdm.bean.MainVideoEventBean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.RedPostBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.StoreEventBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleH5Activity extends NewBaseActivity {

    /**
     * Assigned in initPageView, so any method that touches it needs initPageView to have run
     * first.
     */
    WebView goldPayWebView;
    /**
     * Request code for the scanner started by onRightClick; onActivityResult also needs result
     * code 2 before it reads the scanned text.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Request code for ShareActivity; result codes 3, 4 and 5 with this request code become
     * success, failure and cancel toasts.
     */
    private static final int REQUEST_CODE = 2;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private SharedPreferences headPortraitGesture;
    /**
     * Read from the "user" preferences in getData; only the fallback branch for banner pages uses
     * it, to decide whether the session token is appended.
     */
    private boolean isLogin;
    /**
     * Copies read once in getData; the "getUserInfo" bridge message sends these values back to the
     * page, so later changes in preferences are not seen by this screen.
     */
    private String phone,name,areaCode,portrait,sessionToken;
    private int userId;
    /**
     * Last scanned text, written by onActivityResult or by the EventScanBean subscriber before
     * getCodeUrl runs, and read later inside a posted runnable.
     */
    private String codeUrl;
    /**
     * Pending callback from the single-Uri openFileChooser variants; onActivityResult answers it
     * once and then nulls it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it once, with an array or
     * null, and then nulls it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * Intent extra; when it is non-empty, the toolbar left button opens MainActivity instead of
     * running the back logic.
     */
    private String type;
    LinearLayout onWebLayout;
    private ProgressBar pg1;
    private TextView title1;
    String titleString="";
    /**
     * Address from the intent; substring checks on it pick both the query string used at load time
     * and how back navigation behaves.
     */
    String webAddress="";
    /**
     * True means backing out closes the activity; the page sets it to false through a "backFn"
     * message, and each back handler resets it to true after one in-page step.
     */
    private boolean isFinish=true;

    @Override
    public void onBack(View v) {
        // Red-packet and news detail addresses close the screen even when the WebView has history;
        // other addresses step back one history entry.
        if (goldPayWebView.canGoBack()){
            if (webAddress.contains("redPacket_dtl.html")||webAddress.contains("news_details.html")){
                if (webAddress.contains("news_details.html")){
                    EventBus.getDefault().post(new MessEventBean());
                    finish();
                }else if (webAddress.contains("notice_details.html")){
                    finish();
                }else {
                    finish();
                }
            }else {
                goldPayWebView.goBack();
            }
        }else {
            // With no history the screen closes; news detail pages first post MessEventBean.
            if (webAddress.contains("news_details.html")){
                EventBus.getDefault().post(new MessEventBean());
                finish();
            }else if (webAddress.contains("notice_details.html")){
                finish();
            }else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the layout and back icon to the base class through getBundle.
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_single_h5,R.drawable.main_back,"","","",0));
    }


    @Override
    public void getData() {
        // Registration here pairs with the unregister in onDestroy; the @Subscribe methods below
        // receive events only between the two.
        EventBus.getDefault().register(this);
        titleString = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        webAddress = getIntent().getStringExtra("webAddress");
        // Stored login data, with defaults of empty strings, 0 and false when a key is absent; the
        // portrait comes from a separate "headPortraitGesture" file.
        SharedPreferences userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userInfo.edit();
        areaCode = userInfo.getString("areaCode", "");
        phone = userInfo.getString("userPhone", "");
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        name = userInfo.getString("userName", "");
        userId = userInfo.getInt("userId", 0);
        sessionToken = userInfo.getString("sessionToken", "");
        portrait = headPortraitGesture.getString("headPortraitGesture", "");
        isLogin = userInfo.getBoolean("isLogin", false);
    }

    @Override
    public void initPageView() {
        // title is the inherited toolbar view; title1 below is looked up by R.id.title and is the
        // one the page callbacks update.
        title.setText(titleString);
        goldPayWebView = findViewById(R.id.goldPayWebView);
        onWebLayout = findViewById(R.id.onWebLayout);
        pg1 = findViewById(R.id.progressBar1);
        leftImage = findViewById(R.id.leftImage);
        title1 = findViewById(R.id.title);
        rightImage = findViewById(R.id.rightImage);
        // The scan icon starts hidden and is shown only when isFinish is true and the intent title
        // equals register_user_text.
        rightImage.setVisibility(View.GONE);
        webViewLoadHtml();
        if (isFinish){
            if (getString(R.string.register_user_text).equals(titleString)){
                rightImage.setVisibility(View.VISIBLE);
            }else {
                rightImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取上一个webview的url
     */
    private void myLastUrl() {
        // Looks at the entry just before the current index; the null checks cover an empty list or
        // a missing entry.
        WebBackForwardList webBackForwardList = goldPayWebView.copyBackForwardList();
        if (webBackForwardList!=null) {
            if (webBackForwardList.getSize() == 0) {
                return;
            }
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
            if (webHistoryItem!=null) {
                String url = webHistoryItem.getUrl();
                // Does not navigate on its own: it calls the page's backCallBack and only updates
                // the title and icon from the previous URL, e.g. a previous ".../invite_code.html"
                // restores the intent title and shows the scan icon.
                goldPayWebView.loadUrl
                        ("javascript:backCallBack()");
                isTitleChange(url);
            }
        }
    }

    /**
     * Only register and invite-code URLs change anything; for other URLs the title and icon stay
     * as they are.
     */
    private void isTitleChange(String url) {
        //判断当前的网页
        if (url.contains("register.html") || url.contains("invite_code.html")) {
            title1.setText(titleString);
            if (url.contains("invite_code.html")) {
                rightImage.setVisibility(View.VISIBLE);
            } else {
                rightImage.setVisibility(View.GONE);
            }
        }
    }

    public void webViewLoadHtml() {
        // When offline, the retry layout is shown instead, and its button calls this method again
        // through onRetry.
        if (NetWorkHelper.isNetworkConnected(getApplicationContext())) {
            goldPayWebView.setVisibility(View.VISIBLE);
            onWebLayout.setVisibility(View.GONE);
            // baseLanguage is filled in when it is empty, but the local parameter comes from
            // currentLanguage passed through getH5Language.
            if (baseLanguage.equals("")){
                baseLanguage = AppHelper.getLanguage(getApplicationContext());
            }
            String language = AppHelper.getH5Language(currentLanguage);
            if (!TextUtils.isEmpty(webAddress)) {
                if (webAddress.equals(WebSite.aboutH5)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&version=" + AppHelper.getVersion(getApplicationContext()));
                } else if (webAddress.equals(WebSite.myGoldRule)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language);
                } else if (webAddress.equals(WebSite.buyGoldH5)) {
                    // These pages take the token from the UserBean singleton, while later branches
                    // use the sessionToken field read from preferences.
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + UserBean.getUserBean().getSessionToken());
                } else if (webAddress.equals(WebSite.businessAgreementH5Site)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + UserBean.getUserBean().getSessionToken());
                } else if (webAddress.equals(WebSite.agreementH5)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + UserBean.getUserBean().getSessionToken());
                } else if (webAddress.equals(WebSite.prizeRecordPage)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + UserBean.getUserBean().getSessionToken());
                } else if (webAddress.equals(WebSite.redPacket_list)) {
                    //红包优惠列表
                    goldPayWebView.loadUrl(webAddress + "?local=" + language);
                } else if (webAddress.contains("redPacket_dtl.html")) {
                    // Detail addresses already carry a query string, so "&" joins the extra
                    // parameters and back=true is added.
                    goldPayWebView.loadUrl(webAddress + "&local=" + language + "&sessionToken=" + sessionToken+ "&back=true");
                } else if (webAddress.equals(WebSite.integralPage)||webAddress.equals(WebSite.awardRecord)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + sessionToken);
                }else if (webAddress.equals(WebSite.integral_page)) {
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + sessionToken);
                }else if (webAddress.equals(WebSite.newsPage)){
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken="+sessionToken);
                }else if (webAddress.equals(WebSite.integralRules)) {
                    // String concatenation writes the text "null" if the pointKind extra is
                    // absent.
                    goldPayWebView.loadUrl(webAddress + "?local=" + language + "&pointKind="+getIntent().getStringExtra("pointKind"));
                } else {
                    // Fallback: "?" or "&" is chosen by whether the address already has a query,
                    // e.g. ".../page.html?id=5" becomes ".../page.html?id=5&local=L"; the token is
                    // added only for banner pages when isLogin is true.
                    if(TextUtils.isEmpty(getIntent().getStringExtra("bannerInfo"))){
                        if (webAddress.contains("?")){
                            goldPayWebView.loadUrl(webAddress + "&local=" + language);
                        }else {
                            goldPayWebView.loadUrl(webAddress + "?local=" + language);
                        }
                    }else {
                        if (webAddress.contains("?")){
                            if (isLogin){
                                goldPayWebView.loadUrl(webAddress + "&local=" + language + "&sessionToken=" + sessionToken);
                            }else {
                                goldPayWebView.loadUrl(webAddress + "&local=" + language);
                            }
                        }else {
                            if (isLogin){
                                goldPayWebView.loadUrl(webAddress + "?local=" + language + "&sessionToken=" + sessionToken);
                            }else {
                                goldPayWebView.loadUrl(webAddress + "?local=" + language);
                            }
                        }
                    }
                }
            }
            goldPayWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            goldPayWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    isTitleChange(url);
                    if (url.contains("invite_code.html")) {
                        rightImage.setVisibility(View.VISIBLE);
                    } else {
                        rightImage.setVisibility(View.GONE);
                    }
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    /**
                     * 拦截html中的资源链接url, 从本地assets读取
                     */
                    if (url.contains("assets/")) {
                        String path = url.replaceFirst("^http.*assets/", "");
                        try {
                            InputStream ins = getApplicationContext().getAssets().open(path);
                            // Any path not ending in "css" is labelled as JavaScript.
                            String type = "text/javascript";
                            if (path.endsWith("css")) {
                                type = "text/css";
                            }
                            return new WebResourceResponse(type, "UTF-8", ins);
                        } catch (Exception e) {
                            // If the asset cannot be opened, control falls to the null return and
                            // the WebView loads the URL from the network.
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
            goldPayWebView.getSettings().setJavaScriptEnabled(true);
            goldPayWebView.getSettings().setAllowFileAccess(true);
            goldPayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The page calls native code as postMessage.postMessage(jsonString); see
            // JsInterAction.
            goldPayWebView.addJavascriptInterface(new JsInterAction(), "postMessage");
            goldPayWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {//newProgress当前页面加载进度
                    // The bar is visible with the current value while progress is below 100 and
                    // hidden at 100.
                    if (newProgress == 100) {
                        pg1.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        pg1.setProgress(newProgress);//设置进度值
                    }
                }

                // These three variants carry no @Override; each stores the single-Uri callback and
                // opens the picker.
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                    Log.i("test", "openFileChooser 1");
                    SingleH5Activity.this.uploadFile = uploadFile;
                    uploadPicture();
                }

                public void openFileChooser(ValueCallback<Uri> uploadFile) {
                    Log.i("test", "openFileChooser 2");
                    SingleH5Activity.this.uploadFile = uploadFile;
                    uploadPicture();
                }

                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                    Log.i("test", "openFileChooser 3");
                    SingleH5Activity.this.uploadFile = uploadFile;
                    uploadPicture();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFiles, FileChooserParams fileChooserParams) {
                    Log.i("test", "openFileChooser 4:" + uploadFiles.toString());
                    SingleH5Activity.this.uploadFiles = uploadFiles;
                    uploadPicture();

                    // Returning true tells the WebView that the app will answer uploadFiles, which
                    // happens in onActivityResult.
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                    // Titles that contain "html5" are blanked, and an empty title falls back to
                    // the intent title.
                    if (!TextUtils.isEmpty(s)) {
                        if (!s.contains("html5")) {
                            title1.setText(s);
                        } else {
                            title1.setText("");
                        }
                    } else {
                        title1.setText(titleString);
                    }
                    if (isFinish) {
                        if (getString(R.string.register_user_text).equals(titleString)) {
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            rightImage.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            goldPayWebView.setVisibility(View.GONE);
            onWebLayout.setVisibility(View.VISIBLE);
        }
    }

    private void uploadPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Only video types are offered; request code 0 sends the result to the file callbacks in
        // onActivityResult.
        intent.setType("video/*");//选择视频
        startActivityForResult(Intent.createChooser(intent, "\u4e0a\u4f20\u6587\u4ef6"), 0);
    }

    @Override
    public void onLeftClick(View v) {
        // With a type extra, MainActivity is opened and this screen is not finished.
        if (!TextUtils.isEmpty(type)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            if (isFinish) {
                if (webAddress.contains("news_details.html")) {
                    EventBus.getDefault().post(new MessEventBean());
                    finish();
                } else if (webAddress.contains("notice_details.html")) {
                    finish();
                } else {
                    // Generic pages get cookieRemoveFn run before the screen closes.
                    goldPayWebView.loadUrl("javascript:cookieRemoveFn()");
                    finish();
                }
            } else {
                // One in-page step: the award record page is told through backCallBack, and other
                // pages go through myLastUrl.
                isFinish = true;
                if (webAddress.equals(WebSite.awardRecord)) { //奖品记录
                    goldPayWebView.loadUrl
                            ("javascript:backCallBack()");//调用网页的方法

                } else if (webAddress.contains("news_details.html")) {
                    EventBus.getDefault().post(new MessEventBean());
                    finish();
                } else if (webAddress.contains(WebSite.notice_details)) {
                    finish();
                } else {
                    myLastUrl();
                }
            }
        }
    }

    public void onRightClick(View view) {
        // The scanner is expected to return result code 2 with a "codeUrl" extra.
        startActivityForResult(new Intent(this, ScanQRCodeActivity.class), REQUESTCODE);
    }

    public void onRetry(View view) {
        // Reruns the whole setup, so the clients and the bridge are installed again.
        webViewLoadHtml();
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rules as onBack and onLeftClick: detail pages close, isFinish true closes,
            // otherwise the flag resets and the page handles the step.
            if (goldPayWebView.canGoBack()) { //webview.canGoBack()判断能否返回
                if (webAddress.contains("redPacket_dtl.html") || webAddress.contains("news_details.html")||webAddress.contains("notice_details.html")) {
                    if (webAddress.contains("news_details.html")) {
                        EventBus.getDefault().post(new MessEventBean());
                        finish();
                    } else if (webAddress.contains("notice_details.html")) {
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    if (isFinish) {
                        if (webAddress.contains("news_details.html")) {
                            EventBus.getDefault().post(new MessEventBean());
                            finish();
                        } else if (webAddress.contains("notice_details.html")) {
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        isFinish = true;
                        // Steps back through the page's own callback rather than WebView.goBack.
                        myLastUrl();
                    }
                }
            } else {
                if (isFinish) {
                    if (webAddress.contains("news_details.html")) {
                        EventBus.getDefault().post(new MessEventBean());
                        finish();
                    } else if (webAddress.contains("notice_details.html")) {
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    isFinish = true;
                    if (webAddress.equals(WebSite.awardRecord)) { //奖品记录
                        goldPayWebView.loadUrl
                                ("javascript:backCallBack()");//调用网页的方法

                    } else if (webAddress.contains("news_details.html")) {
                        EventBus.getDefault().post(new MessEventBean());
                        finish();
                    } else if (webAddress.contains("notice_details.html")) {
                        finish();
                    } else {
                        myLastUrl();
                    }
                }
            }
            // Consuming the back key here stops the default handling, which would finish the
            // activity.
            return true;//不执行父类点击事件
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(type)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The WebView calls bridge methods on a background thread, which is why view work below goes
     * through goldPayWebView.post or runOnUiThread. Messages are JSON with a "type" and an
     * optional "content"; unknown types do nothing.
     */
    public class JsInterAction {
        @JavascriptInterface
        public void postMessage(String jsonString) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
                if (json.optString("type").equals("retSuccess")) {
                    // Login-changing outcomes clear the stored session, open LoginActivity through
                    // getEdit, and then close this screen.
                    getEdit();//清空偏好
                    finish();
                } else if (json.optString("type").equals("getUserInfo")) {
                    //把当前用户信息回传给网页

                    goldPayWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Builds JSON text inside a single-quoted JavaScript string from the
                            // fields read in getData; userId is sent as a string.
                            goldPayWebView.loadUrl
                                    ("javascript:userInfoCallBack('\n{\n" +
                                            " \"areaCode\":\"" + areaCode + "\",\n"
                                            + "\"phone\":\"" + phone + "\",\n"
                                            + "\"name\":\"" + name + "\",\n"
                                            + "\"portrait\":\"" + portrait + "\",\n"
                                            + "\"sessionToken\":\"" + sessionToken + "\",\n"
                                            + "\"userId\":\"" + userId + "\"\n"
                                            + "\n"
                                            + "}')");
                        }
                    });

                } else if (json.optString("type").equals("forgetPwdSuccess")) {//忘记密码
                    getEdit();//清空偏好
                    finish();
                } else if (json.optString("type").equals("changePwdSuccess")) {//密码修改
                    getEdit();//清空偏好
                    finish();
                } else if (json.optString("type").equals("changePhoneSuccess")) {//手机号修改
                    getEdit();//清空偏好
                    finish();
                } else if (json.optString("type").equals("returnFn")) {//返回
                    finish();
                } else if (json.optString("type").equals("backFn")) {//返回
                    // content "Yes" means the page has nothing left to go back to, so isFinish is
                    // true; any other value hands later back presses to the page and hides the
                    // scan icon.
                    final String str = json.getString("content");
                    runOnUiThread(new Runnable() { public void run() {
                    if ("Yes".equals(str)) {
                        if (getString(R.string.register_user_text).equals(titleString)) {
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            rightImage.setVisibility(View.GONE);
                        }
                        isFinish = true;
                    } else {
                        isFinish = false;
                        rightImage.setVisibility(View.GONE);
                    }
                    } });
                } else if (json.optString("type").equals("h5Share")) {
                    // getJSONObject throws if "content" is missing, which ends in the
                    // JSONException catch below.
                    getShareUrlFromClient(json.getJSONObject("content").optString("title"), json.getJSONObject("content").optString("content"), json.getJSONObject("content").optString("imgurl"), json.getJSONObject("content").optString("h5url"));
                } else if (json.optString("type").equals("listRedEnvelope")) {//红包列表的操作
                    goldPayWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            goldPayWebView.reload();
                        }
                    });
                } else if (json.optString("type").equals("redPost")) {//红包发送了
                    EventBus.getDefault().post(new RedPostBean());
                } else if (json.optString("type").equals("openPage")) {
                    // Here "content" is a JSON string that is parsed again; level1 picks the
                    // native screen and level2 is an optional target passed through EventBus.
                    JSONObject jsonObject = new JSONObject(json.getString("content"));
                    if ("HDKShow".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(SingleH5Activity.this,MainActivity.class));
                        if (!TextUtils.isEmpty(jsonObject.optString("level2"))){
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            mainVideoEventBean.setId(jsonObject.optString("level2"));
                            EventBus.getDefault().post(mainVideoEventBean);
                        }else {
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            EventBus.getDefault().post(mainVideoEventBean);
                        }
                    } else if ("Message".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(SingleH5Activity.this,MainActivity.class));
                        // This activity is itself subscribed to MessEventBean, so this branch also
                        // closes this screen once the event is delivered.
                        EventBus.getDefault().post(new MessEventBean());
                    } else if ("Store".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(SingleH5Activity.this,MainActivity.class));
                        if (!TextUtils.isEmpty(jsonObject.optString("level2"))){
                            StoreEventBean storeEventBean = new StoreEventBean();
                            storeEventBean.setStr(jsonObject.optString("level2"));
                            EventBus.getDefault().post(storeEventBean);
                        }
                        startActivity(new Intent(SingleH5Activity.this,MainActivity.class));
                        EventBus.getDefault().post(new BackToForBean());
                    }  else if ("Me".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(SingleH5Activity.this,MainActivity.class));
                        EventBus.getDefault().post(new UserPostBean());
                    }else if ("LotusTV".equals(jsonObject.optString("level1"))) {
                       startActivity(new Intent(SingleH5Activity.this,LianHuaTvActivity.class));
                    }else if ("HDKMore".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(SingleH5Activity.this,MoreAactivity.class));
                    }else if ("MemberVideo".equals(jsonObject.optString("level1"))) {
                        // Needs a "parameter" object with memberCode, userName and userPortrait; a
                        // missing key throws before startActivity, so nothing opens.
                        Intent intent = new Intent(SingleH5Activity.this, MyTimeVideo1Activity.class);
                        intent.putExtra("memberCode", jsonObject.getJSONObject("parameter").getString("memberCode"));
                        intent.putExtra("name", jsonObject.optJSONObject("parameter").getString("userName"));
                        intent.putExtra("headImg",  jsonObject.optJSONObject("parameter").getString("userPortrait"));
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }



    /**
     * The share screen reports back with REQUEST_CODE; onActivityResult turns result codes 3, 4
     * and 5 into toasts.
     */
    public void getShareUrlFromClient(String title, String content, String imgurl, String url) {
        startActivityForResult(new Intent(SingleH5Activity.this, ShareActivity.class)
                .putExtra("title", title)
                .putExtra("content", content)
                .putExtra("imgurl", imgurl)
                .putExtra("h5url", url), REQUEST_CODE);
    }


    /**
     * Clears both preference files with synchronous commits, resets the UserBean singleton and
     * opens LoginActivity; callers finish this screen afterwards.
     */
    private void getEdit() {
        SharedPreferences side_store = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = side_store.edit();
        SharedPreferences side_store1 = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = side_store1.edit();
        edit.putBoolean("isLogin", false);
        edit.clear();
        edit.commit();
        edit1.clear();
        edit1.commit();
        UserBean.getUserBean().setUserBeanNull();
        Intent intent = new Intent(SingleH5Activity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first: 2 means a scan, request code 0 means the file picker,
        // and 3, 4 and 5 mean share outcomes.
        if (resultCode == 2) {
            //扫描二维码
            if (requestCode == REQUESTCODE) {
                codeUrl = data.getStringExtra("codeUrl");
                getCodeUrl(); //h5扫描二维码结果回调
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (null != uploadFile) {
                    // Passes the single picked Uri, or null when no intent data came back, then
                    // nulls the callback so it is answered only once.
                    Uri result = data == null ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }

                if (null != uploadFiles) {
                    Uri result = data == null ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel still answers both pending callbacks, with null.
                if (null != uploadFile) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        } else if (resultCode == 3) {//分享成功
            if (requestCode == REQUEST_CODE) {  //app分享该平台回调
                ToastCommon.showToast(SingleH5Activity.this, getString(R.string.share_success_string));

            }
        } else if (resultCode == 4) {//分享失败
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(SingleH5Activity.this, getString(R.string.share_fail_string));

            }
        } else if (resultCode == 5) {//分享取消
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(SingleH5Activity.this, getString(R.string.share_cancel_string));
            }
        }
    }

    /**
     * 获取到扫描二维码的结果
     */
    private void getCodeUrl() {
        // Goes through the handler's message 0, and codeUrl is read only when the posted runnable
        // runs.
        handler.sendEmptyMessage(0);
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //把扫描二维码的结果传给网页
                goldPayWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        //结果作为转义后的字符串传入, %也转义, 防止注入脚本
                        goldPayWebView.loadUrl
                                ("javascript:codeFn(\n" + "{\n" + "\"url\":" + JSONObject.quote(codeUrl).replace("%", "%25") + "\n" + "\n" + "})");
                    }
                });

            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventScanBean eventScanBean) {
        // Empty scan results are ignored.
        if (!TextUtils.isEmpty(eventScanBean.result)) {
            codeUrl = eventScanBean.result;
            getCodeUrl();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean sendCouponBean) {
        // Only a red-packet list page reloads; other pages ignore the event.
        if (webAddress.contains("redPacket_list")){
            goldPayWebView.reload();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEventBean messEventBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getData.
        EventBus.getDefault().unregister(this);
    }
}
