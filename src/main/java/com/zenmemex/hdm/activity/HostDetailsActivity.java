/*
 * Shows one clip's detail screen: a collapsing header with a cover image and player, and a
 * ViewPager of tabs whose labels carry like, comment and tip counts. onCreate registers on
 * EventBus, then initView binds views and requests the clip details using the clipId and slotId
 * intent extras. The first successful reply builds the tab adapter, stores the clip's videoVid and
 * videoId, and posts a handler message that fetches a play credential and starts ListPlay in
 * flContainer. Parsed detail beans are broadcast on EventBus, and incoming events adjust the like
 * count, refresh the comment count or reload the details. Replies typed in the bottom bar are
 * posted with the stored session token, and the player is stopped, resumed and released with the
 * activity lifecycle.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.VidStsUtil;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.Video4DetailAdapter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.RemarkBean;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.bean.Video4DetailBean;
import com.zenmemex.hdm.bean.VideoReplyBean;
import com.zenmemex.hdm.bean.VideoTipBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.TextEditTextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tabs, play button and reply button, and as the HTTP
 * listener for every request posted with this as listener; httpRequestSuccess tells responses
 * apart by the tag string passed when posting.
 */
public class HostDetailsActivity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Request tags are passed to WebHelper.post and compared in httpRequestSuccess; onDestroy
     * cancels queued requests carrying the details and play-auth tags.
     */
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String GET_LIKE = "get_like_tag";
    private static final String VIDEO_DETAILS_TAG = "VIDEO_DETAILS_TAG";
    private static final String PAGEVIEW_DETAILS_TAG = "PAGEVIEW_DETAILS_TAG";
    private static final String VIDEO_AUTH_TAG = "VIDEO_AUTH_TAG";

    private CoordinatorLayout mainContent;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collaps;
    private TextView tvDesc;
    private FrameLayout flContainer;
    private ImageView iv_bg;
    private TextView title;
    private TextView tv_today;
    private ImageView iv_play;
    private ImageView leftImage;
    private ImageView iv_back;
    private RelativeLayout ydy;
    private LinearLayout ll;
    private LinearLayout ll_introduce;
    private TextView tv_desc;
    private View v_introduce;
    private TextView tv_commit;
    private View v_commit;
    private LinearLayout ll_commit;
    private RelativeLayout ll_title;
    private ImageView iv_kown;
    private ViewPager viewPage;
    private TextView tv_titlee;
    private LinearLayout ll_zan;
    private TextView tv_zan;
    private ImageView iv_zan;
    private TextView tv_zan1;
    private TextView tv_award;
    private View v_award;
    private View v_zan;
    private LinearLayout ll_award;
    private TextEditTextView et_post_details_reply;
    private TextView tv_post_details_reply;
    private LinearLayout ll_my_replay;

    /**
     * The "user" store supplies isLogin and sessionToken; the "first" store remembers, through
     * isVideoDetails, whether the guide overlay ydy was dismissed.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;


    private FragmentManager fm;

    private Video4DetailAdapter adapter;
    private List<RemarkBean> list1 = new ArrayList<>();

    private AliyunDownloadManager downloadManager;



    private String videoTitle;
    private String userPortrait;
    private String todayTip;
    private String numOfLike;

    private String videoVid;
    private String img;
    private VidAuth vidAuth;

    private boolean like;
    private Replies1Bean repliesBean;
    /**
     * Replaced by each parsed details response; it starts as an empty bean from initView, so like
     * events arriving before the first response still have an object to count on.
     */
    private Video4DetailBean videoDetailBean;
    private VideoTipBean videoTipBean;
    private boolean isLogin;
    /**
     * Created without a Looper, so it runs on the thread that built the activity, the main thread;
     * message 1 defers getVidAuth until the details callback that posts it has returned, using the
     * videoVid that callback stored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getVidAuth(videoVid, "", userPortrait);
                    break;
                default:
                    break;
            }
        }
    };
    private CollapsingToolbarLayoutState state;

    /**
     * Must run after setContentView, since every findViewById here depends on that layout; it ends
     * by sending the details request, so all view fields are bound before any response can arrive.
     */
    private void initView() {
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        mySharedPreferencesFirst = getSharedPreferences("first",
                Activity.MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
        // Starts an STS credential fetch for the vid held in PlayParameter; the result comes back
        // through MyStsListener and is written into PlayParameter's static fields.
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new MyStsListener(this));
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        collaps = (CollapsingToolbarLayout) findViewById(R.id.collaps);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // The cover is loaded only when the img extra is non-empty; otherwise iv_bg keeps what the
        // layout gives it until playback hides it.
        if (!org.apache.http.util.TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            Glide.with(this).load(getIntent().getStringExtra("img"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bitmap)
                            .error(R.drawable.bitmap)).into(iv_bg);
        }
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.video_deta));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_today = (TextView) findViewById(R.id.tv_today);
        iv_play = (ImageView) findViewById(R.id.iv_play);

        ll_my_replay = (LinearLayout) findViewById(R.id.ll_my_replay);
        et_post_details_reply = (TextEditTextView) findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) findViewById(R.id.tv_post_details_reply);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        ydy = (RelativeLayout) findViewById(R.id.ydy);
        ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        v_introduce = findViewById(R.id.v_introduce);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        v_commit = findViewById(R.id.v_commit);
        tv_titlee = (TextView) findViewById(R.id.tv_titlee);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan1);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        v_zan = findViewById(R.id.v_zan);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ll_award = (LinearLayout) findViewById(R.id.ll_award);
        tv_award = (TextView) findViewById(R.id.tv_award);
        v_award = findViewById(R.id.v_award);
        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan1 = (TextView) findViewById(R.id.tv_zan1);

        iv_kown.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
        ll_commit.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        ll_award.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_post_details_reply.setOnClickListener(this);

        // Consumes every touch on the guide overlay, so taps don't reach the views beneath it
        // while it is shown.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        videoDetailBean = new Video4DetailBean();
        fm = getSupportFragmentManager();
        viewPage.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);
        ll_title.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        tv_today.setText(getString(R.string.today));
        ll_zan.setVisibility(View.VISIBLE);
        ll_award.setVisibility(View.VISIBLE);
        tv_today.setVisibility(View.GONE);
        // The guide's visibility is decided from the stored flag only when no status extra was
        // passed; with a status extra the overlay keeps its layout visibility.
        if (TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
            if (mySharedPreferencesFirst.getBoolean("isVideoDetails", false)) {
                ydy.setVisibility(View.GONE);
            } else {
                ydy.setVisibility(View.VISIBLE);
            }
        }
        tv_titlee.setVisibility(View.GONE);
        // Replaces the header child's scroll flags with SNAP alone; getVidAuth sets the same value
        // again once a play credential arrives.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        setDatte();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Requests the clip details for the clipId and slotId extras, putting the stored session token
     * into the URL when logged in and the literal "1" otherwise; it runs from initView and again
     * on each RemardBean event, and the response is handled under VIDEO_DETAILS_TAG.
     */
    private void setDatte() {
        Map map = new HashMap();
        map.put("clipId", getIntent().getStringExtra("clipId"));
        map.put("slotId", getIntent().getStringExtra("slotId"));
        // isLogin is read again on every call, so logging in while this screen is open changes the
        // URL on the next reload.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null, this, this, map, WebSite.getPost(mySharedPreferences.getString("sessionToken", "")),
                    VIDEO_DETAILS_TAG);
        } else {
            WebHelper.post(null, this, this, map, WebSite.getPost("1"),
                    VIDEO_DETAILS_TAG);
        }

    }

    /**
     * Adds one to the cached like count and rewrites the like label in three bands: under 1000 the
     * plain number, up to 9999 thousands with one decimal plus k, above that ten-thousands with
     * one decimal plus w. Example: 1234 gives 1.234, cut by ROUND_DOWN to 1.2, then " 1.2" goes
     * through trimZero and gets k; 15678 gives 1.5678, cut to 1.5, with w.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean postZanBean) {
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);
        if (videoDetailBean.getNumOfLike() < 1000) {
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + videoDetailBean.getNumOfLike()));
        } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {
            BigDecimal b = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0);
            double f1 = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + f1) + "k");
        } else {
            BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0);
            double f11 = b1.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + f11) + "w");
        }
    }

    /**
     * Subtracts one and reuses the same three bands; when the count reaches -1, as when a cancel
     * arrives for a count already at zero, the label shows 0 while the bean keeps -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean postZanCancelBean) {
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
        if (videoDetailBean.getNumOfLike() == -1) {
            tv_zan1.setText(" " + getString(R.string.like) + " 0");
        } else if (videoDetailBean.getNumOfLike() < 1000) {
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + videoDetailBean.getNumOfLike()));
        } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {
            BigDecimal b = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0);
            double f1 = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + f1) + "k");
        } else {
            BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0);
            double f11 = b1.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            tv_zan1.setText(" " + getString(R.string.like) + ConversionHelper.trimZero(" " + f11) + "w");

        }

    }

    /**
     * Any RemardBean event reloads the details; since the adapter already exists by then, only the
     * counts and the broadcast beans are refreshed, not the tabs or the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean remardBean) {
        setDatte();
    }

    /**
     * Has no MAIN thread mode, so it runs on whatever thread posts the event and sets the comment
     * label from that thread.
     */
    @Subscribe
    public void Event(EvenPostDetail postRefreshEvent) {
        tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + postRefreshEvent.getPostBean().getNumOfPosts()));
    }


    /**
     * Tab taps first call getColor to reset all four labels and indicators, then highlight one and
     * move the pager; the reply bar is shown only for the comments tab. Both the comments tab and
     * ll_zan1 select page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_introduce:
                getColor();
                tv_desc.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_introduce.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(0);
                ll_my_replay.setVisibility(View.GONE);
                break;
            case R.id.ll_commit:
                getColor();
                tv_commit.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_commit.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(1);
                ll_my_replay.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_award:
                getColor();
                tv_award.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_award.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(2);
                ll_my_replay.setVisibility(View.GONE);

                break;
            // Dismisses the guide for good: commit writes the flag synchronously, so later visits
            // hide ydy in initView.
            case R.id.iv_kown:
                ydy.setVisibility(View.GONE);
                myEditorFirst.putBoolean("isVideoDetails", true);
                myEditorFirst.commit();
                break;
            case R.id.tv_post_details_reply:
                // A reply is sent only when logged in and the trimmed text is non-empty;
                // logged-out users are taken to LoginActivity instead.
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                    } else {
                        getSend(POST_SEND_TAG, et_post_details_reply.getText().toString().trim());
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.ll_zan1:
                getColor();
                tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_zan.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(1);
                ll_my_replay.setVisibility(View.GONE);
                break;
            // Plays with whatever vidAuth currently holds. It is only assigned in getVidAuth's
            // success callback, which the first loaded details start.
            case R.id.iv_play:
                iv_play.setVisibility(View.GONE);
                iv_bg.setVisibility(View.GONE);
                ListPlay.get(HostDetailsActivity.this).play(flContainer, vidAuth, 0,
                        videoTitle, img);
                break;

        }
    }

    /**
     * Posts the like type and the videoId extra, with the session token in the URL; the reply is
     * handled under GET_LIKE in httpRequestSuccess.
     */
    private void httpLike(int type1) {
        Map map = new HashMap();
        map.put("type", type1);
        map.put("videoId", getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this, map, WebSite.videoLikeUp(mySharedPreferences.getString("sessionToken", "")),
                GET_LIKE);
    }

    @Override
    protected void onStop() {
        // Stops the shared ListPlay player whenever the screen leaves view; onResume calls
        // switchPlayerState on it when the screen returns.
        super.onStop();
        ListPlay.get(HostDetailsActivity.this).stop();
    }

    /**
     * Set in onDestroy so that a play credential arriving afterwards does not start playback for a
     * destroyed screen.
     */
    boolean isRelease = false;

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, releases the player, and cancels queued details and play-auth
        // requests by their tags.
        super.onDestroy();
        isRelease = true;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        ListPlay.get(HostDetailsActivity.this).release();
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_DETAILS_TAG);
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_AUTH_TAG);
    }

    public void showTwo() {
        BugMerberDialog two = new BugMerberDialog(this);
        two.show();
    }

    /**
     * Posts a top-level reply, parentReplyId 0, to the videoId extra; that extra is written from
     * the first details response, so the reply is tied to the clip loaded here.
     */
    private void getSend(String content1, String content) {
        Map map = new HashMap();
        map.put("answerContent", content);
        map.put("videoId", getIntent().getStringExtra("videoId"));
        map.put("parentReplyId", 0);
        WebHelper.post(null, this, this, map, WebSite.getSend(mySharedPreferences.getString("sessionToken", "")),
                POST_SEND_TAG);
    }

    /**
     * Resets all four tab labels to the unselected color and hides their indicator lines; every
     * caller then highlights one tab.
     */
    private void getColor() {
        tv_desc.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_commit.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_award.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_zan.setTextColor(getResources().getColor(R.color.f8E98A4));
        v_introduce.setVisibility(View.INVISIBLE);
        v_award.setVisibility(View.INVISIBLE);
        v_commit.setVisibility(View.INVISIBLE);
        v_zan.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats a number string with comma grouping, choosing fraction digits from how many follow
     * the first dot: none gives none, one or two give two, three and four keep their count, five
     * or more give five. Example: "1234.5" has one digit, so pattern ###,##0.00 yields "1,234.50";
     * "12345" has no dot and becomes "12,345". A dot at index 0 counts as no dot, and text that
     * fails to parse formats as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        // Dispatches on the tag given when the request was posted.
        if (VIDEO_DETAILS_TAG.equals(tag)) {
            // Only a details response whose retCode equals "00000" is applied; any other is
            // ignored without a message.
            if (response.optString("retCode").equals("00000")) {
                try {
                    JSONObject jsonObject = response.getJSONObject("clip");
                    videoDetailBean = new Gson().fromJson(jsonObject.toString(), Video4DetailBean.class);
                    // Example: a numOfLike of 12345 becomes "12,345" through fmtMicrometer before
                    // trimZero.
                    tv_zan1.setText(" " + ConversionHelper.trimZero(fmtMicrometer("" + jsonObject.getInt("numOfLike"))));
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    // amountOfTip passes through BigDecimal so stripTrailingZeros and
                    // toPlainString drop trailing zeros without exponent form before grouping; a
                    // tip of 3.0 becomes "3", while 2.5 becomes "2.5" and is widened by
                    // fmtMicrometer to "2.50".
                    BigDecimal a = new BigDecimal("" + jsonObject.getDouble("amountOfTip"));
                    tv_award.setText(" " + ConversionHelper.trimZero(fmtMicrometer("" + a.stripTrailingZeros().toPlainString())) + getString(R.string.g));
                    JSONObject jsonObject1 = response.getJSONObject("slotConfig");
                    videoTipBean = new Gson().fromJson(jsonObject1.toString(), VideoTipBean.class);
                    // The adapter is built once, on the first successful details response; its
                    // argument and the award tab's visibility follow slotConfig's tip switch, and
                    // this branch also starts playback through the handler. Later reloads skip all
                    // of it.
                    if (adapter == null) {
                        if (videoTipBean.isTipOpen()) {
                            ll_award.setVisibility(View.VISIBLE);
                            adapter = new Video4DetailAdapter(fm, "3");
                        } else {
                            adapter = new Video4DetailAdapter(fm, "2");
                            ll_award.setVisibility(View.GONE);
                        }
                        viewPage.setAdapter(adapter);
                        // Keeps up to four pages alive on each side of the current one, so
                        // switching tabs does not rebuild their fragments.
                        viewPage.setOffscreenPageLimit(4);
                        // the clip's play source, fetched once the clip is known
                        videoVid = jsonObject.optString("videoVid");
                        // and its video, which the reply bar names (the host strip passes none)
                        getIntent().putExtra("videoId", jsonObject.optString("videoId"));
                        mHandler.sendEmptyMessage(1);
                    }
                    // Broadcasts the parsed clip and slot config on EventBus after every
                    // successful load, the first and later ones alike.
                    EventBus.getDefault().post(videoDetailBean);
                    EventBus.getDefault().post(videoTipBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.equals(POST_SEND_TAG)) {
            et_post_details_reply.setText("");
            try {
                JSONObject jsonObject = response.getJSONObject("reply");
                repliesBean = new Gson().fromJson(jsonObject.toString(), Replies1Bean.class);
                EventBus.getDefault().post(new VideoReplyBean(repliesBean));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PAGEVIEW_DETAILS_TAG.equals(tag)) {

        } else if (GET_LIKE.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {

                iv_zan.setImageResource(R.drawable.zanico);
                videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);
                videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
                tv_zan1.setText(ConversionHelper.trimZero(fmtMicrometer("" + videoDetailBean.getNumOfLike())));
            }


        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        Log.i("tag", tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_video_detail);
        initView();
        initListerner();
    }

    /**
     * Fetches a play credential for vid through its own listener, so this response bypasses the
     * activity's tag dispatch.
     */
    private void getVidAuth(String vid, String videoTitle, String img) {
        Map map = new HashMap();
        map.put("videoVid", vid);
        WebHelper.post(null, this, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
                try {
                    // getString throws when playAuth is missing; the catch then leaves the cover,
                    // the play button and vidAuth unchanged.
                    String playAuth = response.getString("playAuth");
                    HostDetailsActivity.this.img = img;
                    iv_bg.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    vidAuth = new VidAuth();
                    vidAuth.setVid(vid);
                    vidAuth.setPlayAuth(playAuth);
                    vidAuth.setQuality("", false);
                    // Skips starting playback if onDestroy ran while the request was pending;
                    // vidAuth is still stored.
                    if (!isRelease) {
                        ListPlay.get(HostDetailsActivity.this).play(flContainer, vidAuth, 0,
                                videoTitle, img);
                    }

                    AppBarLayout.LayoutParams params1 = (AppBarLayout.LayoutParams) appbar.getChildAt(0)
                            .getLayoutParams();
                    params1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpRequestFail(VolleyError error, String tag) {

            }

        }, map, WebSite.getVideoPlayAuth, VIDEO_AUTH_TAG, true);
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED, /* 展开状态*/
        COLLAPSED, /*折叠状态*/
        INTERNEDIATE  /*中间状态*/
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(HostDetailsActivity.this).getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                ListPlay.get(HostDetailsActivity.this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListPlay.get(HostDetailsActivity.this).switchPlayerState();
    }

    /**
     * Keeps the tab highlight in step with swiping: page 0 marks the introduction tab, page 1 the
     * ll_zan1 tab, and page 2 or any higher page the award tab. Every page change hides the reply
     * bar, so after a swipe it reappears only by tapping the comments tab.
     */
    private void initListerner() {
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    getColor();
                    tv_desc.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_introduce.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);

                } else if (position == 1) {
                    getColor();
                    tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_zan.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);
                } else if (position == 2) {
                    getColor();
                    tv_award.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_award.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);

                } else {
                    getColor();
                    tv_award.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_award.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The send button shows only while the input has focus; onKeyHide clears that focus when
        // the keyboard closes, which hides the button again.
        et_post_details_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_post_details_reply.setVisibility(View.VISIBLE);
                } else {  //失去焦点
                    tv_post_details_reply.setVisibility(View.GONE);
                }

            }
        });
        et_post_details_reply.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                et_post_details_reply.clearFocus();
            }
        });
    }

    /**
     * Stores the STS results in PlayParameter's static fields, which are shared across the process
     * rather than held by this activity.
     */
    public void onStsSuccess(String vid, String akid, String akSecret, String token) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
    }

    private void onStsFail() {
    }

    /**
     * Holds the activity weakly, so a pending STS callback does not keep a finished activity
     * alive; once it has been collected, results are dropped.
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<HostDetailsActivity> weakctivity;

        MyStsListener(HostDetailsActivity activity) {
            weakctivity = new WeakReference<HostDetailsActivity>(activity);
        }

        @Override
        public void onSuccess(String vid, String akId, String akSecret, String scuToken) {
            HostDetailsActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsSuccess(vid, akId, akSecret, scuToken);
            }
        }

        @Override
        public void onFail() {
            HostDetailsActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsFail();
            }
        }
    }
}
