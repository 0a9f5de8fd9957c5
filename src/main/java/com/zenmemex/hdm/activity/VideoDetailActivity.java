/*
 * Shows a video's detail screen: a cover image with a play button over an embedded player, a tab
 * bar that drives a ViewPager, and a reply box. On creation the activity registers with EventBus,
 * binds its views and picks one of two layouts depending on whether a videoId extra is present. It
 * then requests a play authorization, which starts playback when it arrives, and sends a page-view
 * call; in the videoId layout it also requests the video details. Responses to the activity's own
 * requests return through httpRequestSuccess, keyed by request tag, which fills videoDetailBean,
 * redraws the like and comment counters and re-posts results on EventBus, while events from
 * elsewhere adjust the same counters. The shared videoDetailBean and the isRelease flag tie these
 * paths together, and onDestroy unregisters, releases the player and cancels the pending detail
 * and authorization requests.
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
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.zenmemex.hdm.adapter.VideoDetailAdapter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.EventDetelReBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.RemarkBean;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.bean.Video3Event;
import com.zenmemex.hdm.bean.VideoDetailBean;
import com.zenmemex.hdm.bean.VideoReplyBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.TextEditTextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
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

public class VideoDetailActivity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {

    /**
     * Tags passed to WebHelper.post come back in httpRequestSuccess, which dispatches on them;
     * this one marks a posted reply.
     */
    private static final String POST_SEND_TAG = "post_send_tag";
    /**
     * httpRequestSuccess has no branch for this tag, so the page-view response is ignored.
     */
    private static final String PAGEVIEW_DETAILS_TAG = "PAGEVIEW_DETAILS_TAG";

    /**
     * Built by getVidAuth's callback and null until that response parses; the play button click
     * checks it to choose between playing and re-requesting.
     */
    private VidAuth vidAuth;

    private String videoVid;

    private String numOfLike;
    private String img;

    private LinearLayout ll_introduce;

    private TextView tv_desc;
    private View v_introduce;
    private LinearLayout ll;
    private LinearLayout ll_commit;

    private TextView tv_commit;
    private View v_commit;

    private TextView tv_titlee;

    private LinearLayout ll_zan;
    private LinearLayout ll_zan1;
    private LinearLayout ll_num;


    private TextView tv_zan;
    private View v_zan;

    private RelativeLayout ll_title;

    private LinearLayout ll_award;

    private TextView tv_award;
    private View v_award;

    private TextView title;
    private ImageView leftImage;

    private TextView tv_today;
    private FrameLayout flContainer;
    private CoordinatorLayout mainContent;
    private ImageView iv_bg;
    private ImageView iv_bg1;
    private ImageView iv_play;
    private ViewPager viewPage;
    private String todayTip;

    private TextView tvDesc;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collaps;
    private ImageView iv_kown;
    private RelativeLayout ydy;

    /**
     * Created in initView with a mode string of "4", "0" or "1", chosen from the intent extras.
     */
    private VideoDetailAdapter adapter;
    /**
     * The "first" preferences hold only the one-time guide flag "isVideoDetails".
     */
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;

    /**
     * Starts as an empty bean, so event handlers that run before the detail response work on its
     * default counts; every successful detail response replaces it wholesale.
     */
    private VideoDetailBean videoDetailBean;

    private static final String VIDEO_DETAILS_TAG = "VIDEO_DETAILS_TAG";
    private ImageView iv_zan;
    private LinearLayout ll_my_replay;
    private ImageView iv_back;
    private TextView tv_post_details_reply;
    private TextEditTextView et_post_details_reply;
    private CollapsingToolbarLayoutState state;
    private static final String VIDEO_AUTH_TAG = "VIDEO_AUTH_TAG";

    //判断是否点赞
    private boolean like;

    private AliyunDownloadManager downloadManager;


    /**
     * The "user" preferences supply the "isLogin" flag and the "sessionToken" that the request
     * URLs embed.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * Holds the last reply parsed from a POST_SEND_TAG response.
     */
    private Replies1Bean repliesBean;

    private List<RemarkBean> list1 = new ArrayList<>();


    private boolean isLogin;
    private static final String GET_LIKE = "get_like_tag";
    private String videoTitle;
    private String userPortrait;


    /**
     * Reacts only to message code 1 by re-requesting play authorization with the videoVid and
     * userPortrait fields; any other code is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                getVidAuth(videoVid, "", userPortrait);
            }
        }
    };

    /**
     * Set to true at the start of onDestroy; getVidAuth's callback checks it so that a late
     * authorization response does not start playback after the activity is destroyed.
     */
    boolean isRelease = false;

    /**
     * Must run after setContentView, because every findViewById below depends on the inflated
     * layout; ends by firing the authorization and page-view requests, whose results arrive later.
     */
    private void initView() {
        // ADJUST_PAN shifts the window so the reply box stays above the keyboard, instead of
        // resizing the collapsing layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        mySharedPreferencesFirst = getSharedPreferences("first", Activity.MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());

        // The result comes back through MyStsListener, which holds this activity only weakly, and
        // ends up in onStsSuccess.
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new MyStsListener(this));

        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        collaps = (CollapsingToolbarLayout) findViewById(R.id.collaps);

        tvDesc = (TextView) findViewById(R.id.tv_desc);

        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
        iv_bg1.setVisibility(View.GONE);

        // The cover fills its parent and is center-cropped, so it hides the player area until
        // playback starts and hides it.
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        iv_bg.setLayoutParams(layoutParams);

        // The cover loads only when the "img" extra is non-empty; the bitmap drawable is shown
        // while it loads and again on error.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            Glide.with(this).load(getIntent().getStringExtra("img"))
                    .apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_bg);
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
        tv_commit.setVisibility(View.VISIBLE);

        v_commit = findViewById(R.id.v_commit);
        tv_titlee = (TextView) findViewById(R.id.tv_titlee);

        ll_zan = (LinearLayout) findViewById(R.id.ll_zan1);
        ll_zan.setVisibility(View.GONE);
        ll_zan1 = (LinearLayout) findViewById(R.id.ll_zan2);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        v_zan = findViewById(R.id.v_zan);

        ll_title = (RelativeLayout) findViewById(R.id.ll_title);

        ll_award = (LinearLayout) findViewById(R.id.ll_award);
        tv_award = (TextView) findViewById(R.id.tv_award);
        v_award = findViewById(R.id.v_award);

        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        viewPage = (ViewPager) findViewById(R.id.viewPage);

        iv_zan = (ImageView) findViewById(R.id.iv_zan);

        iv_kown.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
        ll_commit.setOnClickListener(this);
        ll_zan1.setOnClickListener(this);
        ll_award.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_post_details_reply.setOnClickListener(this);

        // Returning true consumes every touch on the guide overlay, so taps never reach the views
        // beneath it while it is visible.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        videoDetailBean = new VideoDetailBean();

        FragmentManager supportFragmentManager = getSupportFragmentManager();


        // With a videoId extra, the tab bar and pager are shown and the detail request fires;
        // without one, both are hidden and the title comes from the "title" extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoId"))) {

            viewPage.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);

            ll_title.setVisibility(View.GONE);

            iv_back.setVisibility(View.VISIBLE);
            tv_today.setText(getString(R.string.today));
            ll_zan1.setVisibility(View.VISIBLE);
            ll_award.setVisibility(View.GONE);
            tv_today.setVisibility(View.GONE);
            if (mySharedPreferencesFirst.getBoolean("isVideoDetails", false)) {
                ydy.setVisibility(View.GONE);
            } else {
                ydy.setVisibility(View.GONE);
            }

            tv_titlee.setVisibility(View.GONE);

            ll_commit.setVisibility(View.VISIBLE);

            // setDatte comes after the view binding above, because its response writes tv_zan,
            // tv_commit and iv_zan.
            adapter = new VideoDetailAdapter(supportFragmentManager, "4");
            setDatte();


        } else {

            viewPage.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);

            tv_today.setText("");

            ll_title.setVisibility(View.VISIBLE);

            iv_back.setVisibility(View.GONE);


            tv_today.setVisibility(View.GONE);
            ll_zan1.setVisibility(View.VISIBLE);
            ll_award.setVisibility(View.GONE);
            ydy.setVisibility(View.GONE);

            ll_introduce.setVisibility(View.GONE);

            tv_titlee.setVisibility(View.VISIBLE);

            tv_titlee.setText(getIntent().getStringExtra("title"));

            // A non-empty "staus" extra selects adapter mode "0", otherwise mode "1"; the comment
            // tab is hidden in both cases.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("staus"))) {
                ll_commit.setVisibility(View.GONE);
                adapter = new VideoDetailAdapter(supportFragmentManager, "0");
            } else {


                ll_commit.setVisibility(View.GONE);

                adapter = new VideoDetailAdapter(supportFragmentManager, "1");
            }

        }
        viewPage.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPage.setOffscreenPageLimit(4);
        // Authorization is requested in both layouts using the "videoVid" and "img" extras;
        // playback begins in the callback, not here.
        getVidAuth(getIntent().getStringExtra("videoVid"), "",
                getIntent().getStringExtra("img"));
        // The snap flag makes the collapsing toolbar settle fully open or fully closed when a
        // scroll ends; getVidAuth's callback applies the same flag again.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

        // Sends the videoId extra, which is null in the layout without one.
        setDatte1();
    }


    public void onBack(View view) {
        finish();
    }


    /**
     * Requests the full video details and refreshes the isLogin field. The URL carries the stored
     * session token when logged in and the literal "1" otherwise; the reply is handled in the
     * VIDEO_DETAILS_TAG branch of httpRequestSuccess.
     */
    private void setDatte() {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoId", getIntent().getStringExtra("videoId"));
        isLogin = mySharedPreferences.getBoolean("isLogin", false);

        if (isLogin) {
            WebHelper.post(null, this, this,
                    map, WebSite.getPost1(mySharedPreferences.getString("sessionToken", ""))
                    , VIDEO_DETAILS_TAG);
        } else {
            WebHelper.post(null, this, this,
                    map, WebSite.getPost1("1")
                    , VIDEO_DETAILS_TAG);
        }
    }


    /**
     * Posts the videoId to the page-view endpoint; nothing reads the response.
     */
    private void setDatte1() {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoId", getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this,
                map, WebSite.pageViewIncrement
                , PAGEVIEW_DETAILS_TAG);
    }



    /**
     * Counter display rule shared by every handler below: a count under 1000 is shown as is; from
     * 1000 to 9999 it is divided by 1000, truncated to one decimal and followed by "k"; from 10000
     * up it is divided by 10000 and followed by "w". For example, 1234 becomes 1.234, then 1.2 and
     * "k"; 25678 becomes 2.5678, then 2.5 and "w".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean remarkBean) {
        // Changes only the local count; the next detail response overwrites it with the server's
        // value.
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);


        if (videoDetailBean.getNumOfLike() < 1000) {
            tv_zan.setText(ConversionHelper.trimZero(" " + videoDetailBean.getNumOfLike()));
        } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {
            BigDecimal b1 = null;

            // ROUND_DOWN truncates instead of rounding, so 1999 shows as 1.9k rather than 2.0k.
            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);
            tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "k");

        } else {
            BigDecimal b1 = null;
            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);
            tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "w");

        }

    }

    /**
     * Mirrors the like handler for a cancelled like, using the same thresholds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean remarkBean) {
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
        // Decrementing from 0 gives -1, which is displayed as " 0" while the bean keeps -1.
        if (videoDetailBean.getNumOfLike() == -1) {
            tv_zan.setText(" 0");

        } else if (videoDetailBean.getNumOfLike() < 1000) {
            tv_zan.setText("" + ConversionHelper.trimZero(" " + videoDetailBean.getNumOfLike()));
        } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {


            BigDecimal b1 = null;

            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);
            tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "k");

        } else {
            BigDecimal b1 = null;
            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);
            tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "w");

        }

    }

    /**
     * Re-fetches the details, which replaces videoDetailBean and redraws both counters and the
     * like icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean remarkBean) {
        setDatte();
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread, so this view update relies on
     * the event being posted from the main thread. Decrements the comment count and formats it
     * with the same thresholds as the like counter.
     */
    @Subscribe
    public void Event(EventDetelReBean eventDetelReBean) {
        videoDetailBean.setNumOfPosts(videoDetailBean.getNumOfPosts() - 1);
        if (videoDetailBean.getNumOfPosts() < 1000) {
            tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + videoDetailBean.getNumOfPosts()));
        } else if (videoDetailBean.getNumOfPosts() >= 1000 && videoDetailBean.getNumOfPosts() < 10000) {
            BigDecimal b1 = null;
            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfPosts() / 1000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);

            tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "k");

        } else {
            BigDecimal b1 = null;
            b1 = BigDecimal.valueOf(videoDetailBean.getNumOfPosts() / 10000.0).setScale(1,
                    BigDecimal.ROUND_DOWN);
            tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "w");
        }

    }

    /**
     * Sets the comment label straight from the event's post bean, with no k/w formatting and no
     * change to videoDetailBean, so a later send or delete starts counting from the bean's older
     * value.
     */
    @Subscribe
    public void Event(EvenPostDetail remarkBean) {
        tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + remarkBean.getPostBean().getNumOfPosts()));
    }

    /**
     * Each tab click first resets every tab through getColor, then highlights one tab and moves
     * the pager to its page; the reply bar is shown only for the comment tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_kown:
                ydy.setVisibility(View.GONE);
                // commit writes synchronously, so the flag is stored before the handler returns
                // and the guide is not shown again.
                myEditorFirst.putBoolean("isVideoDetails", true);
                myEditorFirst.commit();
                break;
            case R.id.iv_play:
                // Without an authorization, the click only re-requests it; the cover and play
                // button stay visible until the callback hides them and starts playback.
                if (vidAuth == null) {
                    getVidAuth(getIntent().getStringExtra("videoVid"), "", getIntent().getStringExtra("img"));
                    break;
                }
                iv_play.setVisibility(View.GONE);
                iv_bg.setVisibility(View.GONE);
                // Plays with the stored authorization and the img saved by the last getVidAuth
                // callback.
                ListPlay.get(this).play(flContainer, vidAuth, 0, videoTitle, img);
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
                viewPage.setCurrentItem(3);
                ll_my_replay.setVisibility(View.GONE);

                break;

            // If not logged in, the user is sent to LoginActivity. Otherwise httpLike sends type 1
            // when the bean says the video is liked and type 0 when it is not; the GET_LIKE_TAG
            // branch flips the local state once the server confirms.
            case R.id.ll_zan2:

                // Read again at click time, so a login completed in LoginActivity takes effect
                // without recreating this screen.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (videoDetailBean.isLike()) {
                        httpLike(1);
                    } else {
                        httpLike(0);
                    }
                } else {
                    Intent login = new Intent(VideoDetailActivity.this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            // Sending requires login and non-empty trimmed text; an empty box only shows a toast.
            case R.id.tv_post_details_reply:
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(videoDetailBean.getPostId())) {
                            getSend(videoDetailBean.getPostId(), et_post_details_reply.getText().toString().trim());
                        } else {
                            getSend(getIntent().getStringExtra("postId"), et_post_details_reply.getText().toString().trim());
                        }
                    }
                } else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
        }
    }

    /**
     * Posts the type and the videoId extra with the session token in the URL; the outcome is
     * handled in the GET_LIKE_TAG branch of httpRequestSuccess.
     */
    private void httpLike(int type) {
        Map<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("videoId", getIntent().getStringExtra("videoId"));

        WebHelper.post(null, this, this,
                map, WebSite.videoLikeUp(mySharedPreferences.getString("sessionToken", ""))
                , GET_LIKE);
    }

    /**
     * Stops the shared player whenever the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ListPlay.get(this).stop();
    }

    /**
     * isRelease is set before the player is released, so an authorization callback that arrives
     * later will not call play.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止播放器
        isRelease = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ListPlay.get(this).release();
        // Cancelling by tag drops the pending detail and authorization requests, so their
        // callbacks do not write to views or the player after teardown.
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_DETAILS_TAG);
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_AUTH_TAG);
    }

    /**
     * Creates and shows a new BugMerberDialog on every call.
     */
    public void showTwo() {
        BugMerberDialog mDialog = new BugMerberDialog(this);
        mDialog.show();
    }


    /**
     * Posts the reply text with the videoId extra and a parentReplyId that is always 0; the
     * response is handled in the POST_SEND_TAG branch of httpRequestSuccess.
     */
    private void getSend(String postId, String messag) {

        Map<Object, Object> map = new HashMap<>();
        map.put("answerContent", messag);
        map.put("videoId", getIntent().getStringExtra("videoId"));
        map.put("parentReplyId", 0);

        WebHelper.post(null, VideoDetailActivity.this, VideoDetailActivity.this,
                map, WebSite.getSend(mySharedPreferences.getString("sessionToken", ""))
                , POST_SEND_TAG);
    }


    /**
     * Returns all four tab labels to the normal color and hides all four underline views; callers
     * must then highlight exactly one tab, so the order of calls matters.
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
     * Dispatches on the request tag: detail, reply and like responses each have a branch, and the
     * page-view response falls through all of them.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (VIDEO_DETAILS_TAG.equals(tag)) {
            // Only retCode "00000" is processed; any other code leaves the previous bean and
            // counters untouched.
            if (response.optString("retCode").equals("00000")) {

                try {

                    JSONObject post = response.getJSONObject("post");
                    // Replacing the bean discards any counts that earlier events changed, in favor
                    // of the server's values.
                    videoDetailBean = new Gson().fromJson(post.toString(), VideoDetailBean.class);


                    // The counters here are read from the JSON rather than from the bean; for
                    // example, numOfLike 15000 becomes 1.5 and shows as "1.5w".
                    if (post.getInt("numOfLike") < 1000) {
                        tv_zan.setText("" + ConversionHelper.trimZero(" " + post.getInt("numOfLike")));
                    } else if (post.getInt("numOfLike") >= 1000 && (post.getInt("numOfLike") < 10000)) {
                        BigDecimal b1 = null;

                        b1 = BigDecimal.valueOf(post.getInt("numOfLike") / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);

                        tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "k");
                    } else {
                        BigDecimal b1 = null;
                        b1 = BigDecimal.valueOf(post.getInt("numOfLike") / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(ConversionHelper.trimZero(" " + b1) + "w");
                    }

                    if (post.getInt("numOfPosts") < 1000) {
                        tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + post.getInt("numOfPosts")));
                    } else if (post.getInt("numOfPosts") >= 1000 && (post.getInt("numOfPosts") < 10000)) {

                        BigDecimal b1 = null;
                        b1 = BigDecimal.valueOf(post.getInt("numOfPosts") / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "k");
                    } else {

                        BigDecimal b1 = null;
                        b1 = BigDecimal.valueOf(post.getInt("numOfPosts") / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "w");
                    }


                    // The icon is set from the server's like flag, while later toggles read the
                    // bean's isLike.
                    like = post.getBoolean("like");
                    if (post.getBoolean("like")) {
                        iv_zan.setImageResource(R.drawable.zanico);
                    } else {
                        iv_zan.setImageResource(R.drawable.zan_st);
                    }

                    // Subscribers receive the freshly parsed bean. If any earlier getInt or
                    // getBoolean throws, this post is skipped even though some views may already
                    // be updated.
                    EventBus.getDefault().post(videoDetailBean);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (tag.equals(POST_SEND_TAG)) {

            // The input is cleared before parsing and without a retCode check, so the typed text
            // is lost even when the response has no "reply" object.
            et_post_details_reply.setText("");
            try {
                JSONObject reply = response.getJSONObject("reply");
                repliesBean = new Gson().fromJson(reply.toString(), Replies1Bean.class);
                // Subscribers get the new reply before the local comment count is incremented; a
                // JSONException before this point leaves the count unchanged.
                EventBus.getDefault().post(new VideoReplyBean(repliesBean));
                videoDetailBean.setNumOfPosts(videoDetailBean.getNumOfPosts() + 1);

                if (videoDetailBean.getNumOfPosts() < 1000) {
                    tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + videoDetailBean.getNumOfPosts()));
                } else if (videoDetailBean.getNumOfPosts() >= 1000 && videoDetailBean.getNumOfPosts() < 10000) {
                    BigDecimal b1 = null;
                    b1 = BigDecimal.valueOf(videoDetailBean.getNumOfPosts() / 1000.0).setScale(1,
                            BigDecimal.ROUND_DOWN);
                    tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "k");

                } else {
                    BigDecimal b1 = null;
                    b1 = BigDecimal.valueOf(videoDetailBean.getNumOfPosts() / 10000.0).setScale(1,
                            BigDecimal.ROUND_DOWN);
                    tv_commit.setText(getString(R.string.comments) + ConversionHelper.trimZero(" " + b1) + "w");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!tag.equals(PAGEVIEW_DETAILS_TAG) && GET_LIKE.equals(tag)) {
            // Video3Event is posted before the retCode check, so subscribers hear about every like
            // response, whether or not it succeeded.
            EventBus.getDefault().post(new Video3Event());
            if (response.optString("retCode").equals("00000")) {
                // Toggles based on the bean's current state rather than on the type that was sent:
                // liked becomes unliked with the count minus 1, and the reverse. These branches
                // skip trimZero, so 1500 likes show as "1.5k".
                if (!videoDetailBean.isLike()) {
                    iv_zan.setImageResource(R.drawable.zanico);
                    videoDetailBean.setLike(true);
                    videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);
                    if (videoDetailBean.getNumOfLike() < 1000) {
                        tv_zan.setText("" + videoDetailBean.getNumOfLike());
                    } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {


                        BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(b1 + "k");
                    } else {

                        BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);

                        tv_zan.setText(b1 + "w");
                    }
                } else {
                    iv_zan.setImageResource(R.drawable.zan_st);
                    videoDetailBean.setLike(false);
                    videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
                    if (videoDetailBean.getNumOfLike() < 1000) {
                        tv_zan.setText("" + videoDetailBean.getNumOfLike());
                    } else if (videoDetailBean.getNumOfLike() >= 1000 && videoDetailBean.getNumOfLike() < 10000) {
                        BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(b1 + "k");
                    } else {


                        BigDecimal b1 = BigDecimal.valueOf(videoDetailBean.getNumOfLike() / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(b1 + "w");
                    }
                }

            }
        }
    }


    /**
     * Failures are only logged under the tag "tag", and the views keep their previous state.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        Log.i("tag", tag);
    }

    /**
     * Registering with EventBus before initView means events posted in response to the requests
     * fired there are not missed; setContentView must come before initView, and initListerner
     * needs the views that initView binds.
     */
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
     * Uses its own anonymous listener, so authorization responses never reach the activity's
     * httpRequestSuccess, and authorization failures are silently ignored.
     */
    private void getVidAuth(final String vId, final String videoTitle, final String img) {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoVid", vId);

        WebHelper.post(null, this, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
                try {
                    // img is stored before parsing, so a later play-button click reuses it even if
                    // this parse fails.
                    VideoDetailActivity.this.img = img;
                    // playAuth is read before the cover image and play button are hidden. If
                    // getString throws, the catch below leaves them visible and no VidAuth is
                    // built.
                    String playAuth = response.getString("playAuth");
                    iv_bg.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);

                    // A new VidAuth replaces any earlier one, so the play button always uses the
                    // most recent authorization.
                    vidAuth = new VidAuth();
                    vidAuth.setVid(vId);
                    vidAuth.setPlayAuth(playAuth);
                    vidAuth.setQuality("", false);
                    // The authorization is still stored when the activity is being destroyed; only
                    // the play call is skipped.
                    if (!isRelease) {
                        ListPlay.get(VideoDetailActivity.this).play(flContainer, vidAuth, 0, videoTitle, img);
                    }

                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
                    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpRequestFail(VolleyError error, String tag) {

            }
        }, map, WebSite.getVideoPlayAuth, VIDEO_AUTH_TAG, true);
    }

    /**
     * Back in full-screen mode only returns the player to small mode; otherwise it finishes the
     * activity. In both cases the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(VideoDetailActivity.this).getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                ListPlay.get(VideoDetailActivity.this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run after initView, because both the pager and the reply field have to be bound first.
     */
    private void initListerner() {

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the tab clicks: position 0 highlights the intro tab, 1 the comment tab,
                // 2 the like tab, and any higher position the award tab; the reply bar is shown
                // only at position 1.
                if (position == 0) {
                    getColor();
                    tv_desc.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_introduce.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);

                } else if (position == 1) {
                    getColor();

                    tv_commit.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_commit.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    getColor();

                    tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_zan.setVisibility(View.VISIBLE);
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
        et_post_details_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The send button appears only while the reply field has focus.
                if (hasFocus) {
                    tv_post_details_reply.setVisibility(View.VISIBLE);
                } else {
                    tv_post_details_reply.setVisibility(View.GONE);
                }
            }
        });
        et_post_details_reply.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                // Clearing focus here fires the focus listener above, which hides the send button
                // once the keyboard closes.
                et_post_details_reply.clearFocus();
            }
        });
    }

    /**
     * Writes static PlayParameter fields, which every user of that class sees, not just this
     * activity.
     */
    public void onStsSuccess(String vid, String akid, String akSecret, String token) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
    }

    /**
     * An STS failure is ignored, and the PlayParameter values stay as they were.
     */
    private void onStsFail() {

    }

    /**
     * Holds the activity through a WeakReference, so a pending STS request does not keep a
     * finished activity in memory.
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<VideoDetailActivity> weakctivity;

        MyStsListener(VideoDetailActivity activity) {
            weakctivity = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onSuccess(String vid, String akId, String akSecret, String scuToken) {
            // If the activity has already been collected, the result is dropped.
            VideoDetailActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsSuccess(vid, akId, akSecret, scuToken);
            }
        }

        @Override
        public void onFail() {
            VideoDetailActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsFail();
            }
        }
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }


}
