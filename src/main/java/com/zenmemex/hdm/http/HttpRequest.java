/*
 * Wraps Volley to send JSON requests and pass their results to listener callbacks, each identified
 * by a tag the caller supplies. A caller first sets a listener through one of the two
 * setHttpRequestListener overloads, then calls one of the four request methods. Each method that
 * passes its checks builds a request, gives it a 30-second timeout and the tag, and adds it to the
 * application's shared queue, so results arrive later through the response or error callbacks.
 * POST requests may AES-encrypt the params into a single content field and decrypt the reply,
 * depending on the application-wide encryption flag and the tag. Long tag lists decide, per call,
 * whether a loading dialog, a connectivity check or a toast applies.
 */
package com.zenmemex.hdm.http;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.AESCipher;
import com.zenmemex.hdm.help.NetWorkHelper;
import com.zenmemex.hdm.help.ServerResponseErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装类
 */
public class HttpRequest {

    /**
     * 接口回调
     */
    HttpRequestListener httpRequestListener;
    /**
     * Receives only the JSONArray results of httpRequestGet and the offline failures of both GET
     * methods; every other callback goes through httpRequestListener. The matching field must be
     * set before a request completes, since the callbacks call it with no null check.
     */
    HttpRequestListener1 httpRequestListener1;

    public Context context;


    /**
     * set method
     * @param httpRequestListener
     */
    public void setHttpRequestListener(HttpRequestListener httpRequestListener) { this.httpRequestListener = httpRequestListener; }

    /**
     * Overload chosen by the argument's type. Setting one listener leaves the other field as it
     * was, so one instance can hold both at once, which httpRequestGet1 needs.
     */
    public void setHttpRequestListener(HttpRequestListener1 httpRequestListener1) { this.httpRequestListener1 = httpRequestListener1; }

    /**
     * @param activity
     * @param params
     * @param webAddress
     * @param tag
     */
    public void httpRequest(final Activity activity, final Map<Object, Object> params, final String webAddress,
                            final String tag,boolean cancelable){

        // Any exception thrown while building or queueing the request is swallowed by the empty
        // catch at the end, and then the caller gets no callback at all.
        try {
            // A dialog is created on every call but shown only for some tags; both callbacks
            // capture this instance so they can dismiss it.
            final LoadDialog loadDialog=new LoadDialog(activity);
            // cancelable only decides whether touching outside the dialog dismisses it.
            loadDialog.setCanceledOnTouchOutside(cancelable);
            // Tags in this list skip both the connectivity check and the loading dialog and go
            // straight to building the request.
            if (!"h5_login_tag".equals(tag)&&!"bind_gold_pay_tag".equals(tag)&&!"get_gold_amount_tag".equals(tag)&&!"get_red_dot_tag".equals(tag)&&
                    !"get_user_config_tag".equals(tag)&&!"change_bind_gold_pay_tag".equals(tag)){
                // Offline: no request is queued, and the listener gets httpRequestFail with a null
                // error instead of a VolleyError, so implementations must accept null.
                if (!NetWorkHelper.isNetworkConnected(activity.getBaseContext())){
                    // These tags fail quietly when offline, with no retry toast; all other tags
                    // show one before the failure callback.
                    if (!"check_version_tag".equals(tag)&&!"check_ad_tag".equals(tag)&&!"Official_ad_tag".equals(tag)&&
                            !"banner_tag".equals(tag)&&!"CommunityItem_tag".equals(tag)&&!"video_vote_tag".equals(tag)&&
                            !"video_vote_tag2".equals(tag)&&!"video_vote1_tag".equals(tag)&& !"VIDEO_VOTE_GET_COUNT_TAG".equals(tag)&&
                            !"ListAboutMeByPage_tag".equals(tag)&&!"Collect_list_tag".equals(tag)&&!"post_details_tag".equals(tag)&&
                            !"add_browse_num_tag".equals(tag)&&!"get_invite_record_tag".equals(tag)){
                        Toast.makeText(activity, activity.getBaseContext().getString(R.string.retry_text), Toast.LENGTH_SHORT).show();
                    }
                    httpRequestListener.httpRequestFail(null,tag);
                    return;
                }else if (!"eat_record_details_tag".equals(tag)&&!"postSearch_invite_tag".equals(tag)&&!"get_live_new_tag".equals(tag)&&
                        !"get_live_details_tag".equals(tag)&&!"postSearch_video_tag".equals(tag)&&!"get_live_viewer_tag".equals(tag)&&
                        !"get_red_list_tag".equals(tag)&&!"get_live_getRedEnvelopeNotices_tag".equals(tag)&&!"get_live_comment_tag".equals(tag)&&
                        !"postSearch_tag".equals(tag)&&!"create_upload_video_tag".equals(tag)&&!"upload_success_tag".equals(tag)&&
                        !"create_upload_video_again_tag".equals(tag)&&!"video_auth_tag".equals(tag)&&!"CommunityItem_tag".equals(tag)&&
                        !"video_vote_tag".equals(tag)&&!"video_vote_tag2".equals(tag)&&!"Collect_list_tag".equals(tag)&&!"ListAboutMeByPage_tag".equals(tag)&&
                        !"Official_ad_tag".equals(tag)&&!"banner_tag".equals(tag)&&!"post_details_tag".equals(tag)&&!"check_version_tag".equals(tag)){
                    // Online, and the tag is not in the list above: the dialog stays up until the
                    // response or error callback dismisses it.
                    loadDialog.show();
                }
            }


            Map<Object, Object> body=new HashMap<>();
            // With encryption on and the tag not among these four, the whole params map is turned
            // into JSON, encrypted, and sent as one content field; e.g. {uid=5} goes out as
            // {"content": cipher text of {"uid":5}}. Otherwise params are sent as they are.
            if (ZenmemexApplication.encryption&&!"get_notice_tag".equals(tag)&&!"check_version_tag".equals(tag)&&!"contact_us_tag2".equals(tag)&&!"check_ad_tag".equals(tag)){
                body.put("content",AESCipher.encryptAES(new JSONObject(params).toString(), "YOUR_AES_KEY"));
            }else {
                // body now refers to the caller's own map, not a copy of it.
                body=params;
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, webAddress,
                    new JSONObject(body),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // bind_gold_pay_tag is in the first tag list and so never shows the
                            // dialog; other tags dismiss it only if it is still showing, and any
                            // exception from dismissing is ignored.
                            if(!"bind_gold_pay_tag".equals(tag)){
                                try {
                                    if (loadDialog!=null && loadDialog.isShowing()){
                                        loadDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            JSONObject reply=new JSONObject();
                            // Same test as on the request side, so an encrypted request expects
                            // the reply to carry its payload in an encrypted content field.
                            if (ZenmemexApplication.encryption&& !"get_notice_tag".equals(tag)&&!"check_version_tag".equals(tag)&&!"contact_us_tag2".equals(tag)&&!"check_ad_tag".equals(tag)){
                                // optString gives "" for a missing key, so an absent or empty
                                // content field lands here: a network error toast is shown and
                                // neither listener method is called.
                                if (response.optString("content")==null||"".equals(response.optString("content"))){
                                    Toast.makeText(activity, activity.getBaseContext().getString(R.string.error_net_try_again), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // If decryption or parsing throws, reply stays an empty
                                // JSONObject and is still checked and passed on below.
                                try {
                                    String str = AESCipher.decryptAES(response.optString("content"), "YOUR_AES_KEY");
                                    reply= new JSONObject(str);
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (InvalidAlgorithmParameterException e) {
                                    e.printStackTrace();
                                } catch (IllegalBlockSizeException e) {
                                    e.printStackTrace();
                                } catch (BadPaddingException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                reply=response;
                            }
                            // errorServerCode receives the decoded reply and its retCode; when it
                            // returns false, the reply is passed on as a success.
                            if (!ServerResponseErrorCode.errorServerCode(activity,activity, reply.optString("retCode"),webAddress,reply)){
                                httpRequestListener.httpRequestSuccess(reply,params,tag);
                            }else if (response.optString("retCode").equals("")&&"get_notice_tag".equals(tag)){
                                httpRequestListener.httpRequestSuccess(reply,params,tag);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // These are the same tags that skip showing the dialog while online, so the
                    // dismiss step runs only for a tag that could have shown it; the isShowing
                    // check covers tags that never showed it.
                    if (!"eat_record_details_tag".equals(tag)&&!"postSearch_video_tag".equals(tag)&&!"get_live_comment_tag".equals(tag)&&
                            !"get_live_details_tag".equals(tag)&&!"postSearch_invite_tag".equals(tag)&&!"postSearch_video_tag".equals(tag)&&
                            !"get_live_viewer_tag".equals(tag)&&!"get_red_list_tag".equals(tag)&&!"get_live_getRedEnvelopeNotices_tag".equals(tag)&&
                            !"get_live_new_tag".equals(tag)&&!"postSearch_tag".equals(tag)&&!"create_upload_video_tag".equals(tag)&&
                            !"upload_success_tag".equals(tag)&&!"create_upload_video_again_tag".equals(tag)&&!"video_auth_tag".equals(tag)&&
                            !"CommunityItem_tag".equals(tag)&&!"video_vote_tag".equals(tag)&&!"video_vote_tag2".equals(tag)&&
                            !"Collect_list_tag".equals(tag)&&!"ListAboutMeByPage_tag".equals(tag)&&
                            !"Official_ad_tag".equals(tag)&&!"banner_tag".equals(tag)&&!"post_details_tag".equals(tag)&&!"check_version_tag".equals(tag)){
                        if (null!=loadDialog&&loadDialog.isShowing()){
                            loadDialog.dismiss();
                        }
                    }
                    // Every Volley error, such as a timeout or an HTTP error status, reaches the
                    // listener; this path shows no toast.
                    httpRequestListener.httpRequestFail(error,tag);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same fixed header set is sent with every request from this method; none
                    // of it depends on params or tag.
                    HashMap headers = new HashMap();
                    headers.put("Content-type", "application/json; charset=utf-8");
                    headers.put("Charset", "utf-8");
                    headers.put("accept", "*/*");
                    headers.put("connection", "Keep-Alive");
                    headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    return headers;
                }
            };
            // 30-second initial timeout and a backoff multiplier of 1.0. Volley allows a retry
            // only while the retry count stays at or below this maximum, so with -1 the first
            // timeout already fails and the request is tried once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,-1,1.0f));
            // Tagging lets the shared queue find these requests later, for example to drop them
            // with cancelAll(tag).
            jsonObjectRequest.setTag(tag);
            // Queued on the application-wide queue; the callbacks above run once it finishes.
            ZenmemexApplication.getHttpQueues().add(jsonObjectRequest);
        } catch (Exception e) {
        }

    }



    /**
     * HTTP接收数据,不显示进度.
     * @param context
     * @param params
     * @param webAddress
     * @param tag
     */
    public void receiveHttpRequest(final Context context, final Map<Object, Object> params, final String webAddress,
                                   final String tag){
        // Background variant: no dialog and no toasts, and when offline it returns without calling
        // the listener at all.
        try {
            if (!NetWorkHelper.isNetworkConnected(context)){
                return;
            }
                    Map<Object, Object> body=new HashMap<>();
                    // Only get_notice_tag is exempt from encryption here, whereas httpRequest
                    // exempts four tags; the reply side below uses the same single exemption.
                    if (ZenmemexApplication.encryption&&!"get_notice_tag".equals(tag)){
                         body.put("content",AESCipher.encryptAES(new JSONObject(params).toString(), "YOUR_AES_KEY"));
                    }else {
                        body=params;
                    }
          JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, webAddress,
                    new JSONObject(body),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject reply=new JSONObject();
                            if (ZenmemexApplication.encryption&& !"get_notice_tag".equals(tag)){
                                // A reply with an absent or empty content field is dropped
                                // silently, with no listener call.
                                if (response.optString("content")==null||"".equals(response.optString("content"))){
                                    return;
                                }
                                // On a decryption or parse failure, the listener's httpRequestFail
                                // is called with a null error.
                                boolean decoded=false;
                                try {
                                    String str = AESCipher.decryptAES(response.optString("content"), "YOUR_AES_KEY");
                                    reply= new JSONObject(str);
                                    decoded=true;
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (InvalidAlgorithmParameterException e) {
                                    e.printStackTrace();
                                } catch (IllegalBlockSizeException e) {
                                    e.printStackTrace();
                                } catch (BadPaddingException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!decoded){
                                    httpRequestListener.httpRequestFail(null,tag);
                                    return;
                                }
                            }else {
                                reply=response;
                            }
                            // Unlike httpRequest, the reply goes straight to httpRequestSuccess
                            // without being checked by ServerResponseErrorCode, so the listener
                            // must inspect retCode itself.
                            httpRequestListener.httpRequestSuccess(reply,params,tag);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are passed on as they are, with no dialog to dismiss and no toast.
                    httpRequestListener.httpRequestFail(error,tag);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("Content-type", "application/json; charset=utf-8");
                    headers.put("Charset", "utf-8");
                    headers.put("accept", "*/*");
                    headers.put("connection", "Keep-Alive");
                    headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,-1,1.0f));
            jsonObjectRequest.setTag(tag);
            ZenmemexApplication.getHttpQueues().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * GET 请求
     * @param activity
     * @param params
     * @param webAddress
     * @param tag
     */
    public void httpRequestGet(final Activity activity, final Map<Object, Object> params, final String webAddress,
                               final String tag){
        try {
            // No cancelable setting here, so the dialog keeps its default outside-touch behavior.
            final LoadDialog loadDialog=new LoadDialog(activity);

            // Same skip list and offline handling as httpRequest, except that get_live_new_tag
            // also fails quietly here and the offline failure goes to
            // httpRequestListener1.httpRequestFail1.
            if (!"h5_login_tag".equals(tag)&&!"bind_gold_pay_tag".equals(tag)&&!"get_gold_amount_tag".equals(tag)&&!"get_red_dot_tag".equals(tag)&&
                    !"get_user_config_tag".equals(tag)&&!"change_bind_gold_pay_tag".equals(tag)){
                if (!NetWorkHelper.isNetworkConnected(activity.getBaseContext())){
                    if (!"check_version_tag".equals(tag)&&!"check_ad_tag".equals(tag)&&!"Official_ad_tag".equals(tag)&&!"get_live_new_tag".equals(tag)&&
                            !"banner_tag".equals(tag)&&!"CommunityItem_tag".equals(tag)&&!"video_vote_tag".equals(tag)&&!"video_vote_tag2".equals(tag)&&
                            !"video_vote1_tag".equals(tag)&&!"VIDEO_VOTE_GET_COUNT_TAG".equals(tag)&&!"ListAboutMeByPage_tag".equals(tag)&&
                            !"Collect_list_tag".equals(tag)&&!"post_details_tag".equals(tag)&&!"add_browse_num_tag".equals(tag)&&!"get_invite_record_tag".equals(tag)){
                        Toast.makeText(activity, activity.getBaseContext().getString(R.string.retry_text), Toast.LENGTH_SHORT).show();
                    }
                    httpRequestListener1.httpRequestFail1(null,tag);
                    return;
                }else if (!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                    // The dialog is shown for every online tag except these two, a much shorter
                    // exclusion list than the POST method's.
                    loadDialog.show();
                }
            }
            // Params become a query string: keys as given, values passed through String.valueOf
            // and then URL-encoded, each pair followed by &. E.g. {id=7, q="a b"} gives
            // webAddress?id=7&q=a+b&, with pairs in the map's iteration order; empty params leave
            // just webAddress? and a null value becomes the text null.
            String url=webAddress+"?";
            for (Object key : params.keySet()) {
                url+=key+"="+URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")+"&";
            }
            // GET with no body and no encryption; the response must parse as a JSON array, and it
            // is delivered to httpRequestListener1.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Dismissal is skipped for the two tags that never show the dialog in
                            // this method; other tags call dismiss without an isShowing check.
                            if (!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                                loadDialog.dismiss();
                            }
                            httpRequestListener1.httpRequestSuccess1(response,params,tag);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // bind_gold_pay_tag is also excluded here, though the success path dismisses
                    // for it.
                    if (!"bind_gold_pay_tag".equals(tag)&&!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                        loadDialog.dismiss();
                    }
                    // Every tag except these two gets a server error toast before the failure is
                    // passed on with the VolleyError.
                    if (!"check_version_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                        Toast.makeText(activity, activity.getBaseContext().getString(R.string.server_error_string), Toast.LENGTH_SHORT).show();
                    }
                    httpRequestListener1.httpRequestFail1(error,tag);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("Content-type", "application/json; charset=utf-8");
                    headers.put("Charset", "utf-8");
                    headers.put("accept", "*/*");
                    headers.put("connection", "Keep-Alive");
                    headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

                    return headers;
                }
            };
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,-1,1.0f));
            jsonArrayRequest.setTag(tag);
            ZenmemexApplication.getHttpQueues().add(jsonArrayRequest);
        } catch (Exception e) {
        }
    }

    /**
     * 支持返回JsonObject
     * @param activity
     * @param params
     * @param webAddress
     * @param tag
     */
    public void httpRequestGet1(final Activity activity, final Map<Object, Object> params, final String webAddress,
                               final String tag){
        try {
            final LoadDialog loadDialog=new LoadDialog(activity);

            // Gating is the same as in httpRequestGet, including the offline failure going to
            // httpRequestListener1, so a caller of this method needs both listeners set.
            if (!"h5_login_tag".equals(tag)&&!"bind_gold_pay_tag".equals(tag)&&!"get_gold_amount_tag".equals(tag)&&!"get_red_dot_tag".equals(tag)&&
                    !"get_user_config_tag".equals(tag)&&!"change_bind_gold_pay_tag".equals(tag)){
                if (!NetWorkHelper.isNetworkConnected(activity.getBaseContext())){
                    if (!"check_version_tag".equals(tag)&&!"check_ad_tag".equals(tag)&&!"Official_ad_tag".equals(tag)&&!"banner_tag".equals(tag)&&!"CommunityItem_tag".equals(tag)&&
                            !"video_vote_tag".equals(tag)&&!"video_vote_tag2".equals(tag)&&!"video_vote1_tag".equals(tag)&&!"VIDEO_VOTE_GET_COUNT_TAG".equals(tag)&&
                            !"ListAboutMeByPage_tag".equals(tag)&&!"Collect_list_tag".equals(tag)&&!"post_details_tag".equals(tag)&&
                            !"add_browse_num_tag".equals(tag)&&!"get_invite_record_tag".equals(tag)){
                        // The retry toast is skipped for the same quiet tags as in httpRequest,
                        // without get_live_new_tag.
                        Toast.makeText(activity, activity.getBaseContext().getString(R.string.retry_text), Toast.LENGTH_SHORT).show();
                    }
                    httpRequestListener1.httpRequestFail1(null,tag);
                    return;
                }else if (!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                    loadDialog.show();
                }
            }
            // Builds the query string the same way as httpRequestGet, with keys unencoded and a
            // trailing &.
            String url=webAddress+"?";
            for (Object key : params.keySet()) {
                url+=key+"="+URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")+"&";
            }
            // The response is parsed as a JSON object and sent unchanged to httpRequestListener,
            // with no decryption or retCode check, whatever the encryption flag says.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                                loadDialog.dismiss();
                            }
                            httpRequestListener.httpRequestSuccess(response,params,tag);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!"bind_gold_pay_tag".equals(tag)&&!"banner_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                        loadDialog.dismiss();
                    }
                    if (!"check_version_tag".equals(tag)&&!"check_ad_tag".equals(tag)){
                        Toast.makeText(activity, activity.getBaseContext().getString(R.string.server_error_string), Toast.LENGTH_SHORT).show();
                    }
                    // Network and server errors go to httpRequestListener, while the offline path
                    // above used httpRequestListener1.
                    httpRequestListener.httpRequestFail(error,tag);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("Content-type", "application/json; charset=utf-8");
                    headers.put("Charset", "utf-8");
                    headers.put("accept", "*/*");
                    headers.put("connection", "Keep-Alive");
                    headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,-1,1.0f));
            jsonObjectRequest.setTag(tag);
            ZenmemexApplication.getHttpQueues().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }
}
