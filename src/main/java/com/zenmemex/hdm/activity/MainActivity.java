package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.android.volley.VolleyError;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseHomePageActivity;
import com.zenmemex.hdm.bean.AdEventBean;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.ChooseLanguageBean;
import com.zenmemex.hdm.bean.ClearMessBean;
import com.zenmemex.hdm.bean.ClooseRedBean;
import com.zenmemex.hdm.bean.ConBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventJiaoBean;
import com.zenmemex.hdm.bean.Home1Bean;
import com.zenmemex.hdm.bean.HomeBean;
import com.zenmemex.hdm.bean.MainVideoEventBean;
import com.zenmemex.hdm.bean.MessEvent1Bean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.MoreAffBean;
import com.zenmemex.hdm.bean.MoreAffBean1;
import com.zenmemex.hdm.bean.OldDateBean;
import com.zenmemex.hdm.bean.OldDateBean1;
import com.zenmemex.hdm.bean.Paingbean;
import com.zenmemex.hdm.bean.RedShow1Bean;
import com.zenmemex.hdm.bean.SendDiaBean;
import com.zenmemex.hdm.bean.SendRedOpenBean;
import com.zenmemex.hdm.bean.StoreEventBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.bean.TvChangeBean1;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.dialog.RedDialog;
import com.zenmemex.hdm.dialog.SetPayPSWDialog;
import com.zenmemex.hdm.fragment.Activity1Fragment;
import com.zenmemex.hdm.fragment.CommunityFragment;
import com.zenmemex.hdm.fragment.CouponStoreFragment;
import com.zenmemex.hdm.fragment.Rulebean;
import com.zenmemex.hdm.fragment.UserFragment;
import com.zenmemex.hdm.fragment.VideoTakeFragment;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.start.activity.StartActivity;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.tools.MyCustomTabEntity;
import com.zenmemex.hdm.widget.ListPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseHomePageActivity implements SetPayPSWDialog.SetPayListener,HttpRequestListener,View.OnClickListener {

    private CommonTabLayout mCommonTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntitys = new ArrayList<>();
    private static final String SET_LANGUAGE_TAG = "set_language_tag";
    private static final String USER_INFO = "user_info_tag";
    private static final String MESSAGE_TAG = "message_tag";
    private SharedPreferences mySharedPreferences;
    public  static boolean isShow = true;
    private AVOptions options;
    public static boolean isVis = true;
    private TextView tv_mess_num;
    private boolean mIsLiveStreaming;
    private long mExitTime;
    private String activityType = "";
    private boolean isReturn = false;
    private int currentPager = -1;
    private int currentTab = 0;
    public static String localLanguage;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    private SharedPreferences sharedPreferences;
    private String announcementWebAddress;//弹窗链接地址
    private String announcementTitle;//弹窗链接标题
    private SharedPreferences.Editor myEditorFirst;
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private int postId;
    private int noticeId;
    private RedDialog dialog;
    private int postAuthorId;
    private String vesionInfo;
    private String isAdInto;
    private RelativeLayout ydy;
    private RelativeLayout ydy1;
    private RelativeLayout ydy2;
    private ImageView iv_kown;
    private ImageView iv_kown1;
    private ImageView iv_kown2;

    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartActivity.start = true;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
            EventBus.getDefault().register(this);
        }
        dialog = new RedDialog(this);
        instance = this;
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_main));
        setContentView(R.layout.activity_main);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        iv_kown1 = (ImageView) findViewById(R.id.iv_kown1);
        iv_kown2 = (ImageView) findViewById(R.id.iv_kown2);
        tv_mess_num = (TextView) findViewById(R.id.tv_mess_num);
        iv_kown.setOnClickListener(this);
        iv_kown1.setOnClickListener(this);
        iv_kown2.setOnClickListener(this);
        mySharedPreferencesFirst = getSharedPreferences("first", Context.MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        SharedPreferences sharedPreferences = getSharedPreferences("userPush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        announcementWebAddress = sharedPreferences.getString("announcementWebAddress", "");
        postId = sharedPreferences.getInt("postId", 0);
        noticeId = sharedPreferences.getInt("noticeId", 0);
        postAuthorId = sharedPreferences.getInt("postAuthorId", 0);
        vesionInfo = sharedPreferences.getString("vesionInfo", "");
        isAdInto = sharedPreferences.getString("isAdInto", "");
        if (!TextUtils.isEmpty(announcementWebAddress)) {
            Intent intent = new Intent(MainActivity.this, SingleH5Activity.class);
            intent.putExtra("webAddress", announcementWebAddress);
            intent.putExtra("title", getString(R.string.main_announcement));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            editor.clear();
            editor.commit();
        } else if (!TextUtils.isEmpty(vesionInfo)&&!TextUtils.isEmpty(isAdInto)) {
            Intent intent = new Intent(MainActivity.this, CheckVersionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            editor.clear();
            editor.commit();
        }
        if (postId != 0) {
            if (isLogin) {
                if (postAuthorId == mySharedPreferences.getInt("userId", 0)) {
                    Intent intent = new Intent(MainActivity.this, PostDetailsActivity.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("noticeId", noticeId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("postId", postId);
                intent.putExtra("noticeId", noticeId);
                intent.putExtra("postAuthorId", postAuthorId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            editor.clear();
            editor.commit();
        }
        initPageViewOne();
        if (isLogin) {
            if (StartActivity.isFirst) {
                StartActivity.isFirst = false;
                httpGetCommunity();
            }
        }
    }

    private void httpGetCommunity() {
        WebHelper.post(null, this, this, new HashMap<>(), WebSite.getUserInfo(mySharedPreferences.getString("sessionToken", "")), USER_INFO);
    }

    public void getTab(){
        setCurrentTab(currentTab);
    }
    protected void initPageViewOne() {
        String[] tags = getResources().getStringArray(R.array.main_tag);
        final CommunityFragment communityFragment=new CommunityFragment();
        mFragments.add(communityFragment);
        mFragments.add(new CouponStoreFragment());
        mFragments.add(new VideoTakeFragment());
        mFragments.add(new Activity1Fragment());
        mFragments.add(new UserFragment());

        for (int i = 0; i < mFragments.size(); i++) {
            switch (i) {
                case 0:
                    tabEntitys.add(new MyCustomTabEntity(tags[i], R.drawable.shouyebnn,R.drawable.shouyebn));
                    break;
                case 1:
                    tabEntitys.add(new MyCustomTabEntity(tags[i], R.drawable.jiaoliubnn,R.drawable.jiaoliubn));
                    break;
                case 2:
                    tabEntitys.add(new MyCustomTabEntity(tags[i], R.drawable.by_gradient_bt6,R.drawable.by_gradient_bt6));
                    break;
                case 3:
                    tabEntitys.add(new MyCustomTabEntity(tags[i], R.drawable.huodongbnn,R.drawable.huodongbn));
                    break;
                case 4:
                    tabEntitys.add(new MyCustomTabEntity(tags[i], R.drawable.gerenbnn,R.drawable.gerenbn));
                    break;
            }
        }

        mCommonTabLayout = (CommonTabLayout)findViewById(R.id.common_tab_layout);
        ydy = (RelativeLayout)findViewById(R.id.ydy);
        ydy.setOnClickListener(this);
        ydy1 = (RelativeLayout)findViewById(R.id.ydy1);
        ydy1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (!mySharedPreferencesFirst.getBoolean("isRule", false)) {
            ydy1.setVisibility(View.VISIBLE);
        } else {
            ydy1.setVisibility(View.GONE);
        }
        ydy2 = (RelativeLayout)findViewById(R.id.ydy2);
        ydy2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (mySharedPreferencesFirst.getBoolean("isFirst", false)) {
            ydy.setVisibility(View.GONE);
        } else {
            ydy.setVisibility(View.GONE);
        }

        mCommonTabLayout.setTabData(tabEntitys, this, R.id.frame_container, mFragments);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ListPlay.get(MainActivity.this).stop();
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                if(position!=1){
                    isShow=false;
                    communityFragment.dismiss();
                }
                if(position!=2&&position!=3){
                    currentTab=position;
                }
                if (position == 1) {
                    isShow=false;
                    mySharedPreferencesFirst = getSharedPreferences("first", Context.MODE_PRIVATE);
                    myEditorFirst = mySharedPreferencesFirst.edit();
                    EventBus.getDefault().post(new ConBean());
                    StoreEventBean event = new StoreEventBean();
                    event.setStr("LotusTv");
                    EventBus.getDefault().post(event);
                } else if(position==0){
                    isShow=true;
                    EventBus.getDefault().post(new HomeBean());
                    EventBus.getDefault().post(new Home1Bean());
                    if (!mySharedPreferencesFirst.getBoolean("isRule", false)) {
                        EventBus.getDefault().post(new Rulebean());
                    }
                }else if(position==4){
                    isShow=false;
                    EventBus.getDefault().post(new UserPostBean());
                } else if(position==3){
                    EventBus.getDefault().post(new MessEventBean());
                    EventBus.getDefault().post(new AdEventBean());
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        getMessInfo();
                    } else {
                        tv_mess_num.setVisibility(View.GONE);
                    }
                }else {
                    isShow=false;
                }
            }

            @Override
            public void onTabReselect(int position) {
                if(position==0){
                    isShow=true;
                    EventBus.getDefault().post(new HomeBean());
                    EventBus.getDefault().post(new Home1Bean());
                }else  if (position == 1) {
                    isShow=false;
                    EventBus.getDefault().post(new ConBean());
                    StoreEventBean event = new StoreEventBean();
                    event.setStr("LotusTv");
                    EventBus.getDefault().post(event);
                } else if(position==3){
                    EventBus.getDefault().post(new MessEventBean());
                    EventBus.getDefault().post(new AdEventBean());
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        getMessInfo();
                    } else {
                        tv_mess_num.setVisibility(View.GONE);
                    }
                }else if(position==4){
                    isShow=false;
                    EventBus.getDefault().post(new UserPostBean());
                } else {
                    isShow=false;
                }
                mCommonTabLayout.setCurrentTab(position);
            }
        });

        mHandler = new Handler();
        plVideoRl = (RelativeLayout) findViewById(R.id.pl_video_rl);
        cancelVideoIv = (ImageView) findViewById(R.id.cancel_video_iv);
        cancelVideoIv.setOnClickListener(this);
        plVideoView = (PLVideoTextureView) findViewById(R.id.pl_video_view);
        // 截防播放频布局
        interceptIv = (ImageView) findViewById(R.id.intercept_iv);
        interceptIv.setOnClickListener(this);
        // 放大视频
        expandVideoIv = (ImageView) findViewById(R.id.expand_video_iv);
        plVideoExpand = (PLVideoTextureView) findViewById(R.id.pl_video_expand);
        plVideoExpand.setOnClickListener(this);
        viseoMaskBg = (ImageView) findViewById(R.id.viseo_mask_bg);
        // 缩小视频
        exitExpandVideoLl = (LinearLayout) findViewById(R.id.exit_expand_video_ll);
        exitExpandVideoLl.setOnClickListener(this);
        expandVideoIv.setOnClickListener(this);
        options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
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
        plVideoView.setAVOptions(options);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
        plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
    }

    public void setCurrentTab(int currentTab) {
        mCommonTabLayout.setCurrentTab(currentTab);
    }

    @Override
    public void gotSetPay(boolean value) {

    }

    @Override
    public void getData() {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (USER_INFO.equals(tag)) {
            UserBean userBean = new Gson().fromJson(response.toString(), UserBean.class);
            UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
            UserBean.getUserBean().setUser(userBean.getUser());
            myEditor.putString("areaCode", userBean.getUser().getAreaCode());
            myEditor.putString("userPhone", userBean.getUser().getUserPhone());
            myEditor.putString("userName", userBean.getUser().getUserName());
            myEditor.putString("menberId", "" + userBean.getUser().getMemberCode());
            myEditor.putString("vipExpireTime", "" + userBean.getUser().getVipExpireTime());
            myEditor.putBoolean("vipStatus", userBean.getUser().isVipStatus());
            myEditor.putInt("userId", userBean.getUser().getUserId());
            headPortraitGestureEdit.putString("headPortraitGesture", userBean.getUser().getUserPortrait());
            headPortraitGestureEdit.commit();
            myEditor.commit();
        } else if (MESSAGE_TAG.equals(tag)) {
            try {
                if ("0".equals(response.getJSONArray("opts").get(0).toString())) {
                    tv_mess_num.setVisibility(View.GONE);
                } else {
                    if (Integer.parseInt(response.getJSONArray("opts").get(0).toString()) > 99) {
                        tv_mess_num.setText("99+");
                    } else {
                        tv_mess_num.setText("" + Integer.parseInt(response.getJSONArray("opts").get(0).toString()));
                    }
                    tv_mess_num.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
            }
        }
    }
    public boolean isTab2(){
        return mCommonTabLayout.getCurrentTab() == 1;
    }
    public boolean isTab1(){
        return mCommonTabLayout.getCurrentTab() == 0;
    }
    public boolean isTab4(){
        return mCommonTabLayout.getCurrentTab() == 3;
    }
    public  CommunityFragment getCommunityFragment(){
        return  ((CommunityFragment) mFragments.get(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(this).getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                ListPlay.get(this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
                return true;
            } else {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, getString(R.string.click_to_exit), Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    private void getMessInfo() {
        WebHelper.post(null, this, this, new HashMap<>(), WebSite.getMessageNumByNotRead(mySharedPreferences.getString("sessionToken", "")), MESSAGE_TAG);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isVis = true;
        chooseLanguage();
        MainActivity.localLanguage = getCurrentLanguage();
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            getMessInfo();
        } else {
            tv_mess_num.setVisibility(View.GONE);
        }
        if (currentPager != -1) {
            mCommonTabLayout.setCurrentTab(currentPager);
            currentPager = -1;
        }
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.start();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.start();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ClearMessBean bean) {
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            getMessInfo();
        } else {
            tv_mess_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVis = false;
        // 暂停播放器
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
        // 释放播放器
        if (plVideoView.getVisibility() == View.VISIBLE) {
            plVideoView.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.stopPlayback();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        StartActivity.start = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EntryBean bean) {
        isShow = true;
        currentPager = 0;
        currentTab=0;
        mCommonTabLayout.setCurrentTab(0);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChooseLanguageBean bean) {
        isShow = true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MoreAffBean bean) {
        currentPager = 0;
        currentTab=0;
        mCommonTabLayout.setCurrentTab(0);
        EventBus.getDefault().post(new MoreAffBean1());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ClooseRedBean bean) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RedShow1Bean bean) {
        isDShow=false;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendDiaBean bean) {
        if(isDShow&&!dialog.isShowing()){
            dialog.show();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendRedOpenBean bean) {
        isDShow=true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventJiaoBean bean) {
        currentPager = 1;
        currentTab=1;
        mCommonTabLayout.setCurrentTab(1);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Paingbean paingbean) {
        if (mySharedPreferencesFirst.getBoolean("isPaihang", false)) {
            ydy1.setVisibility(View.GONE);
        } else {
            ydy1.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Rulebean rulebean) {
        if (!mySharedPreferencesFirst.getBoolean("isRule", false)) {
            ydy1.setVisibility(View.VISIBLE);
        } else {
            ydy1.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean1 bean) {
        currentPager = 1;
        currentTab=1;
        mCommonTabLayout.setCurrentTab(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean bean) {
        isShow = true;
        currentPager = 0;
        currentTab=0;
        mCommonTabLayout.setCurrentTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HomeBean bean) {
        isShow = true;
        currentPager = 0;
        currentTab=0;
        mCommonTabLayout.setCurrentTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean bean) {
        currentPager = 1;
        currentTab=1;
        mCommonTabLayout.setCurrentTab(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MainVideoEventBean bean) {
        isShow = true;
        currentPager = 0;
        currentTab=0;
        mCommonTabLayout.setCurrentTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StoreEventBean bean) {
        currentPager = 1;
        currentTab=1;
        mCommonTabLayout.setCurrentTab(1);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserPostBean bean) {
        currentPager = 4;
        currentTab=4;
        mCommonTabLayout.setCurrentTab(4);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEventBean bean) {
        currentPager = 3;
        currentTab=3;
        mCommonTabLayout.setCurrentTab(3);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEvent1Bean bean) {
        currentPager = 3;
        currentTab=3;
        mCommonTabLayout.setCurrentTab(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AdEventBean bean) {
        currentPager = 3;
        currentTab=3;
        mCommonTabLayout.setCurrentTab(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDateBean bean) {
        currentPager = 4;
        currentTab=4;
        mCommonTabLayout.setCurrentTab(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDateBean1 bean) {
        currentPager = 1;
        currentTab=1;
        mCommonTabLayout.setCurrentTab(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.intercept_iv:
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
                // 全屏播放
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                cancelVideoIv.setVisibility(View.GONE);
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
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
                plVideoExpand.setAVOptions(options);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));
                plVideoExpand.setVideoPath("rtmp://live-rtmp.stream.example/live/5562e9e4d409d24c9600075c");
                //横屏
                plVideoExpand.setDisplayOrientation(mRotation);
                ObjectAnimator.ofFloat(plVideoExpand, "rotation", -90, 0).setDuration(300).start();
                plVideoExpand.start();
                break;
            case R.id.exit_expand_video_ll:
                // 关闭全屏播放
                ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0, -90).setDuration(300).start();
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
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                plVideoView.setVideoPath("rtmp://live-rtmp.stream.example/live/5562e9e4d409d24c9600075c");
                plVideoView.start();
                break;
            case R.id.cancel_video_iv:
                // 隐藏自定义视频播放窗口
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                break;
            case R.id.iv_kown1:
                myEditorFirst.putBoolean("isRule", true);
                myEditorFirst.commit();
                ydy1.setVisibility(View.GONE);
                ydy2.setVisibility(View.GONE);
                break;
            case R.id.iv_kown2:
                myEditorFirst.putBoolean("isRule", true);
                myEditorFirst.commit();
                ydy2.setVisibility(View.GONE);
                break;
            case R.id.ydy:
                myEditorFirst.putBoolean("isFirst", true);
                myEditorFirst.commit();
                ydy.setVisibility(View.GONE);
                break;


        }
    }
    private PLVideoTextureView plVideoView;
    private PLVideoTextureView plVideoExpand;
    private ImageView expandVideoIv;
    private RelativeLayout plVideoRl;
    private ImageView cancelVideoIv;
    private ImageView interceptIv;
    private ImageView viseoMaskBg;
    private Handler mHandler;
    private LinearLayout exitExpandVideoLl;
    private int mRotation = 270;
    Handler handler = new Handler() {
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 0:
                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    Map<Object, Object> params = new HashMap<Object, Object>();
                    params.put("loginToken", sp.getString("loginToken", ""));
                    WebHelper.post(null, MainActivity.this, MainActivity.this, params, WebSite.loginSite, "login_tag");
                    break;
            }
        }
    };
    public void play(){
        plVideoView.setVideoPath("rtmp://live-rtmp.stream.example/live/5562e9e4d409d24c9600075c");
        plVideoView.start();
        plVideoRl.setVisibility(View.VISIBLE);
    }
    private boolean isDShow=true;
}
