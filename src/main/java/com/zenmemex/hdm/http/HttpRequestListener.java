/*
 * Callbacks for JSON-object requests: success gets the reply, original params and tag; failure
 * gets a possibly null error and the tag.
 */
package com.zenmemex.hdm.http;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * httpRequest接口
 *
 */
public interface HttpRequestListener {

    void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag);
    void httpRequestFail(VolleyError error, String tag);
}
