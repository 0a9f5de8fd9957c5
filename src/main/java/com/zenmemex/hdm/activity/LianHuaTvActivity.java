/*
 * Shows a seven-day programme guide for a live TV channel and plays its stream, limiting how long
 * a user who is not logged in may watch each day. initPageView wires the views, builds playback
 * options from intent extras and requests the schedule. httpRequestSuccess then fills the day tabs
 * and the ViewPager, selects today, and starts the inline player when today's active programme may
 * be shown; for users whose stored isLogin flag is false it also sends message 2 to the handler.
 * That message starts a CountDownTimer whose seconds left, time of leaving and ended flag live in
 * the "user" SharedPreferences, so the budget carries across visits on the same day and resets on
 * a new day. The expand and exit controls move playback between the inline view and a rotated
 * full-screen view, which use the same options, stream address and Referer header.
 */
package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.LianHuaTvAdapter;
import com.zenmemex.hdm.bean.LianHuaBean;
import com.zenmemex.hdm.bean.LianHuaTvBean;
import com.zenmemex.hdm.dialog.LianHuaTvDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every tappable view it wires up, and HttpRequestListener so
 * WebHelper can deliver the schedule response to httpRequestSuccess.
 */
public class LianHuaTvActivity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {

    private ImageView cancelVideoIv, cancel_video_iv1, expandVideoIv;
    private LinearLayout exitExpandVideoLl;
    private ImageView interceptIv;
    /**
     * Tag passed with the schedule request; httpRequestSuccess acts only on responses carrying it.
     */
    private static final String LIAN_HUA_TAG = "lianhua_tv_tag";
    private PLVideoTextureView plVideoView, plVideoExpand;
    private RelativeLayout plVideoRl, pl_video_rl1, rl;
    private LinearLayout iv_bg;
    /**
     * Referer header value and stream address from the response's "live" object. Both are set only
     * when today's active programme has its display flag on, and are reused when the player is
     * expanded or collapsed.
     */
    private String referer;
    private TextView tv_week_one, tv_week_one_date, tv_week_two, tv_week_two_date;
    private TextView tv_week_three, tv_week_three_date, tv_week_four, tv_week_four_date;
    private TextView tv_week_fw, tv_week_fw_date, tv_week_six, tv_week_six_date, tv_week_senven, tv_week_senven_date;
    private LinearLayout ll_week_one, ll_week_two, ll_week_three, ll_week_four, ll_week_fw, ll_week_six, ll_week_senven;
    private View v_week_one, v_week_two, v_week_three, v_week_four, v_week_fw, v_week_six, v_week_senven;
    private ViewPager vp;
    private ListView lv;
    private ImageView viseoMaskBg;
    /**
     * Never assigned in this class, so it keeps the default false; initPageView therefore writes
     * live-streaming 0 and allows the cache directory.
     */
    private boolean mIsLiveStreaming;
    private String live;
    private AVOptions options;
    /**
     * Degrees passed to setDisplayOrientation on the expanded view only.
     */
    private int mRotation = 270;
    private TextView tv_title;
    private ImageView iv_play;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Seconds left in the viewing budget, updated on each timer tick and saved in onDestroy. It
     * stays 0 if no timer ran during this visit.
     */
    private long playT;
    /**
     * Daily viewing budget in minutes, read from the schedule response's "playTime" field.
     */
    private int playTime;
    /**
     * Timer for the current budget. onDestroy cancels it before saving playT.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * activity, the main thread. Besides messages 0 and 2 it also runs the auto-hide and collapse
     * Runnables posted in onClick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 posts the stored loginToken to the login endpoint under
                    // "login_tag". httpRequestSuccess ignores every tag except LIAN_HUA_TAG, so
                    // this activity does nothing with the reply.
                    mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    Map<Object, Object> params = new HashMap<>();
                    params.put("loginToken", mySharedPreferences.getString("loginToken", ""));
                    WebHelper.post(null, LianHuaTvActivity.this, LianHuaTvActivity.this, params, WebSite.loginSite, "login_tag");
                    break;
                case 2:
                    mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // Both sides are int day-of-year values from stampToDate, so == compares
                    // numbers; the year is not part of this check. When pastTime was never saved,
                    // the -1 default maps to a day next to the epoch in the device's zone.
                    if (stampToDate(System.currentTimeMillis() + "") ==
                            stampToDate(mySharedPreferences.getLong("pastTime", -1) + "")) {
                        if (!mySharedPreferences.getBoolean("isEnd", false)) {
                            // Same day and budget not used up. A saved playT of 0 means no seconds
                            // were recorded, so the full budget starts; otherwise the saved
                            // seconds are resumed.
                            if (mySharedPreferences.getLong("playT", 0) <= 0) {
                                // The product is int arithmetic in milliseconds: a playTime of 30
                                // gives 30 * 60 * 1000 = 1,800,000 ms, and with the 1000 ms
                                // interval onTick sets playT to about 1,799, 1,798 and so on.
                                // Values above 35,791 minutes overflow int.
                                countDownTimer = new CountDownTimer(playTime * 60 * 1000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        //每隔countDownInterval秒会回调一次onTick()方法
                                        playT = millisUntilFinished / 1000;
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Marking the budget as ended is committed first, so a
                                        // later visit on the same day takes the ended branch even
                                        // if the activity is closed before the dialog is answered.
                                        myEditor.putBoolean("isEnd", true);
                                        myEditor.commit();
                                        if (plVideoView.getVisibility() == View.VISIBLE) {
                                            plVideoView.pause();
                                        }
                                        if (plVideoExpand.getVisibility() == View.VISIBLE) {
                                            plVideoExpand.pause();
                                        }
                                        iv_bg.setVisibility(View.VISIBLE);
                                        // This branch alone uses a plain AlertDialog with
                                        // type_diff text and closes the activity from its button;
                                        // setCancelable(false) means only that button dismisses
                                        // it. The other two timers show LianHuaTvDialog instead.
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(LianHuaTvActivity.this)
                                                .setMessage(getString(R.string.type_diff))
                                                .setNegativeButton(getString(R.string.confirm_text), new DialogInterface
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        dialog.create();
                                        dialog.setCancelable(false);
                                        // Showing a dialog on a finishing activity is skipped.
                                        if (!isFinishing()) {
                                            dialog.show();
                                        }
                                    }
                                }.start();
                            } else {
                                // Resumes the budget from the seconds saved by onDestroy: a saved
                                // playT of 120 gives a 120,000 ms timer.
                                countDownTimer = new CountDownTimer(mySharedPreferences.getLong("playT", 0) * 1000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        //每隔countDownInterval秒会回调一次onTick()方法
                                        playT = millisUntilFinished / 1000;
                                    }

                                    @Override
                                    public void onFinish() {
                                        myEditor.putBoolean("isEnd", true);
                                        myEditor.commit();
                                        if (plVideoView.getVisibility() == View.VISIBLE) {
                                            plVideoView.pause();
                                        }
                                        if (plVideoExpand.getVisibility() == View.VISIBLE) {
                                            plVideoExpand.pause();
                                        }
                                        iv_bg.setVisibility(View.VISIBLE);
                                        LianHuaTvDialog dialog = new LianHuaTvDialog(LianHuaTvActivity.this);
                                        if (!isFinishing()) {
                                            dialog.show();
                                        }
                                    }
                                }.start();
                            }
                        } else {
                            // Budget already used up today: no timer starts, both players are
                            // paused and the limit dialog is shown straight away.
                            if (plVideoView.getVisibility() == View.VISIBLE) {
                                plVideoView.pause();
                            }
                            if (plVideoExpand.getVisibility() == View.VISIBLE) {
                                plVideoExpand.pause();
                            }
                            LianHuaTvDialog dialog = new LianHuaTvDialog(LianHuaTvActivity.this);
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        // A different day from the last visit: the ended flag is cleared and
                        // committed, and the full playTime budget starts again.
                        myEditor.putBoolean("isEnd", false);
                        myEditor.commit();
                        countDownTimer = new CountDownTimer(playTime * 60 * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                //每隔countDownInterval秒会回调一次onTick()方法
                                playT = millisUntilFinished / 1000;
                            }

                            @Override
                            public void onFinish() {
                                myEditor.putBoolean("isEnd", true);
                                myEditor.commit();
                                if (plVideoView.getVisibility() == View.VISIBLE) {
                                    plVideoView.pause();
                                }
                                if (plVideoExpand.getVisibility() == View.VISIBLE) {
                                    plVideoExpand.pause();
                                }
                                iv_bg.setVisibility(View.VISIBLE);
                                LianHuaTvDialog dialog = new LianHuaTvDialog(LianHuaTvActivity.this);
                                if (!isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }.start();
                    }
                    break;
            }
        }
    };

    /**
     * Two instants lie on the same local day only if they are less than 24 hours apart and fall in
     * the same local day number. Anything 24 hours or more apart returns false without the day
     * check.
     */
    public static boolean isSameDay(long ts1, long ts2, TimeZone timeZone) {
        long interval = ts1 - ts2;
        // Instants 24 hours or more apart cannot share a calendar day, so the day-number
        // comparison only runs inside this window.
        if (interval < 24 * 60 * 60 * 1000 && interval > -24 * 60 * 60 * 1000) {
            return millis2Days(ts1, timeZone) == millis2Days(ts2, timeZone);
        }
        return false;
    }

    /**
     * Adds the zone's offset at that instant, then divides by the milliseconds in a day. For UTC+8
     * (offset 28,800,000) and 57,600,000 ms, this gives 86,400,000 / 86,400,000 = 1, the day after
     * the epoch in local time.
     */
    private static long millis2Days(long millis, TimeZone timeZone) {
        return (millis + timeZone.getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianhua_tv);
        initPageView();
    }

    /**
     * Parses the string as epoch milliseconds and returns the day of year (1 to 366) in the
     * default time zone. A non-numeric string throws NumberFormatException.
     */
    public static int stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Must run after setContentView, since it looks up every view. It also opens the shared "user"
     * preferences and their editor, which the handler and onDestroy rely on.
     */
    private void initPageView() {
        // Registered here and unregistered in onDestroy, so the LianHuaBean subscriber can close
        // this screen while it exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        plVideoRl = (RelativeLayout) findViewById(R.id.pl_video_rl);
        cancel_video_iv1 = (ImageView) findViewById(R.id.cancel_video_iv1);
        iv_bg = (LinearLayout) findViewById(R.id.iv_bg);
        pl_video_rl1 = (RelativeLayout) findViewById(R.id.pl_video_rl1);
        cancelVideoIv = (ImageView) findViewById(R.id.cancel_video_iv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cancelVideoIv.setOnClickListener(this);
        cancel_video_iv1.setOnClickListener(this);
        plVideoView = (PLVideoTextureView) findViewById(R.id.pl_video_view);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        interceptIv = (ImageView) findViewById(R.id.intercept_iv);
        interceptIv.setOnClickListener(this);
        expandVideoIv = (ImageView) findViewById(R.id.expand_video_iv);
        plVideoExpand = (PLVideoTextureView) findViewById(R.id.pl_video_expand);
        plVideoExpand.setOnClickListener(this);
        viseoMaskBg = (ImageView) findViewById(R.id.viseo_mask_bg);
        exitExpandVideoLl = (LinearLayout) findViewById(R.id.exit_expand_video_ll);
        exitExpandVideoLl.setOnClickListener(this);
        expandVideoIv.setOnClickListener(this);
        // One options object serves both players: it is applied to the inline view here and to
        // each view again whenever playback switches between inline and expanded.
        options = new AVOptions();
        // the unit of timeout is ms
        // 设置拉流连接超时时间，单位 ms
        options.setInteger("timeout", 10 * 1000);
        // 1 -> hw codec enable, 0 -> disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        // The codec choice comes from the launching intent's "mediaCodec" extra and defaults to 0.
        options.setInteger("mediacodec", codec);
        // 设置是否开启直播优化，1 为开启，0 为关闭。
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        // 是否关闭日志输出
        boolean disableLog = getIntent().getBooleanExtra("disthisable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);
        // 是否开启本地缓存
        boolean cache = getIntent().getBooleanExtra("cache", false);
        // Only a non-live stream with the "cache" extra set gets a cache directory.
        if (!mIsLiveStreaming && cache) {
            // 设置缓存文件夹路径，直播模式下不可设置。
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        boolean videoDataCallback = getIntent().getBooleanExtra("video-data-callback", false);
        if (videoDataCallback) {
            // 设置视频数据回调
            options.setInteger("video-data-callback", 1);
        }

        boolean audioDataCallback = getIntent().getBooleanExtra("audio-data-callback", false);
        if (audioDataCallback) {
            // 设置音频数据回调
            options.setInteger("audio-data-callback", 1);
        }

        // Options are applied before any stream address is set, because httpRequestSuccess calls
        // setVideoURI on this view later.
        plVideoView.setAVOptions(options);

        // set display mode, the last call wins
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
        // After the chain above, the net ratio here is ASPECT_RATIO_4_3. The switch handlers end on
        // ASPECT_RATIO_16_9 instead.
        plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));

        //获取一周时间的
        ll_week_one = (LinearLayout) findViewById(R.id.ll_week_one);
        tv_week_one = (TextView) findViewById(R.id.tv_week_one);
        tv_week_one_date = (TextView) findViewById(R.id.tv_week_one_date);
        v_week_one = findViewById(R.id.v_week_one);

        ll_week_two = (LinearLayout) findViewById(R.id.ll_week_two);
        tv_week_two = (TextView) findViewById(R.id.tv_week_two);
        tv_week_two_date = (TextView) findViewById(R.id.tv_week_two_date);
        v_week_two = findViewById(R.id.v_week_two);

        ll_week_three = (LinearLayout) findViewById(R.id.ll_week_three);
        tv_week_three = (TextView) findViewById(R.id.tv_week_three);
        tv_week_three_date = (TextView) findViewById(R.id.tv_week_three_date);
        v_week_three = findViewById(R.id.v_week_three);

        ll_week_four = (LinearLayout) findViewById(R.id.ll_week_four);
        tv_week_four = (TextView) findViewById(R.id.tv_week_four);
        tv_week_four_date = (TextView) findViewById(R.id.tv_week_four_date);
        v_week_four = findViewById(R.id.v_week_four);

        ll_week_fw = (LinearLayout) findViewById(R.id.ll_week_fw);
        tv_week_fw = (TextView) findViewById(R.id.tv_week_fw);
        tv_week_fw_date = (TextView) findViewById(R.id.tv_week_fw_date);
        v_week_fw = findViewById(R.id.v_week_fw);


        ll_week_six = (LinearLayout) findViewById(R.id.ll_week_six);
        tv_week_six = (TextView) findViewById(R.id.tv_week_six);
        tv_week_six_date = (TextView) findViewById(R.id.tv_week_six_date);
        v_week_six = findViewById(R.id.v_week_six);

        ll_week_senven = (LinearLayout) findViewById(R.id.ll_week_senven);
        tv_week_senven = (TextView) findViewById(R.id.tv_week_senven);
        tv_week_senven_date = (TextView) findViewById(R.id.tv_week_senven_date);
        v_week_senven = findViewById(R.id.v_week_senven);
        vp = (ViewPager) findViewById(R.id.vp);
        rl = (RelativeLayout) findViewById(R.id.rl);
        ll_week_one.setOnClickListener(this);
        ll_week_two.setOnClickListener(this);
        ll_week_three.setOnClickListener(this);
        ll_week_four.setOnClickListener(this);
        ll_week_fw.setOnClickListener(this);
        ll_week_six.setOnClickListener(this);
        ll_week_senven.setOnClickListener(this);
        iv_play.setOnClickListener(this);

        // Keeps the tab row in step with swipes: each selected page greys out all tabs through
        // getColor, then darkens the label and shows the underline for that page's position, 0 to
        // 6.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    getColor();
                    tv_week_one.setTextColor(getResources().getColor(R.color.black));
                    v_week_one.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    getColor();
                    tv_week_two.setTextColor(getResources().getColor(R.color.black));
                    v_week_two.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    getColor();
                    tv_week_three.setTextColor(getResources().getColor(R.color.black));
                    v_week_three.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    getColor();
                    tv_week_four.setTextColor(getResources().getColor(R.color.black));
                    v_week_four.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    getColor();
                    tv_week_fw.setTextColor(getResources().getColor(R.color.black));
                    v_week_fw.setVisibility(View.VISIBLE);
                } else if (position == 5) {
                    getColor();
                    tv_week_six.setTextColor(getResources().getColor(R.color.black));
                    v_week_six.setVisibility(View.VISIBLE);
                } else if (position == 6) {
                    getColor();
                    tv_week_senven.setTextColor(getResources().getColor(R.color.black));
                    v_week_senven.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called last so every tab view and the ViewPager exist before the schedule response
        // writes into them.
        setDate();

    }

    /**
     * Reads both strings as epoch milliseconds, formats each with the same pattern and parses it
     * back, which drops the milliseconds. It then compares era, year and day of year. Any
     * exception, including a non-numeric string, is printed and gives false.
     */
    public static boolean isSameData(String s1, String s2) {
        try {
            Calendar cd1 = Calendar.getInstance(); //获得当前日期
            Calendar cd2 = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); // 设置时间格式
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); //设置时间格式
            Long lt1 = new Long(s1);
            Long lt2 = new Long(s2);
            String sd1 = sdf.format(lt1);
            String sd2 = sdf1.format(lt2);
            Date date1 = sdf.parse(sd1);
            Date date2 = sdf1.parse(sd2);
            cd1.setTime(date1);
            cd2.setTime(date2);
            return isSameDay(cd1, cd2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false if either calendar is null. Otherwise it is true only when era, year and day
     * of year all match.
     */
    public static boolean isSameDay(Calendar cd1, Calendar cd2) {
        if (cd1 != null && cd2 != null) {
            if (cd1.get(Calendar.ERA) == cd2.get(Calendar.ERA) && cd1.get(Calendar.YEAR) == cd2.get(Calendar.YEAR) &&
                    cd1.get(Calendar.DAY_OF_YEAR) == cd2.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求一周日期标题
     */
    private void setDate() {
        // The request has no parameters; its reply comes back through httpRequestSuccess or
        // httpRequestFail tagged LIAN_HUA_TAG.
        Map<Object, Object> params = new HashMap<>();
        WebHelper.get1(null, this, this, params, WebSite.lianhuaTv, LIAN_HUA_TAG);
    }

    /**
     * Only the view whose own visibility flag is VISIBLE is resumed, which keeps a hidden player
     * from starting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.start();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.start();
        }
    }

    /**
     * Pauses only what onResume would restart. The budget timer keeps running while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.pause();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.pause();
        }
    }

    /**
     * Any LianHuaBean posted on the default EventBus closes this screen. The event is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LianHuaBean lianHuaBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Playback is stopped before the budget state is saved below, so no player runs after the
        // screen is gone.
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.stopPlayback();
        }
        // The budget stops with the screen: the seconds left are saved with the time of leaving,
        // and on the next visit message 2 compares this day against today.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The saved playT is whatever the last tick recorded: 0 if no timer ran, which makes the
        // next same-day visit start the full budget unless isEnd is set.
        myEditor.putLong("playT", playT);
        myEditor.putLong("pastTime", System.currentTimeMillis());
        myEditor.commit();
    }

    /**
     * Handles close, day-tab, overlay, expand and collapse taps. Each view id this method handles
     * was given this listener in initPageView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_video_iv:
            case R.id.cancel_video_iv1:
                finish();
                break;
            case R.id.ll_week_one:
                // Setting the current page triggers onPageSelected only when the page changes.
                // Highlighting here as well keeps the tab right when the tapped day is already
                // showing.
                vp.setCurrentItem(0);
                getColor();
                tv_week_one.setTextColor(getResources().getColor(R.color.black));
                v_week_one.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_two:
                vp.setCurrentItem(1);
                getColor();
                tv_week_two.setTextColor(getResources().getColor(R.color.black));
                v_week_two.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_three:
                vp.setCurrentItem(2);
                getColor();
                tv_week_three.setTextColor(getResources().getColor(R.color.black));
                v_week_three.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_four:
                vp.setCurrentItem(3);
                getColor();
                tv_week_four.setTextColor(getResources().getColor(R.color.black));
                v_week_four.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_fw:
                vp.setCurrentItem(4);
                getColor();
                tv_week_fw.setTextColor(getResources().getColor(R.color.black));
                v_week_fw.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_six:
                vp.setCurrentItem(5);
                getColor();
                tv_week_six.setTextColor(getResources().getColor(R.color.black));
                v_week_six.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week_senven:
                vp.setCurrentItem(6);
                getColor();
                tv_week_senven.setTextColor(getResources().getColor(R.color.black));
                v_week_senven.setVisibility(View.VISIBLE);
                break;
            case R.id.intercept_iv: {
                // Runnables posted with postDelayed travel as messages with what 0. This call
                // therefore also drops a pending auto-hide, so the new one below starts a fresh
                // 3.5 s countdown.
                handler.removeMessages(0);
                if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                    exitExpandVideoLl.setVisibility(View.GONE);
                } else {
                    exitExpandVideoLl.setVisibility(View.VISIBLE);
                    // Hides the exit bar 3.5 s after it was shown, unless a tap has hidden it
                    // already.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                                exitExpandVideoLl.setVisibility(View.GONE);
                            }
                        }
                    }, 3500);
                }
                break;
            }
            case R.id.exit_expand_video_ll:
                // Rotates the full-screen view from 0 to -90 degrees over 300 ms. The visibility
                // swap below is posted for 290 ms, so it happens just before the animation ends.
                ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0, -90).setDuration(300).start();
                plVideoExpand.stopPlayback();

                // After the rotation the expanded view and the overlay are hidden and the inline
                // layout and its buttons come back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plVideoExpand.setVisibility(View.GONE);
                        interceptIv.setVisibility(View.GONE);
                        plVideoRl.setVisibility(View.VISIBLE);
                        expandVideoIv.setVisibility(View.VISIBLE);
                        cancelVideoIv.setVisibility(View.VISIBLE);
                        // Clears any pending what-0 message, including an exit-bar auto-hide
                        // Runnable still queued from the expanded mode.
                        handler.removeMessages(0);
                    }
                }, 290);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);

                // The inline view is set up again and restarted from the saved address. Here 16:9
                // is the last ratio applied, so it is the one in effect.
                plVideoView.setAVOptions(options);
                // set display mode, the last call wins
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                Map<String, String> map1 = new HashMap<>();
                map1.put("Referer", referer);
                // Relies on live and referer from httpRequestSuccess; they are set only when
                // today's active programme had its display flag on.
                plVideoView.setVideoURI(Uri.parse(live), map1);
                plVideoView.start();
                break;
            case R.id.expand_video_iv: {
                // The inline player is stopped before the full-screen one opens the same stream,
                // so the two never play at once.
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                cancelVideoIv.setVisibility(View.GONE);
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
                // Full-screen window flag is added here and cleared again in the collapse case.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.VISIBLE);
                exitExpandVideoLl.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                            exitExpandVideoLl.setVisibility(View.GONE);
                        }
                    }
                }, 3500);
                // Same options, same ratio order ending on 16:9, same looping extra and Referer
                // header as the inline player.
                plVideoExpand.setAVOptions(options);
                // set display mode, the last call wins
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));
                Map<String, String> map = new HashMap<>();
                map.put("Referer", referer);
                plVideoExpand.setVideoURI(Uri.parse(live), map);
                // Rotates the displayed picture by mRotation (270). The view itself then animates
                // from -90 to 0 degrees over 300 ms.
                plVideoExpand.setDisplayOrientation(mRotation);
                ObjectAnimator.ofFloat(plVideoExpand, "rotation", -90, 0).setDuration(300).start();
                plVideoExpand.start();
                break;
            }
            default:
        }
    }

    /**
     * Resets all seven day labels and date labels to grey and hides every underline. Each caller
     * then darkens just one day label and shows its underline, so date labels always stay grey.
     */
    private void getColor() {
        tv_week_one.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_one_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_two.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_two_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_three.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_three_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_four.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_four_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_fw.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_fw_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_six.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_six_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_senven.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        tv_week_senven_date.setTextColor(getResources().getColor(R.color.grey_b2b2b2));
        v_week_one.setVisibility(View.INVISIBLE);
        v_week_two.setVisibility(View.INVISIBLE);
        v_week_three.setVisibility(View.INVISIBLE);
        v_week_four.setVisibility(View.INVISIBLE);
        v_week_fw.setVisibility(View.INVISIBLE);
        v_week_six.setVisibility(View.INVISIBLE);
        v_week_senven.setVisibility(View.INVISIBLE);
    }

    /**
     * Responses with any other tag are ignored. For the schedule, rows must hold at least seven
     * entries, since indexes 0 to 6 are read directly and a shorter list throws.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (LIAN_HUA_TAG.equals(tag)) {
            LianHuaTvBean lianHuaTvBean = new Gson().fromJson(response.toString(), LianHuaTvBean.class);
            List<LianHuaTvBean.RowsBean> rows = lianHuaTvBean.getRows();
            // substring(8) drops the first eight characters. For a yyyy-MM-dd string this leaves
            // the two-digit day; a shorter string throws.
            tv_week_one_date.setText(rows.get(0).getDate().getD().substring(8));
            tv_week_two_date.setText(rows.get(1).getDate().getD().substring(8));
            tv_week_three_date.setText(rows.get(2).getDate().getD().substring(8));
            tv_week_four_date.setText(rows.get(3).getDate().getD().substring(8));
            tv_week_fw_date.setText(rows.get(4).getDate().getD().substring(8));
            tv_week_six_date.setText(rows.get(5).getDate().getD().substring(8));
            tv_week_senven_date.setText(rows.get(6).getDate().getD().substring(8));
            FragmentManager fm = getSupportFragmentManager();

            // The adapter gets all rows, one fragment page per day, in the same order as the seven
            // tabs.
            LianHuaTvAdapter lianHuaTvAdapter = new LianHuaTvAdapter(fm, rows);
            vp.setAdapter(lianHuaTvAdapter);
            // Only the row marked as today selects its page, highlights its tab and decides what
            // the player area shows.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).isToday()) {
                    vp.setCurrentItem(i);
                    for (int j = 0; j < rows.get(i).getProgrammes().size(); j++) {
                        if (rows.get(i).getProgrammes().get(j).isActive()) {
                            // isShow becomes true as soon as any of today's programmes is active.
                            // When several are active, the last one checked decides which layout
                            // stays visible.
                            isShow = true;
                            // A displayable active programme reveals the inline player, reads the
                            // stream address and Referer from the response's "live" object and
                            // starts playback. A missing key is printed and playback does not
                            // start.
                            if (rows.get(i).getProgrammes().get(j).isDisplay()) {
                                plVideoRl.setVisibility(View.VISIBLE);
                                pl_video_rl1.setVisibility(View.GONE);
                                iv_bg.setVisibility(View.GONE);
                                tv_title.setText(getString(R.string.play_xz));
                                try {
                                    Map<String, String> map = new HashMap<>();
                                    referer = response.getJSONObject("live").getString("referer");
                                    live = response.getJSONObject("live").getString("android");
                                    map.put("Referer", referer);
                                    plVideoView.setVideoURI(Uri.parse(live), map);
                                    plVideoView.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An active programme that may not be displayed shows the
                                // placeholder layout instead of the player.
                                plVideoRl.setVisibility(View.GONE);
                                pl_video_rl1.setVisibility(View.VISIBLE);
                                iv_bg.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Same highlighting as onPageSelected, applied here for today's index.
                    if (i == 0) {
                        getColor();
                        tv_week_one.setTextColor(getResources().getColor(R.color.black));
                        v_week_one.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        getColor();
                        tv_week_two.setTextColor(getResources().getColor(R.color.black));
                        v_week_two.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        getColor();
                        tv_week_three.setTextColor(getResources().getColor(R.color.black));
                        v_week_three.setVisibility(View.VISIBLE);
                    } else if (i == 3) {
                        getColor();
                        tv_week_four.setTextColor(getResources().getColor(R.color.black));
                        v_week_four.setVisibility(View.VISIBLE);
                    } else if (i == 4) {
                        getColor();
                        tv_week_fw.setTextColor(getResources().getColor(R.color.black));
                        v_week_fw.setVisibility(View.VISIBLE);
                    } else if (i == 5) {
                        getColor();
                        tv_week_six.setTextColor(getResources().getColor(R.color.black));
                        v_week_six.setVisibility(View.VISIBLE);
                    } else if (i == 6) {
                        getColor();
                        tv_week_senven.setTextColor(getResources().getColor(R.color.black));
                        v_week_senven.setVisibility(View.VISIBLE);
                    }
                }
            }
            // No active programme today: the placeholder layout is shown with the no_info title.
            if (!isShow) {
                plVideoRl.setVisibility(View.GONE);
                pl_video_rl1.setVisibility(View.VISIBLE);
                iv_bg.setVisibility(View.GONE);
                tv_title.setText(getString(R.string.no_info));
            }
            try {
                // A missing "playTime" throws before the message is sent, so no budget timer
                // starts and playTime stays 0.
                playTime = response.getInt("playTime");
                // Only users whose stored isLogin flag is false get the daily budget; message 2
                // decides whether to resume, restart or block it.
                if (!mySharedPreferences.getBoolean("isLogin", false)) {
                    handler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
            }
        }
    }

    private int type = -1;
    /**
     * Set when any of today's programmes is active. It decides whether the no_info placeholder is
     * shown after the loop.
     */
    private boolean isShow = false;

    /**
     * On failure nothing changes: the tabs keep their layout text, no page adapter is set and no
     * budget timer starts.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

}
