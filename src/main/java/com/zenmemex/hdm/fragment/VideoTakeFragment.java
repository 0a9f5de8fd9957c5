/*
 * Acts as a gate in front of video recording: when the fragment is shown it either sends the user
 * to login or opens the upload-selection screen, and takeCamera asks for storage, microphone and
 * camera permissions before launching the Aliyun recorder. Recording limits come from a
 * parameter-config request sent in onCreate, whose reply fills minTime and maxTime for takeCamera
 * to read, so the recorder can only start once that reply has arrived. All server replies come
 * back through httpRequestSuccess and are told apart by tag: parameter config, remaining upload
 * count (which calls takeCamera unless the count is "0"), and a date list that picks between a
 * month view and a web page. Login state and the session token are read from the "user" shared
 * preferences.
 */
package com.zenmemex.hdm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.android.volley.VolleyError;
import com.luck.picture.lib.permissions.RxPermissions;
import com.missmess.calendarview.CalendarDay;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MonthViewPagerActivity;
import com.zenmemex.hdm.activity.SelectUploadVideoActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTakeFragment extends Fragment implements HttpRequestListener {
    /**
     * Passed to FastClickUtil.isFastClickActivity in takeCamera; the recorder starts only when
     * that call returns false.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";//录制页面全路径包名
    private SharedPreferences sharedPreferences;
    private boolean isLogin;
    private static final String CHECK_PARAMS_TAG = "get_pamars_tag";
    private static final String UPLOAD_VIDE_TAG = "pload_video_time_tag";
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    /**
     * Recording limits as read from the parameter-config reply; both stay null until that reply is
     * parsed, and takeCamera will not record while either is null.
     */
    private Integer maxTime;
    private Integer minTime;
    private RxPermissions mRxPermissions;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Holds the permission subscriptions made in takeCamera until onDestroy clears them.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Parses the "date" strings of the play-date reply; a string not in this form throws
     * ParseException and that entry is skipped.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式
    private String baseLanguage;
    public VideoTakeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //提前初始化
        mySharedPreferences=getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        myEditor=mySharedPreferences.edit();
        // Sends the config request at creation so the limits can be filled before takeCamera needs
        // them.
        initdate();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown does anything, and the login flag is reread from preferences on
        // every show rather than kept from onCreate.
        if (!hidden) {
            isLogin=mySharedPreferences.getBoolean("isLogin", false);
            if (!isLogin) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // An EntryBean is posted on both paths, since httpGetCommunity posts one too.
                EventBus.getDefault().post(new EntryBean());
            } else {
                httpGetCommunity();
            }
        }
    }

    /**
     * Makes no network call: it opens SelectUploadVideoActivity and posts an EntryBean.
     */
    private void httpGetCommunity() {
        startActivity(new Intent(getActivity(), SelectUploadVideoActivity.class));
        EventBus.getDefault().post(new EntryBean());
    }

    public void showTwo(){
        new BugMerberDialog(getActivity()).show();
    }

    public void takeCamera() {
        // Rereads the "user" preferences and login flag on each call; the observer below checks
        // isLogin when the permission result arrives.
        mySharedPreferences=getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        myEditor=mySharedPreferences.edit();
        isLogin=mySharedPreferences.getBoolean("isLogin", false);

        mRxPermissions = new RxPermissions(getActivity());
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted.
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to mDisposables so onDestroy can dispose of it.
                        subscribe(d);
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Checks run in order login, permission result, then limits; a logged-out
                        // user goes to LoginActivity even when permissions were granted.
                        if (isLogin) {
                            if (granted) {
                                // If the config reply has not filled the limits yet, the config is
                                // requested again and this call ends without recording, so
                                // takeCamera has to run again after the reply arrives.
                                if (maxTime == null || minTime == null) {
                                    initdate();
                                    return;
                                }
                                // Each server limit is multiplied by 1000 for every duration
                                // setter; with min_video_duration 3 and max_video_duration 15 the
                                // recorder gets 3000 and 15000, and the crop minimum equals the
                                // recording minimum.
                                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.
                                        Builder().
                                        //设置分辨率
                                                setResolutionMode(1)
                                        //设置视频比例
                                        .setRatioMode(2)
                                        //设置拍摄模式
                                        .setRecordMode(2)
                                        //设置美颜级别
                                        .setBeautyLevel(80)
                                        //设置美颜
                                        .setBeautyStatus(true)
                                        //设置录制前置摄像头
                                        .setCameraType(CameraType.FRONT)
                                        //设置闪光灯
                                        .setFlashType(FlashType.ON)
                                        //设置视频裁剪
                                        .setNeedClip(true)
                                        //最大录制时间
                                        .setMaxDuration(maxTime * 1000)
                                        //最小录制时间
                                        .setMinDuration(minTime * 1000)
                                        //设置录制时间的最小值
                                        .setMinVideoDuration(minTime * 1000)
                                        //设置录制时间的最大值
                                        .setMaxVideoDuration(maxTime * 1000)
                                        //设置裁讯器中最小的裁剪时间
                                        .setMinCropDuration(minTime * 1000)
                                        //设置视频质量
                                        .setVideoQuality(VideoQuality.HD)
                                        //设置gop
                                        .setGop(250)
                                        //设置视频编码器
                                        .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                        //设置视频帧率
                                        .setFrameRate(25)
                                        .setCropMode(VideoDisplayMode.FILL)
                                        .setSortMode(0)
                                        .build();
                                // When FastClickUtil reports a fast click for the recorder class,
                                // the tap is dropped without any message.
                                if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                    AliyunVideoRecorder.startRecord(getActivity(), recordParam, "", "", -1, -1);
                                }

                            } else {
                                // Any denied permission ends here with a short toast and no
                                // recorder.
                                Toast.makeText(getActivity(), getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called from the observer in takeCamera; every Disposable added is disposed when onDestroy
     * clears the set.
     */
    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription, so a permission result still pending no longer
        // reaches this fragment.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Posts an empty body to the parameter-config endpoint; the reply is handled under
     * CHECK_PARAMS_TAG.
     */
    private void initdate() {
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map, WebSite.getParameterConfig, CHECK_PARAMS_TAG);
    }
    /**
     * Asks for the remaining upload count with the stored session token, or an empty string if
     * none is stored; the reply is handled under UPLOAD_VIDE_TAG.
     */
    private void initdate1() {
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map, WebSite.getUploadVideoTime(mySharedPreferences.getString("sessionToken","")), UPLOAD_VIDE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> requestParams, String tag) {
        // Each branch matches one request tag; a reply with any other tag is ignored.
        if (tag.equals(CHECK_PARAMS_TAG)) {
            // Parsing runs only when retCode is exactly "00000"; any other code leaves minTime and
            // maxTime as they were.
            if (result.optString("retCode").equals("00000")) {
                try {
                    String minVideoDuration = result.getJSONObject("parameters").getString("min_video_duration");
                    String maxVideoDuration = result.getJSONObject("parameters").getString("max_video_duration");
                    // Both limits are set before change_name_time is read, so a reply without that
                    // key still fills the limits but saves nothing to preferences.
                    minTime = Integer.valueOf(minVideoDuration);
                    maxTime = Integer.valueOf(maxVideoDuration);
                    // Stores change_name_time under key "maxD" in the "user" preferences; commit
                    // writes synchronously.
                    myEditor.putString("maxD",result.getJSONObject("parameters").getString("change_name_time"));
                    myEditor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (tag.equals(UPLOAD_VIDE_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                try {
                    String  times= result.getString("times");
                    // A times value of "0" blocks recording with a toast, and any other string
                    // goes straight to takeCamera. Both paths cast the host to MainActivity, so
                    // this reply must arrive while the fragment sits in a MainActivity.
                    if("0".equals(times)){
                        Toast.makeText(getActivity(), getString(R.string.reached_limit), Toast.LENGTH_SHORT).show();
                        ((MainActivity)getActivity()).getTab();
                    }else{
                        takeCamera();
                        ((MainActivity)getActivity()).getTab();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (lIST_PLAY_DATE_TAG.equals(tag)) {
            // Builds one CalendarDay per parseable date, but only whether the list ends up empty
            // is used below; two entries, one well-formed and one not, give one mark day and open
            // MonthViewPagerActivity.
            try {
                JSONArray jsonArray = result.getJSONArray("dates");
                List<CalendarDay> markDays = new ArrayList<>();
                Calendar calendar;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String date = jsonObject.getString("date");
                    Date d = null;
                    try {
                        d = sdf.parse(date);
                        calendar = Calendar.getInstance();
                        calendar.setTime(d);
                        markDays.add(new CalendarDay(calendar));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // With no parseable dates, the videoDtl page opens with tvshow=true and an
                // EntryBean is posted; a JSON error in the reply opens neither screen.
                if (markDays.size() > 0) {
                    startActivity(new Intent(getActivity(), MonthViewPagerActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), GoldActivityActivity.class);
                    intent.putExtra("url", WebSite.videoDtl + "?tvshow=true");
                    startActivity(intent);
                    EventBus.getDefault().post(new EntryBean());
                }
            } catch (JSONException e) {

            }
        }


    }

    /**
     * Failures of all three requests are ignored; after a failed config request minTime and
     * maxTime stay null, so each takeCamera call just sends the request again.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }


}
