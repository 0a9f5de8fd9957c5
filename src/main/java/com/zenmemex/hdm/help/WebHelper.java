/*
 * Holds static request helpers. Each call builds a new HttpRequest, attaches the given listener
 * and sends the request. Apart from postReceive, every helper first appends the tag to the
 * caller's list when that list is not null. Each helper chooses a different dispatch method on
 * HttpRequest.
 */
package com.zenmemex.hdm.help;

import android.app.Activity;
import android.content.Context;

import com.zenmemex.hdm.http.HttpRequest;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.HttpRequestListener1;

import java.util.List;
import java.util.Map;

public class WebHelper {


    public static void post(List<String> tagList, Activity context, HttpRequestListener httpRequestListener, Map<Object, Object> params, String webAddress, String tag) {
        // The tag is recorded in the caller's list before the request is sent; a null list skips
        // recording. This overload always passes false as the last flag.
        if(tagList != null){
            tagList.add(tag);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpRequestListener(httpRequestListener);
        httpRequest.httpRequest(context, params, webAddress, tag, false);
    }


    /**
     * The mark flag is passed through unchanged. Repeated tags are appended again, so the list can
     * hold duplicates.
     */
    public static void post(List<String> tagList, Activity context, HttpRequestListener httpRequestListener, Map<Object, Object> params, String webAddress, String tag,boolean mark) {
        if(tagList != null){
            tagList.add(tag);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpRequestListener(httpRequestListener);
        httpRequest.httpRequest(context, params, webAddress, tag, mark);
    }


    /**
     * Accepts any Context and records no tag.
     */
    public static void postReceive(Context context, HttpRequestListener httpRequestListener, Map<Object, Object> params, String webAddress, String tag) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpRequestListener(httpRequestListener);
        httpRequest.receiveHttpRequest(context, params, webAddress, tag);
    }

    /**
     * get获取接口信息
     */
    public static void get(List<String> tagList, Activity context, HttpRequestListener1 httpRequestListener1, Map<Object, Object> params, String webAddress, String tag) {

        if(tagList != null){
            tagList.add(tag);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpRequestListener(httpRequestListener1);
        httpRequest.httpRequestGet(context, params, webAddress, tag);
    }
    /**
     * get获取接口信息
     */
    public static void get1(List<String> tagList, Activity context, HttpRequestListener httpRequestListener, Map<Object, Object> params, String webAddress, String tag) {

        if(tagList != null){
            tagList.add(tag);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpRequestListener(httpRequestListener);
        httpRequest.httpRequestGet1(context, params, webAddress, tag);
    }


}
