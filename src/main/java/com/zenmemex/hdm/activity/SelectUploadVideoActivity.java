/*
 * Entry screen for video upload with two actions, the ll_into_two_award and ll_into_live buttons.
 * onCreate requests the parameter config, and its reply stores the minimum and maximum video
 * durations in minTime and maxTime and shows the range. The first button checks login and
 * vipStatus, then calls checkUploadVideoTime. That reply requests storage, audio and camera
 * permissions and starts the video recorder bounded by the stored durations, so recording depends
 * on the config reply having arrived first. The second button fetches play dates and opens a month
 * calendar if any date parses, or a web page otherwise. All replies reach httpRequestSuccess and
 * are told apart by tag.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.zenmemex.hdm.base.BaseActivity;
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

public class SelectUploadVideoActivity extends BaseActivity implements HttpRequestListener {
    private TextView title,tv_time;
    private ImageView leftImage;
    private LinearLayout ll_into_two_award,ll_into_live;
    private RxPermissions mRxPermissions;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * Holds the permission-request subscriptions added through subscribe.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();


    private boolean  isLogin;
    /**
     * Each tag routes a reply to its own branch of httpRequestSuccess.
     */
    private static final String CHECK_PARAMS_TAG = "get_pamars_tag";

    /**
     * Class name of the recorder screen, used as the key for the FastClickUtil check before
     * launching it.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";
    private static final String UPLOAD_VIDE_TAG = "pload_video_time_tag";
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    private static final String UOPLOAD_LIMIT_TAG = "uoload_limit_tag";

    /**
     * Filled from the parameter config reply; both stay null until it arrives and are multiplied
     * by 1000 before reaching the recorder.
     */
    private Integer  maxTime,minTime;


    /**
     * Parses the date strings of the play-date reply in yyyy-MM-dd form.
     */
    private   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_select_upload_video, View.GONE,""));

        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        tv_time=findViewById(R.id.tv_time);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.video_upload));
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_into_two_award = findViewById(R.id.ll_into_two_award);
        ll_into_live = findViewById(R.id.ll_into_live);

        /**
         * 我要参赛
         */
        ll_into_two_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login state is read from preferences on every tap, so a login completed on
                // another screen takes effect without recreating this one.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // Only users whose stored vipStatus is true go on to the server check; others
                    // get the BugMerberDialog.
                    boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                    if (vipStatus) {
                        getTimeHttp();
                    } else {
                        showTwo();
                    }
                } else {
                    // Logged-out users are sent to LoginActivity and nothing else happens for this
                    // tap.
                    startActivity(new Intent(SelectUploadVideoActivity.this, LoginActivity.class));
                }
            }
        });

        /**
         * 我要直播
         */
        ll_into_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check is made here; the play-date request goes out straight away with
                // the stored token.
                httpGetCommunity();

            }
        });
        initdate();

    }

    public void showTwo() {
        new BugMerberDialog(this).show();
    }

    /**
     * 获取参数
     */
    private void initdate() {
        // Sent once from onCreate with an empty body; its reply supplies minTime and maxTime.
        Map<Object,Object> data =new HashMap<>();
        WebHelper.post(null,this,this,data, WebSite.getParameterConfig, CHECK_PARAMS_TAG);

    }

    /**
     * 我要直播
     */
    private void httpGetCommunity() {
        Map<Object, Object> data = new HashMap<>();
        WebHelper.post(null, this, this, data, WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", "")), lIST_PLAY_DATE_TAG);
    }

    private void getTimeHttp() {
        // Falls back to the token "1" when none is stored, unlike the other requests in this
        // class.
        WebHelper.post(null, this, this,new HashMap<>(), WebSite.checkUploadVideoTime(mySharedPreferences.getString("sessionToken", "1")), UOPLOAD_LIMIT_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject retCodeBean, Map<Object, Object> map, String tag) {


        if (tag.equals(CHECK_PARAMS_TAG)){
           // The durations are read only when retCode is "00000"; any other code leaves minTime
           // and maxTime unchanged.
           if (retCodeBean.optString("retCode").equals("00000")){
               try {
                   String minVideoDuration=retCodeBean.getJSONObject("parameters").getString("min_video_duration");
                   String maxVideoDuration=retCodeBean.getJSONObject("parameters").getString("max_video_duration");
                   // Both values arrive as strings. For example, min 5 and max 60 give minTime 5
                   // and maxTime 60, and the range text "5-60".
                   minTime=Integer.valueOf(minVideoDuration);
                   maxTime=Integer.valueOf(maxVideoDuration);
                   tv_time.setText(String.format(getString(R.string.title_name_content),minTime+"-"+maxTime));
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
        }else if (lIST_PLAY_DATE_TAG.equals(tag)){
            try {
                JSONArray jsonArray = retCodeBean.getJSONArray("dates");
                List<CalendarDay> list = new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                   // Each element must carry a date string in yyyy-MM-dd form.
                   String date= jsonArray.getJSONObject(i).getString("date");

                    try {
                        Date parsedDate = sdf.parse(date);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(parsedDate);
                        list.add(new CalendarDay(calendar));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The parsed days decide only which screen opens: at least one opens
                // MonthViewPagerActivity, and none opens the web page below.
                if (list.size() > 0) {
                    startActivity(new Intent(this, MonthViewPagerActivity.class));
                } else {
                    Intent intent = new Intent(SelectUploadVideoActivity.this, GoldActivityActivity.class);
                    // Opens the videoDtl page with tvshow=true appended as a query parameter, then
                    // posts an EntryBean event to EventBus subscribers.
                    intent.putExtra("url", WebSite.videoDtl+"?tvshow=true");
                    startActivity(intent);
                    EventBus.getDefault().post(new EntryBean());
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Intent intent = new Intent(SelectUploadVideoActivity.this, GoldActivityActivity.class);
                intent.putExtra("url", WebSite.videoDtl+"?tvshow=true");
                startActivity(intent);
                EventBus.getDefault().post(new EntryBean());
            }
        }else if (UOPLOAD_LIMIT_TAG.equals(tag)){
            // Recording is offered only when the upload check returns retCode "00000"; other codes
            // do nothing.
            if (retCodeBean.optString("retCode").equals("00000")){
                // the duration limits arrive with the parameter request and may still be missing
                if (maxTime != null && minTime != null && maxTime != -1){
                    mRxPermissions = new RxPermissions(this);
                    // RxPermissions emits a single true only if all three permissions are granted,
                    // and false otherwise.
                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is kept in mDisposables.
                                    subscribe(d);
                                }

                                @Override
                                public void onNext(Boolean isCameraEnable) {
                                    // Login is read again when the permission result comes in; a
                                    // logged-out user is sent to LoginActivity instead of
                                    // recording.
                                    boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                                    if (isLogin) {
                                        if (isCameraEnable) {
                                            // All duration limits are passed in milliseconds, so
                                            // minTime 5 and maxTime 60 become 5000 and 60000. A
                                            // GOP of 250 at 25 frames per second puts one keyframe
                                            // every 10 seconds.
                                            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                                    .setResolutionMode(1)
                                                    .setRatioMode(2)
                                                    .setRecordMode(2)
                                                    .setBeautyLevel(80)
                                                    .setBeautyStatus(true)
                                                    .setCameraType(CameraType.FRONT)
                                                    .setFlashType(FlashType.ON)
                                                    .setNeedClip(true)
                                                    .setMaxDuration(maxTime*1000)
                                                    .setMinDuration(minTime*1000)
                                                    .setMinVideoDuration(minTime*1000)
                                                    .setMaxVideoDuration(maxTime*1000)
                                                    .setMinCropDuration(minTime*1000)
                                                    .setVideoQuality(VideoQuality.HD)
                                                    .setGop(250)
                                                    .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                                    .setFrameRate(25)
                                                    .setCropMode(VideoDisplayMode.FILL)
                                                    .setSortMode(0)
                                                    .build();

                                            // The recorder starts only when
                                            // FastClickUtil.isFastClickActivity returns false for
                                            // the recorder class name.
                                            if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                                AliyunVideoRecorder.startRecord(SelectUploadVideoActivity.this, recordParam, "24", "",-1,-1);
                                            }
                                        } else {
                                            // Shown when any of the three permissions is refused.
                                            Toast.makeText(SelectUploadVideoActivity.this, getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        startActivity(new Intent(SelectUploadVideoActivity.this, LoginActivity.class));
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                            });
                }
            }
        }
    }

    private void takeCamera() {


    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    /**
     * Collects the disposables of permission requests in mDisposables.
     */
    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }


}
