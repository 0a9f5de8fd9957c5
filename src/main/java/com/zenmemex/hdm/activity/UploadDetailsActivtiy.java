/*
 * Shows the clips a user holds for one slot, whose slotId comes from the launching intent, in a
 * list loaded from the server. Tapping a clip whose review status is PASS fetches a play auth and
 * plays that clip in an overlay player. Tapping any other clip opens a crop screen that is found
 * by class name, asking first for camera, audio and storage permissions if they are not yet
 * granted. The share button opens ShareActivity, and its result code becomes a toast. EventBus
 * events either reload the list or post a request to replace a clip's video, and a successful
 * reply to that request also reloads the list. initView must run first, because it looks up the
 * views that the listeners and the player use, and it registers for EventBus; onDestroy
 * unregisters.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.bean.UploadDetails1Bean;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.VidAuth;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.UploadDetailsAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MyVideo3Bean;
import com.zenmemex.hdm.bean.UploadDetailsBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing HttpRequestListener sends this activity's own requests, the list load and the
 * replace, to httpRequestSuccess, where the tag tells them apart; the play-auth request has its
 * own anonymous listener instead.
 */
public class UploadDetailsActivtiy extends BaseActivity implements HttpRequestListener {
    private ImageView leftImage, rightImage;
    private ListView lv_upload_details;
    private TextView title;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private FrameLayout fl_container;
    /**
     * This list is the same object the adapter holds, so every reload clears it and refills it in
     * place, then notifies the adapter; the click handler and the permission callback both index
     * into it by row position.
     */
    private List<UploadDetailsBean> list = new ArrayList<>();
    private UploadDetailsAdapter adapter;
    /**
     * The three tags are passed with each request and come back with its response, which is how
     * replies are routed.
     */
    private static final String UPLAD_DETAIL_TAG = "upload_details_tag";
    private static final String VIDEO_AUTH_TAG = "video_auth_tag";
    private static final String REPLACE_TAG = "replace_tag";
    /**
     * Matched in onActivityResult to recognise the result coming back from the share screen.
     */
    private static final int REQUEST_CODE = 2;
    private AliyunVodPlayerView aliyunVodPlayerView;
    private LinearLayout ll_no_post;
    /**
     * Set from the slot's playStartTime and playEndTime on each successful list load.
     */
    private long start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_upload_details, View.GONE, ""));
        // initView must come before setListener and initPlayView, since both use views it assigns.
        initView();
        setListener();
        setDate();
        initPlayView();
    }

    public void onRightClick(View v) {
        // Builds the share link from the intent's slotId, the stored userId (0 if absent) and the
        // H5 language code; with slotId "12" and userId 5 the query becomes
        // ?slotId=12&userId=5&local=…, and a missing slotId extra puts the text "null" into the
        // link.
        getShareUrlFromClient(WebSite.shareTvUrl + "?slotId=" + getIntent().getStringExtra("slotId") + "&userId=" + mySharedPreferences.getInt("userId", 0) + "&local=" + AppHelper.getH5Language(currentLanguage));
    }

    public void getShareUrlFromClient(String url) {
        // The share screen's result code returns to onActivityResult under REQUEST_CODE.
        startActivityForResult(new Intent(UploadDetailsActivtiy.this, ShareActivity.class).putExtra("inviteCode1", url), REQUEST_CODE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the player shows, back goes on to onBackPressed, which closes the player. Otherwise
        // returning true consumes the back key, so this branch alone decides where it goes. When
        // typeUpload is present, the upload list is opened with typeUpload "1" and this activity
        // is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && fl_container.getVisibility() != View.VISIBLE) {
            // Stops playback before leaving, so nothing keeps playing behind the next screen.
            aliyunVodPlayerView.onStop();
            if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
                startActivity(new Intent(UploadDetailsActivtiy.this, UploadVideoListActivity.class).putExtra("typeUpload", "1"));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果：3 成功，4 失败，5 取消
        if (resultCode == 3) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_success_string));
            }
        } else if (resultCode == 4) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_fail_string));
            }
        } else if (resultCode == 5) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_cancel_string));
            }
        }
    }

    /**
     * Sent to the crop screen as the video_codec extra on both launch paths.
     */
    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;

    /**
     * The crop screen is loaded by name at run time, so a build without that module shows a toast
     * instead of failing.
     */
    private static final String ACTIVITY_NAME_CROP = "com.aliyun.snap.crop.MediaActivity";
    private int mSortMode = 0;
    /**
     * The same code is passed to requestPermissions in the click handler, which is how this
     * callback knows the request is its own.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String s : permissions) {
            Log.i("taggg", s);
        }
        //处理权限回调
        if (PERMISSION_REQUEST_CODE == requestCode) {
            // Starts true so that a single denial is enough to clear it; if grantResults is empty
            // it stays true.
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            // If any permission is denied, nothing opens and no message is shown.
            if (isAllGranted) {
                Class<?> forName = null;
                try {
                    forName = Class.forName(ACTIVITY_NAME_CROP);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (forName != null) {
                    Intent intent = new Intent(UploadDetailsActivtiy.this, forName);
                    intent.putExtra("video_resolution", 1);
                    intent.putExtra("video_ratio", 2);
                    intent.putExtra("need_record", false);
                    intent.putExtra("video_quality", VideoQuality.HD);
                    intent.putExtra("video_gop", 250);
                    intent.putExtra("video_framerate", 25);
                    intent.putExtra("crop_mode", VideoDisplayMode.SCALE);
                    // The clip interval times 1000 gives all three duration extras, so an interval
                    // of 15 sends 15000 as the minimum crop, minimum video and maximum video
                    // length alike.
                    intent.putExtra("min_crop_duration", list.get(selecyPosition).getClipInterval() * 1000);
                    intent.putExtra("min_video_duration", list.get(selecyPosition).getClipInterval() * 1000);
                    intent.putExtra("max_video_duration", list.get(selecyPosition).getClipInterval() * 1000);
                    intent.putExtra("sort_mode", mSortMode);
                    intent.putExtra("video_codec", mVideoCodec);
                    // The permission callback carries no row, so these three extras come from the
                    // row saved in selecyPosition by the last tap. As on the tap path, all three
                    // durations come from that row's clip interval. Unlike the tap path, the crop
                    // mode is SCALE.
                    intent.putExtra("clipId", list.get(selecyPosition).getClipId());
                    intent.putExtra("slotId", list.get(selecyPosition).getSlotId());
                    intent.putExtra("videoVid", list.get(selecyPosition).getVideoVid());
                    // Skips the launch when FastClickUtil reports a fast repeat for this activity
                    // name, so quick repeated taps don't open two crop screens.
                    if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_CROP)) {
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(UploadDetailsActivtiy.this, R.string.alivc_recorder_no_import_moudle, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Builds the player in code and places it inside fl_container; that container acts as the
     * playback overlay, and its visibility is what onKeyDown and onBackPressed check.
     */
    private void initPlayView() {
        aliyunVodPlayerView = new AliyunVodPlayerView(this);
        String sdDir = "";
        sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String savePath = sdDir + "/test_save_cache";

        //设置了缓存的路径、时长、文件个数
        aliyunVodPlayerView.setPlayingCache(false, savePath, 60 * 60 /*时长, s */, 300 /*文件个数*/);
        aliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        aliyunVodPlayerView.setCirclePlay(false);
        aliyunVodPlayerView.setAutoPlay(true);
        //屏幕常亮
        aliyunVodPlayerView.setKeepScreenOn(true);
        // The player fills the whole container.
        fl_container.addView(aliyunVodPlayerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //拦截容器上的触摸事件
        fl_container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the container means taps on the overlay outside the
                // player's own controls go no further.
                return true;
            }
        });
        aliyunVodPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Switching to Small mode runs the screen-change listener below, which hides the
                // overlay and stops playback, so a finished video closes itself.
                aliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small, false);
            }
        });
        //设置监听屏幕转向
        aliyunVodPlayerView.setOnScreenChangeLinster(new AliyunVodPlayerView.OnScreenChangeLinster() {
            @Override
            public void screenChange(AliyunScreenMode currentScreenMode) {
                // Small mode leaves playback by hiding the overlay, stopping the player and
                // clearing the full-screen and no-limits window flags; every other mode sets those
                // flags.
                if (currentScreenMode == AliyunScreenMode.Small) {
                    fl_container.setVisibility(View.GONE);
                    aliyunVodPlayerView.onStop();
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏标记
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//清除布局显示超出屏幕范围的标记
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//设置全屏标记
                    getWindow().setAttributes(attrs);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//让布局显示超出屏幕范围
                }
            }
        });
    }

    /**
     * Row of the last tap, starting at 0; onRequestPermissionsResult reads it because the
     * permission callback carries no row of its own.
     */
    int selecyPosition = 0;
    /**
     * 审核通过（`PASS`）的视频直接播放，其余状态进入裁剪上传
     */
    private void setListener() {
        lv_upload_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the branch so that the permission callback can later rebuild the
                // crop intent for this row.
                selecyPosition = position;
                // Calling equals on the literal means a null review status simply takes the crop
                // branch.
                if ("PASS".equals(list.get(position).getReviewStatus())) {
                    fl_container.setVisibility(View.VISIBLE);
                    // The overlay appears at once, but the player stays hidden until the play auth
                    // has arrived.
                    aliyunVodPlayerView.setVisibility(View.GONE);
                    final Map<Object, Object> map = new HashMap<>();
                    map.put("videoVid", list.get(position).getVideoVid());
                    // This anonymous listener receives the play-auth response, so that response
                    // never reaches the activity's own httpRequestSuccess.
                    WebHelper.post(null, UploadDetailsActivtiy.this, new HttpRequestListener() {
                        @Override
                        public void httpRequestSuccess(JSONObject json, Map<Object, Object> map, String tag) {
                            if (VIDEO_AUTH_TAG.equals(tag)) {
                                try {
                                    aliyunVodPlayerView.setVisibility(View.VISIBLE);
                                    VidAuth vidAuth = new VidAuth();
                                    vidAuth.setVid(list.get(position).getVideoVid());
                                    vidAuth.setPlayAuth(json.getString("playAuth"));
                                    vidAuth.setQuality("", false);
                                    aliyunVodPlayerView.screenSet();
                                    aliyunVodPlayerView.setAuthInfo(vidAuth);
                                    aliyunVodPlayerView.setTitle(list.get(position).getVideoTitle());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fl_container.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void httpRequestFail(VolleyError volleyError, String tag) {
                            // A failed request also hides the overlay, so the screen returns to
                            // the list.
                            fl_container.setVisibility(View.GONE);
                        }
                    }, map, WebSite.getVideoPlayAuth, VIDEO_AUTH_TAG);
                } else {
                    Class<?> forName = null;
                    try {
                        forName = Class.forName(ACTIVITY_NAME_CROP);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (forName != null) {
                        // If any of the four permissions is missing, all of them are requested;
                        // the crop screen then opens from onRequestPermissionsResult only if every
                        // one is granted.
                        if (!PermissionUtils.checkPermissionsGroup(UploadDetailsActivtiy.this, permission)) {
                            //有没有允许的权限,直接申请对应的权限
                            PermissionUtils.requestPermissions(UploadDetailsActivtiy.this, permission, PERMISSION_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(UploadDetailsActivtiy.this, forName);
                            intent.putExtra("video_resolution", 1);
                            intent.putExtra("video_ratio", 2);
                            intent.putExtra("need_record", false);
                            intent.putExtra("video_quality", VideoQuality.HD);
                            intent.putExtra("video_gop", 250);
                            intent.putExtra("video_framerate", 25);
                            intent.putExtra("crop_mode", VideoDisplayMode.FILL);
                            intent.putExtra("min_crop_duration",
                                    list.get(position).getClipInterval() * 1000);
                            intent.putExtra("min_video_duration",
                                    list.get(position).getClipInterval() * 1000);
                            intent.putExtra("max_video_duration",
                                    list.get(position).getClipInterval() * 1000);
                            intent.putExtra("sort_mode", mSortMode);
                            intent.putExtra("video_codec", mVideoCodec);
                            intent.putExtra("clipId", list.get(position).getClipId());
                            intent.putExtra("slotId", list.get(position).getSlotId());
                            intent.putExtra("videoVid", list.get(position).getVideoVid());

                            if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_CROP)) {
                                startActivity(intent);
                            }
                        }

                    } else {
                        Toast.makeText(UploadDetailsActivtiy.this, R.string.alivc_recorder_no_import_moudle, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The four permissions checked and requested together before the crop screen opens.
     */
    String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void initView() {
        // Registered here and unregistered in onDestroy; both Event methods reload or update the
        // list through this registration.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.video_upload));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.icon_upload_share);
        rightImage.setVisibility(View.VISIBLE);
        lv_upload_details = (ListView) findViewById(R.id.lv_upload_details);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
    }

    @Override
    public void onBack(View v) {
        // Uses the same routing as the back-key branch in onKeyDown: with typeUpload present it
        // opens the upload list, otherwise it finishes.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
            startActivity(new Intent(UploadDetailsActivtiy.this, UploadVideoListActivity.class).putExtra("typeUpload", "1"));
        } else {
            finish();
        }
    }


    /**
     * Loads the slot's clips; it runs on create, after a successful replace, and on each
     * UploadDetails1Bean event.
     */
    private void setDate() {
        Map<Object, Object> map2 = new HashMap<>();
        map2.put("slotId", getIntent().getStringExtra("slotId"));
        // The session token is placed in the URL, and an empty string is used if none is stored.
        WebHelper.post(null, this, this, map2, WebSite.listMyClip(mySharedPreferences.getString("sessionToken", "")), UPLAD_DETAIL_TAG);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is shown, back only closes the player; the Small mode switch also
        // stops playback through the screen-change listener.
        if (fl_container.getVisibility() == View.VISIBLE) {
            aliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small, false);
            fl_container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> map, String tag) {
        // A replace counts as done only when retCode is "00000", and then the list reloads; any
        // other code leaves the list as it is.
        if (REPLACE_TAG.equals(tag) && "00000".equals(json.optString("retCode"))) {
            setDate();
        }
        if (UPLAD_DETAIL_TAG.equals(tag)) {
            // Clearing first means a parse failure further down ends with an empty list, never a
            // mix of old and new rows.
            list.clear();
            try {
                // The reply must contain both a clips array and a slot object; if either is
                // missing, the JSONException path below shows the empty state.
                JSONArray clips = json.getJSONArray("clips");
                start = json.getJSONObject("slot").getLong("playStartTime");
                end = json.getJSONObject("slot").getLong("playEndTime");
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    // Gson maps each clip object onto UploadDetailsBean field by field.
                    UploadDetailsBean upload = new Gson().fromJson(clip.toString(), UploadDetailsBean.class);
                    list.add(upload);
                }
                // The adapter is created on the first load only; later loads reuse the same list
                // and just notify it.
                if (adapter == null) {
                    adapter = new UploadDetailsAdapter(list, this);
                    lv_upload_details.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty clips array hides the list and shows the ll_no_post view in its place.
                if (list.size() <= 0) {
                    lv_upload_details.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                } else {
                    lv_upload_details.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Cleared again because some rows may already have been added before the exception
                // was thrown.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lv_upload_details.setVisibility(View.GONE);
                ll_no_post.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UploadDetails1Bean aBoolean) {
        setDate();
    }

    /**
     * A video uploaded from the crop screen for one of these clips replaces that clip's video, as
     * NoPlayerFragment does for a recording from My TV videos; the list reloads on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyVideo3Bean b) {
        Map<Object, Object> params = new HashMap<>();
        // The clip id, slot id and new video id are all taken from the event; the reply returns
        // under REPLACE_TAG.
        params.put("clipId", b.getcId());
        params.put("slotId", b.getsId());
        params.put("videoId", b.getVideoId());
        WebHelper.post(null, this, this, params, WebSite.replaceClipVideo(mySharedPreferences.getString("sessionToken", "")), REPLACE_TAG);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, and the EventBus registration is removed
        // after it.
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
