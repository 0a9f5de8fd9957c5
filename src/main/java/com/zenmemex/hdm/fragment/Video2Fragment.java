/*
 * Shows a paged list of video-vote entries loaded from the server, a countdown to the start or end
 * of the voting period, and a live-stream player that can switch between a small view and a
 * rotated full-screen view. httpGetVideoVote posts a page request through WebHelper.
 * httpRequestSuccess then dispatches on the request tag: it fills the shared list, reads the
 * period times, and sends mHandler message 1 to start the right CountDownTimer. A background
 * thread advances timeStamp every 100 ms so that the server clock keeps moving locally between
 * responses. The isResqust and isPush flags hold back pull-to-refresh and load-more until the
 * running request has answered, and EventBus events trigger reloads of page 1.
 */
package com.zenmemex.hdm.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.VidStsUtil;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.adapter.Video2Adpter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.EventMessagePush;
import com.zenmemex.hdm.bean.RemarkBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.dialog.LoadDialog1;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.ToastCommon;
import com.zenmemex.hdm.widget.XListView;

import java.lang.ref.WeakReference;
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
 * The fragment is its own listener for XListView pull gestures, WebHelper responses, tab re-clicks
 * and view clicks, so all of these arrive through the overridden methods below.
 */
public class Video2Fragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener, OnTabClickListener, View.OnClickListener {

    private XListView lv;
    private List<VideoVoteBean> list = new ArrayList<>();
    private Video2Adpter adapter;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private LoadDialog loadDialog;
    private LoadDialog1 loadDialog1;
    private String sessionToken;
    private FrameLayout fl_vedio;
    /**
     * Request mode, one of "REFRESH", "REFRESH1" or "LOADMORE". A successful reply clears the list
     * only in either refresh mode on page 1, a failed reply rolls back the page only in LOADMORE,
     * and the "please_wait" toast on retCode 50001 appears only in REFRESH mode.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * Tags passed to WebHelper.post and matched again in httpRequestSuccess to tell replies apart.
     */
    private static final String VIDEO_VOTE_TAG = "video_vote_tag";
    private static final String VIDEO_VOTE_TAG1 = "video_vote1_tag";
    private static final String VIDEO_VOTE_TAG2 = "video_vote_tag2";
    private static final String VIDEO_VOTE_GET_COUNT_TAG = "VIDEO_VOTE_GET_COUNT_TAG";
    private static final String TIP_INFO_TAG = "tip_info_tag";
    private JSONArray jsonArray;
    /**
     * Start of the voting period, read from the reply's "stratTime" in the same millisecond scale
     * as timeStamp and endTime.
     */
    private long stratTime;
    private TextView tv_time_out, tv_net_refer, tv_net_refer1;
    private LinearLayout ll_time_out;
    private long endTime;
    private CountDownTimer timer1;
    private CountDownTimer timer2;
    private View ll_not_net;
    /**
     * Server time in milliseconds, reset from "countTime" on each reply and advanced by the ticker
     * thread; both writers hold the fragment's lock so an increment never interleaves with a
     * reset.
     */
    private volatile long timeStamp;
    private LinearLayout ll_video1;
    private View v_video_live;
    /**
     * Volatile so that the ticker thread sees the write from onDestroy and leaves its loop.
     */
    private volatile boolean isDestory;
    private long liveStratTime;
    private long liveEndTime;
    private ImageView iv_start;
    private AliyunDownloadManager downloadManager;
    private static boolean isCress = true;

    //视频直播
    private PLVideoTextureView plVideoView;
    private RelativeLayout plVideoRl;
    private ImageView cancelVideoIv;
    private ImageView expandVideoIv;
    private ImageView interceptIv;
    private PLVideoTextureView plVideoExpand;
    private ImageView viseoMaskBg;
    private LinearLayout exitExpandVideoLl;
    private boolean mIsLiveStreaming;
    private AVOptions options;
    /**
     * Orientation handed to setDisplayOrientation for the expanded player.
     */
    private int mRotation = 270; // 0, 90, 180, 270;
    private View v_video_rules;
    private View view;
    /**
     * Set while a reload started by a push event is running; together with isResqust it makes the
     * delayed refresh and load-more runnables do nothing.
     */
    private boolean isPush = false;

    /**
     * Message 1 is sent after each successful list load and picks one countdown. Example:
     * stratTime 10000 and timeStamp 4000 start timer1 for 6000 ms. With the start passed and
     * endTime 20000, timer2 runs for 20000 − timeStamp. Once the end has passed, only the
     * "has_ended" text is set. This handler also runs the delayed refresh and load-more runnables.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (timeStamp - stratTime < 0) {
                    // Counts down the time left before the period starts, ticking once per second.
                    timer1 = new CountDownTimer(stratTime - timeStamp, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished > 0) {
                                try {
                                    // getResources throws when the fragment is no longer attached,
                                    // so the tick catches and logs that instead of crashing.
                                    tv_time_out.setText(getResources().getString(R.string.star_countdown) + formatDuring(millisUntilFinished));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        public void onFinish() {
                            // When the start time is reached, page 1 is reloaded with the loading
                            // dialog so that the list and timer2 reflect the running period.
                            REFRESH_LOADMORE = "REFRESH1";
                            mPageNum = 1;
                            showLoadDialog = true;
                            httpGetVideoVote(mPageNum);
                        }
                    }.start();
                } else {
                    // Both conditions are needed: the end must still be ahead and the start
                    // already past.
                    if (endTime - timeStamp > 0 && timeStamp - stratTime > 0) {
                        timer2 = new CountDownTimer(endTime - timeStamp, 1000) {

                            public void onTick(long millisUntilFinished) {
                                try {
                                    if (millisUntilFinished == 0) {
                                        tv_time_out.setText(getResources().getString(R.string.has_ended));
                                    } else {
                                        tv_time_out.setText(getString(R.string.countdown) + formatDuring(millisUntilFinished));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // At the end of the period, page 1 is reloaded without forcing the
                            // dialog, and the label is set to ended right away.
                            public void onFinish() {
                                REFRESH_LOADMORE = "REFRESH1";
                                mPageNum = 1;
                                httpGetVideoVote(mPageNum);
                                tv_time_out.setText(getResources().getString(R.string.has_ended));
                            }
                        }.start();
                    } else if (endTime - timeStamp <= 0) {
                        tv_time_out.setText(getResources().getString(R.string.has_ended));
                    }
                }
            }
        }
    };

    /**
     * Message 0 posts the stored loginToken to the login site under tag "login_tag". The onClick
     * code also posts UI runnables here. Because posted runnables carry what 0, removeMessages(0)
     * on this handler drops those too.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user",
                        Activity.MODE_PRIVATE);
                Map<Object, Object> maps = new HashMap<>();
                maps.put("loginToken", sharedPreferences.getString("loginToken", ""));
                WebHelper.post(null, getActivity(), Video2Fragment.this, maps,
                        WebSite.loginSite, "login_tag");
            }
        }
    };
    /**
     * True after a VideoEvent reload; it suppresses the "please_wait" toast for a retCode 50001
     * reply.
     */
    private boolean isLoginInto = false;
    /**
     * One-based page number, sent with pageSize 10.
     */
    private int mPageNum = 1;
    private boolean isVis = false;
    private boolean isFirst = true;
    /**
     * Set by httpGetVideoVote and cleared when the list reply or any failure arrives; the push
     * event and delayed pulls check it to avoid overlapping list requests.
     */
    private boolean isResqust = false;//是否正在请求数据
    private boolean tip;
    /**
     * Filled from the tip-info reply, one RemarkBean per tip option, together with tipUp and
     * tipLow.
     */
    private List<RemarkBean> list1 = new ArrayList<>();
    private String tipUp;
    private String tipLow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialogs and preferences are created here, before any view exists, because the
        // request and response methods use them.
        super.onCreate(savedInstanceState);

        loadDialog = new LoadDialog(getActivity());
        loadDialog1 = new LoadDialog1(getActivity());

        mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Read once here, while the request methods read the token from preferences again on each
        // call, so a later login is picked up there.
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        // The guard avoids registering twice, because EventBus throws if a subscriber registers
        // while it is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        // 本地计时，每 100ms 推进一次时间戳，直到 Fragment 销毁
        new Thread() {
            // Runs until onDestroy sets isDestory; an interrupt is only logged and the loop goes
            // on, so the 100 ms step continues.
            public void run() {
                super.run();
                while (!isDestory) {
                    try {
                        Thread.sleep(100);
                        synchronized (Video2Fragment.this) {
                            timeStamp += 100;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated view is kept in a field across onDestroyView, so the first call builds and
        // wires it and later calls reuse the same tree.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_test, viewGroup, false);
            downloadManager = AliyunDownloadManager.getInstance(getActivity().getApplicationContext());
            // The STS listener holds the fragment only weakly, so a late callback after the
            // fragment is gone is dropped.
            VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new MyStsListener(this));
            lv = (XListView) view.findViewById(R.id.lv);
            fl_vedio = (FrameLayout) view.findViewById(R.id.fl_vedio);
            ll_not_net = view.findViewById(R.id.ll_not_net);
            tv_net_refer1 = (TextView) view.findViewById(R.id.tv_net_refer1);
            tv_net_refer = (TextView) view.findViewById(R.id.tv_net_refer);
            iv_start = (ImageView) view.findViewById(R.id.iv_start);
            lv.setPullRefreshEnable(true);
            // Load-more stays off until a reply returns a full page of 10 rows.
            lv.setPullLoadEnable(false);
            lv.setAutoLoadEnable(true);
            lv.setXListViewListener(this);
            ll_time_out = (LinearLayout) view.findViewById(R.id.ll_time_out);
            tv_time_out = (TextView) view.findViewById(R.id.tv_time_out);
            ll_video1 = (LinearLayout) view.findViewById(R.id.ll_video1);
            v_video_live = view.findViewById(R.id.v_video_live);
            v_video_live.setOnClickListener(this);

            tv_net_refer.setOnClickListener(this);
            tv_net_refer1.setOnClickListener(this);
            iv_start.setOnClickListener(this);

            adapter = new Video2Adpter(list, getActivity());
            lv.setAdapter(adapter);

            lv.setOnScrollListener(new XListView.OnXScrollListener() {
                @Override
                public void onXScrolling(View view) {

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // ListPlay is stopped and released when its playing row leaves the visible
                    // range, unless it is full screen. Example: firstVisibleItem 5 and
                    // visibleItemCount 4 keep positions 4 through 7 playing, and position 8 stops.
                    int position = ListPlay.get(getActivity()).getPosition();
                    if (position < firstVisibleItem - 1 || position > firstVisibleItem + visibleItemCount - 2) {
                        if (!ListPlay.get(getActivity()).isAllScreen()) {
                            ListPlay.get(getActivity()).stop();
                            ListPlay.get(getActivity()).releaseView();
                        }

                    }
                }
            });
            // The first page is requested with the loading dialog as soon as the view is built.
            showLoadDialog = true;
            httpGetVideoVote(mPageNum);


            //视频直播
            plVideoRl = (RelativeLayout) view.findViewById(R.id.pl_video_rl);
            cancelVideoIv = (ImageView) view.findViewById(R.id.cancel_video_iv);
            cancelVideoIv.setOnClickListener(this);
            plVideoView = (PLVideoTextureView) view.findViewById(R.id.pl_video_view);
            interceptIv = (ImageView) view.findViewById(R.id.intercept_iv);
            v_video_rules = view.findViewById(R.id.v_video_rules);
            interceptIv.setOnClickListener(this);
            expandVideoIv = (ImageView) view.findViewById(R.id.expand_video_iv);
            plVideoExpand = (PLVideoTextureView) view.findViewById(R.id.pl_video_expand);
            plVideoExpand.setOnClickListener(this);
            viseoMaskBg = (ImageView) view.findViewById(R.id.viseo_mask_bg);
            exitExpandVideoLl = (LinearLayout) view.findViewById(R.id.exit_expand_video_ll);
            exitExpandVideoLl.setOnClickListener(this);
            expandVideoIv.setOnClickListener(this);
            v_video_rules.setOnClickListener(this);

            // A single options object is built from the activity's intent extras, with a 10 s
            // timeout, and reused for both players, including the restarts in onClick.
            options = new AVOptions();
            options.setInteger("timeout", 10 * 1000);

            int codec = getActivity().getIntent().getIntExtra("mediaCodec", 0);
            options.setInteger("mediacodec", codec);
            options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
            boolean disableLog = getActivity().getIntent().getBooleanExtra("disable-log", false);
            options.setInteger("log-level", disableLog ? 5 : 0);
            boolean cache = getActivity().getIntent().getBooleanExtra("cache", false);
            // The cache directory is set only for non-live playback when the "cache" extra is
            // true.
            if (!mIsLiveStreaming && cache) {
                options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
            }
            boolean vcallback = getActivity().getIntent().getBooleanExtra("video-data-callback", false);
            if (vcallback) {
                options.setInteger("video-data-callback", 1);
            }
            boolean acallback = getActivity().getIntent().getBooleanExtra("audio-data-callback", false);
            if (acallback) {
                options.setInteger("audio-data-callback", 1);
            }

            plVideoView.setAVOptions(options);

            plVideoView.setDisplayAspectRatio(0);
            plVideoView.setDisplayAspectRatio(1);
            plVideoView.setDisplayAspectRatio(2);
            plVideoView.setDisplayAspectRatio(3);
            plVideoView.setDisplayAspectRatio(4);
            boolean loop = getActivity().getIntent().getBooleanExtra("loop", false);
            plVideoView.setLooping(loop);
        } else {
            // On reuse the cached view is detached from its old parent first, because a View with
            // a parent cannot be added to another container.
            isCress = true;
            ZenmemexApplication.isBg = false;

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }


        return view;
    }

    /**
     * Posts the activity id to the tip-info endpoint; the TIP_INFO_TAG branch of
     * httpRequestSuccess handles the reply.
     */
    private void httpGetDialog(int couponid) {
        Map<Object, Object> maps = new HashMap<>();
        maps.put("activityId", couponid);
        WebHelper.post(null, getActivity(), this, maps,
                WebSite.tipInfo(mySharedPreferences.getString("sessionToken", "")), "tip_info_tag");
    }

    /**
     * The title is stored in the arguments bundle under "postTheme", which the framework keeps
     * when it recreates the fragment.
     */
    public static Video2Fragment getInstance(String title) {
        Video2Fragment sf = new Video2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("postTheme", title);
        sf.setArguments(bundle);
        return sf;

    }

    /**
     * One-shot flag: the request methods show the dialog only while it is true and then clear it.
     * The first load, the timer1 finish, a tab click and the retry buttons set it; pulls and
     * events do not.
     */
    boolean showLoadDialog = true;

    /**
     * isVis records whether this page is the visible tab, and the push event checks it; a dialog
     * still showing is dismissed when the tab leaves view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVis = true;
        } else {
            isVis = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

        }
    }

    /**
     * Formats milliseconds for the countdown label, dropping leading zero units. Examples:
     * 90061000 gives "1" + day1 + " 01:01:01", 3725000 gives "01:02:05", 65000 gives "01:05", 9000
     * gives "09", and anything under 1000 gives "00".
     */
    public String formatDuring(long mss) {

        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        String hour;
        String minute;
        String second;
        if (hours < 10) {
            hour = "0" + hours;
        } else {
            hour = "" + hours;
        }

        if (minutes < 10) {
            minute = "0" + minutes;
        } else {
            minute = "" + minutes;
        }

        if (seconds < 10) {
            second = "0" + seconds;
        } else {
            second = "" + seconds;
        }

        if (days == 0) {
            if (hours != 0) {
                return hour + ":" + minute + ":" + second;
            } else {
                if (minutes != 0) {
                    return minute + ":" + second;
                } else {
                    if (seconds > 0) {
                        return second;
                    } else {
                        return "00";
                    }

                }

            }
        } else {
            return days + getString(R.string.day1) + " " + hour + ":" + minute + ":" + second;
        }
    }

    /**
     * Marks a request as running and posts currentPage and pageSize 10 to auditionList; without a
     * session token the literal "1" is passed to the URL builder instead. The reply is handled
     * under VIDEO_VOTE_TAG.
     */
    private void httpGetVideoVote(int pageNum) {
        isResqust = true;
        // The dialog is not shown while the activity is finishing, since a dialog cannot be shown
        // on a window that is going away.
        if (!getActivity().isFinishing()&&showLoadDialog) {
            loadDialog.show();
        }
        showLoadDialog = false;
        Map<Object, Object> maps = new HashMap<>();
        maps.put("currentPage", pageNum);
        maps.put("pageSize", 10);
        if (!TextUtils.isEmpty(mySharedPreferences.getString("sessionToken", ""))) {
            WebHelper.post(null, getActivity(), this, maps,
                    WebSite.auditionList(mySharedPreferences.getString("sessionToken", "")), "video_vote_tag");
       }else{
            WebHelper.post(null, getActivity(), this, maps,
                    WebSite.auditionList("1"), "video_vote_tag");
        }

    }

    /**
     * Same paging request, but it also sends areaCode, userId and userPhone from preferences, or
     * empty values and 0 without a token. It posts under tag video_vote_tag2 and does not touch
     * isResqust.
     */
    private void httpGetVideoVote1(int pageNum) {
        if (!getActivity().isFinishing()&&showLoadDialog) {
            loadDialog.show();
        }
        showLoadDialog = false;
        Map<Object, Object> maps = new HashMap<>();
        maps.put("currentPage", pageNum);
        maps.put("pageSize", 10);

        if (!TextUtils.isEmpty(mySharedPreferences.getString("sessionToken", ""))) {
            maps.put("areaCode", mySharedPreferences.getString("areaCode", ""));
            maps.put("userId", mySharedPreferences.getInt("userId", 0));
            maps.put("userPhone", mySharedPreferences.getString("userPhone", ""));
            WebHelper.post(null, getActivity(), this, maps,
                    WebSite.auditionList(mySharedPreferences.getString("sessionToken", "")), "video_vote_tag2");
       }else{
            maps.put("areaCode", "");
            maps.put("userId", 0);
            maps.put("userPhone", "");
            WebHelper.post(null, getActivity(), this, maps,
                    WebSite.auditionList("1"), "video_vote_tag2");
        }

    }

    @Override
    public void onResume() {
        // Playback is resumed only on the player that is currently visible, small or expanded.
        super.onResume();
        // 在 onResume 时，调用 videoView 的 start，恢复播放
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.start();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.start();
        }
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        pm.isScreenOn();
    }

    @Override
    public void onPause() {

        // Pauses whichever live player is visible, and the inline ListPlay player as well.
        super.onPause();
        if (plVideoView.getVisibility() == View.VISIBLE) {
            // 在 onPause 时暂停播放
            plVideoView.pause();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            // 在 onPause 时暂停播放
            plVideoExpand.pause();
        }

        ListPlay.get(getActivity()).pause();
    }


    @Override
    public void onDestroyView() {
        // Stops the visible players; the view itself stays cached for the next onCreateView.
        super.onDestroyView();
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.stopPlayback();
        }

    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> params,
                                   String tag) {
        // Any successful reply first hides both dialogs and the no-network panel and shows the
        // content frame.
        loadDialog.dismiss();
        if (loadDialog1.isShowing()) {
            loadDialog1.dismiss();
        }
        ll_not_net.setVisibility(View.GONE);

        fl_vedio.setVisibility(View.VISIBLE);
        if (VIDEO_VOTE_TAG.equals(tag)) {
            // Success code for the list request. The list is cleared on page 1 of a refresh, and
            // the old timers are cancelled so that the timer started by the new message 1 is the
            // only one writing tv_time_out.
            if (json.optString("retCode").equals("00000")) {

                if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) ||
                        (REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1)) {
                    list.clear();
                }

                if (timer1 != null) {
                    timer1.cancel();
                }
                if (timer2 != null) {
                    timer2.cancel();
                }
                try {
                    jsonArray = json.getJSONArray("rows");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each row is mapped to a VideoVoteBean by Gson and appended, so load-more
                        // pages accumulate in the same list the adapter shows.
                        VideoVoteBean bean = new Gson().fromJson(object.toString(), VideoVoteBean.class);
                        list.add(bean);
                    }

                    if (adapter == null) {
                        adapter = new Video2Adpter(list, getActivity());
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // An empty list swaps the ListView for the ll_video1 placeholder.
                    if (list.size() > 0) {
                        lv.setVisibility(View.VISIBLE);
                        ll_video1.setVisibility(View.GONE);
                    } else {
                        lv.setVisibility(View.GONE);
                        ll_video1.setVisibility(View.VISIBLE);
                    }
                    ll_time_out.setVisibility(View.VISIBLE);
                    iv_start.setVisibility(View.VISIBLE);

                    // The times are read before message 1 is sent, so the handler compares the
                    // fresh start, end and server time.
                    endTime = json.getLong("endTime");
                    synchronized (this) {
                        timeStamp = json.getLong("countTime");
                    }
                    stratTime = json.getLong("stratTime");
                    mHandler.sendEmptyMessage(1);
                    // A short page marks the end of the data. Example: 10 rows keep load-more
                    // enabled, 3 rows disable it.
                    if (jsonArray.length() < 10) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    lv.setPullRefreshEnable(true);
                    onLoad();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isResqust = false;
                isPush = false;
            } else if (json.optString("retCode").equals("50001")) {
                ListPlay.get(getActivity()).stop();
                ListPlay.get(getActivity()).isBack();
                list.clear();
                if (adapter == null) {
                    adapter = new Video2Adpter(list, getActivity());
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                lv.setPullLoadEnable(false);
                lv.setPullRefreshEnable(false);

                ll_video1.setVisibility(View.VISIBLE);
                ll_time_out.setVisibility(View.GONE);
                iv_start.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);

                // The toast appears only for a retry-button request (REFRESH mode) that did not
                // come from a login event.
                if (!isLoginInto && REFRESH_LOADMORE.equals("REFRESH")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();

                }

                onLoad();
                isResqust = false;
                isPush = false;

            } else {
                // Other codes only end the pull animations and release the request flags, leaving
                // the current list as it is.
                onLoad();
                isResqust = false;
                isPush = false;
            }

        } else if (tag.equals(VIDEO_VOTE_TAG1)) {
            // The server time is reset first, then checked against the inclusive live window.
            // Example: a window of 1000 to 5000 with timeStamp 5000 calls MainActivity.play; 999
            // gives the not-started toast; 5001 gives the other toast.
            if (json.optString("retCode").equals("00000")) {

                try {
                    synchronized (this) {
                        timeStamp = json.getLong("countTime");
                    }
                    liveEndTime = json.getLong("liveEndTime");
                    liveStratTime = json.getLong("liveStratTime");
                    if (timeStamp >= liveStratTime && timeStamp <= liveEndTime) {
                        if (plVideoRl.getVisibility() != View.VISIBLE) {
                            ((MainActivity) getActivity()).play();
                        }
                    } else if (timeStamp < liveStratTime) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.live_not_yet_started), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.live_not_yet_end), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (json.optString("retCode").equals("50001")) {
                ToastCommon.showToast(getActivity(), getActivity().getString(R.string.has_closed));
            }

        } else if (VIDEO_VOTE_GET_COUNT_TAG.equals(tag)) {
            // Only refreshes the clock and the live window, which the v_video_live click checks
            // later.
            if (json.optString("retCode").equals("00000")) {
                try {
                    synchronized (this) {
                        timeStamp = json.getLong("countTime");
                    }
                    liveEndTime = json.getLong("liveEndTime");
                    liveStratTime = json.getLong("liveStratTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TIP_INFO_TAG.equals(tag)) {
            try {
                // The old options are cleared, then each integer in tipOptions becomes a
                // RemarkBean holding its text form; optString yields an empty string when tipLow
                // or tipUp is absent.
                list1.clear();
                JSONArray arr = json.getJSONArray("tipOptions");

                for (int i = 0; i < arr.length(); i++) {
                    int restult = (Integer) arr.get(i);
                    RemarkBean bean = new RemarkBean();
                    bean.setNum(restult + "");
                    list1.add(bean);
                }
                tipLow = json.optString("tipLow");
                tipUp = json.optString("tipUp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failed load-more rolls back the page so the next pull asks for the same page again.
        // Example: onLoadMore moves 2 to 3, the request fails, and mPageNum returns to 2.
        loadDialog.dismiss();
        if (VIDEO_VOTE_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE")) {
            mPageNum--;
        }
        isResqust = false;
        isPush = false;
        if (loadDialog1.isShowing()) {
            loadDialog1.dismiss();
        }
        onLoad();
        // A null error switches to the no-network panel; a non-null error keeps the current
        // content on screen.
        if (error == null) {
            fl_vedio.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void click() {
        isLoginInto = false;
        REFRESH_LOADMORE = "REFRESH1";
        mPageNum = 1;
        showLoadDialog = true;
        httpGetVideoVote(1);

    }

    @Override
    public void onUnVisible() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onRefresh() {
        isLoginInto = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPush&&!isResqust) {
                    REFRESH_LOADMORE = "REFRESH1";
                    mPageNum = 1;
                    httpGetVideoVote(mPageNum);
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPush&&!isResqust) {
                    REFRESH_LOADMORE = "LOADMORE";
                    mPageNum++;
                    httpGetVideoVote(mPageNum);
                }
            }
        }, 1000);
    }

    private void onLoad() {
        // Ends both the header refresh and the footer load-more animations.
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_video_iv:
                // Closes the small live player.
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                break;

            case R.id.exit_expand_video_ll:

                // Rotates the expanded player from 0 to −90° over 300 ms. The 290 ms delayed
                // runnable then swaps back to the small player and its buttons just before the
                // animation ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        plVideoExpand, "rotation", 0, -90f);

                animator.setDuration(300);

                animator.start();
                plVideoExpand.stopPlayback();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plVideoExpand.setVisibility(View.GONE);
                        interceptIv.setVisibility(View.GONE);
                        plVideoRl.setVisibility(View.VISIBLE);
                        expandVideoIv.setVisibility(View.VISIBLE);
                        cancelVideoIv.setVisibility(View.VISIBLE);
                        handler.removeMessages(0);
                    }
                }, 290);

                // The window leaves full screen, and the small player is restarted with the shared
                // options and the same stream path.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(0);
                plVideoView.setDisplayAspectRatio(1);
                plVideoView.setDisplayAspectRatio(2);
                plVideoView.setDisplayAspectRatio(4);
                plVideoView.setDisplayAspectRatio(3);
                boolean loop = getActivity().getIntent().getBooleanExtra("loop", false);
                plVideoView.setLooping(loop);
                plVideoView.setVideoPath("rtmp://live-rtmp.stream.example/live/STREAM_ID");
                plVideoView.start();
                break;
            case R.id.intercept_iv:
                // Clears any pending auto-hide. The exit bar is then toggled, and showing it
                // schedules a new hide after 3.5 s.
                handler.removeMessages(0);
                if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                    exitExpandVideoLl.setVisibility(View.GONE);
                } else {
                    exitExpandVideoLl.setVisibility(View.VISIBLE);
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
            case R.id.expand_video_iv:
                // Stops the small player and shows the expanded one full screen with the exit bar,
                // which hides itself after 3.5 s unless it was already hidden.
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                cancelVideoIv.setVisibility(View.GONE);
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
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

                plVideoExpand.setAVOptions(options);
                plVideoExpand.setDisplayAspectRatio(0);
                plVideoExpand.setDisplayAspectRatio(1);
                plVideoExpand.setDisplayAspectRatio(2);
                plVideoExpand.setDisplayAspectRatio(4);
                plVideoExpand.setDisplayAspectRatio(3);
                plVideoExpand.setLooping(getActivity().getIntent().getBooleanExtra("loop", false));
                plVideoExpand.setVideoPath("rtmp://live-rtmp.stream.example/live/STREAM_ID");
                // The stream is turned to mRotation while the view animates from −90° back to 0
                // over 300 ms.
                plVideoExpand.setDisplayOrientation(mRotation);

                ObjectAnimator animator11 = ObjectAnimator.ofFloat(
                        plVideoExpand, "rotation", -90f, 0f);

                animator11.setDuration(300);

                animator11.start();
                plVideoExpand.start();

                break;
            case R.id.v_video_live:

                // Uses the locally advanced timeStamp against the live window from the last reply;
                // the bounds are inclusive, as in the VIDEO_VOTE_TAG1 branch.
                if (timeStamp >= liveStratTime && timeStamp <= liveEndTime) {
                    if (plVideoRl.getVisibility() != View.VISIBLE) {
                        ((MainActivity) getActivity()).play();
                    }
                } else if (timeStamp < liveStratTime) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.live_not_yet_started), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.live_not_yet_end), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.v_video_rules:
                // Opens the H5 page with the event-details title.
                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                intent.putExtra("title", getString(R.string.event_details));
                startActivity(intent);
                break;
            case R.id.tv_net_refer1:
            case R.id.tv_net_refer:
                // The retry buttons are the only place that sets REFRESH mode, which allows the
                // "please_wait" toast on a 50001 reply.
                mPageNum = 1;
                showLoadDialog = true;
                REFRESH_LOADMORE = "REFRESH";
                httpGetVideoVote(1);
                break;
            case R.id.iv_start:
                // Opens the prize-record page with star=true appended as a query parameter.
                String url = WebSite.prizeRecordPage + "?star=true";
                Intent intent1 = new Intent(getActivity(), SingleH5Activity.class);
                intent1.putExtra("webAddress", url);
                startActivity(intent1);
                break;

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoEvent event) {
        isLoginInto = true;
        REFRESH_LOADMORE = "REFRESH1";
        mPageNum = 1;
        httpGetVideoVote(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessagePush event) {
        if (isVis && ((MainActivity)(getActivity())).isTab2()&&!isResqust) {

            isPush = true;
            isLoginInto = false;
            REFRESH_LOADMORE = "REFRESH1";
            mPageNum = 1;

            httpGetVideoVote(1);
        }

    }


    /***
     * STS鉴权参数获取成功
     *
     * @param akId    临时AccessKeyId
     * @param akScret 临时AccessKeySecret
     * @param token   安全令牌
     */
    private void onStsSuccess(String vid, String akId, String akScret, String token) {
        // The credentials go into static PlayParameter fields, which are shared by the whole
        // process and read by the player code.
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akId;
        PlayParameter.PLAY_PARAM_AK_SECRE = akScret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
        if (list != null && list.size() == 0) {
            list.clear();
        }

    }

    /***
     * STS鉴权参数获取失败
     */
    private void onStsFail() {

    }

    @Override
    public void onStop() {
        // Stops the inline player and records in isCress whether the screen was on when the
        // fragment stopped.
        super.onStop();
        ListPlay.get(getActivity()).stop();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            isCress = false;
        } else {
            isCress = true;
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // isDestory ends the ticker thread. The timers are cancelled so they stop writing to views
        // and stop starting requests after destruction. The EventBus subscription is removed so
        // events no longer reach this fragment.
        isDestory = true;
        if (timer1 != null) {
            timer1.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        adapter.setRunDown(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 持有 Video2Fragment 的弱引用，用来处理sts鉴权后的回调，
     * 避免内部类直接引用导致内存泄露。
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {

        /**
         * Weak so that a pending STS request does not keep a destroyed fragment in memory.
         */
        private WeakReference<Video2Fragment> weakFragment;

        MyStsListener(Video2Fragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        /**
         * 获取到sts回调
         *
         * @param vid       视频的vid
         * @param akId      akId
         * @param akScrect  akScrect
         * @param securityToken step token
         */
        @Override
        public void onSuccess(String vid, String akId, String akScrect, String securityToken) {

            // get returns null once the fragment has been collected, and the result is then
            // dropped.
            Video2Fragment fragment = weakFragment.get();
            if (fragment != null) {
                fragment.onStsSuccess(vid, akId, akScrect, securityToken);
            }
        }

        @Override
        public void onFail() {
            // The failure callback is forwarded the same way and dropped when the fragment is
            // gone.
            Video2Fragment fragment = weakFragment.get();
            if (fragment != null) {
                fragment.onStsFail();
            }
        }
    }
}
