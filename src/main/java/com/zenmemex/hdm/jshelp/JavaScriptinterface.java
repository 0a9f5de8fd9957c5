/*
 * Exposes showToast to JavaScript running in a WebView, passing the string to ToastCommon with the
 * context given at construction.
 */
package com.zenmemex.hdm.jshelp;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenmemex.hdm.widget.ToastCommon;

/**
 * js 交互类
 */

public class JavaScriptinterface {

    private Context mContext;

    public JavaScriptinterface(Context context){
        mContext = context;
    }

    @JavascriptInterface
    public void showToast(String toast){
        ToastCommon.showToast(mContext, toast);
    }
}
