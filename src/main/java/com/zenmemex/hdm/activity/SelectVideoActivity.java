/*
 * Shows one grid cell per reservation clip passed in the starting intent, lets the user record a
 * video for each cell, and sends every cell's video ID with its clip ID in one buy request. Videos
 * reach a cell in one of two ways: through onActivityResult with REQUEST_CODE_SELECT_VIDEO, or
 * through a MyVideo2Bean EventBus event whose position string indexes list. The commit button only
 * checks the cells and opens a confirmation layer; the request is sent from that layer. The reply
 * either shows the success layer and stops the countdown, or closes the screen when the slot has
 * ended. A background thread and a main-thread Handler share the time field to show the remaining
 * lock time and to raise the lock-expired dialog.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.SelectVideoAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.MyVideo1Bean;
import com.zenmemex.hdm.bean.MyVideo2Bean;
import com.zenmemex.hdm.bean.ReferLockBean;
import com.zenmemex.hdm.bean.ReservationConfirmationBean;
import com.zenmemex.hdm.bean.SelectVideoBean;
import com.zenmemex.hdm.bean.TimeSelectBean;
import com.zenmemex.hdm.bean.UnLockBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 上传本视频界面
 */
public class SelectVideoActivity extends BaseActivity implements HttpRequestListener {

    /**
     * Key handed to FastClickUtil.isFastClickActivity before each AliyunVideoRecorder.startRecord
     * call; the recorder starts only when that check returns false.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";
    private TextView title, tv_time,tv_time_qu, tv_commit,tv_rules,tv_num1,tv_system,tv_rem,tv_rem1;
    private ImageView leftImage,iv_cloose,iv_cloose1;
    private GridView gv_video;
    /**
     * One SelectVideoBean per ReservationConfirmationBean, in the order of the select extra. A
     * cell's MyVideo1Bean stays null until a video is attached to it, and its index is the
     * position used by the grid, the recorder port and the EventBus handler.
     */
    private List<SelectVideoBean> list = new ArrayList<>();
    /**
     * Video IDs, filled in parallel with list2 so that index i of both belongs to cell i; both
     * lists are cleared and rebuilt on every commit tap and every buy call.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private SelectVideoAdapter adapter;
    /**
     * Request code matched in onActivityResult; a matching result must carry an int "position" and
     * a serializable "video".
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 10001;
    private List<ReservationConfirmationBean> select;
    private String date;
    private TimeSelectBean selectTime;
    /**
     * Holds the permission-request subscriptions handed over through subscribe().
     */
    private CompositeDisposable mDisposables=new CompositeDisposable();
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private RxPermissions mRxPermissions;
    private boolean isLogin;
    private SharedPreferences timeSharedPreferences;
    private SharedPreferences.Editor timeEditor;
    /**
     * Passed to WebHelper.post and compared in httpRequestSuccess and httpRequestFail to pick out
     * the buy reply.
     */
    private static final String BUY_CLIP_STATE_TAG = "buy_clip_state_by_slot_tag";
    private LinearLayout ll_sccess,ll_num1;
    private TextView tv_my_time,tv_time1,tv_num;
    private LinearLayout ll_comm_true;
    private TextView tv_immage_huan;
    /**
     * Recording bounds in seconds, read only by the no-argument takeCamera and multiplied by 1000
     * for the recorder.
     */
    private Integer maxTime,minTime;
    /**
     * Lock time left in milliseconds, read from the "time" extra (-1 when absent). The countdown
     * thread lowers it by 500 per tick until it is -501 or less. Values from -500 to -1 raise the
     * lock-expired dialog, and values of -501 or less hide the countdown text.
     */
    private int  time;
    /**
     * Loop condition of the countdown thread; onDestroy sets it false, and the thread leaves its
     * loop when it next checks the flag.
     */
    private boolean isActive=true;
    /**
     * Pads minutes and seconds to two digits, so 5 is shown as "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_select_video, View.GONE, ""));
        // Needed for the MyVideo2Bean handler; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

         // The selectTime, selectConfirmations and date extras must be present: select is iterated
         // and selectTime is formatted further down, so a missing one fails here.
         selectTime = (TimeSelectBean) getIntent().getSerializableExtra("selectTime");
        select = (List<ReservationConfirmationBean>) getIntent().getSerializableExtra("selectConfirmations");
         date = getIntent().getStringExtra("date");
        title = findViewById(R.id.title);
        title.setText(getString(R.string.video_upload));
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_qu = (TextView) findViewById(R.id.tv_time_qu);
        gv_video = (GridView) findViewById(R.id.gv_video);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        ll_sccess = (LinearLayout) findViewById(R.id.ll_sccess);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);
        iv_cloose = (ImageView) findViewById(R.id.iv_cloose);
        ll_num1 = (LinearLayout) findViewById(R.id.ll_num1);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_system = (TextView) findViewById(R.id.tv_system);
        tv_rem = (TextView) findViewById(R.id.tv_rem);
        tv_rem1 = (TextView) findViewById(R.id.tv_rem1);
        // Returning true consumes every touch on the success layer, so taps never reach the grid
        // or buttons beneath it.
        ll_sccess.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ll_comm_true = (LinearLayout) findViewById(R.id.ll_comm_true);
        // Same touch blocking for the confirmation layer while it is visible.
        ll_comm_true.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_cloose1 = (ImageView) findViewById(R.id.iv_cloose1);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_immage_huan = (TextView) findViewById(R.id.tv_immage_huan);
        // Starts every cell with the reservation only and no video.
        for (ReservationConfirmationBean bean : select) {
            SelectVideoBean bean1 = new SelectVideoBean();
            bean1.setReservationConfirmationBean(bean);
            list.add(bean1);
        }
        adapter = new SelectVideoAdapter(SelectVideoActivity.this, list);
        gv_video.setAdapter(adapter);
        // list was built one-to-one from select just above, so the sizes are equal at this point
        // and the button starts enabled; empty cells are caught later by the commit check.
        if (select.size() == list.size()) {
            tv_commit.setBackgroundResource(R.drawable.by_gradient_bt);
            tv_commit.setEnabled(true);
        } else {
            tv_commit.setBackgroundResource(R.drawable.input_layout_shape);
            tv_commit.setEnabled(false);
        }

        tv_time.setText(date);
        // Start and end are millisecond timestamps held as strings and shown as HH:mm in the
        // device's time zone, for example "09:00~09:30".
        tv_time_qu.setText(""+stampToDate(selectTime.getPlayStartTime())+"~"+stampToDate(selectTime.getPlayEndTime()));
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The videoDuration extra is parsed as whole seconds and fixes the recording
                // length, and the cell position goes to the recorder as a string. A missing or
                // non-integer extra throws here.
                takeCamera(Integer.parseInt(getIntent().getStringExtra("videoDuration")),position+"");
            }
        });
        // Leaving from the success layer closes activities through CloseActivityHelper, then opens
        // the month view in place of this screen.
        iv_cloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sccess.setVisibility(View.GONE);
                CloseActivityHelper.closeActivity(SelectVideoActivity.this);
                startActivity(new Intent(SelectVideoActivity.this,MonthViewPagerActivity.class));
                finish();
            }
        });
        // Opens the user's own time videos with tvStutas "my", posts EntryBean to subscribers,
        // then closes this screen.
        tv_my_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectVideoActivity.this,MyTimeVideoActivity.class).putExtra("tvStutas","my"));
                ll_sccess.setVisibility(View.GONE);
                EventBus.getDefault().post(new EntryBean());
                CloseActivityHelper.closeActivity(SelectVideoActivity.this);
                finish();

            }
        });
        // The first cell without a video shows a toast and stops the loop, leaving list1 and list2
        // partly filled; the confirmation layer opens only when every cell has a video.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list1.clear();
                list2.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMyVideo1Bean() == null) {
                        ToastCommon.showToast(SelectVideoActivity.this, getString(R.string.select_video_iq));
                        return;
                    } else {
                        list1.add(list.get(i).getMyVideo1Bean().getVideoId());
                        list2.add(list.get(i).getReservationConfirmationBean().getClipId());
                    }
                }
                ll_comm_true.setVisibility(View.VISIBLE);
            }
        });
        // In "happy" mode the total shown is the clip count; otherwise it is duration times clip
        // count, so a videoDuration of "15" with 3 clips shows 45 in both tv_num and tv_num1.
        if("happy".equals(getIntent().getStringExtra("type"))){
            tv_num.setText(""+select.size());
            ll_num1.setVisibility(View.GONE);
            tv_rules.setVisibility(View.GONE);
            tv_system.setVisibility(View.VISIBLE);
            tv_rem.setText(getString(R.string.replaces));
            tv_rem1.setText(getString(R.string.replacess));

        }else{
            ll_num1.setVisibility(View.VISIBLE);
            tv_rules.setVisibility(View.VISIBLE);
            tv_system.setVisibility(View.GONE);
            tv_rem.setText(getString(R.string.duihuan_benc));
            tv_rem1.setText(getString(R.string.coupons_time));
            tv_num.setText(""+Integer.parseInt(getIntent().getStringExtra("videoDuration"))*list.size());
            tv_num1.setText(""+Integer.parseInt(getIntent().getStringExtra("videoDuration"))*list.size());
        }
        iv_cloose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_comm_true.setVisibility(View.GONE);
            }
        });
        // Confirming in the layer sends the buy request, which repeats the per-cell video check
        // first.
        tv_immage_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpBuyClip();

            }
        });

        // The lock time in milliseconds defaults to -1 when there is no extra. On the first tick
        // -1 drops to -501, so the text is hidden and no dialog appears.
        time=getIntent().getIntExtra("time",-1);
        // Created on the main thread during onCreate, so the runnables it posts can safely touch
        // the views.
        final Handler handler = new Handler();
        // Counts the lock time down every 500 ms and refreshes the countdown text
        Thread thread = new Thread() {
            public void run() {
                while (isActive) {
                    try {
                        Thread.sleep(500);
                        // Uses the activity's own monitor, the same lock httpRequestSuccess takes
                        // when it writes -502, so a reply and a tick cannot interleave their
                        // writes.
                        synchronized (SelectVideoActivity.this) {
                            // Decrements stop once the value is -501 or lower, so it settles
                            // there. The -502 written on success therefore stays as it is, and the
                            // text is hidden without a dialog.
                            if(time>-501){
                                time -=500;
                            }
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                // This window is 500 ms wide and the step is 500, so a running
                                // count lands in it. A start of 1200 gives 700, 200, -300, then
                                // -800, where it stops. Only the tick at -300 shows the dialog.
                                if (time < 0&&time>=-500) {
                                   getShow();
                                }
                                if (time> 0) {
                                    tv_time1.setVisibility(View.VISIBLE);
                                    // At or above an hour the text shows hours, then padded
                                    // minutes and seconds. For example, 3,725,000 ms is 62
                                    // minutes, giving 1 hour, "02" minutes and "05" seconds.
                                    if((time/1000/60)>=60){
                                        tv_time1.setText(getString(R.string.lock_time)+time /1000/ 60/60+getString(R.string.hourr)+  df.format((time/1000/60)%60)+getString(R.string.minn)+df.format(time%60000/1000)+getString(R.string.second));

                                    }else if(((time/1000/60))!=0){
                                        tv_time1.setText(getString(R.string.lock_time)+time/1000/60+getString(R.string.minn)+df.format(time%60000/1000)+getString(R.string.second));
                                    }else {
                                        tv_time1.setText(getString(R.string.lock_time)+time%60000/1000+getString(R.string.second));
                                    }

                                }else if(time<=-501){
                                    tv_time1.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in a tick is printed and the loop continues while isActive
                        // stays true.
                        e.printStackTrace();
                    }
                }
            }
        };

        thread.start();


    }
    /**
     * Builds the lock-expired dialog, which cannot be cancelled; its only button posts
     * UserPostBean, then closes this screen. The dialog is skipped when the activity is already
     * finishing, and errors from show() are printed instead of thrown.
     */
    private void getShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.lock_time_end))
                .setNegativeButton(getString(R.string.lock_time_end_bt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new UserPostBean());
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!isFinishing()) {
            try {
                builder.create();
                builder.setCancelable(false);
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
    /**
     * Rebuilds both ID lists from the cells and aborts with a toast if any cell lacks a video.
     * Otherwise it posts slotId, clipIds and videoIds, with the session token from the "user"
     * preferences (empty if absent). The reply comes back to httpRequestSuccess under
     * BUY_CLIP_STATE_TAG.
     */
    private void httpBuyClip() {
        list1.clear();
        list2.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMyVideo1Bean() == null) {
                ToastCommon.showToast(SelectVideoActivity.this, getString(R.string.select_video_iq));
                return;
            } else {
                list1.add(list.get(i).getMyVideo1Bean().getVideoId());
                list2.add(list.get(i).getReservationConfirmationBean().getClipId());
            }
        }
        Map<Object, Object> params = new HashMap<>();
        params.put("slotId", getIntent().getStringExtra("slotId"));
        params.put("clipIds", list2);
        params.put("videoIds", list1);

        WebHelper.post(null, SelectVideoActivity.this, this, params, WebSite.buyClip(mySharedPreferences.getString("sessionToken", "")), BUY_CLIP_STATE_TAG);
    }
    @Override
    public void onBack(View view) {
        showSelectDaliag();

    }
    /**
     * 拍摄短视频
     */
    public void takeCamera(int time,String port) {
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // The login flag is read here, before the permission prompt, and that value is what onNext
        // checks.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        timeSharedPreferences = getSharedPreferences("timeVideo", Context.MODE_PRIVATE);
        timeEditor = timeSharedPreferences.edit();
        timeEditor.putString("timeLong", time + "");
        timeEditor.commit();
        mRxPermissions = new RxPermissions(this);
        mRxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribe(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A logged-out user is sent to LoginActivity whether or not the
                        // permissions were granted.
                        if (isLogin) {
                            if (aBoolean) {
                                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                        .setResolutionMode(1)
                                        .setRatioMode(2)
                                        .setRecordMode(2)
                                        .setBeautyLevel(80)
                                        .setBeautyStatus(true)
                                        .setCameraType(CameraType.FRONT)
                                        .setFlashType(FlashType.ON)
                                        .setNeedClip(true)
                                        .setMaxDuration(time * 1000)
                                        .setMinDuration(time * 1000)
                                        .setMinVideoDuration(time * 1000)
                                        .setMaxVideoDuration(time * 1000)
                                        .setMinCropDuration(time * 1000)
                                        .setVideoQuality(VideoQuality.HD)
                                        .setGop(250)
                                        .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                        .setFrameRate(25)
                                        .setCropMode(VideoDisplayMode.FILL)
                                        .setSortMode(0)
                                        .build();
                                if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {

                                    // port carries the tapped cell's position as a string into the
                                    // recorder.
                                    AliyunVideoRecorder.startRecord(SelectVideoActivity.this, recordParam,port,"", -1, -1);
                                }
                            } else {
                                Toast.makeText(SelectVideoActivity.this, getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            startActivity(new Intent(SelectVideoActivity.this, LoginActivity.class));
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
     * Confirming posts UnLockBean and closes this screen; Close only dismisses the dialog and
     * keeps the user here.
     */
    private void showSelectDaliag() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.back_video_remark))
                .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new UnLockBean());
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!isFinishing()) {
            builder.create();
        }
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop; the thread may still sleep once more and post one more runnable
        // before it exits.
        isActive = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Follows the same flow as takeCamera(int, String), with these differences: the length runs
     * from minTime to maxTime seconds, the software FFmpeg codec is used, no port is passed,
     * nothing is written to the "timeVideo" preferences, and READ_EXTERNAL_STORAGE is not
     * requested.
     */
    public void takeCamera() {
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        mRxPermissions = new RxPermissions(this);
        mRxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribe(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isLogin) {
                            if (aBoolean) {
                                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                        .setResolutionMode(1)
                                        .setRatioMode(2)
                                        .setRecordMode(2)
                                        .setBeautyLevel(80)
                                        .setBeautyStatus(true)
                                        .setCameraType(CameraType.FRONT)
                                        .setFlashType(FlashType.ON)
                                        .setNeedClip(true)
                                        .setMaxDuration(maxTime * 1000)
                                        .setMinDuration(minTime * 1000)
                                        .setMinVideoDuration(minTime * 1000)
                                        .setMaxVideoDuration(maxTime * 1000)
                                        .setMinCropDuration(minTime * 1000)
                                        .setVideoQuality(VideoQuality.HD)
                                        .setGop(250)
                                        .setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG)
                                        .setFrameRate(25)
                                        .setCropMode(VideoDisplayMode.FILL)
                                        .setSortMode(0)
                                        .build();
                                if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                    AliyunVideoRecorder.startRecord(SelectVideoActivity.this, recordParam, "","", -1, -1);
                                }
                            } else {
                                Toast.makeText(SelectVideoActivity.this, getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            startActivity(new Intent(SelectVideoActivity.this, LoginActivity.class));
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
     * Called from each onSubscribe so the permission subscriptions end up in mDisposables.
     */
    public void subscribe(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Parses s as milliseconds since the epoch and formats it as HH:mm in the default time zone; a
     * non-numeric string throws NumberFormatException.
     */
    public static String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the video-select request code is handled: the video goes
        // into the cell named by "position", and the grid is then redrawn.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_VIDEO) {
            int position = data.getIntExtra("position", -1);
            list.get(position).setMyVideo1Bean((MyVideo1Bean) data.getSerializableExtra("video"));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread and copies cover, duration, ID, title and vid into a MyVideo1Bean.
     * The event's position string is parsed as the index of the cell to fill, so it must be a
     * valid index into list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyVideo2Bean myVideo2Bean) {
        MyVideo1Bean bean = new MyVideo1Bean();
        bean.setVideoCover(myVideo2Bean.getVideoCover());
        bean.setVideoDuration(myVideo2Bean.getVideoDuration());
        bean.setVideoId(myVideo2Bean.getVideoId());
        bean.setVideoTitle(myVideo2Bean.getVideoTitle());
        bean.setVideoVid(myVideo2Bean.getVideoVid());
        list.get(Integer.parseInt(myVideo2Bean.getPostion())).setMyVideo1Bean(bean);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        // On "00000" the confirmation layer gives way to the success layer, and the countdown is
        // stopped by setting -502. That is below -501, so the value no longer changes and the next
        // tick hides the lock text without a dialog.
        if (BUY_CLIP_STATE_TAG.equals(tag)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                ll_comm_true.setVisibility(View.GONE);
                ll_sccess.setVisibility(View.VISIBLE);
                synchronized (SelectVideoActivity.this) {
                    time=-502;
                }
            } else if (jsonObject.optString("retCode").equals("05001")) {
                    Toast.makeText(SelectVideoActivity.this, getString(R.string.end_slot), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new ReferLockBean());
                    SelectVideoActivity.this.finish();

            }
        }
    }
    /**
     * With the hardware back key consumed, the screen is left through the toolbar back dialog, the
     * lock-expired dialog, the success-layer buttons or the slot-ended reply.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is swallowed
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (BUY_CLIP_STATE_TAG.equals(tag)) {

        }


    }
}
