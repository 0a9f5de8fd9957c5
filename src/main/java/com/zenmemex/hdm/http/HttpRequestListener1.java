/*
 * Callbacks for JSON-array GET requests: success gets the array, params and tag; failure gets a
 * possibly null error and the tag.
 */
package com.zenmemex.hdm.http;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;

/**
 * httpRequest1接口
 *
 */
public interface HttpRequestListener1 {

    void httpRequestSuccess1(JSONArray response, Map<Object, Object> params, String tag);
    void httpRequestFail1(VolleyError error, String tag);
}
