/*
 * Runs a video detail screen: a cover or blurred background, an embedded player started from a
 * play-auth request, a ViewPager of introduction, like and tip pages, and a reply box. onCreate
 * registers with EventBus, then initView binds the views, loads the cover and fires the play-auth,
 * clip-detail and page-view requests; initListerner then wires page and focus listeners. Answers
 * come back through httpRequestSuccess, keyed by tag strings. The clip answer builds the pager
 * adapter once and rebroadcasts the parsed beans over EventBus, while the Event overloads apply
 * like, cancel and reply events to the counters. The player follows the lifecycle: stopped in
 * onStop, switched in onResume and released in onDestroy, where isRelease keeps a late play-auth
 * answer from starting playback.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ImageFilter;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.TextEditTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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

public class Video4DetailsActivity extends FragmentActivity implements View.OnClickListener,HttpRequestListener {
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * and may touch views. The background thread in initView sends what 0 once the header bitmap
     * has downloaded; that case blurs bmp with radius 20 and shows it in iv_bg1 behind the cover.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap blurBitmap = ImageFilter.blurBitmap(Video4DetailsActivity.this, bmp, 20f);
                    iv_bg1.setImageBitmap(blurBitmap);//将模糊化过后的图片显示到控件上
                    break;
                case 1:
                    getVidAuth(videoVid,"",userPortrait);

                    break;
            }
        }

    };
    /**
     * Written by the download thread in initView and read by mHandler case 0; it is only set when
     * the header image URL is not empty.
     */
    private Bitmap bmp;
    private TextView tv_commit;
    /**
     * Set in onDestroy so that a play-auth answer arriving after the screen is gone does not start
     * playback on a destroyed activity.
     */
    boolean isRelease = false;
    private String img;
    private TextView tv_award;
    private TextView tv_zan;
    private RelativeLayout ydy;
    private TextView title;
    private ImageView leftImage;
    private TextView tv_today;
    private ImageView iv_play;
    private ImageView iv_bg;
    private ImageView iv_bg1;
    private TextView tv_desc;
    private View v_introduce;
    private View v_commit;
    private View v_award;
    private CoordinatorLayout mainContent;
    private AppBarLayout appbar;
    private View v_zan;
    private Video4DetailAdapter adapter;
    private TextEditTextView et_post_details_reply;
    private TextView tv_post_details_reply;
    private LinearLayout ll_my_replay;
    private ImageView iv_kown;
    private LinearLayout ll_award;
    private LinearLayout ll_zan;
    private RelativeLayout ll_title;
    private LinearLayout ll_commit;
    private LinearLayout ll_introduce;
    private ImageView iv_back;
    private TextView tv_zan1;
    private ImageView iv_zan;
    private TextView tvDesc;
    private ViewPager viewPage;
    private FrameLayout flContainer;
    private CollapsingToolbarLayout collaps;
    private AliyunDownloadManager downloadManager;
    private LinearLayout ll;
    private VidAuth vidAuth;
    private Replies1Bean repliesBean;
    private static final String VIDEO_DETAILS_TAG = "VIDEO_DETAILS_TAG";
    private static final String GET_LIKE = "get_like_tag";
    private boolean isLogin;
    private TextView tv_titlee;
    private static final String POST_SEND_TAG = "post_send_tag";
    private FragmentManager fm;
    /**
     * Starts empty in initView and is replaced by the parsed clip on each detail answer; the like
     * and cancel events adjust its numOfLike in place, so they act on whichever bean is current.
     */
    private Video4DetailBean videoDetailBean;
    private VideoTipBean videoTipBean;
    private boolean like;
    private static final String PAGEVIEW_DETAILS_TAG = "PAGEVIEW_DETAILS_TAG";
    private List<RemarkBean> list1 = new ArrayList<>();

    private CollapsingToolbarLayoutState state;
    /**PlayAuth播放所需的参数视频Id*/
    private String videoVid;
    /**PlayAuth播放所需的参数视频名称*/
    private String videoTitle;
    private String todayTip;//今日打赏
    private String numOfLike;//点赞数
    private String userPortrait;//用户头像


    /**
     * The "user" file holds the isLogin flag and the sessionToken used to build request URLs;
     * "first" holds the flag that remembers the guide overlay was dismissed.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;

    /**
     * Order matters here: preferences are opened first because the guide check and setDatte read
     * them, and every findViewById must run before the listeners and requests below use those
     * views.
     */
    private void initView() {
        mySharedPreferences = this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit(); // user中存放用户信息
        mySharedPreferencesFirst = this.getSharedPreferences("first",
                Activity.MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit(); // first中存放判断用户新手

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Registers this screen in a shared list; onDestroy removes it again so the list does not
        // keep a finished activity.
        CloseActivityHelper.activityList.add(this);
        downloadManager = AliyunDownloadManager.getInstance(this.getApplicationContext());
        // Starts an STS credential request for the current PlayParameter vid; the weakly held
        // MyStsListener forwards the result to onStsSuccess, which overwrites the static
        // PlayParameter fields.
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID,new MyStsListener(this));

        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        collaps = (CollapsingToolbarLayout) findViewById(R.id.collaps);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        //封面
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            // Three cover cases follow. A non-empty "img" extra fills the area with a
            // center-cropped cover and hides the blurred layer. Otherwise, an empty "headImg" also
            // fills the area. A non-empty "headImg" is drawn at its own width over a blurred copy
            // of itself.
            Glide.with(this)
                    .load(getIntent().getStringExtra("img"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bitmap)
                            .error(R.drawable.bitmap))
                    .into(iv_bg);
            // The blurred layer is only needed when the cover does not fill the width, so it is
            // hidden in this full-bleed case.
            iv_bg1.setVisibility(View.GONE);
            iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_bg.setLayoutParams(layoutParams);
        } else if (TextUtils.isEmpty(getIntent().getStringExtra("headImg"))) {
            // Reached only when both "img" and "headImg" are empty; the cover is stretched to fill
            // and the blurred layer hidden, so only the Glide placeholder or error drawable shows.
            ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_bg.setLayoutParams(layoutParams);
            iv_bg1.setVisibility(View.GONE);
            iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(getIntent().getStringExtra("headImg"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.moren_bg_video)
                            .error(R.drawable.moren_bg_video))
                    .into(iv_bg);
        } else {
            // Here "headImg" is known to be non-empty; the cover keeps its own width, and the gaps
            // on each side are filled by the blurred copy made below.
            ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_bg.setLayoutParams(layoutParams);
            iv_bg1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(getIntent().getStringExtra("headImg"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.moren_bg_video)
                            .error(R.drawable.moren_bg_video))
                    .into(iv_bg);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("headImg"))) {
                iv_bg1.setVisibility(View.VISIBLE);
                // The download runs off the main thread because returnBitMap opens a blocking HTTP
                // connection; the result is handed to mHandler, and nothing is posted if decoding
                // gave null.
                new Thread() {
                    public void run() {//耗时的操作
                        super.run();
                        bmp = returnBitMap(getIntent().getStringExtra("headImg"));
                        if (bmp != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }.start();
            } else {
                iv_bg1.setVisibility(View.GONE);
            }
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
        // Returning true consumes every touch on the guide overlay, so the controls beneath it
        // cannot be tapped until iv_kown dismisses it.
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
        // The guide is considered only when no "status" extra is passed, and it is shown until the
        // "isVideoDetails" flag in "first" has been set by iv_kown.
        if (TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
            if (mySharedPreferencesFirst.getBoolean("isVideoDetails",false)) {
                ydy.setVisibility(View.GONE);
            } else {
                ydy.setVisibility(View.VISIBLE);
            }
        }
        tv_titlee.setVisibility(View.GONE);
        // Playback starts automatically when the intent carries a video vid; the "img" extra is
        // passed on as the player's cover, and the title is left empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoVid"))) {
            getVidAuth(getIntent().getStringExtra("videoVid"),"",getIntent().getStringExtra("img"));
        }

        // Replaces the scroll flags of the app bar's first child with SNAP alone; getVidAuth sets
        // the same value again after playback starts.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

        setDatte();
        setDatte1();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Downloads and decodes an image synchronously, so it must not be called on the main thread. A
     * malformed URL or any IOException yields null, which the caller treats as "no blur".
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Requests the clip details for the intent's clipId and slotId. When logged in, the URL is
     * built with the stored sessionToken, and otherwise with "1". The answer arrives in
     * httpRequestSuccess under VIDEO_DETAILS_TAG, and a RemardBean event repeats this request.
     */
    private void setDatte() {
        Map<Object, Object> map = new HashMap<>();
        map.put("clipId", getIntent().getStringExtra("clipId"));
        map.put("slotId", getIntent().getStringExtra("slotId"));
        isLogin = mySharedPreferences.getBoolean("isLogin",false);
        // Also caches the login state in isLogin at the moment of the request.
        if (isLogin) {
            WebHelper.post(null, this, this, map, WebSite.getPost(mySharedPreferences.getString("sessionToken", "")), VIDEO_DETAILS_TAG);
        } else {
            WebHelper.post(null, this, this, map, WebSite.getPost("1"), VIDEO_DETAILS_TAG);
        }
    }

    /**
     * Reports a view of the intent's videoId; its answer reaches the PAGEVIEW_DETAILS_TAG branch,
     * which does nothing with it.
     */
    private void setDatte1() {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoId", getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this, map, WebSite.pageViewIncrement, PAGEVIEW_DETAILS_TAG);
    }
/**
 * 点赞
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean event) {
        // A like event raises the bean's count by one and redraws it; for example, 999 becomes
        // 1000 and is shown as " 1,000" before trimZero.
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);
        tv_zan1.setText(" " + ConversionHelper.trimZero(fmtMicrometer(videoDetailBean.getNumOfLike() + "")));
    }
/**
 * 取消点赞
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean event) {
        // A cancel lowers the count by one. If that reaches -1, for example a cancel arriving
        // while the count is 0, the label shows " 0" instead of a negative number.
        videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
        if (videoDetailBean.getNumOfLike() == -1) {
            tv_zan1.setText(" " + "0");
        } else {
            tv_zan1.setText(" " + ConversionHelper.trimZero(fmtMicrometer(videoDetailBean.getNumOfLike() + "")));
        }
    }
    /**
     * Any RemardBean event reloads the clip details, which refreshes the like and tip labels and
     * rebroadcasts the beans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean event) {
        setDatte();
    }

    /**
     * Formats a numeric string with thousands grouping and picks the decimal pattern from the
     * count of digits after the first dot. Examples: "1234567" gives "1,234,567"; "1.5" (one
     * digit) gives "1.50"; "12345.678" gives "12,345.678"; "1.234567" (six digits) uses five
     * places and gives "1.23457". Text that does not parse is formatted as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // A dot at index 0, as in ".5", is not counted, so such text falls to the integer pattern.
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            if (length == 0) {
                df = new DecimalFormat("###,##0");
            } else if (length == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (length == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Any parse failure, including a null or non-numeric string, falls back to 0.0 rather than
        // throwing, so "abc" formats as "0".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * Unlike the other subscribers, this one has no MAIN thread mode, so EventBus delivers it on
     * the posting thread. It rewrites the comment tab label with the post's reply count.
     */
    @Subscribe()
    public void Event(EvenPostDetail event) {
        tv_commit.setText(getString(R.string.comments) +ConversionHelper.trimZero(" " + event.getPostBean().getNumOfPosts()));
    }

    /**
     * The four tab clicks each reset every tab with getColor and then highlight one, move the
     * pager and show the reply bar only for the comment tab.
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
                // The page is changed before the reset. If that change fires onPageSelected, which
                // highlights the like tab for page 1, the reset and comment highlight that follow
                // override it.
                viewPage.setCurrentItem(1);
                getColor();
                tv_commit.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_commit.setVisibility(View.VISIBLE);
                ll_my_replay.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_zan1:

                getColor();
                tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_zan.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(1);
                ll_my_replay.setVisibility(View.GONE);
                break;
            case R.id.ll_award:
                getColor();
                tv_award.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_award.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(2);
                ll_my_replay.setVisibility(View.GONE);

                break;
            // Plays with the vidAuth stored by the last successful getVidAuth answer and the cover
            // URL kept in img, hiding the cover layers first.
            case R.id.iv_play:
                iv_play.setVisibility(View.GONE);
                iv_bg.setVisibility(View.GONE);
                iv_bg1.setVisibility(View.GONE);
                ListPlay.get(this).play(flContainer, vidAuth, 0, videoTitle, img);
                break;
            // Dismissing the guide persists "isVideoDetails" in "first", so the overlay stays
            // hidden on later visits.
            case R.id.iv_kown:
                ydy.setVisibility(View.GONE);
                myEditorFirst.putBoolean("isVideoDetails", true);
                myEditorFirst.commit();
                break;
            case R.id.tv_post_details_reply:
                // Sending needs a login; otherwise the login screen opens. Blank or
                // whitespace-only text shows a toast instead of a request, and the text is trimmed
                // before sending.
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

        }
    }

    /**
     * Posts the like type and the intent's videoId to the like endpoint built with the
     * sessionToken; the answer reaches the GET_LIKE branch of httpRequestSuccess.
     */
    private void httpLike(int type) {
        Map<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("videoId", getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this, map, WebSite.videoLikeUp(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }

    /**
     * Stops the shared player whenever the screen leaves the foreground; onResume hands it back
     * through switchPlayerState.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ListPlay.get(this).stop();
    }

    /**
     * Cleans up in the reverse order of setup: the guard flag, the close-list entry and the
     * EventBus registration, then the player, and finally the queued detail and play-auth
     * requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the requests are cancelled, so a play-auth answer already being delivered
        // still sees it and skips playback.
        isRelease = true;
        CloseActivityHelper.activityList.remove(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ListPlay.get(this).release();
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_DETAILS_TAG);
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_AUTH_TAG);
    }

    public void showTwo() {
        BugMerberDialog bugMerberDialog = new BugMerberDialog(this);
        bugMerberDialog.show();
    }

    //回复
    private void getSend(String tag, String content) {
        // Posts the reply text as a top-level answer (parentReplyId 0) for the intent's videoId,
        // using the sessionToken in the URL; the answer is handled under POST_SEND_TAG.
        Map<Object, Object> map = new HashMap<>();
        map.put("answerContent", content);
        map.put("videoId", getIntent().getStringExtra("videoId"));
        map.put("parentReplyId",0);
        WebHelper.post(null, this, this, map, WebSite.getSend(mySharedPreferences.getString("sessionToken", "")), POST_SEND_TAG);
    }

    /**
     * Resets all four tab labels to the normal color and hides every underline; callers then
     * highlight one tab, so this must run before that highlight.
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
     * Dispatches on the tag string each request was sent with; only the detail and like branches
     * check retCode "00000" before using the body.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String flag) {
        if (VIDEO_DETAILS_TAG.equals(flag)) {
            String retCode = response.optString("retCode");
            if (retCode.equals("00000")) {
                try {
                    JSONObject clip = response.getJSONObject("clip");
                    videoDetailBean = new Gson().fromJson(clip.toString(), Video4DetailBean.class);

                    // The count is read from the raw clip JSON, not from the freshly parsed bean,
                    // and shown through fmtMicrometer and trimZero.
                    tv_zan1.setText(" " + ConversionHelper.trimZero(fmtMicrometer(clip.getInt("numOfLike")+ "")));
                    NumberFormat.getInstance().setGroupingUsed(false);
                    // The tip amount goes through BigDecimal so stripTrailingZeros and
                    // toPlainString give fmtMicrometer a plain decimal. For example, 1.0E7 becomes
                    // "10000000" and then "10,000,000", and 12.5 becomes "12.50" before trimZero.
                    BigDecimal a = new BigDecimal("" + clip.getDouble("amountOfTip"));

                    tv_award.setText(" " + ConversionHelper.trimZero(" " + fmtMicrometer(a.stripTrailingZeros().toPlainString())) +getString(R.string.g));
                    JSONObject slotConfigJson = response.getJSONObject("slotConfig");
                    videoTipBean = new Gson().fromJson(slotConfigJson.toString(), VideoTipBean.class);
                    // The adapter is built only on the first successful answer, so later reloads
                    // do not rebuild the pages. The page count passed, "3" or "2", depends on
                    // whether tipping is open, and the tip tab is shown or hidden to match.
                    if (adapter == null) {
                        if (videoTipBean.isTipOpen()) {
                            ll_award.setVisibility(View.VISIBLE);
                            adapter = new Video4DetailAdapter(fm, "3");
                        } else {
                            adapter = new Video4DetailAdapter(fm, "2");
                            ll_award.setVisibility(View.GONE);
                        }
                        viewPage.setAdapter(adapter);
                        viewPage.setOffscreenPageLimit(4);
                    }
                    // Both parsed beans are posted to EventBus subscribers after every successful
                    // detail load, including reloads, so listeners always get the latest clip and
                    // tip settings.
                    EventBus.getDefault().post(videoDetailBean);
                    EventBus.getDefault().post(videoTipBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag.equals(POST_SEND_TAG)) {//回复
            // Clears the input and then publishes the new reply as a VideoReplyBean. A body
            // without a "reply" object throws JSONException, which is only logged, so nothing is
            // posted.
            et_post_details_reply.setText("");
            try {
                JSONObject reply = response.getJSONObject("reply");
                repliesBean = new Gson().fromJson(reply.toString(), Replies1Bean.class);
                EventBus.getDefault().post(new VideoReplyBean(repliesBean));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (flag.equals(PAGEVIEW_DETAILS_TAG)) {

        }else if (GET_LIKE.equals(flag)) {
            // On success this sets the liked icon and redraws the like count from videoDetailBean.
            String retCode = response.optString("retCode");
            if (retCode.equals("00000")) {
                iv_zan.setImageResource(R.drawable.zanico);
                videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() + 1);
                videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike() - 1);
                tv_zan1.setText(" " + ConversionHelper.trimZero(fmtMicrometer(videoDetailBean.getNumOfLike() + "")));
            }
        }
    }

    /**
     * Failures of requests sent with this listener are only logged with their tag; the play-auth
     * request uses its own listener, whose failure handler is empty.
     */
    @Override
    public void httpRequestFail(VolleyError error, String flag) {
        Log.i("tag", flag);
    }

    /**
     * EventBus registration comes first and is guarded, because registering the same subscriber
     * twice throws. initListerner must follow initView, since it uses the pager and reply field
     * bound there.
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
     * Also used by onDestroy to cancel a pending play-auth request.
     */
    private static final String VIDEO_AUTH_TAG = "VIDEO_AUTH_TAG";

    /**
     * Requests a play credential for vId, with its own listener instead of this activity's
     * dispatcher. On success it builds a VidAuth from vId and the returned "playAuth" and starts
     * the player in flContainer unless the activity has been destroyed. Any exception, such as a
     * missing "playAuth" key, is logged and leaves the cover hidden with no playback.
     */
    private void getVidAuth(String vId, String videoTitle, String img) {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoVid",vId);
        WebHelper.post(null, Video4DetailsActivity.this, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> map,String flag) {//获取播放凭证
                try {
                    Video4DetailsActivity.this.img = img;
                    iv_bg.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    // Every call builds a new VidAuth and overwrites the field, so the play button
                    // reuses the credential from the latest answer.
                    vidAuth = new VidAuth();
                    vidAuth.setVid(vId);
                    vidAuth.setPlayAuth(response.getString("playAuth"));
                    vidAuth.setQuality("",false);
                    if (!isRelease) {
                        ListPlay.get(Video4DetailsActivity.this).play(flContainer, vidAuth, 0, videoTitle, img);
                    }
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpRequestFail(VolleyError error, String flag) {
            }
        },map,WebSite.getVideoPlayAuth ,VIDEO_AUTH_TAG,true);
    }




    /**
     * Consumes the back key in every case: in full screen it only returns the player to small
     * mode, and otherwise it closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果全屏，监听返回键，变回小屏
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(this).getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                ListPlay.get(this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets the shared player resume or restore its state after onStop stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ListPlay.get(this).switchPlayerState();
    }


    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Keeps the tab highlight in step with swipes. Page 0 marks the introduction tab and page 1
     * the like tab, while page 2 and any higher index mark the tip tab; the reply bar is hidden on
     * every page.
     */
    private void initListerner() {
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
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
                }else if (position == 2) {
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
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Shows the send button only while the reply field has focus.
        et_post_details_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_post_details_reply.setVisibility(View.VISIBLE);
                } else {
                    tv_post_details_reply.setVisibility(View.GONE);
                }
            }
        });
        // Clearing focus when the keyboard hides triggers the focus listener above, which hides
        // the send button again.
        et_post_details_reply.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                //当输入法隐藏时触发
                et_post_details_reply.clearFocus();
            }
        });

    }


    /**
     * Holds the activity only weakly, so a pending STS request does not keep a finished activity
     * alive; if the activity has been collected, the callback is dropped.
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<Video4DetailsActivity> weakctivity;

        MyStsListener(Video4DetailsActivity activity) {
            weakctivity = new WeakReference<Video4DetailsActivity>(activity);
        }

        @Override
        public void onSuccess(String vid, String accessKeyId, String accessKeySecret, String securityToken) {
            Video4DetailsActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsSuccess(vid, accessKeyId, accessKeySecret, securityToken);
            }
        }

        @Override
        public void onFail() {
            Video4DetailsActivity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsFail();
            }
        }
    }

    /**
     * Stores the STS credentials in static PlayParameter fields, which are shared by every user of
     * that class in the process and not tied to this activity.
     */
    public void onStsSuccess(String vid, String accessKeyId, String accessKeySecret, String securityToken) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = accessKeyId;
        PlayParameter.PLAY_PARAM_AK_SECRE = accessKeySecret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = securityToken;
    }

    private void onStsFail() {
    }

}
