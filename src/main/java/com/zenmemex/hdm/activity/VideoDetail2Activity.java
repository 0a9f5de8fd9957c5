/*
 * Shows one video's detail screen. The screen has a cover or blurred header image, a play button,
 * four ViewPager pages behind four tabs (intro, comments, likes, tips) and a reply box. onCreate
 * registers with EventBus and inflates the layout. initView then picks the header layout from
 * intent extras, posts the detail and page-view requests and asks for a play auth, and
 * initListerner keeps the tab highlight in step with swipes. Replies come back through
 * httpRequestSuccess, which routes them by tag and updates the counters kept in videoDetailBean;
 * bus events from other screens adjust the same counters and labels. The auth from getVidAuth is
 * stored in vidAuth and handed to the shared ListPlay player, which onResume, onStop and onDestroy
 * also drive.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zenmemex.hdm.bean.AwareBean;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.EventDetelReBean;
import com.zenmemex.hdm.bean.JbBeqan;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.RemarkBean;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.bean.Video3Event;
import com.zenmemex.hdm.bean.VideoDetail1Bean;
import com.zenmemex.hdm.bean.VideoReplyBean;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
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

public class VideoDetail2Activity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Request tags: every request is posted with one of these, and httpRequestSuccess compares the
     * tag to decide how to read the reply. onDestroy cancels pending detail and auth requests by
     * tag.
     */
    private static final String VIDEO_DETAILS_TAG = "VIDEO_DETAILS_TAG";
    private static final String PAGEVIEW_DETAILS_TAG = "PAGEVIEW_DETAILS_TAG";
    private static final String VIDEO_AUTH_TAG ="VIDEO_AUTH_TAG";
    private static final String GET_LIKE = "get_like_tag";
    private static final String POST_SEND_TAG = "post_send_tag";
    private ImageView iv_back,iv_jb,iv_jb_close,leftImage;
    private ViewPager viewPage;
    private TextView title,tv_desc,tv_commit,tv_award,tv_zan,tv_zan1,tv_titlee,tv_pb,tv_jb,tv_today,tvDesc;
    private VideoDetailAdapter adapter;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collaps;
    private CoordinatorLayout mainContent;
    private View v_introduce,v_commit,v_zan,v_award;
    private FrameLayout flContainer;
    private LinearLayout ll_introduce,ll_commit,ll_zan,ll_award,ll,ll_zan1;
    private List<RemarkBean> list1 = new ArrayList<>();
    private boolean isLogin;
    /**
     * videoVid and userPortrait are read only by mHandler's message 1. img is stored when a play
     * auth arrives and is reused when the play button starts playback.
     */
    private String userPortrait,videoTitle,todayTip,videoVid,img;
    private CollapsingToolbarLayoutState state;
    private ImageView iv_kown,iv_zan,iv_bg,iv_bg1,iv_play;
    private RelativeLayout ydy,rl_jb;
    private boolean like;
    private TextEditTextView et_post_details_reply;
    private LinearLayout ll_num,ll_my_replay;
    private TextView tv_post_details_reply;
    private String numOfLike;
    private RelativeLayout ll_title;
    /**
     * Header image decoded on the worker thread started in initView; mHandler reads it on the main
     * thread to build the blurred copy for iv_bg1.
     */
    private Bitmap bmp;
    /**
     * The "user" file holds the login flag and session token read before each request; the "first"
     * file holds the flag written when the guide overlay is dismissed.
     */
    private SharedPreferences mySharedPreferences,mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditor,myEditorFirst;
    private Replies1Bean repliesBean;
    /**
     * Starts as an empty bean so the event handlers and the reply counter can read it before the
     * detail reply arrives; the detail reply then replaces it with the parsed server data.
     */
    private VideoDetail1Bean  videoDetailBean;
    /**
     * Stays null until getVidAuth succeeds; the play button checks for null to decide between
     * requesting an auth and starting playback.
     */
    private VidAuth vidAuth;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout,
     * and before initListerner, which attaches listeners to viewPage and et_post_details_reply
     * found here. It ends by starting the detail request, the optional play-auth request and the
     * page-view request, all asynchronous.
     */
    private void initView() {
        // Pan mode keeps the reply box visible when the keyboard opens by shifting the window
        // rather than resizing the collapsing header layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mySharedPreferences = getSharedPreferences("user",getApplicationContext().MODE_PRIVATE );
        myEditor = mySharedPreferences.edit();
        mySharedPreferencesFirst = getSharedPreferences("first",getApplicationContext().MODE_PRIVATE );
        myEditorFirst = mySharedPreferencesFirst.edit();
        // Adds this screen to the shared activity list held by CloseActivityHelper.
        CloseActivityHelper.activityList.add(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
        // Starts an STS credential lookup for the vid currently in PlayParameter; MyStsListener
        // passes the result to onStsSuccess, which writes it back into PlayParameter.
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID,new MyStsListener(this));
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        collaps = (CollapsingToolbarLayout) findViewById(R.id.collaps);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        iv_bg = (ImageView)findViewById(R.id.iv_bg);
        iv_bg1 = (ImageView)findViewById(R.id.iv_bg1);

        /*有首图：显示首图，铺满，CENTER_CROP*/
        if(!TextUtils.isEmpty(getIntent().getStringExtra("img"))){
            // A cover image wins over the header image: Glide loads it into iv_bg scaled to fill
            // the whole header in both directions, and the blurred layer is hidden.
            Glide.with(VideoDetail2Activity.this).load(getIntent().getStringExtra("img")).apply(new RequestOptions()
                    .placeholder(R.drawable.bitmap)
                    .error(R.drawable.bitmap)).into(iv_bg);
            iv_bg1.setVisibility(View.GONE);
            iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams linearParams =  iv_bg.getLayoutParams();
            linearParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_bg.setLayoutParams(linearParams);
        }
        /*无首图：显示背景图*/
        else{
            // 两种情况：一种是背景图铺满宽度，一种是背景图铺满高度
            // 如果背景图为空，则占满高度和宽度
            if(TextUtils.isEmpty(getIntent().getStringExtra("headImg"))){
                // Neither a cover nor a header image: iv_bg fills both directions and shows only
                // the default video background drawable.
                ViewGroup.LayoutParams linearParams =  iv_bg.getLayoutParams();
                linearParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                iv_bg.setLayoutParams(linearParams);
                iv_bg1.setVisibility(View.GONE);
                iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // 否则背景图铺满高度
            else {
                // With a header image, iv_bg keeps full height but wraps its width, so the empty
                // side areas are left for iv_bg1, which is made visible to hold the blurred copy.
                ViewGroup.LayoutParams linearParams =  iv_bg.getLayoutParams();
                linearParams.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                iv_bg.setLayoutParams(linearParams);
                iv_bg1.setVisibility(View.VISIBLE);
            }
            // Runs for both header sub-cases; the default video background stands in while loading
            // and when the load fails.
            Glide.with(VideoDetail2Activity.this).load(getIntent().getStringExtra("headImg")).apply(new RequestOptions()
                    .placeholder(R.drawable.moren_bg_video)
                    .error(R.drawable.moren_bg_video)).into(iv_bg);
            // 判断headImg是否为空：不为空：高斯模糊
            if(!TextUtils.isEmpty(getIntent().getStringExtra("headImg"))) {
                iv_bg1.setVisibility(View.VISIBLE);
                 // The blur needs a decoded Bitmap, so the header image is fetched a second time
                 // off the main thread. Message 0 is sent only when decoding succeeded, and
                 // mHandler then blurs it and sets iv_bg1 on the main thread.
                 new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        bmp = returnBitMap(getIntent().getStringExtra("headImg"));
                        if (bmp != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }.start();
        }
        // 为空：隐藏背景图
            else {
                iv_bg1.setVisibility(View.GONE);
            }
        }
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.video_deta));
        leftImage= (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_today = (TextView) findViewById(R.id.tv_today);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        ll_my_replay = (LinearLayout)findViewById(R.id.ll_my_replay);
        et_post_details_reply = (TextEditTextView) findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) findViewById(R.id.tv_post_details_reply);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ydy = (RelativeLayout) findViewById(R.id.ydy);
        ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        v_introduce = this.findViewById(R.id.v_introduce);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setVisibility(View.VISIBLE);
        v_commit = this.findViewById(R.id.v_commit);
        tv_titlee = (TextView)findViewById(R.id.tv_titlee);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan1);
        ll_zan1 = (LinearLayout) findViewById(R.id.ll_zan2);
        ll_zan.setVisibility(View.GONE);
        tv_zan= (TextView) findViewById(R.id.tv_zan);
        v_zan= this.findViewById(R.id.v_zan);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ll_award = (LinearLayout) findViewById(R.id.ll_award);
        tv_award = (TextView) findViewById(R.id.tv_award);
        v_award = this.findViewById(R.id.v_award);
        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan1 = (TextView) findViewById(R.id.tv_zan1);
        //投诉
        tv_jb = (TextView) findViewById(R.id.tv_jb);
        tv_pb = (TextView) findViewById(R.id.tv_pb);
        rl_jb = (RelativeLayout)findViewById(R.id.rl_jb);
        iv_jb = (ImageView)findViewById(R.id.iv_jb) ;
        iv_jb.setVisibility(View.VISIBLE);
        iv_jb_close = (ImageView)findViewById(R.id.iv_jb_close);
        rl_jb.setVisibility(View.GONE);
        iv_jb_close.setOnClickListener(this);
        tv_pb.setOnClickListener(this);
        tv_jb.setOnClickListener(this);
        iv_jb.setOnClickListener(this);
        iv_kown.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        rl_jb.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
        ll_commit.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        ll_award.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_post_details_reply.setOnClickListener(this);
        // Consumes every touch on the guide overlay so taps cannot reach the views beneath it
        // while it is shown.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        //保存有多少人赞过
        videoDetailBean = new VideoDetail1Bean();
        //初始化数据
        FragmentManager fragmentManager= getSupportFragmentManager();
        viewPage.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);
        ll_title.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        tv_today.setText(getString(R.string.today));
        ll_zan1.setVisibility(View.GONE);
        ll_zan.setVisibility(View.VISIBLE);
        ll_award.setVisibility(View.VISIBLE);
        tv_today.setVisibility(View.GONE);
        if(mySharedPreferencesFirst.getBoolean("isVideoDetails",false)){
            ydy.setVisibility(View.GONE);
        }else {
            ydy.setVisibility(View.GONE);
        }
        // For type "24" the tips tab follows the isOpen extra; for any other type it stays visible
        // as set a few lines above.
        if("24".equals(getIntent().getStringExtra("type"))){
            if(getIntent().getBooleanExtra("isOpen",false)){
                ll_award.setVisibility(View.VISIBLE);
            }else{
                ll_award.setVisibility(View.GONE);
            }

        }
        tv_titlee.setVisibility(View.GONE);
        ll_commit.setVisibility(View.VISIBLE);
        setDatte();
        // Tabs map to pages 0 to 3 in onClick and onPageSelected. An offscreen limit of 4 keeps
        // every tab page alive, so switching tabs does not recreate their fragments.
        adapter= new VideoDetailAdapter(fragmentManager,"5");
        viewPage.setAdapter(adapter);
        viewPage.setOffscreenPageLimit(4);
        //请求视频播放凭证
        if(!TextUtils.isEmpty(getIntent().getStringExtra("videoVid"))){
            getVidAuth(getIntent().getStringExtra("videoVid"),"",getIntent().getStringExtra("img"));
        }
        // Only the snap flag is set, without the scroll flag, so the header child does not scroll
        // away and keeps a fixed height; getVidAuth sets the same flag again after an auth
        // arrives.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
        params.setScrollFlags( AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        setDatte1();
    }

    public void onBack(View view) {
        finish();
    }
    /**
     * Posts the detail request for the videoId extra. A logged-in user's session token goes into
     * the URL; otherwise the fixed string "1" is used. The reply is handled under
     * VIDEO_DETAILS_TAG, and a RemardBean event calls this again to refresh every counter.
     */
    private void setDatte() {
        Map<Object,Object> params = new HashMap<>();
        params.put("activityVideoId",getIntent().getStringExtra("videoId"));
        isLogin = mySharedPreferences.getBoolean("isLogin",false);
        if(isLogin){
            WebHelper.post(null,VideoDetail2Activity.this,this,params,WebSite.getActivityVideoDetail(mySharedPreferences.getString("sessionToken","")),VIDEO_DETAILS_TAG);
        }else {
            WebHelper.post(null,VideoDetail2Activity.this,this,params,WebSite.getActivityVideoDetail("1"),VIDEO_DETAILS_TAG);
        }
    }
    /**
     * Blocking download and decode, called from the worker thread in initView. It returns null for
     * a malformed URL, an I/O error or data BitmapFactory cannot decode. The finally block closes
     * the stream and disconnects in every case.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground asks the shared ListPlay player to switch its state;
        // onStop stops it again when the screen is hidden.
        ListPlay.get(VideoDetail2Activity.this).switchPlayerState();
    }

    /**
     * Any AwareBean posted on the bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwareBean bean) {
        finish();
    }
    /**
     * Reports one page view for the videoId extra. Its reply reaches the empty
     * PAGEVIEW_DETAILS_TAG branch and is not read.
     */
    private void setDatte1() {
        Map<Object,Object> params = new HashMap<>();
        params.put("videoId",getIntent().getStringExtra("videoId"));
        WebHelper.post(null,this,this,params,WebSite.pageViewIncrement,PAGEVIEW_DETAILS_TAG);
    }
    /**
     * Only repaints tv_zan1 from the count already held in videoDetailBean; this handler does not
     * change the count itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {
        tv_zan1.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getNumOfLike())));
    }
    /**
     * Formats a numeric string with comma grouping and picks the decimal places from how many
     * digits follow the first dot. For example, "1234567" gives "1,234,567", "1234.5" has one
     * digit after the dot and gives "1,234.50", and "3.14159" has five and keeps all five. Text
     * that does not parse becomes 0 in the chosen pattern, so "abc" gives "0".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // indexOf greater than 0 also rules out a leading dot: ".5" takes the integer pattern, and
        // DecimalFormat's default half-even rounding prints it as "0".
        if (text.indexOf(".") > 0) {
            // Counts the digits after the first dot: for "12.345" this is 6 - 2 - 1 = 3, which
            // selects the three-decimal pattern.
            int length = text.length() - text.indexOf(".") - 1;
            if (0 == length) {
                df = new DecimalFormat("###,##0");
            } else if (1 == length) {
                df = new DecimalFormat("###,##0.00");
            } else if (2 == length) {
                df = new DecimalFormat("###,##0.00");
            } else if (3 == length) {
                df = new DecimalFormat("###,##0.000");
            } else if (4 == length) {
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {
         // A like count of -1 is shown as 0; every other value, including other negatives, goes
         // through fmtMicrometer.
         if( videoDetailBean.getNumOfLike()==-1){
             tv_zan1.setText(" "+"0");
         }else {
             tv_zan1.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getNumOfLike())));
         }


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean bean) {
        setDatte();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(JbBeqan bean) {
        rl_jb.setVisibility(View.GONE);
    }
    /**
     * Declares no thread mode, so EventBus's default POSTING mode applies: this runs on the thread
     * that posted the event, unlike the MAIN handlers above. A deleted reply lowers the stored
     * count by one, for example from 12 to 11, and the label is redrawn from it.
     */
    @Subscribe
    public void Event(EventDetelReBean bean) {
        videoDetailBean.setReplyCount(videoDetailBean.getReplyCount()-1);
        tv_commit.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getReplyCount())));
    }
    /**
     * Reads the post count straight from the event, so the replyCount stored in videoDetailBean is
     * left as it was.
     */
    @Subscribe
    public void Event(EvenPostDetail bean) {
        tv_commit.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+bean.getPostBean().getNumOfPosts())));
    }

    @Override
    public void onClick(View v) {
        // A single listener for every clickable view registered in initView, dispatched by view
        // id.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_jb://举报
                rl_jb.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_jb_close:
                rl_jb.setVisibility(View.GONE);
                break;
            case R.id.tv_jb://举报
                Intent intent =new Intent(VideoDetail2Activity.this,JbActivity.class);
                intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
                startActivity(intent);
                break;
            case R.id.tv_pb://屏蔽
                // In the block confirmation, the negative button carries the confirm text and
                // sends the block request, and the positive button only dismisses. Because the
                // dialog is not cancelable, back and outside taps do not close it.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setMessage(getString(R.string.blocked_user))
                .setNegativeButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpBlockVideoUser();
                    }
                }).setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder2.create();
        builder2.setCancelable(false);
        builder2.show();
                break;
            case R.id.iv_play:
                // Without an auth, a tap only re-requests it; the auth reply in getVidAuth then
                // starts playback without a second tap.
                if (vidAuth == null) {
                    getVidAuth(getIntent().getStringExtra("videoVid"),"",getIntent().getStringExtra("img"));
                    break;
                }
                // Hides every cover layer so the player placed in flContainer is visible.
                iv_play.setVisibility(View.GONE);
                iv_bg.setVisibility(View.GONE);
                iv_bg1.setVisibility(View.GONE);
                ListPlay.get(this).play(flContainer, vidAuth,0, videoTitle, img);
                break;
            case R.id.iv_kown:
                ydy.setVisibility(View.GONE);
                // commit writes to disk synchronously, so the flag is stored before this call
                // returns.
                myEditorFirst.putBoolean("isVideoDetails",true);
                myEditorFirst.commit();
                break;
            case R.id.ll_introduce://简介
                // Each tab click first resets all four labels and underlines through getColor,
                // then highlights its own. The reply box is shown only on the comments page, and
                // onPageSelected repeats the same steps for swipes.
                getColor();
                tv_desc.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_introduce.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(0);
                ll_my_replay.setVisibility(View.GONE);
                break;
            case R.id.ll_commit://评论
                getColor();
                tv_commit.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_commit.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(1);
                ll_my_replay.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_zan1://赞
                getColor();
                tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_zan.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(2);
                ll_my_replay.setVisibility(View.GONE);
                break;
            case R.id.ll_award:
                getColor();
                tv_award.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_award.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(3);
                ll_my_replay.setVisibility(View.GONE);
                break;
            case R.id.tv_post_details_reply:
                // Replying needs login; without it, the login screen opens instead. Text that is
                // empty after trimming shows a toast and sends nothing.
                if(mySharedPreferences.getBoolean("isLogin",false)){
                    if(TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())){
                        Toast.makeText(this,getString(R.string.enter_a_response),Toast.LENGTH_SHORT).show();
                    }else {
                        if(!TextUtils.isEmpty(videoDetailBean.getActivityVideoId())){
                            getSend(videoDetailBean.getActivityVideoId(),et_post_details_reply.getText().toString().trim());
                        }else {
                            getSend(getIntent().getStringExtra("postId"),et_post_details_reply.getText().toString().trim());
                        }
                    }
                }else {
                    Intent it = new Intent(VideoDetail2Activity.this, LoginActivity.class);
                    startActivity(it);
                }

             break;
        }

    }
    private static final String GET_BLOCK_VIDEO = "get_block_video_tag";


    /**
     * Sends the block request for the videoId extra with the session token. On success, the
     * GET_BLOCK_VIDEO branch shows a toast and hides the report panel.
     */
    private void httpBlockVideoUser() {
        Map<Object, Object> params = new HashMap<>();
        params.put("activityVideoId",getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this, params, WebSite.blockVideoUser(mySharedPreferences.getString("sessionToken","")), GET_BLOCK_VIDEO);
    }
    private void httpLike(int type) {
        Map<Object, Object> params = new HashMap<>();
        params.put("type",type);
        params.put("videoId",getIntent().getStringExtra("videoId"));
        WebHelper.post(null, this, this, params, WebSite.videoLikeUp(mySharedPreferences.getString("sessionToken","")), GET_LIKE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared player whenever the screen is no longer visible.
        ListPlay.get(this).stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRelease is set before anything else, so a play-auth reply arriving after destruction
        // does not start playback. After that, the bus registration, the player and the pending
        // detail and auth requests are released.
        isRelease=true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ListPlay.get(this).release();
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_DETAILS_TAG);
        ZenmemexApplication.getHttpQueues().cancelAll(VIDEO_AUTH_TAG);
    }
    public void showTwo(){
        BugMerberDialog dialog=new BugMerberDialog(this);
        dialog.show();
    }
    /**
     * Posts the trimmed reply text with the videoId extra and the session token. The new reply
     * comes back under POST_SEND_TAG.
     */
    private void getSend(String id,String content) {
        Map<Object,Object> params = new HashMap<>();
        params.put("answerContent",content);
        params.put("videoId",getIntent().getStringExtra("videoId"));
        WebHelper.post(null,this,this,params,WebSite.pushReply(mySharedPreferences.getString("sessionToken","")),POST_SEND_TAG);
    }
    //改变底部菜单的颜色
    private void getColor() {
        // Puts every tab back to the normal color and hides every underline; each caller then
        // highlights one tab, so exactly one shows as selected.
        tv_desc.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_commit.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_award.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_zan.setTextColor(getResources().getColor(R.color.f8E98A4));
        v_introduce.setVisibility(View.INVISIBLE);
        v_award.setVisibility(View.INVISIBLE);
        v_commit.setVisibility(View.INVISIBLE);
        v_zan.setVisibility(View.INVISIBLE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> request, String tag) {
        if (VIDEO_DETAILS_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                try {
                    JSONObject jsonObject = response.getJSONObject("video");
                    // The parsed bean replaces the placeholder bean, and after the labels are set
                    // it is posted on the bus for the tab pages to read.
                    videoDetailBean = new Gson().fromJson(jsonObject.toString(), VideoDetail1Bean.class);
                    // Like and reply counts are read from the raw JSON. getInt throws
                    // JSONException when a field is missing, which skips the remaining labels and
                    // the bus post.
                    tv_zan1.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+jsonObject.getInt("numOfLike"))));
                    tv_commit.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+jsonObject.getInt("replyCount"))));
                    // The tip amount is trimmed of trailing zeros before grouping, the reverse
                    // order of the two labels above, and gets the R.string.g suffix.
                    tv_award.setText(" "+fmtMicrometer(ConversionHelper.trimZero(videoDetailBean.getAmountOfTip4String()))+getString(R.string.g));
                    EventBus.getDefault().post(videoDetailBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(tag.equals(POST_SEND_TAG)){
            // The input box is cleared before parsing, so it empties even when the reply has no
            // "reply" object.
            et_post_details_reply.setText("");
            try {
                JSONObject jsonObject = response.getJSONObject("reply");
                repliesBean = new Gson().fromJson(jsonObject.toString(), Replies1Bean.class);
                // The new reply is posted for the comments page to show, and the local count rises
                // by one, for example from 7 to 8.
                EventBus.getDefault().post(new VideoReplyBean(repliesBean));
                videoDetailBean.setReplyCount(videoDetailBean.getReplyCount()+1);
                tv_commit.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getReplyCount())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(tag.equals(PAGEVIEW_DETAILS_TAG)){
            // 浏览量统计，无需处理返回结果
        }
        else if ("get_like_tag".equals(tag)){
            // Matches GET_LIKE by its literal value. Video3Event is posted for every like reply,
            // whatever the retCode. On success, the liked flag toggles and the count moves by one
            // in the same direction, for example 10 not-liked becomes 11 liked.
            Video3Event videos = new Video3Event();
            EventBus.getDefault().post(videos);
            if(response.optString("retCode").equals("00000")){
                if(!videoDetailBean.isLiked()){
                    iv_zan.setImageResource(R.drawable.zanico);
                    videoDetailBean.setLiked(true);
                    videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike()+1);
                    tv_zan.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getNumOfLike())));
                }else {
                    iv_zan.setImageResource(R.drawable.zan_st);
                    videoDetailBean.setLiked(false);
                    videoDetailBean.setNumOfLike(videoDetailBean.getNumOfLike()-1);
                    tv_zan.setText(" "+ConversionHelper.trimZero(fmtMicrometer(""+videoDetailBean.getNumOfLike())));
                }
            }
    }
        else if(GET_BLOCK_VIDEO.equals(tag)){
            if(response.optString("retCode").equals("00000")){
                Toast.makeText(VideoDetail2Activity.this,getString(R.string.blocked),Toast.LENGTH_SHORT).show();
                rl_jb.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Failures are only logged by tag; no label or state is changed.
        Log.i("tag",tag);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before initView means events posted while the first requests are still in
        // flight are delivered. The isRegistered check prevents EventBus from throwing on a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_video_detail);
        initView();
        initListerner();
    }
    /**
     * Created with the activity on the main thread, so handleMessage runs on the main looper.
     * Message 0 blurs bmp into iv_bg1 after the worker thread decodes it. Message 1 requests a
     * play auth with videoVid and userPortrait.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap bm = ImageFilter.blurBitmap(VideoDetail2Activity.this, bmp, 20);

                    iv_bg1.setImageBitmap(bm);
                    break;

                case 1:
                    getVidAuth(videoVid,"",userPortrait);
                    break;
            }
        }
    };
    /**
     * Uses its own listener rather than the activity's, so this reply never reaches
     * httpRequestSuccess above. On success it stores img, hides the cover and play button, builds
     * vidAuth and, unless the screen has been destroyed, starts the shared player in flContainer.
     * Any exception, such as a missing playAuth field, is printed and leaves vidAuth as it was;
     * request failures are ignored.
     */
    private void getVidAuth(final String vId,  final String videoTitle, final String img){
        Map<Object,Object> params = new HashMap<>();
        params.put("videoVid",vId);
        WebHelper.post(null, this, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> request, String tag) {
                try {
                    VideoDetail2Activity.this.img =img;
                    String playAuth = response.getString("playAuth");
                    // The cover and play button are hidden once a valid auth arrives, even when
                    // playback is skipped below.
                    iv_bg.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    vidAuth = new VidAuth();
                    vidAuth.setVid(vId);
                    vidAuth.setPlayAuth(playAuth);
                    vidAuth.setQuality("",false);
                    if(!isRelease){
                    ListPlay.get(VideoDetail2Activity.this).play(flContainer, vidAuth,0, videoTitle, img);
                    }
                    // 固定高度
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void httpRequestFail(VolleyError error, String tag) {

            }
        }, params, WebSite.getVideoPlayAuth, VIDEO_AUTH_TAG,true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, back returns the player to small mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(VideoDetail2Activity.this).getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                ListPlay.get(VideoDetail2Activity.this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
            } else {
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs; every
            // other key goes to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AliyunDownloadManager downloadManager;
    /**
     * onPageSelected repeats the color and reply-box steps of the tab clicks, so swipes and taps
     * leave the same state. Any position other than 0, 1 or 2 is treated as the tips page. The
     * focus listener shows the send button only while the input has focus, and hiding the keyboard
     * clears focus so the send button disappears with it.
     */
    private void initListerner() {
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    getColor();
                    tv_desc.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_introduce.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);
                }else if (position==1){
                    getColor();
                    tv_commit.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_commit.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.VISIBLE);
                }
                else if (position==2){
                    getColor();
                    tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_zan.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);
                }
                else {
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
                if(hasFocus){
                    tv_post_details_reply.setVisibility(View.VISIBLE);
                }else {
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

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Writes the STS result into PlayParameter's static fields, which any code reading
     * PlayParameter afterwards will see.
     */
    public void onStsSuccess(String vid, String akid, String akSecret, String scuToken) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = scuToken;
    }

    private void onStsFail() {

    }

    /**
     * Holds the activity weakly, so a late STS result does not keep a finished screen in memory.
     * Results that arrive after the activity has been collected are dropped.
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<VideoDetail2Activity> weakctivity;

        MyStsListener(VideoDetail2Activity weakctivity) {
            this.weakctivity = new WeakReference<VideoDetail2Activity>(weakctivity);
        }

        @Override
        public void onSuccess(String vid, String akid, String akSecret, String scuToken) {
            VideoDetail2Activity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsSuccess(vid, akid, akSecret, scuToken);
            }
        }

        @Override
        public void onFail() {
            VideoDetail2Activity activity = weakctivity.get();
            if (activity != null) {
                activity.onStsFail();
            }
        }
    }
    /**
     * Set only in onDestroy; the auth reply in getVidAuth checks it before starting playback.
     */
    boolean isRelease=false;
}
