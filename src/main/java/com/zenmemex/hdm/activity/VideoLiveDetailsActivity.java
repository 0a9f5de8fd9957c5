/*
 * Plays a live video stream for one slot and shows that slot's hosts, using a small inline player
 * and a full-screen player that share one stream address and Referer header. Each resume requests
 * the host list for the intent's slotId and the stream address, and both replies land in
 * httpRequestSuccess. That method fills the shared host list, refreshes the two-column host grid
 * and the horizontal host strip, and starts the inline player. The expand button stops the inline
 * player and starts the full-screen one; the exit button or the back key reverses this, and
 * isSceen records which player is active. Like and reward taps reread the stored login flag and
 * send logged-out users to the login screen, and a RemardBean posted on the EventBus reloads the
 * host list.
 */
package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.Video5Adapter;
import com.zenmemex.hdm.adapter.Video6Adapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CilppHostBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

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
 * Serves as the click handler for the player controls, the HTTP listener for every request it
 * sends, and the refresh listener for SuperSwipeRefreshLayout; replies are told apart only by
 * their tag string.
 */
public class VideoLiveDetailsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    private LinearLayout cancelVideoIv;
    private PLVideoTextureView plVideoView;
    private ImageView interceptIv;
    private ImageView expandVideoIv;
    private PLVideoTextureView plVideoExpand;
    private ImageView viseoMaskBg;
    private LinearLayout exitExpandVideoLl;
    private RelativeLayout plVideoRl;
    private ImageView iv_play;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    /**
     * Cached copy of the stored isLogin flag; onResume and each like or reward tap reread it, so a
     * login finished in another screen takes effect.
     */
    private boolean isLogin;
    private String sessionToken;
    private RelativeLayout pl_video_rl1;
    private LinearLayout cancel_video_iv1;
    private LinearLayout llaward;
    private LinearLayout ll_award;
    private RecyclerView rv;
    private TextView tv_zan_num;
    private TextView tv_award_num;
    private TextView tv_net_refer1;
    private AVOptions options;
    private ImageView iv_zan;
    private ImageView iv_zan_ex;
    private LinearLayout ll_zan;
    private ImageView iv_award_ex;
    private LinearLayout ll_ex_ac;
    private Video5Adapter adapter;
    /**
     * REFRESH_LOADMORE and mPageNum are never changed in this class, so a host-list reply with no
     * hosts always takes the branch that shows the empty view.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private int mPageNum = 1;
    private LinearLayout ll_video1;
    private RelativeLayout iv_live;
    private FrameLayout fl_fullview;
    /**
     * Value handed to the expanded player's setDisplayOrientation; nothing here changes it from 0.
     */
    private int mRotation = 0;
    /**
     * Hosts from the latest host-list reply, in server order; cleared and refilled on each reply
     * and read by the grid click handler, the host strip and the full-screen overlay toggles.
     */
    private List<CilppHostBean> list = new ArrayList<>();
    private LinearLayout ll_video;
    private boolean mIsLiveStreaming;
    private PullFooter pullFooter;
    private PullHeader pullHeader;
    /**
     * True while the full-screen player is in use; the expand button sets it and the exit button
     * or back key clears it.
     */
    private boolean isSceen = false;
    /**
     * Stream address and Referer header from the LiveTv reply; null until that reply arrives, and
     * reused whenever either player is restarted.
     */
    private String live;
    private String referer;
    /**
     * Main-thread handler that runs the delayed view swaps and auto-hide timers below; a message
     * with what 0 resends the stored loginToken to the login site under login_tag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Re-login with the stored token
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                String loginToken = sharedPreferences.getString("loginToken", "");
                Map maps1 = new HashMap();
                maps1.put("loginToken", loginToken);
                WebHelper.post(null, VideoLiveDetailsActivity.this, VideoLiveDetailsActivity.this, maps1, WebSite.loginSite, "login_tag");
            }
        }
    };
    private LinearLayout ll_week;
    /**
     * Tags that route each reply in httpRequestSuccess; only the host-list and LiveTv tags have a
     * branch there.
     */
    private static final String VIDEO_LIST_TAG = "video_list_tag";
    private static final String ISCILP_CAN_TAG = "list_can_tag";
    private static final String LIAN_HUA_TAG = "lianhua_tv_tag";
    private Slot1Bean slot1Bean;
    private Video6Adapter adapter1;
    private GridView gv_host;
    private static final String GET_LIKE = "get_like_tag";
    private LinearLayout iv_bg;
    private CilppHostBean cilppHostBean;
    private HorizontalScrollView hsv_host;
    private RelativeLayout rl;
    /**
     * Index in list of the host that the reward dialog and httpLike act on; at its value of 0 that
     * is the first host of the latest reply.
     */
    private int positionId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_live, View.GONE, ""));
        initView();
        initListerner();
    }

    private void initView() {
        // Registered once here and unregistered in onDestroy, so Event receives RemardBean posts
        // only while the activity exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        plVideoRl = (RelativeLayout) findViewById(R.id.pl_video_rl);
        cancel_video_iv1 = (LinearLayout) findViewById(R.id.cancel_video_iv1);
        pl_video_rl1 = (RelativeLayout) findViewById(R.id.pl_video_rl1);
        cancelVideoIv = (LinearLayout) findViewById(R.id.cancel_video_iv);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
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
        ll_ex_ac = (LinearLayout) findViewById(R.id.ll_ex_ac);
        iv_zan_ex = (ImageView) findViewById(R.id.iv_zan_ex);
        iv_bg = (LinearLayout) findViewById(R.id.iv_bg);
        iv_award_ex = (ImageView) findViewById(R.id.iv_award_ex);
        fl_fullview = (FrameLayout) findViewById(R.id.fl_fullview);
        ll_week = (LinearLayout) findViewById(R.id.ll_week);
        exitExpandVideoLl.setOnClickListener(this);
        expandVideoIv.setOnClickListener(this);

        // One option set is built from the launching intent and applied to both players, so the
        // inline and full-screen players behave alike.
        options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        // The decoder choice comes from the mediaCodec extra and is 0 when the extra is absent.
        int codec = getIntent().getIntExtra("mediaCodec", 0);

        options.setInteger("mediacodec", codec);
        // mIsLiveStreaming is never assigned in this class, so live-streaming is 0 and the
        // cache-dir branch below depends only on the cache extra.
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);

        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        boolean vcallback = getIntent().getBooleanExtra("video-data-callback", false);
        if (vcallback) {
            options.setInteger("video-data-callback", 1);
        }
        boolean acallback = getIntent().getBooleanExtra("audio-data-callback", false);
        if (acallback) {
            options.setInteger("audio-data-callback", 1);
        }

        // The ratios are applied in sequence; the last one set here is 4:3, whereas the exit and
        // back paths finish with 16:9.
        plVideoView.setAVOptions(options);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);

        plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));

        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_award = (LinearLayout) findViewById(R.id.ll_award);
        llaward = (LinearLayout) findViewById(R.id.llaward);
        // The tipOpen extra decides whether both reward entry points are shown at all.
        if (getIntent().getBooleanExtra("tipOpen", false)) {
            ll_award.setVisibility(View.VISIBLE);
            llaward.setVisibility(View.VISIBLE);
        } else {
            ll_award.setVisibility(View.GONE);
            llaward.setVisibility(View.GONE);

        }
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_award_num = (TextView) findViewById(R.id.tv_award_num);
        tv_net_refer1 = (TextView) findViewById(R.id.tv_net_refer1);
        ll_video1 = (LinearLayout) findViewById(R.id.ll_video1);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        iv_live = (RelativeLayout) findViewById(R.id.iv_live);
        hsv_host = (HorizontalScrollView) findViewById(R.id.hsv_host);
        gv_host = (GridView) findViewById(R.id.gv_host);
        rl = (RelativeLayout) findViewById(R.id.rl);
        pullHeader = new PullHeader(this);
        pullFooter = new PullFooter(this);

        // Two-column host grid; its item click opens the host detail screen for
        // list.get(position), so adapter positions must follow list order.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(manager);
        adapter = new Video5Adapter(this);
        adapter.setOnItemClickListener(new Video5Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(VideoLiveDetailsActivity.this, HostDetailsActivity.class);
                intent.putExtra("img", list.get(position).getHostCover());
                intent.putExtra("clipId", list.get(position).getClipId());
                intent.putExtra("slotId", list.get(position).getSlotId());
                intent.putExtra("ifImg", false);
                startActivity(intent);
            }
        });
        // Retry action that refetches both the host list and the stream address.
        tv_net_refer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate();
                setDate1();
            }
        });
        rv.setAdapter(adapter);
        ll_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is reread on every tap instead of trusting the cached field.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // The dialog needs the slot settings and a target host, so a tap before the
                    // first host-list reply, or after a reply with no hosts, does nothing.
                    if (slot1Bean == null || cilppHostBean == null) {
                        return;
                    }
                    // Tip options and limits come from the slot, while the clip and slot ids come
                    // from the selected host.
                    new RewardDialog(VideoLiveDetailsActivity.this, slot1Bean.getTipOptions(), cilppHostBean.getClipId() + "", cilppHostBean.getSlotId() + "", getString(R.string.tv_aomen), "", slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(), false).show();
                    hsv_host.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(VideoLiveDetailsActivity.this, LoginActivity.class));
                }
            }
        });
        // The like buttons and the full-screen reward button only reveal the host strip for
        // logged-in users; logged-out users go to the login screen.
        iv_award_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    hsv_host.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(VideoLiveDetailsActivity.this, LoginActivity.class));
                }
            }
        });
        iv_zan_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    hsv_host.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(VideoLiveDetailsActivity.this, LoginActivity.class));
                }
            }
        });
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    hsv_host.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(VideoLiveDetailsActivity.this, LoginActivity.class));
                }
            }
        });
        gv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Runs on the main thread for every RemardBean posted on the default EventBus and reloads only
     * the host list, leaving the stream untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean rb) {
        setDate();
    }

    @Override
    public void onRefresh() {
        setDate();
        setDate1();
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onPullEnable(boolean enable) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPushDistance(int distance) {
    }

    @Override
    public void onPushEnable(boolean enable) {
    }

    private void initListerner() {
    }

    /**
     * Requests the stream address; the reply, tagged LIAN_HUA_TAG, sets live and referer and
     * starts the inline player.
     */
    private void setDate1() {
        Map maps = new HashMap();
        WebHelper.get1(null, this, this, maps, WebSite.LiveTv, LIAN_HUA_TAG);
    }

    /**
     * Requests the slot settings and hosts for the intent's slotId; logged-in users put their
     * stored session token in the URL and others send the literal "1".
     */
    private void setDate() {
        Map maps = new HashMap();
        maps.put("slotId", getIntent().getStringExtra("slotId"));
        // Uses the cached isLogin, so a caller refreshes it first, as onResume does.
        if (isLogin) {
            WebHelper.post(null, this, this, maps, WebSite.listClipBySlot(mySharedPreferences.getString("sessionToken", "")), VIDEO_LIST_TAG);
        } else {
            WebHelper.post(null, this, this, maps, WebSite.listClipBySlot("1"), VIDEO_LIST_TAG);
        }

    }

    /**
     * Sizes the host strip so every host sits in one row: with 3 hosts on a 2.0-density screen the
     * grid is 3*104*2 = 624 px wide, with 200 px columns and 3 columns, and the
     * HorizontalScrollView scrolls it. slot1Bean must be set, as it is when the host-list reply
     * calls this.
     */
    private void girDate() {
        int size = list.size();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        int gridviewWidth = (int) (size * (104) * density);
        int itemWidth = (int) (100 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_host.setLayoutParams(params);
        gv_host.setColumnWidth(itemWidth);
        // This spacing is in raw pixels, unlike the width values above, which are scaled by
        // density.
        gv_host.setHorizontalSpacing(5);
        gv_host.setStretchMode(GridView.NO_STRETCH);
        // One column per host keeps all hosts in a single row; with no hosts the grid gets width 0
        // and 0 columns.
        gv_host.setNumColumns(size);
        // A new adapter is created on each reply instead of updating the previous one.
        adapter1 = new Video6Adapter(this);
        adapter1.setList(list);
        adapter1.setSlot1Bean(slot1Bean);
        adapter1.setOpen(slot1Bean.isTipOpen());
        gv_host.setAdapter(adapter1);
    }

    /**
     * Asks whether the clip at position can be played; position must be a valid index into list,
     * and a missing session token is sent as "1".
     */
    private void httpPalay(int position) {
        Map map = new HashMap();
        map.put("clipId", list.get(position).getClipId());
        map.put("slotId", list.get(position).getSlotId());
        WebHelper.post(null, VideoLiveDetailsActivity.this, VideoLiveDetailsActivity.this, map, WebSite.isClipCanPlay(mySharedPreferences.getString("sessionToken", "1")), ISCILP_CAN_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread so that a login done elsewhere changes which token setDate sends.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        // Both requests run on every resume, so the first load happens here rather than in
        // onCreate.
        setDate();
        setDate1();
        // The expand path never changes plVideoView's own visibility, so isSceen is what keeps the
        // inline player from restarting while the full-screen player is active.
        if (!isSceen && plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.start();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.start();
        }
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.stopPlayback();
        }
    }

    /**
     * Sends a like request of the given type for the current reward target; cilppHostBean must be
     * non-null, which needs a host-list reply with at least one host.
     */
    private void httpLike(int flag) {
        Map map = new HashMap();
        map.put("clipId", cilppHostBean.getClipId());
        map.put("slotId", cilppHostBean.getSlotId());
        map.put("type", flag);
        WebHelper.post(null, VideoLiveDetailsActivity.this, VideoLiveDetailsActivity.this, map, WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }

    @Override
    public void onClick(View v) {
        // Handles the close buttons, the full-screen tap overlay, and entering and leaving full
        // screen.
        switch (v.getId()) {
            case R.id.cancel_video_iv:
            case R.id.cancel_video_iv1:
                finish();
                break;
            // Leaving full screen mirrors the back-key path in onKeyDown step for step, so a
            // change here belongs in both places.
            case R.id.exit_expand_video_ll:
                isSceen = false;
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Animating rotation from 0 to 0 over 300 ms resets any rotation left on the
                // expanded view.
                ObjectAnimator animator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", new float[]{0.0F, 0.0F});
                animator.setDuration(300);
                animator.start();
                plVideoExpand.stopPlayback();
                // The view swap runs 290 ms later, just before the 300 ms animation ends. Its
                // removeMessages(0) also drops a pending 3500 ms auto-hide, because posted
                // Runnables are queued as messages with what 0.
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
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);
                ll_ex_ac.setVisibility(View.GONE);
                hsv_host.setVisibility(View.GONE);
                fl_fullview.setVisibility(View.GONE);
                // The inline player was stopped on entry to full screen, so it is reconfigured and
                // restarted from the stored address; this relies on live having been set by the
                // LiveTv reply.
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                plVideoView.setVideoURI(Uri.parse(live), headers);
                plVideoView.start();
                break;
            case R.id.intercept_iv:
                // Clears any pending auto-hide first, so each tap starts a fresh 3500 ms timer.
                handler.removeMessages(0);
                // Tapping the full-screen video toggles the exit bar; the action bar appears only
                // when there is at least one host.
                if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                    exitExpandVideoLl.setVisibility(View.GONE);
                    ll_ex_ac.setVisibility(View.GONE);
                    hsv_host.setVisibility(View.GONE);
                } else {
                    exitExpandVideoLl.setVisibility(View.VISIBLE);

                    if (list.size() > 0 && list != null) {
                        ll_ex_ac.setVisibility(View.VISIBLE);
                    } else {
                        ll_ex_ac.setVisibility(View.GONE);
                    }
                    // Hides the exit bar and host strip after 3.5 s unless a tap already hid them;
                    // ll_ex_ac stays visible.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                                exitExpandVideoLl.setVisibility(View.GONE);
                                hsv_host.setVisibility(View.GONE);
                            }
                        }
                    }, 3500);
                }
                break;
            case R.id.expand_video_iv:
                // Entering full screen: portrait switches to landscape, the inline player stops,
                // and the expanded player starts on the same address and Referer.
                isSceen = true;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                plVideoView.stopPlayback();
                fl_fullview.setVisibility(View.VISIBLE);
                plVideoRl.setVisibility(View.GONE);
                cancelVideoIv.setVisibility(View.GONE);
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.VISIBLE);
                exitExpandVideoLl.setVisibility(View.VISIBLE);

                if (list.size() > 0 && list != null) {
                    ll_ex_ac.setVisibility(View.VISIBLE);
                } else {
                    ll_ex_ac.setVisibility(View.GONE);
                }
                // Auto-hides only the exit bar after 3.5 s; a later tap or exit cancels it through
                // removeMessages(0).
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                            exitExpandVideoLl.setVisibility(View.GONE);
                        }
                    }
                }, 3500);
                plVideoExpand.setAVOptions(options);

                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));
                Map<String, String> headers2 = new HashMap<>();
                headers2.put("Referer", referer);
                plVideoExpand.setVideoURI(Uri.parse(live), headers2);
                plVideoExpand.setDisplayOrientation(mRotation);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(plVideoExpand, "rotation", new float[]{0.0F, 0.0F});
                animator1.setDuration(300);
                animator1.start();
                plVideoExpand.start();
                break;
        }
    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        // Host-list reply: the slot object becomes slot1Bean, and each clipHost entry becomes a
        // CilppHostBean appended to list in order.
        if (VIDEO_LIST_TAG.equals(tag)) {
            // Cleared first so that each reply replaces the list; if parsing fails partway, the
            // list keeps only the entries read so far.
            list.clear();
            try {
                String slot1 = jsonObject.getJSONObject("slot").toString();
                slot1Bean = new Gson().fromJson(slot1, Slot1Bean.class);
                JSONArray lt = jsonObject.getJSONArray("clipHost");
                for (int i = 0; i < lt.length(); i++) {
                    JSONObject json2 = lt.getJSONObject(i);
                    CilppHostBean bean2 = new Gson().fromJson(json2.toString(), CilppHostBean.class);
                    list.add(bean2);
                }
                // The reward button rewards the host at positionId.
                cilppHostBean = list.size() > positionId ? list.get(positionId) : null;
                // initView already created the adapter, so normally only the update branch runs.
                if (adapter == null) {
                    adapter = new Video5Adapter(this);
                    adapter.setList(list);
                    adapter.setOpen(slot1Bean.isTipOpen());
                    adapter.setSlot1Bean(slot1Bean);
                    rv.setAdapter(adapter);
                } else {
                    adapter.setList(list);
                    adapter.setOpen(slot1Bean.isTipOpen());
                    adapter.setSlot1Bean(slot1Bean);
                    adapter.notifyDataSetChanged();
                }
                // The strip is rebuilt after the adapters, once slot1Bean has been set.
                girDate();
                // With hosts, the host section replaces the empty view; with none, the empty view
                // shows and the full-screen action bar is hidden.
                if (list.size() > 0 && list != null) {
                    ll_week.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.GONE);
                } else {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        ll_video.setVisibility(View.VISIBLE);
                        ll_week.setVisibility(View.GONE);
                        ll_ex_ac.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }

        } else if (LIAN_HUA_TAG.equals(tag)) {
            try {

                // The background is hidden and, outside full screen, the small player shown as
                // soon as the stream address arrives.
                iv_bg.setVisibility(View.GONE);
                if (!isSceen) {
                    plVideoRl.setVisibility(View.VISIBLE);
                }
                // A missing android or referer key throws JSONException before the player is given
                // a new address.
                live = jsonObject.getString("android");
                referer = jsonObject.getString("referer");
                Map<String, String> headers1 = new HashMap<>();
                headers1.put("Referer", referer);
                // In full screen the new address is only stored; it reaches the inline player when
                // full screen is left.
                if (!isSceen) {
                    plVideoView.setVideoURI(Uri.parse(live), headers1);
                    plVideoView.start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full screen returns to the inline player the same way the exit button does;
        // otherwise it closes the activity. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSceen) {
                isSceen = false;
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", new float[]{0.0F, 0.0F});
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
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);
                ll_ex_ac.setVisibility(View.GONE);
                hsv_host.setVisibility(View.GONE);
                fl_fullview.setVisibility(View.GONE);
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                plVideoView.setVideoURI(Uri.parse(live), headers);
                plVideoView.start();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
