/*
 * Hosts a web page in a WebView with a JavaScript bridge, plus two native video players, and
 * routes the page's requests to native screens, a share screen, an external transfer app and a
 * re-login flow. The page sends JSON messages through JsInterAction.postMessage; UI work is moved
 * onto the main thread through runOnUiThread, activityWv.post or the handler. Results come back to
 * the page as javascript: URLs: payment results are stored in returnResult by onActivityResult or
 * the EntryPayBean event and sent on the next onResume. The small player (plVideoView) and the
 * expanded player (plVideoExpand) share vedioUrl and options and are swapped by click handlers
 * with timed animations. EventBus is registered in initPageView and unregistered in onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.EntryPayBean;
import com.zenmemex.hdm.bean.EventMessagePush;
import com.zenmemex.hdm.bean.MainVideoEventBean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpRequestListener so that the re-login request sent from the handler reports back
 * to httpRequestSuccess or httpRequestFail in this activity.
 */
public class GoldActivityActivity extends NewBaseActivity implements View.OnClickListener, HttpRequestListener {
    private WebView activityWv;
    /**上传文件*/
    private ValueCallback<Uri> uploadFile;
    /**
     * These two fields hold the pending chooser callbacks. The chrome client sets uploadFile for
     * the single-Uri variants and uploadFiles for onShowFileChooser, and onActivityResult case 0
     * answers and clears them.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private TextView title1;
    //分享请求码
    private final static int REQUEST_CODE = 2;
    private RelativeLayout rl_tile;
    private ImageView iv_live_broadcast;
    private TextView tv_live_broadcast;
    private ImageView cancel;
    private ImageView leftImage;
    private RelativeLayout plVideoRl;
    private ImageView cancelVideoIv;
    private PLVideoTextureView plVideoView;
    private ImageView interceptIv;
    private ImageView expandVideoIv;
    private PLVideoTextureView plVideoExpand;
    private ImageView viseoMaskBg;
    private LinearLayout exitExpandVideoLl;
    /**
     * Passed to the expanded player's setDisplayOrientation each time the expanded view is opened.
     */
    private int mRotation = 270;
    /**
     * The last URL received with an openVideo message. The expand and exit clicks reload it into
     * whichever player becomes visible.
     */
    private String vedioUrl;
    private FrameLayout fl_vedio;
    /**
     * Built once in initPageView and applied to both players, so a change here affects the small
     * and the expanded view alike.
     */
    private AVOptions options;
    /**
     * Nothing in this class assigns it, so it keeps its default false when initPageView reads it.
     */
    private boolean mIsLiveStreaming;
    private String payCodeString;
    private SharedPreferences headPortraitGesture;
    private String areaCode;
    private String phone;
    private String name;
    private int userId;
    private String sessionToken;
    private String portrait;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int activityId = R.layout.activity_activity_gold;
        Bundle bundle = getBundle(savedInstanceState, activityId, 0, "", "",
                "", 0);
        super.onCreate(bundle);
        // From Lollipop on, content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int i=Build.VERSION.SDK_INT;
        }
    }

    @Override
    protected void initPageView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }

        // Dismissed by onProgressChanged when the page reports 100 percent.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        cancel = (ImageView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title1 = (TextView) findViewById(R.id.title);
        rl_tile = (RelativeLayout) findViewById(R.id.rl_tile);
        iv_live_broadcast = (ImageView) findViewById(R.id.iv_live_broadcast);
        tv_live_broadcast = (TextView) findViewById(R.id.tv_live_broadcast);
        iv_live_broadcast.setOnClickListener(this);
        tv_live_broadcast.setOnClickListener(this);
        activityWv = (WebView) findViewById(R.id.activity_wv);
        fl_vedio = (FrameLayout) findViewById(R.id.fl_vedio);
        String h5Language = AppHelper.getH5Language(currentLanguage);
        String url = getIntent().getStringExtra("url");
        // Captured once from the launch URL. The WebViewClient uses it to decide which links stay
        // inside this WebView.
        final String pageHost = Uri.parse(url).getHost();
        if (getIntent().getStringExtra("url").contains("?")) {
            activityWv.loadUrl(url + "&local=" + h5Language);
        } else {
            activityWv.loadUrl(url + "?local=" + h5Language);
        }
        // JavaScript must be on for the bridge registered below and for the javascript: callbacks
        // this class loads into the page.
        activityWv.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = activityWv.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Extends InsideWebChromeClient so that full-screen HTML5 video handling is kept, adding
        // progress, title and file-chooser hooks on top.
        activityWv.setWebChromeClient(new InsideWebChromeClient() {
            /**加载完成后关闭加载框*/
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100){
                    loadDialog.dismiss();
                }
            }

            //html调起android选择文件操作后的回调方法
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                Log.i("test","openFileChooser 1");
                // The three openFileChooser variants each store only the single-Uri callback and
                // open the same video chooser. onActivityResult later delivers the picked Uri to
                // it.
                GoldActivityActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                Log.i("test","openFileChooser 2");
                GoldActivityActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                Log.i("test","openFileChooser 3");
                GoldActivityActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            // Stores the array callback instead. Returning true tells the WebView this activity
            // will call onReceiveValue, which onActivityResult does on both OK and cancel.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFiles, FileChooserParams fileChooserParams) {
                Log.i("test","openFileChooser 4:"+uploadFiles.toString());
                GoldActivityActivity.this.uploadFiles = uploadFiles;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles are mirrored into the native title bar.
                title1.setText(title);
            }
        });
        // The page reaches the bridge as window.postMessage.postMessage(jsonString). Bridge
        // methods run on a WebView background thread, not the UI thread.
        activityWv.addJavascriptInterface(new JsInterAction(), "postMessage");
        // User fields are read once here. getUserInfo answers from these cached values, and
        // httpRequestSuccess writes new values to preferences without refreshing them.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        areaCode = sharedPreferences.getString("areaCode", "");
        phone = sharedPreferences.getString("userPhone", "");
        name = sharedPreferences.getString("userName", "");
        userId = sharedPreferences.getInt("userId", 0);
        sessionToken = sharedPreferences.getString("sessionToken", "");
        portrait = headPortraitGesture.getString("headPortraitGesture", "");
        activityWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 同域名的链接在此 WebView 中打开，其他链接交给外部浏览器，不带 JS 接口。
                Uri uri = Uri.parse(url);
                // Same-host links, compared case-insensitively, load here. Anything else,
                // including URLs without a host or all links when pageHost is null, goes to an
                // external ACTION_VIEW handler that does not have the bridge.
                if (pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Always true, because every URL was either loaded explicitly above or handed off
                // externally.
                return true;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 路径中含 assets/ 的资源直接从本地 assets 目录读取，否则按正常流程请求网络
                if(url.contains("assets/")){
                    String webViewFile = url.replaceFirst("^http.*assets/","");
                    InputStream stream = null;
                    try {
                        stream = getApplicationContext().getAssets().open(webViewFile);
                        // Files ending in "css" are served as text/css and all others as
                        // text/javascript. The WebView reads the stream as the response body.
                        return new WebResourceResponse(webViewFile.endsWith("css") ? "text/css" : "text/javascript", "UTF-8", stream);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning null lets the WebView fetch the URL over the network. This also
                // happens when the asset cannot be opened.
                return null;
            }
        });
        plVideoRl = (RelativeLayout) findViewById(R.id.pl_video_rl);
        cancelVideoIv = (ImageView) findViewById(R.id.cancel_video_iv);
        cancelVideoIv.setOnClickListener(this);
        plVideoView = (PLVideoTextureView) findViewById(R.id.pl_video_view);
        interceptIv = (ImageView) findViewById(R.id.intercept_iv);
        interceptIv.setOnClickListener(this);
        expandVideoIv = (ImageView)findViewById(R.id.expand_video_iv);
        plVideoExpand = (PLVideoTextureView) findViewById(R.id.pl_video_expand);
        plVideoExpand.setOnClickListener(this);
        viseoMaskBg = (ImageView)findViewById(R.id.viseo_mask_bg);
        exitExpandVideoLl = (LinearLayout)findViewById(R.id.exit_expand_video_ll);
        exitExpandVideoLl.setOnClickListener(this);
        expandVideoIv.setOnClickListener(this);
        // The launch intent can tune the player: codec, log level, caching, data callbacks and
        // looping all come from extras and default to off or 0.
        int codecValue = getIntent().getIntExtra("mediaCodec", 0);
        // Player Setting
        options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", codecValue);
        // Because mIsLiveStreaming is false here, live-streaming is 0 and the cache directory is
        // set whenever the cache extra is true.
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);
        boolean cache = getIntent().getBooleanExtra("cache", false);

        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }
        boolean vcallback = getIntent().getBooleanExtra("video-data-callback", false);
        if (vcallback) {
            options.setInteger("video-data-callback", 1);
        }
        boolean acallback = getIntent().getBooleanExtra("audio-data-callback", false);
        if (acallback) {
            options.setInteger("audio-data-callback", 1);
        }
        plVideoView.setAVOptions(options);
        // The aspect-ratio setters are called in sequence, and 4:3 is the last one applied. The
        // same sequence is repeated when the players are reconfigured in onClick.
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
        plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
    }

    /**
     * Shows full-screen HTML5 video by moving the page's custom view into fl_vedio, hiding the
     * WebView and forcing landscape. Hiding it reverses all of this and returns to portrait.
     */
    private class InsideWebChromeClient extends WebChromeClient{
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one custom view is kept at a time. A second request is dismissed at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            fl_vedio.addView(mCustomView);
            mCustomViewCallback = callback;
            activityWv.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again before the null check, so the page reappears even
            // when no custom view was recorded.
            activityWv.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            fl_vedio.removeView(mCustomView);
            // Tells the WebView the custom view is gone. The field is then cleared so the next
            // onShowCustomView is accepted.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }
    /**文件请求*/
    private void openFileChooseProcess() {
        // Offers only video files. The result returns to onActivityResult with request code 0.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "上传文件"), 0);
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button closes the page.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only players that are currently visible are resumed. The same visibility rule applies in
        // onPause and onDestroy.
        if (plVideoView.getVisibility() == View.VISIBLE){
            plVideoView.start();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE){
            plVideoExpand.start();
        }
        // The result is copied and cleared before posting, so the posted Runnable sends this value
        // even if returnResult changes before it runs, and each result is sent once.
        // onActivityResult runs before onResume, so a result from the transfer app arrives here
        // when this page returns.
        final String currentResult = returnResult;
        returnResult = "";
        activityWv.post(new Runnable() {
            @Override
            public void run() {
                // Builds a JS string literal holding a JSON object and passes it to the page's
                // paymentRetCallBack.
                activityWv.loadUrl("javascript:paymentRetCallBack('\n" +
                        "{\n" +
                        "\"returnResult\":\""+escapeForJsJson(currentResult)+"\"\n" +
                        "\n" +
                        "}')");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (plVideoView.getVisibility() == View.VISIBLE){
            plVideoView.pause();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE){
            plVideoExpand.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only visible players are stopped, so a player hidden earlier is not stopped a second
        // time here.
        if (plVideoView.getVisibility() == View.VISIBLE){
            plVideoView.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE){
            plVideoExpand.stopPlayback();
        }
        // Pairs with the guarded register in initPageView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * The pending payment result, set by onActivityResult (request 1) or the EntryPayBean event.
     * It is reset after each delivery in onResume.
     */
    private String returnResult = "";

    /**
     * 转义拼入 JS 单引号字符串中的 JSON 字符串值
     */
    private static String escapeForJsJson(String value) {
        // With null, the word null is spliced between the surrounding quotes, so the page receives
        // the JSON string "null".
        if (value == null) {
            return "null";
        }
        // The first pass makes a valid JSON string body. For example, a"b becomes a\"b, and a
        // newline becomes a backslash followed by n.
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The second pass doubles every backslash and escapes single quotes so the text survives
        // the single-quoted JS literal. For example, a\"b becomes a\\"b, which JS reads back as
        // a\"b and JSON then reads as a"b.
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**返回键直接关闭页面
     * @param keyCode 按键码
     * @param event 按键事件
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.tv_live_broadcast:
            case R.id.iv_live_broadcast:
                // Both the live-broadcast icon and its label call the page's liveOpen function.
                activityWv.loadUrl("javascript:liveOpen()");
                break;
            case R.id.cancel_video_iv:
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                break;
            case R.id.expand_video_iv:
                // Switches from the small player to the expanded one. The small player is stopped
                // and the expanded player is shown with a mask and an exit control that hides
                // itself after 3500 ms.
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                cancelVideoIv.setVisibility(View.GONE);
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.VISIBLE);
                exitExpandVideoLl.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (exitExpandVideoLl.getVisibility() == View.VISIBLE){
                            exitExpandVideoLl.setVisibility(View.GONE);
                        }
                    }
                }, 3500);
                // The expanded player is fully reconfigured each time with the shared options and
                // the current vedioUrl before it starts.
                plVideoExpand.setAVOptions(options);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));
                plVideoExpand.setVideoPath(vedioUrl);
                plVideoExpand.setDisplayOrientation(mRotation);
                // Rotates the expanded player from -90 to 0 degrees over 300 ms as it opens. The
                // exit path plays the reverse animation.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", -90F, 0F);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                plVideoExpand.start();
                break;
            case R.id.exit_expand_video_ll:
                // Reverses the expansion. The visibility swap waits 290 ms, just under the 300 ms
                // rotation, so the views change at the end of the animation.
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0F, -90F);
                objectAnimator1.setDuration(300);
                objectAnimator1.start();
                plVideoExpand.stopPlayback();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plVideoExpand.setVisibility(View.GONE);
                        interceptIv.setVisibility(View.GONE);
                        plVideoRl.setVisibility(View.VISIBLE);
                        expandVideoIv.setVisibility(View.VISIBLE);
                        cancelVideoIv.setVisibility(View.VISIBLE);
                        // Runnables posted through a Handler carry what 0, so this also cancels a
                        // pending auto-hide of the exit control, as well as any queued re-login
                        // message.
                        handler.removeMessages(0);
                    }
                }, 290);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);
                // The small player restarts from vedioUrl with the same settings. Playback does
                // not continue from the expanded player's position.
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                plVideoView.setVideoPath(vedioUrl);
                plVideoView.start();
                break;
            case R.id.intercept_iv:
                // Cancels an earlier auto-hide timer, so an old timer cannot hide the control that
                // this tap shows.
                handler.removeMessages(0);
                // Tapping the expanded video toggles the exit control. Showing it starts a new
                // 3500 ms auto-hide timer.
                if (exitExpandVideoLl.getVisibility() == View.VISIBLE){
                    exitExpandVideoLl.setVisibility(View.GONE);
                }else {
                    exitExpandVideoLl.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (exitExpandVideoLl.getVisibility() == View.VISIBLE){
                                exitExpandVideoLl.setVisibility(View.GONE);
                            }
                        }
                    }, 3500);
                }
                break;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String URL_TAG) {
        // Every success is handled as the re-login response, because URL_TAG is not checked. The
        // user data is parsed into the UserBean singleton, saved to the "user" and
        // "headPortraitGesture" preferences, and MainActivity is opened.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        SharedPreferences sharedPreferences2= getSharedPreferences("headPortraitGesture",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = sharedPreferences2.edit();
        Gson gson = new Gson();
        // Assumes the response contains a user object, because the fields below are read from
        // getUser() without a null check.
        UserBean userBean = gson.fromJson(response.toString(), UserBean.class);
        UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
        UserBean.getUserBean().setUser(userBean.getUser());
        edit.putString("areaCode", userBean.getUser().getAreaCode());//区域编码
        edit.putString("userPhone", userBean.getUser().getUserPhone());//手机号
        edit.putString("loginToken", userBean.getLoginToken());//登录token
        edit.putString("sessionToken", userBean.getSessionToken());//渠道交互
        edit.putString("userName", userBean.getUser().getUserName());//用户昵称
        edit.putString("menberId", "" + userBean.getUser().getMemberCode());//会员id
        edit.putBoolean("isLogin",true);
        edit1.putString("headPortraitGesture",userBean.getUser().getUserPortrait());
        // commit writes synchronously, so the values are on disk before MainActivity starts.
        edit1.commit();
        edit.commit();
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    public void httpRequestFail(VolleyError error, String URL_TAG) {
        // When re-login fails, auto-login is turned off and the login screen is opened.
        ZenmemexApplication.autoLogin=false;
        startActivity(new Intent(this,LoginActivity.class));
    }

    /**分享
     * @param title 标题
     * @param text 描述
     * @param imgurl 分享logo
     * @param h5url 跳转的url
     */
    public void getShareUrlFromClient(String title, String text, String imgurl, String h5url) {
        // Opens the share screen with the page's title, description, image and link. The outcome
        // returns under request code 2.
        Intent intent1 = new Intent(this, ShareActivity.class);
        intent1.putExtra("title", title);
        intent1.putExtra("content",text);
        intent1.putExtra("imgurl",imgurl);
        intent1.putExtra("h5url",h5url);
        startActivityForResult(intent1,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the file chooser, 1 is the external transfer app and 2 (REQUEST_CODE)
        // is the share screen.
        switch (requestCode) {
            case 0:
                // On OK, the picked Uri (or null when no data came back) goes to whichever
                // callback is pending. The array form wraps it as a one-element array.
                if(resultCode == Activity.RESULT_OK) {
                    if(null != this.uploadFile) {
                        Uri result = intent == null ? null : intent.getData();
                        this.uploadFile.onReceiveValue(result);
                        this.uploadFile = null;
                    }
                    if(null != this.uploadFiles) {
                        Uri result = intent == null ? null : intent.getData();
                        this.uploadFiles.onReceiveValue(new Uri[]{result});
                        this.uploadFiles = null;
                    }
                }else if(resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, null is delivered so the page's file request finishes. Any other
                    // result code leaves the stored callbacks untouched.
                    if(null != this.uploadFile) {
                        this.uploadFile.onReceiveValue(null);
                        this.uploadFile = null;
                    }
                    if(null != this.uploadFiles) {
                        this.uploadFiles.onReceiveValue(null);
                        this.uploadFiles = null;
                    }

                }
                break;
            case 1:
                if(Activity.RESULT_OK == resultCode){
                    // Stored only. onResume forwards it to the page's paymentRetCallBack.
                    returnResult = intent.getStringExtra("data_return");
                }
                break;
            case REQUEST_CODE:
                // The share screen's result codes 3, 4 and 5 show the success, failure and cancel
                // toasts. Other codes show nothing.
                if (resultCode == 3) {
                    ToastCommon.showToast(this, getString(R.string.share_success_string));
                }else if (resultCode == 4) {
                    ToastCommon.showToast(this, getString(R.string.share_fail_string));
                }else if (resultCode == 5) {
                    ToastCommon.showToast(this, getString(R.string.share_cancel_string));
                }
                break;
        }
    }

    //支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMain(EntryPayBean o) {
        // A payment result delivered by event waits in returnResult until the next onResume sends
        // it.
        returnResult = o.getData();
    }
    /**
     * True only when the package manager finds the named package. NameNotFoundException is the
     * absent case.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo= null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo !=null;
    }

    /**
     * Created on the main thread with the activity, so messages sent from the bridge thread are
     * handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 re-logs in with the stored loginToken. The response comes back
                    // through httpRequestSuccess or httpRequestFail.
                    SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    Map<Object, Object> params = new HashMap<>();
                    params.put("loginToken", sharedPreferences.getString("loginToken", ""));
                    WebHelper.post(null, GoldActivityActivity.this, GoldActivityActivity.this, params, WebSite.loginSite, "login_tag");
                    break;
                case 1:
                    // Message 1 is sent when the transfer app is missing and asks the user to
                    // install it.
                    showTwo();
                    break;
            }
        }
    };

    /**
     * A non-cancelable prompt. Confirming opens the "h5Url2" address from the "urlOrder"
     * preferences in a browser via goDown.
     */
    private void showTwo() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.install_goldpay))
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pd = getSharedPreferences("urlOrder", Context.MODE_PRIVATE);
                        goDown(pd.getString("h5Url2",""));
                    }
                });
        dialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Scans all launcher activities and builds an intent for the first one whose package matches.
     * It returns null when the package has no launcher activity.
     */
    public static Intent getAppOpenIntentByPackageName(Context pContext, String pPackageName) {
        String mainAct = null;
        PackageManager pckMan = pContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> pkgAppsList = pckMan.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo info = pkgAppsList.get(i);
            if (info.activityInfo.packageName.equals(pPackageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // An empty or absent activity name means no match was found.
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        mainIntent.setComponent(new ComponentName(pPackageName, mainAct));
        return mainIntent;
    }

    /**
     * Returns the given context when it already belongs to pkg, otherwise a context created for
     * that package. It returns null if the package is not installed.
     */
    public static Context getPackageContext(Context pContext, String pkg) {
        Context pkgContext = null;
        if (pContext.getPackageName().equals(pkg)) {
            pkgContext = pContext;
        } else {
            try {
                pkgContext = pContext.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    /**
     * Returns true only when both the package context and its launcher intent were found. The
     * intent carries str as the "content" extra.
     */
    public static boolean openPackage(Context pContext, String packageName, String str) {
        Context pkgContext = getPackageContext(pContext, packageName);
        boolean ret = false;
        Intent intent = getAppOpenIntentByPackageName(pContext, packageName);
        if (intent != null) {
            intent.putExtra("content",str);
        }
        if (pkgContext != null && intent != null) {
            ret = true;
            pkgContext.startActivity(intent);
        }
        return ret;
    }

    /**
     * 打开默认浏览器(Opens the default browser)
     * @param url
     */
    public void goDown(String url){
        // Hands the URL to whatever app handles ACTION_VIEW for it, normally a browser.
        Uri uri = Uri.parse(url);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent2);
    }

    /**
     * Messages from the page are JSON objects with a "type" and usually a "content". Unknown types
     * are ignored, and malformed JSON or missing required keys end in the catch below.
     */
    public class JsInterAction{
        @JavascriptInterface
        public void postMessage(String message){
            try {
                JSONObject jsonObject = new JSONObject(message);
                // openVideo: content is the stream URL. The small player starts only if its
                // container is not already visible, but vedioUrl is updated either way.
                if (jsonObject.optString("type").equals("openVideo")){
                    vedioUrl = jsonObject.optString("content");
                    if (vedioUrl != null){
                        Log.d("postMessage", vedioUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!(plVideoRl.getVisibility() == View.VISIBLE)){
                                    plVideoView.setVideoPath(vedioUrl);
                                    plVideoView.start();
                                    plVideoRl.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }else if (jsonObject.optString("type").equals("closeVideo")){
                    // closeVideo stops the small player and hides its container on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            plVideoView.stopPlayback();
                            plVideoRl.setVisibility(View.GONE);
                        }
                    });
                }else if (jsonObject.optString("type").equals("getUserInfo")){
                    activityWv.post(new Runnable() {
                        @Override
                        public void run() {
                            // getUserInfo answers through the page's userInfoCallBack with the
                            // cached user fields. Strings go through escapeForJsJson, while userId
                            // is an int and is inserted as is inside quotes.
                            activityWv.loadUrl("javascript:userInfoCallBack('\n" +
                                                    "{\n" +
                                                    " \"areaCode\":\""+escapeForJsJson(areaCode)+"\",\n" +
                                                    "\"phone\":\""+escapeForJsJson(phone)+"\",\n" +
                                                    "\"name\":\""+escapeForJsJson(name)+"\",\n" +
                                                    "\"portrait\":\""+escapeForJsJson(portrait)+"\",\n" +
                                                    "\"sessionToken\":\""+escapeForJsJson(sessionToken)+"\",\n" +
                                                    "\"userId\":\""+userId+"\"\n" +
                                                    "\n" +
                                                    "}')");
                        }
                    });
                }else if (jsonObject.optString("type").equals("support")){
                    // support: if the external transfer app is installed, its transfer activity is
                    // started with the content string under request code 1. Otherwise message 1
                    // shows the install prompt.
                    if (checkPackInfo("com.yuyu.goldgoldgold")){
                        payCodeString = jsonObject.getString("content");
                        Intent intent1 = new Intent();
                        intent1.setComponent(new ComponentName("com.yuyu.goldgoldgold","com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));
                        intent1.putExtra("content1",payCodeString);
                        intent1.putExtra("typeYuyu","typeYuyu");
                        startActivityForResult(intent1,1);

                    }else {
                        handler.sendEmptyMessage(1);
                    }
                }else if (jsonObject.optString("type").equals("loginInvalid")){
                    // loginInvalid queues message 0, which starts the token re-login.
                    handler.sendEmptyMessage(0);
                }else if (jsonObject.optString("type").equals("h5Share")){
                    // h5Share: content must be an object. Missing title, description, image or
                    // link fields become empty strings through optString.
                    String title = jsonObject.getJSONObject("content").optString("title");
                    String content = jsonObject.getJSONObject("content").optString("content");
                    String imgUrl = jsonObject.getJSONObject("content").optString("imgurl");
                    String h5Url = jsonObject.getJSONObject("content").optString("h5url");
                    getShareUrlFromClient(title, content, imgUrl, h5Url);
                }else if (jsonObject.optString("type").equals("openPage")){
                    // openPage: content may be a JSON object or a string containing JSON, because
                    // getString returns either as text that is then parsed.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("content"));
                    // level1 selects the target. The MainActivity cases also post an EventBus
                    // event right after starting it, and an unknown level1 does nothing.
                    if ("HDKShow".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, MainActivity.class));
                        // For HDKShow, a non-empty level2 is passed as the event id. Otherwise the
                        // event is posted without an id.
                        if (!TextUtils.isEmpty(jsonObject1.optString("level2"))) {
                            MainVideoEventBean e = new MainVideoEventBean();
                            e.setId(jsonObject1.optString("level2"));
                            EventBus.getDefault().post(e);
                        }else {
                            MainVideoEventBean e = new MainVideoEventBean();
                            EventBus.getDefault().post(e);
                        }
                    }else if ("Message".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, MainActivity.class));
                        MessEventBean e = new MessEventBean();
                        EventBus.getDefault().post(e);
                    }else if ("Store".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, MainActivity.class));
                        BackToForBean e = new BackToForBean();
                        EventBus.getDefault().post(e);
                    }else if ("Me".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, MainActivity.class));
                        UserPostBean e = new UserPostBean();
                        EventBus.getDefault().post(e);
                    }else if ("LotusTV".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, LianHuaTvActivity.class));
                    }else if ("HDKMore".equals(jsonObject1.optString("level1"))){
                        startActivity(new Intent(GoldActivityActivity.this, MoreAactivity.class));
                    }else if ("MemberVideo".equals(jsonObject1.optString("level1"))){
                        // MemberVideo needs a parameter object with memberCode, userName and
                        // userPortrait. A missing key throws and the screen is not opened.
                        Intent intent = new Intent(GoldActivityActivity.this, MyTimeVideo1Activity.class);
                        intent.putExtra("memberCode",jsonObject1.getJSONObject("parameter").getString("memberCode"));
                        intent.putExtra("name",jsonObject1.optJSONObject("parameter").getString("userName"));
                        intent.putExtra("headImg",jsonObject1.optJSONObject("parameter").getString("userPortrait"));
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged, so a bad message has no visible effect.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, which onShowCustomView requests, the window goes full screen and the title
        // bar is hidden. Portrait restores both.
        switch(newConfig.orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                rl_tile.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                rl_tile.setVisibility(View.GONE);
                break;

        }
    }

    //消息推送(Message push)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessagePush eventMessagePush) {
        //判断某个界面是否在前台(Determine whether a page is in the foreground)
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task's top activity is checked.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // The page's messagePush is called only when this activity is not the top activity.
        // Nothing happens when the task list is empty.
        if ((!rti.isEmpty()) && (!rti.get(0).topActivity.getClassName().equals(GoldActivityActivity.class.getName()))) {
            activityWv.loadUrl("javascript:messagePush()");
        }
    }
}
