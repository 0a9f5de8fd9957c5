/*
 * Shows the news page in a WebView, passing the chosen H5 language and the session token as query
 * parameters. The page is loaded again when the fragment is shown after being hidden, and when a
 * MessEventBean or MessEvent1Bean event arrives. webViewLoadHtml starts a load only while a
 * network connection is reported, but it sets up the WebView's clients and settings on every call.
 * Links to the news-page or news-details hosts stay in the WebView, other links go to an external
 * activity, and URLs containing "assets/" are served from the app's assets. Page scripts call the
 * "postMessage" bridge to open a news item in SingleH5Activity.
 */
package com.zenmemex.hdm.fragment;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.bean.MessEvent1Bean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.http.WebSite;

import java.io.InputStream;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessFragment extends Fragment {
    private TextView tv_my_video;
    private TextView tv_my_post;
    private View v_my_post;
    private View v_my_video;
    private ImageView leftImage;

    private LinearLayout ll_my_video;
    private LinearLayout ll_my_post;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private boolean isLogin;

    /**
     * Set once in initView and reused by every reload, so a change made later only takes effect
     * once the view is built again.
     */
    private String localLanguage;
    private String baseLanguage;
    private WebView goldPayWebView;
    private LinearLayout onWebLayout;
    private ProgressBar pg1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity.chooseLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mess, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        localLanguage = getCurrentLanguage();
        mySharedPreferences = getActivity().getSharedPreferences("user", Application.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        // While registered, both MessEvent1Bean and MessEventBean trigger a reload of the news
        // page. Unregistering happens in onDestroy.
        EventBus.getDefault().register(this);

        ll_my_video = (LinearLayout) view.findViewById(R.id.ll_my_video);
        tv_my_video = (TextView) view.findViewById(R.id.tv_my_video);
        v_my_video = view.findViewById(R.id.v_my_video);
        ll_my_post = (LinearLayout) view.findViewById(R.id.ll_my_post);
        tv_my_post = (TextView) view.findViewById(R.id.tv_my_post);
        v_my_post = view.findViewById(R.id.v_my_post);
        leftImage = (ImageView) view.findViewById(R.id.leftImage);
        goldPayWebView = (WebView) view.findViewById(R.id.goldPayWebView);
        onWebLayout = (LinearLayout) view.findViewById(R.id.onWebLayout);
        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        webViewLoadHtml(WebSite.newsPage);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //获取当前的语言
    public String getCurrentLanguage() {
        // A non-empty "language" value in the "languageSelect" preferences wins. Otherwise the
        // device locale's country code, such as "US", is returned, not its language code.
        String local;
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("languageSelect", Application.MODE_PRIVATE);
        String languageSelect = mySharedPreferences.getString("language", "");
        if (!"".equals(languageSelect)) {
            local = languageSelect;
        } else {
            Locale locale = getResources().getConfiguration().locale;
            local = locale.getCountry();
        }
        return local;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEvent1Bean messEvent1Bean) {
        webViewLoadHtml(WebSite.newsPage);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //webView切换Fragment的回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            webViewLoadHtml(WebSite.newsPage);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEventBean messEventBean) {
        webViewLoadHtml(WebSite.newsPage);
    }

    /**
     * webView加载html页面
     *
     * @param url
     */
    public void webViewLoadHtml(String url) {
        // When no connection is reported, nothing is loaded and the visibility of the views is
        // left as it was, but the settings and clients below are still applied.
        if (NetWorkHelper.isNetworkConnected(getActivity().getApplicationContext())) {
            goldPayWebView.setVisibility(View.VISIBLE);
            onWebLayout.setVisibility(View.GONE);
            String h5Language = AppHelper.getH5Language(localLanguage);
            isLogin = mySharedPreferences.getBoolean("isLogin", false);
            // The query string starts with '?', so url must not already carry one. The result has
            // the form url?local=<h5 language>&sessionToken=<token>.
            goldPayWebView.loadUrl(url + "?local=" + h5Language + "&sessionToken=" + mySharedPreferences.getString("sessionToken", ""));
        }
        goldPayWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A new client is set on every call and replaces the one set before.
        goldPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never follows a link by itself. Links on
                // a site host are loaded again in this view. Any other link is handed to
                // ACTION_VIEW, and if no app handles it, the error is printed and the link is
                // dropped.
                if (isSiteUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("assets/")) {
                    String path = url.replaceFirst("^http.*assets/", "");
                    WebResourceResponse response = null;
                    InputStream stream = null;
                    try {
                        stream = getActivity().getApplicationContext().getAssets().open(path);
                        String type = path.endsWith("css") ? "text/css" : "text/javascript";
                        response = new WebResourceResponse(type, "UTF-8", stream); // 根据需要设定MIME类型和字符编码
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return response;
                } else {
                    return null;
                }
            }
        });

        goldPayWebView.getSettings().setJavaScriptEnabled(true);
        goldPayWebView.getSettings().setAllowFileAccess(true);//允许访问文件
        goldPayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//自动打开新窗口
        JsInterAction mJsInterAction = new JsInterAction();
        // The bridge object is exposed to JavaScript under the name "postMessage", so the page
        // calls postMessage.postMessage(json). Each call adds it again under the same name.
        goldPayWebView.addJavascriptInterface(mJsInterAction, "postMessage");
        goldPayWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 and is shown again for each later progress value
                // below that.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    public void onLeftClick(View view) {
    }

    /**
     * Returns true only for http or https URLs whose host matches the host of newsPage or of
     * news_details, ignoring case. For example, a "mailto:" link or a URL without a host returns
     * false.
     */
    private boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(WebSite.newsPage).getHost())
                || host.equalsIgnoreCase(Uri.parse(WebSite.news_details).getHost());
    }

    public class JsInterAction {
        private String id;

        @JavascriptInterface
        public void postMessage(String messageString) {
            try {
                JSONObject jsonObject = new JSONObject(messageString);
                if (jsonObject.optString("type").equals("postNewsMessage")) {
                    Intent newsIntent = new Intent(getActivity(), SingleH5Activity.class);
                    newsIntent.putExtra("webAddress", WebSite.news_details + "?id=" + jsonObject.optString("content"));
                    startActivity(newsIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
