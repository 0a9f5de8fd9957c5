/*
 * Loads the file named by the "output_path" extra into the background image with Glide, and the
 * title button forwards that path and the other extras to VideoTitle2Activity. The class also
 * holds a chained upload: a create request returns an upload auth, address and video id, handler
 * message 0 builds an uploader that sends the file with them, and message 1 then reports the
 * finished upload to the server. A successful report either joins an activity when the type is
 * "24" or broadcasts the video over EventBus and finishes. Each reply returns through
 * httpRequestSuccess, routed by the tag its request was sent with. The fields uploadAuth,
 * uploadAddress and videoId carry state from one step to the next.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.aliyun.apsaravideo.recorder.bean.UploadDetails1Bean;
import com.aliyun.common.utils.FileUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.MyVideo2Bean;
import com.zenmemex.hdm.bean.MyVideo3Bean;
import com.zenmemex.hdm.bean.Refer5Bean;
import com.zenmemex.hdm.bean.VideoFisBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ServerResponseErrorCode;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.http.upload.MultiPartStack;
import com.zenmemex.hdm.http.upload.MultipartRequest1;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTitleActivity extends NewBaseActivity implements HttpRequestListener {


    /**
     * Each tag marks which request a reply in httpRequestSuccess belongs to, so the four values
     * must stay distinct.
     */
    private static final String UPLOAD_VIDEO_TAG = "create_upload_video_tag";
    private static final String UPLOAD_VIDEO_SUCCESS_TAG = "upload_success_tag";
    private static final String UPLOAD_VIDEO_AGAIN_TAG = "create_upload_video_again_tag";
    private static final String UPLOAD_VIDEO_SUCCESS_JOIN_TAG = "upload_success_join_tag";
    private TextView bt_video_title;
    private LoadDialog loadDialog;
    private ImageView iv_bg, iv_back;
    /**
     * Path of the recorded file from the "output_path" extra. It is shown as the background,
     * forwarded to VideoTitle2Activity, and deleted in onDestroy when "neededDelete" is set.
     */
    private String url;
    /**
     * Credentials from the latest create or refresh reply. The uploader reads them when a file
     * starts, so a refresh must overwrite them before message 0 is sent.
     */
    private String uploadAuth;
    private String uploadAddress;
    /**
     * videoId is sent with the refresh and completion requests, so the create reply must set it
     * first. sessionToken is read once at setup for the multipart upload; the other requests
     * re-read it from preferences.
     */
    private String videoId, sessionToken;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor timeEditor;
    /**
     * The "timeVideo" preferences file; its "timeLong" entry is sent as the video duration, or an
     * empty string when absent.
     */
    private SharedPreferences timeSharedPreferences;
    /**
     * Built with MultiPartStack so the multipart request can carry a file; it is stopped in
     * onDestroy.
     */
    private RequestQueue mSingleQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_title, R.drawable.icon_back_arrow_main, "", getString(R.string.post_object), "", 0));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Unregistered in onDestroy. While registered, the Event methods below let a posted bean
        // close this screen.
        EventBus.getDefault().register(this);
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        bt_video_title = (TextView) findViewById(R.id.bt_video_title);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
        url = getIntent().getStringExtra("output_path");
        timeSharedPreferences = getSharedPreferences("timeVideo", Activity.MODE_PRIVATE);
        timeEditor = timeSharedPreferences.edit();

        // The same drawable shows while loading and when the file cannot be loaded.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bitmap)
                .error(R.drawable.bitmap);

        Glide.with(this)
                .load(url)
                .apply(options)
                .into(iv_bg);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_video_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A non-empty "ifMine" adds ifMine, cId and sId to the forwarded intent, and
                // missing ints become -1. Both branches pass the path under the key "url".
                if (!TextUtils.isEmpty(getIntent().getStringExtra("ifMine"))) {
                    startActivity(new Intent(VideoTitleActivity.this, VideoTitle2Activity.class)
                            .putExtra("url", url)
                            .putExtra("fileName", getIntent().getStringExtra("fileName"))
                            .putExtra("type", getIntent().getStringExtra("type"))
                            .putExtra("ifMine", getIntent().getStringExtra("ifMine"))
                            .putExtra("cId", getIntent().getIntExtra("cId", -1))
                            .putExtra("sId", getIntent().getIntExtra("sId", -1))
                    );
                } else {
                    startActivity(new Intent(VideoTitleActivity.this, VideoTitle2Activity.class)
                            .putExtra("url", url)
                            .putExtra("fileName", getIntent().getStringExtra("fileName"))
                            .putExtra("type", getIntent().getStringExtra("type"))
                    );
                }
            }
        });

    }


    /**
     * 获取videoId和上传地址
     */
    private void httpGetVid() {
        // The non-cancelable dialog stays up across the whole chain. It is dismissed by a request
        // failure, the upload error callback, or the join reply.
        loadDialog = new LoadDialog(this);
        loadDialog.setCancelable(false);
        loadDialog.show();
        Map<Object, Object> params = new HashMap<>();
        params.put("fileName", getIntent().getStringExtra("fileName"));
        // The reply arrives in httpRequestSuccess under UPLOAD_VIDEO_TAG and, on "00000", starts
        // the upload through message 0.
        WebHelper.post(null, this, this, params, WebSite.createUploadVideo(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_TAG);
    }

    /**
     * 上传视频
     */
    private void upload(File videoFile, Map<String, String> params) {
        // Sends videoFile as multipart part "video" with params as form fields. "00000" toasts
        // success, closes activities through CloseActivityHelper and finishes. "00006" toasts and
        // closes them without finishing here. Any other code goes to the shared error handler.
        MultipartRequest1 multipartRequest = new MultipartRequest1(WebSite.posting4video(sessionToken), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                loadDialog.dismiss();

                if (response.optString("retCode").equals("00000")) {

                    Toast.makeText(VideoTitleActivity.this, getString(R.string.upload_success_string), Toast.LENGTH_SHORT).show();

                    CloseActivityHelper.closeActivity(VideoTitleActivity.this);
                    finish();
                } else if (response.optString("retCode").equals("00006")) {
                    Toast.makeText(VideoTitleActivity.this, R.string.post_successfully, Toast.LENGTH_SHORT).show();
                    CloseActivityHelper.closeActivity(VideoTitleActivity.this);
                } else {
                    ServerResponseErrorCode.errorServerCode(VideoTitleActivity.this, getApplicationContext(), response.optString("retCode"), WebSite.posting4video(sessionToken), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastCommon.showToast(VideoTitleActivity.this, getString(R.string.failed_to_upload));
                loadDialog.dismiss();
            }
        }, "video", videoFile, params);
        mSingleQueue.add(multipartRequest);

    }

    /**
     * 当uploadauth失效的时候，更新uploadAuth
     */
    private void httpGetVidAgain() {
        // Runs when the upload token expires and asks for fresh credentials for the same videoId.
        // The answer comes back under UPLOAD_VIDEO_AGAIN_TAG.
        Map<Object, Object> params = new HashMap<>();
        params.put("videoVid", videoId);

        WebHelper.post(null, this, this, params, WebSite.refreshUploadVideo(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_AGAIN_TAG);
    }

    /**
     * 上传成功回调
     */
    private void httpUploadSuccess() {

        Map<Object, Object> params = new HashMap<>();
        // The duration is a stored string, empty if never saved. Together with videoId it reports
        // the upload as finished.
        params.put("videoDuration", timeSharedPreferences.getString("timeLong", ""));
        params.put("videoVid", videoId);
        WebHelper.post(null, this, this, params, WebSite.uploadVideoSucceed4Wechat(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_SUCCESS_TAG);

    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {

        // Replies are matched by tag; a tag not listed here is ignored.
        if (tag.equals(UPLOAD_VIDEO_TAG)) {

            // Only "00000" continues. If any of the three fields is missing, getString throws and
            // message 0 is never sent.
            if (jsonObject.optString("retCode").equals("00000")) {
                try {
                    uploadAuth = jsonObject.getString("uploadAuth");
                    uploadAddress = jsonObject.getString("uploadAddress");
                    videoId = jsonObject.getString("videoVid");

                    // Message 0 runs on the handler's thread and starts the upload with the three
                    // values just stored.
                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (tag.equals(UPLOAD_VIDEO_SUCCESS_TAG)) {


            if (jsonObject.optString("retCode").equals("00000")) {

                // Type "24" first joins the activity with the id from the returned "video" object.
                // The final step runs under UPLOAD_VIDEO_SUCCESS_JOIN_TAG.
                if ("24".equals(getIntent().getStringExtra("type"))) {

                    try {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("video");
                        // Only the id of the decoded "video" object is used, as the argument of
                        // the join request.
                        MyVideo2Bean myVideo2Bean = new Gson().fromJson(jsonObject1.toString(), MyVideo2Bean.class);
                        getHttp24(myVideo2Bean.getVideoId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("video");
                        MyVideo2Bean myVideo2Bean = new Gson().fromJson(jsonObject1.toString(), MyVideo2Bean.class);
                        // The same "video" object is decoded twice. MyVideo3Bean gets cId and sId
                        // for the "ifMine" case; MyVideo2Bean gets the type as its position
                        // otherwise.
                        MyVideo3Bean myVideoBean = new Gson().fromJson(jsonObject1.toString(), MyVideo3Bean.class);
                        myVideo2Bean.setPostion(getIntent().getStringExtra("type"));
                        // UploadDetails1Bean is posted before the video bean in both cases.
                        EventBus.getDefault().post(new UploadDetails1Bean());

                        if (!TextUtils.isEmpty(getIntent().getStringExtra("ifMine"))) {
                            myVideoBean.setcId(getIntent().getIntExtra("cId", -1));
                            myVideoBean.setsId(getIntent().getIntExtra("sId", -1));
                            EventBus.getDefault().post(myVideoBean);
                        } else {
                            EventBus.getDefault().post(myVideo2Bean);
                        }

                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (jsonObject.optString("retCode").equals("00201")) {
                try {
                    JSONArray array = jsonObject.getJSONArray("opts");
                    String s = array.getString(0);
                    if ("UploadSucc".equals(s)) {
                        httpUploadSuccess();
                    } else {
                        loadDialog.dismiss();
                        Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (tag.equals(UPLOAD_VIDEO_SUCCESS_JOIN_TAG)) {

            // Any reply under this tag, whatever its retCode, posts Refer5Bean, opens MainActivity
            // and finishes.
            Toast.makeText(VideoTitleActivity.this, getString(R.string.upload_success_string), Toast.LENGTH_SHORT).show();
            loadDialog.dismiss();

            EventBus.getDefault().post(new Refer5Bean());


            Toast.makeText(VideoTitleActivity.this, getString(R.string.upload_success_string), Toast.LENGTH_SHORT).show();
            loadDialog.dismiss();
            startActivity(new Intent(VideoTitleActivity.this, MainActivity.class));
            finish();

        } else if (tag.equals(UPLOAD_VIDEO_AGAIN_TAG)) {
            try {
                // The refreshed auth and address replace the expired ones; message 0 builds a new
                // uploader with them.
                videoId = jsonObject.getString("videoVid");
                uploadAuth = jsonObject.getString("uploadAuth");
                uploadAddress = jsonObject.getString("uploadAddress");
                mHandler.sendEmptyMessage(0);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the uploaded video's id as "videoId" so the server links it to the activity.
     */
    private void getHttp24(String videoId) {

        Map<Object, Object> params = new HashMap<>();
        params.put("videoId", videoId);// 视频唯一id
        WebHelper.post(null, this, this, params, WebSite.joinActivity(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_SUCCESS_JOIN_TAG);

    }

    //0：开始上传视频；1：通知服务器上传完成
    Handler mHandler = new Handler() {
        // The Handler is built without a Looper argument, so it runs on the thread that created
        // the activity. The upload callbacks hand the completion report to it through message 1.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 0:{
                    // A new uploader is built for every message 0. A credential refresh therefore
                    // starts a fresh upload of the same file instead of reusing the old client.
                    VODUploadClient uploader = new VODUploadClientImpl(getApplicationContext());
                    uploader.init(new VODUploadCallback() {
                        @Override
                        public void onUploadSucceed(UploadFileInfo info) {

                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onUploadFailed(UploadFileInfo info, String code, String message) {
                            Log.i("s", message);
                            // A failed upload only logs the message and closes the dialog, with no
                            // toast.
                            loadDialog.dismiss();

                        }

                        @Override
                        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                            // 上传进度回调,uploadedSize为已上传完的大小,totalSize为文件总大小
                        }

                        @Override
                        public void onUploadTokenExpired() {//重新获取uploadauth

                            httpGetVidAgain();

                        }

                        @Override
                        public void onUploadRetry(String code, String message) {
                            // 开始重试的回调
                        }

                        @Override
                        public void onUploadRetryResume() {
                            // 重试结束的回调
                        }

                        @Override
                        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                            OSSLog.logError("onUploadStarted ------------- ");

                            // The stored auth and address are applied to the file as it starts, so
                            // they must already hold the latest reply's values.
                            uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);

                            // 上传开始的回调
                        }
                    });
                    // Reads "output_path" again, the same value kept in url.
                    uploader.addFile(getIntent().getStringExtra("output_path"), null);
                    uploader.start();
                }


                    break;

                case 1:

                    httpUploadSuccess();


                    break;

                default:
                    break;

            }

        }


    };

    private void httpUpdateVideo() {

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failure of any request, whatever its tag, only dismisses the dialog.
        loadDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadDialog != null)
            loadDialog.dismiss();
        if (mSingleQueue != null) {
            // Stops the queue's dispatchers so queued requests are not processed after the screen
            // is gone.
            mSingleQueue.stop();
        }

        // When "neededDelete" is true, the file at url is deleted on a pool thread so the file I/O
        // stays off the main thread.
        if (getIntent().getBooleanExtra("neededDelete", false)) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    FileUtils.deleteFile(url);

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Finishes on any posted MyVideo2Bean, including the one this screen posts itself after a
     * non-"24" upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyVideo2Bean bean) {

        finish();

    }


    /**
     * A VideoFisBean posted elsewhere also closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoFisBean bean) {

        finish();

    }
}
