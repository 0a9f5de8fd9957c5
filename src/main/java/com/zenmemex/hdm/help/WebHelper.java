package com.zenmemex.hdm.help;

import android.app.Activity;
import android.content.Context;

import com.zenmemex.hdm.http.HttpRequest;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.HttpRequestListener1;

import java.util.List;
import java.util.Map;

/**
 * Each call builds its own HttpRequest, so a listener is tied only to that request.
 */
public class WebHelper {


    public static void post(List<String> map, Activity context, HttpRequestListener httpRequestListener, Map<Object, Object> maps, String method, String url) {
        // The URL is recorded in the caller's list before the request is sent; a null list skips
        // recording. This overload always passes false as the last flag.
        if(map != null){
            map.add(url);
        }
        HttpRequest httpRequest1 = new HttpRequest();
        httpRequest1.setHttpRequestListener(httpRequestListener);
        httpRequest1.httpRequest(context, maps, method, url, false);
    }


    public static void post(List<String> map, Activity context, HttpRequestListener httpRequestListener, Map<Object, Object> maps, String method, String url,boolean mark) {
        // Same as the six-argument post, except the caller chooses the flag.
        if(map != null){
            map.add(url);
        }
        HttpRequest httpRequest1 = new HttpRequest();
        httpRequest1.setHttpRequestListener(httpRequestListener);
        httpRequest1.httpRequest(context, maps, method, url, mark);
    }


    /**
     * Accepts any Context and records no URL.
     */
    public static void postReceive(Context context, HttpRequestListener httpRequestListener, Map<Object, Object> maps, String method, String url) {
        HttpRequest httpRequest1 = new HttpRequest();
        httpRequest1.setHttpRequestListener(httpRequestListener);
        httpRequest1.receiveHttpRequest(context, maps, method, url);
    }

    /**
     * get获取接口信息
     */
    public static void get(List<String> map, Activity context, HttpRequestListener1 httpRequestListener1, Map<Object, Object> maps, String method, String url) {

        // Takes HttpRequestListener1 and calls httpRequestGet. get1 instead takes
        // HttpRequestListener and calls httpRequestGet1.
        if(map != null){
            map.add(url);
        }
        HttpRequest httpRequest1 = new HttpRequest();
        httpRequest1.setHttpRequestListener(httpRequestListener1);
        httpRequest1.httpRequestGet(context, maps, method, url);
    }
    /**
     * get获取接口信息
     */
    public static void get1(List<String> map, Activity context, HttpRequestListener httpRequestListener1, Map<Object, Object> maps, String method, String url) {

        if(map != null){
            map.add(url);
        }
        HttpRequest httpRequest1 = new HttpRequest();
        httpRequest1.setHttpRequestListener(httpRequestListener1);
        httpRequest1.httpRequestGet1(context, maps, method, url);
    }


}
