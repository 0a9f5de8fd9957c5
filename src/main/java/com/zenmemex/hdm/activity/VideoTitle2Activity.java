/*
 * Lets the user give a picked video a title and up to three labels, then uploads it to Alibaba
 * Cloud VOD and registers it with the app server. onCreate loads the label list through setDate.
 * The submit button checks the title, starts a progress thread and asks the server for upload
 * credentials. httpRequestSuccess routes each server reply by its tag. mHandler message 0 builds a
 * VOD uploader for the file named by the "url" extra, and message 1 reports completion through
 * httpUploadSuccess. uploadAuth, uploadAddress, videoId, labId and loadDialog are shared by these
 * steps, and each reply fills the fields that the next step reads.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.aliyun.apsaravideo.recorder.bean.UploadDetails1Bean;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.KeyWord1Adapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.KeyWord1Bean;
import com.zenmemex.hdm.bean.KeyWordBean;
import com.zenmemex.hdm.bean.MyVideo2Bean;
import com.zenmemex.hdm.bean.MyVideo3Bean;
import com.zenmemex.hdm.bean.Refer5Bean;
import com.zenmemex.hdm.bean.VideoFisBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP listener, so every WebHelper.post here passes this activity and a tag, and
 * the reply comes back to httpRequestSuccess or httpRequestFail with that tag.
 */
public class VideoTitle2Activity extends BaseActivity implements HttpRequestListener, View.OnClickListener {
    private EditText et_them;
    private TextView title, tv_key_word_remark, bt_video_title;
    private ImageView leftImage, iv_video;
    private ProgressBar pb_progress_bar;
    private ListView lv_search_key_word;
    KeyWord1Adapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private LoadDialog loadDialog;
    /**
     * list2 backs the label ListView and carries each row's select flag. It is cleared and
     * refilled on every label-search reply.
     */
    private ArrayList<KeyWordBean> list2 = new ArrayList<>();
    private ArrayList<KeyWord1Bean> list3 = new ArrayList<>();
    private TagContainerLayout tcl_title;
    private SharedPreferences timeSharedPreferences;
    private SharedPreferences.Editor timeEditor;
    private Timer timer;
    /**
     * Comma-joined label ids, sent as labelIds by httpUploadSuccess. An empty string means no
     * label is picked.
     */
    private String labId="";

    private static final String SEARCH_TAG = "search_tag";
    private static final String UPLOAD_VIDEO_TAG = "create_upload_video_tag";
    private static final String UPLOAD_VIDEO_SUCCESS_TAG = "upload_success_tag";
    private static final String UPLOAD_VIDEO_SUCCESS_JOIN_TAG = "upload_success_join_tag";
    private static final String UPLOAD_VIDEO_AGAIN_TAG = "create_upload_video_again_tag";
    /**
     * uploadAuth, uploadAddress and videoId are set by the create and refresh replies. The
     * uploader reads the first two when a file starts, and videoId is sent with the completion and
     * refresh requests.
     */
    private String uploadAuth;
    private String uploadAddress;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_title2, View.GONE, ""));

        //获取sp文件用于存储本地登录的数据
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();


        // The "timeVideo" preferences supply "timeLong" as the video duration when no "ifMine"
        // extra is given.
        timeSharedPreferences = getSharedPreferences("timeVideo", Context.MODE_PRIVATE);
        timeEditor = timeSharedPreferences.edit();


        et_them = (EditText) this.findViewById(R.id.et_them);
        iv_video = (ImageView) this.findViewById(R.id.iv_video);
        title = (TextView) this.findViewById(R.id.title);
        tv_key_word_remark = (TextView) this.findViewById(R.id.tv_key_word_remark);
        title.setText(getString(R.string.video_upload));
        leftImage = (ImageView) this.findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        pb_progress_bar = (ProgressBar) this.findViewById(R.id.pb_progress_bar);
        lv_search_key_word = (ListView) this.findViewById(R.id.lv_search_key_word);
        bt_video_title = (TextView) this.findViewById(R.id.bt_video_title);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bu_bg_img)//图片加载出来前，显示的图片
                .error(R.drawable.bu_bg_img);//图片加载失败后，显示的图片
        // The same "url" extra is later handed to the uploader as the file to send. Here it only
        // feeds the preview, which falls back to the placeholder on a load error.
        Glide.with(this).load(getIntent().getStringExtra("url")).apply(options).into(iv_video);

        bt_video_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed title must measure from 2 to 60 by SetNameActivity.getTextLength. A
                // one-character title gets the toast and nothing is sent.
                if (SetNameActivity.getTextLength(et_them.getText().toString().trim()) < 2 || SetNameActivity.getTextLength(et_them.getText().toString().trim()) > 60) {
                    Toast.makeText(VideoTitle2Activity.this, R.string.post_title_num, Toast.LENGTH_SHORT).show();
                } else {
                    //开启线程
                    MyThread thread = new MyThread();
                    thread.start();
                    loadDialog = new LoadDialog(VideoTitle2Activity.this);
                    loadDialog.setCancelable(false);
                    loadDialog.show();
                    lv_search_key_word.setEnabled(false);
                    httpGetVid();
                }
            }
        });

        lv_search_key_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A click toggles that row. Selecting adds its id to labId, and deselecting
                // removes it.
                if (list2.get(position).isSelect() == false) {
                    //判断选择了多少个
                    int selectedCount = 0;
                    for (int i = 0; i < list2.size(); i++) {
                        if (list2.get(i).isSelect() == true) {
                            selectedCount++;
                        }
                    }

                    // A fourth pick is refused, so labId never holds more than three comma-joined
                    // ids, in the order they were clicked.
                    if (selectedCount < 3) {
                        list2.get(position).setSelect(true);
                        if("".equals(labId)) {
                            labId = list2.get(position).getLabelIds();
                        }else{
                            labId = labId+","+list2.get(position).getLabelIds();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(VideoTitle2Activity.this, "最多只能选3个", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On deselect, labId is rebuilt from every row still selected, in list order.
                    // Picks at positions 2, 0, 1 give "id2,id0,id1"; dropping position 1 rebuilds
                    // it as "id0,id2".
                    list2.get(position).setSelect(false);
                    if(!TextUtils.isEmpty(labId)) {
                        if (labId.contains(",")) {
                            labId = "";
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).isSelect() == true) {
                                    if ("".equals(labId)) {
                                        labId = list2.get(i).getLabelIds();
                                    } else {
                                        labId = labId + "," + list2.get(i).getLabelIds();
                                    }
                                }
                            }
                        }else{
                            labId = "";
                        }
                    }else{
                        labId = "";
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        setDate();
    }

    private void setDate() {
        Map<Object, Object> params = new HashMap<>();
        // Asks for page 0 with up to 20 labels. The scenario sent is "upload" whichever branch
        // runs.
        params.put("currentPage", 0);
        params.put("pageSize", 20);
        if("24".equals(getIntent().getStringExtra("type"))){
            params.put("scenario", "upload");
        }else{
            params.put("scenario", "upload");
        }
        // A failure of this request is ignored by httpRequestFail, so the screen just shows no
        // labels.
        WebHelper.post(null, this, this, params, WebSite.listLabel(), SEARCH_TAG);
    }

    /**
     * Sends the "fileName" extra and the trimmed title. The session token comes from the "user"
     * preferences and is "" if it was never stored.
     */
    private void httpGetVid() {
        Map<Object, Object> params = new HashMap<>();
        params.put("fileName", getIntent().getStringExtra("fileName"));
        params.put("title", et_them.getText().toString().trim());
        WebHelper.post(null, this, this, params, WebSite.createUploadVideo(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_TAG);
    }

    /**
     * Used after the upload token expires. It asks for fresh credentials for the same videoId, and
     * the reply arrives under UPLOAD_VIDEO_AGAIN_TAG.
     */
    private void httpGetVidAgain() {
        Map<Object, Object> params = new HashMap<>();
        params.put("videoVid", videoId);
        WebHelper.post(null, this, this, params, WebSite.refreshUploadVideo(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_AGAIN_TAG);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (tag.equals(UPLOAD_VIDEO_TAG)) {
            // Only retCode "00000" continues the chain. Any other code dismisses the dialog,
            // enables the list again and reports the failure.
            if (response.optString("retCode").equals("00000")) {
                try {
                    uploadAuth = response.getString("uploadAuth");
                    uploadAddress = response.getString("uploadAddress");
                    videoId = response.getString("videoVid");
                    // The upload is started by posting message 0, so the uploader is built inside
                    // mHandler's handleMessage rather than in this callback.
                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                lv_search_key_word.setEnabled(true);
                if(!isFinishing()){
                    loadDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equals(UPLOAD_VIDEO_SUCCESS_TAG)) {
            if (response.optString("retCode").equals("00000")) {
                // Type "24" chains one more request, joinActivity, with the video's id and leaves
                // the dialog open. Every other type posts events here and closes the screen.
                if("24".equals(getIntent().getStringExtra("type"))) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("video");
                        MyVideo2Bean bean = new Gson().fromJson(jsonObject.toString(), MyVideo2Bean.class);
                        getHttp24(bean.getVideoId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        JSONObject jsonObject = response.getJSONObject("video");
                        MyVideo2Bean bean = new Gson().fromJson(jsonObject.toString(), MyVideo2Bean.class);
                        MyVideo3Bean bean3 = new Gson().fromJson(jsonObject.toString(), MyVideo3Bean.class);
                        // The caller's "type" extra is copied into the bean as its position.
                        bean.setPostion(getIntent().getStringExtra("type"));
                        EventBus.getDefault().post(new UploadDetails1Bean());
                        // With an "ifMine" extra, a MyVideo3Bean carrying the "cId" and "sId"
                        // extras (-1 when absent) is posted along with a VideoFisBean. Otherwise
                        // the MyVideo2Bean is posted. UploadDetails1Bean is posted in both cases.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("ifMine"))) {
                            bean3.setcId(getIntent().getIntExtra("cId", -1));
                            bean3.setsId(getIntent().getIntExtra("sId", -1));
                            EventBus.getDefault().post(bean3);
                            EventBus.getDefault().post(new VideoFisBean());
                        } else {
                            EventBus.getDefault().post(bean);
                        }
                        Toast.makeText(this, getString(R.string.upload_success_string), Toast.LENGTH_SHORT).show();
                        loadDialog.dismiss();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (response.optString("retCode").equals("00201")) {
                try {
                    JSONArray jsonArray = response.getJSONArray("opts");
                    if ("UploadSucc".equals(jsonArray.getString(0))) {
                        httpUploadSuccess();
                    } else {
                        lv_search_key_word.setEnabled(true);
                        if(!isFinishing()){
                            loadDialog.dismiss();
                        }
                        Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                lv_search_key_word.setEnabled(true);
                if(!isFinishing()){
                    loadDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equals(UPLOAD_VIDEO_SUCCESS_JOIN_TAG)) {
            // Only retCode "00000" shows the success toast and returns to MainActivity. Any other
            // code reports the failure and stays on this screen.
            lv_search_key_word.setEnabled(true);
            if(!isFinishing()){
                loadDialog.dismiss();
            }
            if (!response.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, getString(R.string.upload_success_string), Toast.LENGTH_SHORT).show();
            // Refer5Bean is posted before MainActivity is opened, so subscribers hear about the
            // new video first.
            EventBus.getDefault().post(new Refer5Bean());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (tag.equals(UPLOAD_VIDEO_AGAIN_TAG)) {
            try {
                // The refreshed auth and address replace the expired ones; message 0 builds a new
                // uploader with them.
                videoId = response.getString("videoVid");
                // A new uploader must be built because message 0 is what passes these fields to
                // the client when the file starts.
                uploadAuth = response.getString("uploadAuth");
                uploadAddress = response.getString("uploadAddress");
                mHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (SEARCH_TAG.equals(tag)) {
            // Each row is parsed as a KeyWord1Bean and copied into an unselected KeyWordBean with
            // its title and label id. A new adapter is set on each reply, which drops any earlier
            // selection.
            list2.clear();
            try {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    KeyWord1Bean bean = new Gson().fromJson(jsonObject.toString(), KeyWord1Bean.class);
                    list3.add(bean);
                    KeyWordBean bean2 = new KeyWordBean();
                    bean2.setKeyWord(bean.getTitle());
                    bean2.setLabelIds(bean.getLabelId());
                    bean2.setSelect(false);
                    list2.add(bean2);
                }
                // The hint above the list is shown only when at least one label came back.
                if (list2.size() <= 0) {
                    tv_key_word_remark.setVisibility(View.GONE);
                } else {
                    tv_key_word_remark.setVisibility(View.VISIBLE);
                }
                adapter = new KeyWord1Adapter(this, list2);
                lv_search_key_word.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void httpUploadSuccess() {
        Map<Object, Object> params = new HashMap<>();
        // The duration source follows "ifMine": "timeReplease" from the user preferences when the
        // extra is present, otherwise "timeLong" from the timeVideo preferences. Either one falls
        // back to "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ifMine"))) {
            params.put("videoDuration", mySharedPreferences.getString("timeReplease", ""));
        } else {
            params.put("videoDuration", timeSharedPreferences.getString("timeLong", ""));
        }
        params.put("videoVid", videoId);
        params.put("labelIds",labId);
        // The reply comes back under UPLOAD_VIDEO_SUCCESS_TAG, where the type decides whether
        // joinActivity follows.
        WebHelper.post(null, this, this, params, WebSite.uploadVideoSucceed4Wechat(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_SUCCESS_TAG);
    }

    /**
     * The parameter is the id read from the completion reply's video object. It hides the videoId
     * field, which holds the VOD vid.
     */
    private void getHttp24(String videoId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        WebHelper.post(null, this, this, params, WebSite.joinActivity(mySharedPreferences.getString("sessionToken", "")), UPLOAD_VIDEO_SUCCESS_JOIN_TAG);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // For any tag other than the label search, this undoes the submit state. The dialog is
        // checked for null because it exists only after a valid submit.
        if (!SEARCH_TAG.equals(tag)) {
            lv_search_key_word.setEnabled(true);
            if(loadDialog != null && !isFinishing()){
                loadDialog.dismiss();
            }
            Toast.makeText(this, getString(R.string.uplod_fail), Toast.LENGTH_SHORT).show();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            }
        }
    };

    /**
     * Message 0 starts a VOD upload with the current credentials, and message 1 tells the server
     * the upload finished.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A new client is made on every message 0, so a token refresh re-adds and
                    // uploads the same file from a fresh client.
                    final VODUploadClient uploader = new VODUploadClientImpl(getApplicationContext());

                    VODUploadCallback listener = new VODUploadCallback() {

                        @Override
                        public void onUploadSucceed(UploadFileInfo info) {
                            //已完成上传
                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                            //上传进度回调。
                        }

                        @Override
                        public void onUploadFailed(UploadFileInfo info, String code, String message) {
                            //上传失败
                            Log.i("s",message);
                            // A failed upload unlocks the list and closes the dialog, but shows no
                            // toast.
                            lv_search_key_word.setEnabled(true);
                            if(!isFinishing()){
                                loadDialog.dismiss();
                            }
                        }

                        @Override
                        public void onUploadTokenExpired() {
                            //上传凭证过期，重新获取
                            httpGetVidAgain();
                        }

                        @Override
                        public void onUploadStarted(UploadFileInfo info) {
                            OSSLog.logError("onUploadStarted ------------- ");
                            // The credentials are handed over when the file starts, taken from
                            // whatever the latest create or refresh reply stored in the fields.
                            uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
                        }

                        @Override
                        public void onUploadRetry(String code, String message) {
                        }

                        @Override
                        public void onUploadRetryResume() {
                        }
                    };

                    uploader.init(listener);
                    // The file path comes from the "url" extra, and no VodInfo is passed.
                    uploader.addFile(getIntent().getStringExtra("url"), null);
                    uploader.start();
                    break;
                case 1:
                    httpUploadSuccess();
                    break;
            }
        }

    };

    /**
     * Drives the progress bar on its own thread and also sends each step value to handler.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            //进度从0走到50
            for (int i = 0; i <= 50; i++) {
                pb_progress_bar.setProgress(i);
                handler.sendEmptyMessage(i);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
