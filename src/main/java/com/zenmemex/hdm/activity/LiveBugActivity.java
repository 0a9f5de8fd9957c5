/*
 * Plays one live broadcast, chosen by the liveId intent extra, next to a polled comment feed,
 * viewer and red-envelope banners, a weekly programme guide and a rotated full-screen player. The
 * details request goes out first; its reply is parsed into liveDetailsBean, and message 0 on
 * mHandler then picks the preview, live or ended layout from the start and end time offsets. In
 * the live layout three polls start; each re-arms itself through a three-second sleeper thread and
 * a handler message, and stops once onDestroy clears its isPost flag. A 1.5 s Timer drains the
 * viewer and notice queues that those polls fill, one entry of each per tick.
 */
package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.LianHuaTvAdapter;
import com.zenmemex.hdm.adapter.LiveCommentAdapter;
import com.zenmemex.hdm.bean.AomiBean;
import com.zenmemex.hdm.bean.ClooseRedBean;
import com.zenmemex.hdm.bean.CloseLiveBuyBean;
import com.zenmemex.hdm.bean.CommentBean;
import com.zenmemex.hdm.bean.LianHuaTvBean;
import com.zenmemex.hdm.bean.LiveDetailsBean;
import com.zenmemex.hdm.bean.LiveRederBean;
import com.zenmemex.hdm.bean.LiveViewerBean;
import com.zenmemex.hdm.bean.SendDia1Bean;
import com.zenmemex.hdm.bean.SendRedLiveBean;
import com.zenmemex.hdm.dialog.RedDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.tools.MaxTextTwoLengthFilter;
import com.zenmemex.hdm.widget.TextEditTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for every WebHelper request it starts, so replies are told apart only by
 * the tag string sent with each request; each tag constant must stay unique.
 */
public class LiveBugActivity extends FragmentActivity implements HttpRequestListener, View.OnClickListener {

    /**
     * Each tag selects the branch of httpRequestSuccess, and of httpRequestFail, that handles the
     * reply.
     */
    private static final String GET_LIVE_COMMENT_TAG = "get_live_comment_tag";//获取评论列表
    private static final String GET_LIVE_NEW_TAG = "get_live_new_tag";//获取新观众
    private static final String GET_LIVE_VIEWER_TAG = "get_live_viewer_tag";//获取观众列表
    private static final String GET_LIVE_NOTICE_TAG = "get_live_getRedEnvelopeNotices_tag";//获取红包通知
    private static final String GET_ADD_LIVE_VIEWER_TAG = "get_add_live_viewer_tag";//发送评论
    private static final String GET_LIVE_DETAILS_TAG = "get_live_details_tag";//获取直播详情
    private static final String LIAN_HUA_TAG = "lianhua_tv_tag";//获取节目单
    private static final String GET_OPEN_RED_LIST_TAG = "get_red_list_tag";//红包个数

    /**
     * Every comment shown on screen; the adapter is bound to this list, so rows are added here and
     * then notifyDataSetChanged is called.
     */
    private List<CommentBean> list = new ArrayList<>();
    /**
     * Only the batch from the latest comment reply; it is cleared at the start of each successful
     * reply.
     */
    private List<CommentBean> list1 = new ArrayList<>();
    //评论刷新用
    private int index = 0;
    //预告倒计时用
    private boolean isActive = true;
    /**
     * The "user" preferences supply isLogin and sessionToken to every login gate and authenticated
     * request below.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Viewers waiting for the banner; the viewer poll appends to the tail and each Timer tick
     * removes one entry from the head.
     */
    private LinkedBlockingDeque<LiveViewerBean> liveViewerBeans = new LinkedBlockingDeque<>();
    /**
     * Red-envelope notices waiting for the sender banner; filled and drained the same way as
     * liveViewerBeans.
     */
    private LinkedBlockingDeque<LiveRederBean> liveRederBean = new LinkedBlockingDeque<>();
    /**
     * The latest viewer batch, kept only so its last entry can move the index1 cursor.
     */
    private List<LiveViewerBean> liveViewerBeans1 = new ArrayList<>();
    /**
     * The latest notice batch, kept only so its last entry can move the time cursor.
     */
    private List<LiveRederBean> liveRederBean1 = new ArrayList<>();
    private boolean isShow = false;

    private PLVideoTextureView pl_video_view;
    private TextView tv_title_d;
    private TextView tv_send;
    private RelativeLayout pl_video_rl;
    private LinearLayout ll_to_app;
    private LinearLayout expandVideoIv;
    private ImageView interceptIv;
    private PLVideoTextureView plVideoExpand;
    private ImageView viseoMaskBg;
    private LinearLayout exitExpandVideoLl;
    private LinearLayout exit_expand_video_ll;
    private ImageView iv_head;
    private ImageView iv_close;
    //时间布局
    private LinearLayout ll_time, ll_jiem_list, ll_week_one, ll_week_two, ll_week_three, ll_week_four, ll_week_fw;
    private LinearLayout ll_week_six, ll_week_senven, ll_send_info, ll_list;
    //星期
    private TextView tv_time, tv_title, tv_week_one, tv_week_two, tv_week_three, tv_week_four, tv_week_fw, tv_week_six, tv_week_senven, tv_name_send, tv_red;
    //日期
    private TextView tv_week_one_date, tv_week_two_date, tv_week_three_date, tv_week_four_date, tv_week_fw_date, tv_week_six_date, tv_week_senven_date;
    private LinearLayout ll;
    //隐藏线
    private View v_week_one, v_week_two, v_week_three, v_week_four, v_week_fw, v_week_six, v_week_senven;
    //直播评论布局
    private LinearLayout ll_comment;
    private ImageView close, iv_send, iv_red, iv_img_send;
    //vp
    private ViewPager vp;
    /**
     * Created once here; only the ClooseRedBean event dismisses it, and only if it is showing.
     */
    private RedDialog dialog;
    /**
     * A plain handler for the expanded player's delayed runnables, kept apart from mHandler so
     * removeMessages(0) on it never drops mHandler's details message 0.
     */
    private Handler handler;
    /**
     * The last count read from the red-envelope list reply; it drives the tv_red badge.
     */
    private int newRedEnvelopNum;

    /**
     * Filled from the details reply only when the live branch starts playback; the expanded player
     * and every restart of the small player reuse both values.
     */
    private String referer, live;
    private LinearLayout ll_send;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_live_buy);
        initPageView();
    }

    //视频布局
    private RelativeLayout ll_zong, rl_red;
    private RelativeLayout rl;

    protected void initPageView() {
        // Registered here and unregistered in onDestroy; the four Event methods receive their
        // posts on the main thread.
        EventBus.getDefault().register(this);
        dialog = new RedDialog(this);
        handler = new Handler();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        this.pl_video_view = (PLVideoTextureView) this.findViewById(R.id.pl_video_view);
        this.ll_to_app = (LinearLayout) this.findViewById(R.id.ll_to_app);
        this.iv_head = (ImageView) this.findViewById(R.id.iv_head);
        this.iv_close = (ImageView) this.findViewById(R.id.iv_close);
        this.ll_time = (LinearLayout) this.findViewById(R.id.ll_time);
        this.tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        lv_comment = (ListView) this.findViewById(R.id.lv_comment);
        et_comment = (TextEditTextView) this.findViewById(R.id.et_comment);
        ll_com = (LinearLayout) this.findViewById(R.id.ll_com);
        iv = (ImageView) this.findViewById(R.id.iv);
        tv_send = (TextView) this.findViewById(R.id.tv_send);
        //关闭键盘遮层布局
        ll_bg = (RelativeLayout) this.findViewById(R.id.ll_bg);
        //评论布局
        ll_comment = (LinearLayout) this.findViewById(R.id.ll_comment);
        ll_zong = (RelativeLayout) this.findViewById(R.id.ll_zong);
        tv_title_title = (TextView) this.findViewById(R.id.tv_title_title);
        ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_stuts = (TextView) this.findViewById(R.id.tv_stuts);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);
        iv_bgplay = (ImageView) this.findViewById(R.id.iv_bgplay);
        ll = (LinearLayout) this.findViewById(R.id.ll);
        ll_jiem_list = (LinearLayout) this.findViewById(R.id.ll_jiem_list);
        ll_week_one = (LinearLayout) this.findViewById(R.id.ll_week_one);
        tv_week_one = (TextView) this.findViewById(R.id.tv_week_one);
        tv_week_one_date = (TextView) this.findViewById(R.id.tv_week_one_date);
        v_week_one = this.findViewById(R.id.v_week_one);
        ll_week_two = (LinearLayout) this.findViewById(R.id.ll_week_two);
        tv_week_two = (TextView) this.findViewById(R.id.tv_week_two);
        tv_week_two_date = (TextView) this.findViewById(R.id.tv_week_two_date);
        v_week_two = this.findViewById(R.id.v_week_two);
        ll_week_three = (LinearLayout) this.findViewById(R.id.ll_week_three);
        tv_week_three = (TextView) this.findViewById(R.id.tv_week_three);
        tv_week_three_date = (TextView) this.findViewById(R.id.tv_week_three_date);
        v_week_three = this.findViewById(R.id.v_week_three);
        ll_week_four = (LinearLayout) this.findViewById(R.id.ll_week_four);
        tv_week_four = (TextView) this.findViewById(R.id.tv_week_four);
        tv_week_four_date = (TextView) this.findViewById(R.id.tv_week_four_date);
        v_week_four = this.findViewById(R.id.v_week_four);
        ll_week_fw = (LinearLayout) this.findViewById(R.id.ll_week_fw);
        tv_week_fw = (TextView) this.findViewById(R.id.tv_week_fw);
        tv_week_fw_date = (TextView) this.findViewById(R.id.tv_week_fw_date);
        v_week_fw = this.findViewById(R.id.v_week_fw);
        ll_week_six = (LinearLayout) this.findViewById(R.id.ll_week_six);
        tv_week_six = (TextView) this.findViewById(R.id.tv_week_six);
        tv_week_six_date = (TextView) this.findViewById(R.id.tv_week_six_date);
        v_week_six = this.findViewById(R.id.v_week_six);
        ll_week_senven = (LinearLayout) this.findViewById(R.id.ll_week_senven);
        tv_week_senven = (TextView) this.findViewById(R.id.tv_week_senven);
        tv_week_senven_date = (TextView) this.findViewById(R.id.tv_week_senven_date);
        v_week_senven = this.findViewById(R.id.v_week_senven);
        ll_send_info = (LinearLayout) this.findViewById(R.id.ll_send_info);
        iv_img_send = (ImageView) this.findViewById(R.id.iv_img_send);
        tv_name_send = (TextView) this.findViewById(R.id.tv_name_send);
        vp = (ViewPager) this.findViewById(R.id.vp);
        rl = (RelativeLayout) this.findViewById(R.id.rl);
        ll_list = (LinearLayout) this.findViewById(R.id.ll_list);
        close = (ImageView) this.findViewById(R.id.close);
        expandVideoIv = (LinearLayout) this.findViewById(R.id.expand_video_iv);
        expandVideoIv.setOnClickListener(this);
        interceptIv = (ImageView) this.findViewById(R.id.intercept_iv);
        interceptIv.setOnClickListener(this);
        plVideoExpand = (PLVideoTextureView) this.findViewById(R.id.pl_video_expand);
        plVideoExpand.setOnClickListener(this);
        viseoMaskBg = (ImageView) this.findViewById(R.id.viseo_mask_bg);
        exitExpandVideoLl = (LinearLayout) this.findViewById(R.id.exit_expand_video_ll);
        exitExpandVideoLl.setOnClickListener(this);
        tv_title_d = (TextView) this.findViewById(R.id.tv_title_d);
        pl_video_rl = (RelativeLayout) this.findViewById(R.id.pl_video_rl);
        iv_red = (ImageView) this.findViewById(R.id.iv_red);
        rl_red = (RelativeLayout) this.findViewById(R.id.rl_red);
        tv_red = (TextView) this.findViewById(R.id.tv_red);
        ll_send = (LinearLayout) this.findViewById(R.id.ll_send);

        Glide.with(this).load(R.drawable.red_dt).into(iv_red);
        tv_title_d.setOnClickListener(this);
        ll_week_one.setOnClickListener(this);
        ll_week_two.setOnClickListener(this);
        ll_week_three.setOnClickListener(this);
        ll_week_four.setOnClickListener(this);
        ll_week_fw.setOnClickListener(this);
        ll_week_six.setOnClickListener(this);
        ll_week_senven.setOnClickListener(this);
        ll_list.setOnClickListener(this);
        rl_red.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        et_comment.setFilters(new InputFilter[]{new MaxTextTwoLengthFilter(this, 100)});
        iv_send = (ImageView) this.findViewById(R.id.iv_send);

        options = new AVOptions();
        // 设置链接或者拉流的超时时间，单位是毫秒
        options.setInteger("timeout", 10 * 1000);
        // The mediaCodec intent extra is passed to the player as is, with 0 when the extra is
        // absent.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 0);

        // 解码方式
        options.setInteger("mediacodec", mediaCodec);

        // No code in this class assigns mIsLiveStreaming, so it still holds its default false
        // here, giving 0 and leaving the cache branch below open.
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);

        // A true value for the extra under this exact key gives log level 5; false or absent gives
        // 0.
        int log_level = getIntent().getBooleanExtra("disthisable-log", false) ? 5 : 0;
        options.setInteger("log-level", log_level);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        // A cache directory is set only when the stream is not flagged live and the cache extra is
        // true.
        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        if (getIntent().getBooleanExtra("video-data-callback", false)) {
            options.setInteger("video-data-callback", 1);
        }
        if (getIntent().getBooleanExtra("audio-data-callback", false)) {
            options.setInteger("audio-data-callback", 1);
        }

        // The same options object is later applied to the expanded player and to every restart of
        // the small one, so a change here affects all of them.
        pl_video_view.setAVOptions(options);

        // Only the last of these calls, ASPECT_RATIO_4_3, stays in effect until message 0 picks
        // ASPECT_RATIO_PAVED_PARENT or ASPECT_RATIO_16_9 from the live size.
        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
        // Looping follows the loop extra and defaults to off.
        pl_video_view.setLooping(getIntent().getBooleanExtra("loop", false));

        // Binding the adapter to list here means each later list.add appears after
        // notifyDataSetChanged, without building a new adapter.
        adapter = new LiveCommentAdapter(this, list);
        lv_comment.setAdapter(adapter);
        ll_send.setVisibility(View.VISIBLE);

        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the keyboard before showTwo opens the shopping app or the download dialog;
        // HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                showTwo();
            }
        });
        // An empty box shows a toast, a signed-out user is sent to LoginActivity, and only then is
        // the comment posted; the input is cleared only after a successful reply.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_comment.getText().toString())) {
                    Toast.makeText(LiveBugActivity.this, getString(R.string.send_info_say), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!mySharedPreferences.getBoolean("isLogin", false)) {
                    startActivity(new Intent(LiveBugActivity.this, LoginActivity.class));
                    return;
                }

                getAddLiveComments(et_comment.getText().toString());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_list.setVisibility(View.GONE);
            }
        });
        // This entry opens the programme panel; both the close icon and a tap on the panel itself
        // hide it again.
        ll_jiem_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_list.setVisibility(View.VISIBLE);
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Non-empty text switches the bar to the text send button; clearing the text does not
            // switch back, and only a loss of focus restores the bar.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_comment.getText().toString())) {
                    iv_send.setVisibility(View.GONE);
                    ll_send.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                }
            }
        });
        //软键盘回调
        et_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                et_comment.setText("");
                et_comment.clearFocus();
            }
        });
        // Gaining focus turns the bar into a white input row for signed-in users; losing focus
        // restores the transparent bar, the red-envelope entry and, per liveDetailsBean, the
        // shopping icon.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ll_send.setVisibility(View.GONE);
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        iv_send.setVisibility(View.GONE);
                        tv_send.setVisibility(View.VISIBLE);
                        ll_comment.setBackgroundResource(R.color.white);
                        et_comment.setBackgroundResource(R.color.white);
                        ll.setVisibility(View.GONE);
                    } else {
                        // Clearing focus here fires this listener again with false, so the bar is
                        // restored before LoginActivity opens.
                        et_comment.clearFocus();
                        startActivity(new Intent(LiveBugActivity.this, LoginActivity.class));
                    }
                } else {
                    tv_send.setVisibility(View.GONE);
                    ll_send.setVisibility(View.VISIBLE);
                    // The shopping button stays hidden until the details reply has set liveDetailsBean.
                    if (liveDetailsBean != null && liveDetailsBean.isShoppingShow()) {
                        iv_send.setVisibility(View.VISIBLE);
                    } else {
                        iv_send.setVisibility(View.GONE);
                    }
                    ll_comment.setBackgroundResource(R.color.transparent);
                    et_comment.setBackgroundResource(R.drawable.by_gradient_bt_live);
                    ll.setVisibility(View.VISIBLE);
                }
            }
        });
        //详情
        getLiveDetails();

        // Sets the programme entry from the url extra only until message 0 runs, which then shows
        // or hides it by isProgrammeShow.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            ll_jiem_list.setVisibility(View.GONE);
        } else {
            ll_jiem_list.setVisibility(View.VISIBLE);
        }

        lv_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down or moving, isPost3 is true and new comment replies skip
                // the automatic scroll to the bottom.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    isPost3 = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // On release, a thread waits 3000 ms, then on the UI thread clears isPost3 and
                    // scrolls smoothly to the last row over 3000 ms.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isPost3 = false;
                                        lv_comment.smoothScrollToPositionFromTop(list.size() - 1, 0, 3000);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // Returning false leaves the touch to the ListView, so the user can still scroll
                // it by hand.
                return false;
            }
        });
        // Loads the red-envelope badge count at start; getList posts whether or not the user is
        // signed in.
        getList();
    }

    //检查安装包名
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    //节目单地址
    private void setDate() {
        if (liveDetailsBean.isProgrammeShow()) {
            WebHelper.get1(null, this, this, new HashMap<Object, Object>(), liveDetailsBean.getProgrammeUrl(), LIAN_HUA_TAG);
        } else {
            WebHelper.get1(null, this, this, new HashMap<Object, Object>(), getIntent().getStringExtra("url"), LIAN_HUA_TAG);
        }
    }

    /**
     * Posts the liveId extra to the live-info endpoint; the GET_LIVE_DETAILS_TAG branch parses the
     * reply.
     */
    public void getLiveDetails() {
        Map<Object, Object> params = new HashMap<>();
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params, WebSite.getLiveInfo, GET_LIVE_DETAILS_TAG);
    }


    /**
     * Created in initPageView before any reply can arrive, so the null check in the comment branch
     * finds it set.
     */
    private LiveCommentAdapter adapter;

    private SpannableString getSpannableS(String s, Context context, int size) {
        SpannableString spannableString = new SpannableString(s);
        //对SpannableString设置样式等
        //添加图片
        Drawable drawable = getResources().getDrawable(R.drawable.laba_live);
        //根据当前放入图片的特有属性获取控件最终显示的长与宽
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // //添加图片
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

            }
        };
        //给这个clickableSpan设置全局的Span属性
        spannableString.setSpan(clickableSpan, 2, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.af4ff));
        //添加到属性里
        spannableString.setSpan(foregroundColorSpan, 0, size + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //0详情刷新 1拉取评论 2拉取观众 3滚动到底 4拉取红包通知 5刷新红包个数
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Can run twice: once after the details reply, and again from the preview
                // countdown thread once startTimeDiff falls below zero, when the live or ended
                // branch is taken.
                case 0:
                    // Nothing is rendered once onDestroy has cleared isPost.
                    if (!isPost) {
                        break;
                    }
                    //这里把图片,时间日期显示
                    if (!liveDetailsBean.isProgrammeShow()) {
                        ll_jiem_list.setVisibility(View.GONE);
                    } else {
                        ll_jiem_list.setVisibility(View.VISIBLE);

                        setDate();
                    }
                    Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveLogo()).
                            apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .apply(new RequestOptions().placeholder(R.drawable.icon_user_setting_default_big)
                                    .error(R.drawable.icon_user_setting_default_big))
                            .into(iv_head);
                    Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveBackgroud())
                            .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                    .error(R.drawable.live_buy_bg))
                            .into(iv);
                    // Company name from the details goes into the header; the logo above is
                    // cropped to a circle with the default avatar as placeholder and error image.
                    tv_name.setText(liveDetailsBean.getLiveCompany());
                    if (liveDetailsBean.isShoppingShow()) {
                        iv_send.setVisibility(View.VISIBLE);
                    } else {
                        iv_send.setVisibility(View.GONE);
                    }

                    // 9:16 streams fill the screen with ASPECT_RATIO_PAVED_PARENT and no expand
                    // button. Other sizes get a 560 px high player with ASPECT_RATIO_16_9, and ll_bg
                    // starts 460 px down. It overlaps the bottom 100 px of the player and ends at
                    // 1020 px.
                    if ("Size_9X16".equals(liveDetailsBean.getLiveSize())) {
                        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                        RelativeLayout.LayoutParams lp99 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp99.setMargins(0, 0, 0, 0);
                        RelativeLayout.LayoutParams lpv99 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp99.setMargins(0, 0, 0, 0);
                        lpv99.setMargins(0, 0, 0, 0);
                        expandVideoIv.setVisibility(View.GONE);
                        pl_video_view.setLayoutParams(lp99);
                        ll_bg.setLayoutParams(lpv99);
                    } else {
                        RelativeLayout.LayoutParams lp99 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 560);
                        lp99.setMargins(0, 0, 0, 0);
                        expandVideoIv.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lpv99 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 560);
                        lpv99.setMargins(0, 460, 0, 0);
                        pl_video_view.setLayoutParams(lp99);
                        ll_bg.setLayoutParams(lpv99);
                        pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                    }
                    // Loads the shopping icon even when the flag above has hidden it, so it is
                    // ready if focus changes show it later.
                    Glide.with(LiveBugActivity.this).load(liveDetailsBean.getShoppingLogo())
                            .into(iv_send);
                    //判断
                    if (liveDetailsBean.getStartTimeDiff() < 0) {
                        // A live stream with no end offset; here the red-envelope entry is shown
                        // before the Timer and polls start.
                        if (liveDetailsBean.getEndTimeDiff() == null) {
                            rl_red.setVisibility(View.VISIBLE);
                            // Keeps the screen on while the live stream plays; the preview and
                            // ended branches leave the flag unset.
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // Starts at once and repeats every 1500 ms. TimerTask runs on the
                            // Timer's own thread, so each tick moves to the UI thread through
                            // runOnUiThread before touching views.
                            autoUpdate1 = new Timer();
                            autoUpdate1.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // pollFirst returns null on an empty queue, and the
                                            // banner then becomes INVISIBLE, so it keeps its space
                                            // in the layout.
                                            LiveViewerBean liveDetailsBean = liveViewerBeans.pollFirst();
                                            if (liveDetailsBean != null) {
                                                tv_title.setText(liveDetailsBean.getViewer());

                                                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                                animation.setDuration(500);
                                                ll_title.setAnimation(animation);
                                                ll_title.setVisibility(View.VISIBLE);
                                                tv_title_title.setVisibility(View.VISIBLE);
                                                animation.start();
                                            } else {
                                                ll_title.setVisibility(View.INVISIBLE);
                                                tv_title_title.setVisibility(View.INVISIBLE);
                                            }
                                            // Shows the next sender with a circular portrait
                                            // cached on disk and a 500 ms fade-in.
                                            LiveRederBean liveDetailsBeann = liveRederBean.pollFirst();
                                            if (liveDetailsBeann != null) {
                                                tv_name_send.setText(liveDetailsBeann.getUserName());
                                                RequestOptions options1 = new RequestOptions()
                                                        .circleCrop()//圆形
                                                        .placeholder(R.drawable.icon_user_setting_default_big)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                                Glide.with(LiveBugActivity.this).load(liveDetailsBeann.getUserPortrait()).apply(options1).into(iv_img_send);
                                                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                                animation.setDuration(500);
                                                ll_send_info.setAnimation(animation);
                                                ll_send_info.setVisibility(View.VISIBLE);
                                                animation.start();
                                                // Each notice shown also reloads the badge count
                                                // through message 5.
                                                mHandler.sendEmptyMessage(5);
                                            } else {
                                                ll_send_info.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });

                                }
                            }, 0, 1500);

                            // Starts the three polls with their current cursors, all 0 on the
                            // first entry; each reply re-arms its own poll.
                            getLiveComments(index);
                            getLiveComments1(index1);
                            getLiveComments3(time);
                            pl_video_view.setVisibility(View.VISIBLE);
                            // Sends the live domain as the Referer header with the Android stream
                            // URL; both are kept in referer and live for later restarts.
                            Map<String, String> headers = new HashMap<>();
                            referer = liveDetailsBean.getLiveDomain();
                            live = liveDetailsBean.getLiveStreamAndroid();
                            headers.put("Referer", referer);
                            pl_video_view.setVideoURI(Uri.parse(live), headers);
                            pl_video_view.start();
                            ll_time.setVisibility(View.GONE);
                            ll_com.setVisibility(View.VISIBLE);
                            ll_comment.setVisibility(View.VISIBLE);
                            Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveBackgroud())
                                    .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                            .error(R.drawable.live_buy_bg))
                                    .into(iv_bgplay);
                        } else if (liveDetailsBean.getEndTimeDiff() > 0) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            autoUpdate1 = new Timer();
                            autoUpdate1.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LiveViewerBean liveDetailsBean = liveViewerBeans.pollFirst();
                                            if (liveDetailsBean != null) {
                                                tv_title.setText(liveDetailsBean.getViewer());

                                                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                                animation.setDuration(500);
                                                ll_title.setAnimation(animation);
                                                ll_title.setVisibility(View.VISIBLE);
                                                tv_title_title.setVisibility(View.VISIBLE);
                                                animation.start();
                                            } else {
                                                ll_title.setVisibility(View.INVISIBLE);
                                                tv_title_title.setVisibility(View.INVISIBLE);
                                            }
                                            LiveRederBean liveDetailsBeann = liveRederBean.pollFirst();
                                            if (liveDetailsBeann != null) {
                                                tv_name_send.setText(liveDetailsBeann.getUserName());
                                                RequestOptions options1 = new RequestOptions()
                                                        .circleCrop()//圆形
                                                        .placeholder(R.drawable.icon_user_setting_default_big)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                                Glide.with(LiveBugActivity.this).load(liveDetailsBeann.getUserPortrait()).apply(options1).into(iv_img_send);
                                                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                                animation.setDuration(500);
                                                ll_send_info.setAnimation(animation);
                                                ll_send_info.setVisibility(View.VISIBLE);
                                                animation.start();
                                                mHandler.sendEmptyMessage(5);
                                            } else {
                                                ll_send_info.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });

                                }
                            }, 0, 1500);
                            getLiveComments(index);
                            getLiveComments1(index1);
                            getLiveComments3(time);
                            pl_video_view.setVisibility(View.VISIBLE);
                            Map<String, String> headers = new HashMap<>();
                            referer = liveDetailsBean.getLiveDomain();
                            live = liveDetailsBean.getLiveStreamAndroid();
                            headers.put("Referer", referer);
                            pl_video_view.setVideoURI(Uri.parse(live), headers);
                            pl_video_view.start();
                            ll_time.setVisibility(View.GONE);
                            rl_red.setVisibility(View.VISIBLE);
                            ll_com.setVisibility(View.VISIBLE);
                            ll_comment.setVisibility(View.VISIBLE);
                            Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveBackgroud())
                                    .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                            .error(R.drawable.live_buy_bg))
                                    .into(iv_bgplay);
                            Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveBackgroud())
                                    .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                            .error(R.drawable.live_buy_bg))
                                    .into(iv);
                        } else {
                            ll_time.setVisibility(View.VISIBLE);
                            pl_video_view.setVisibility(View.GONE);
                            ll_com.setVisibility(View.GONE);
                            rl_red.setVisibility(View.GONE);
                            ll_comment.setVisibility(View.GONE);
                            tv_stuts.setText(getString(R.string.live_end));
                            tv_time.setVisibility(View.GONE);
                            expandVideoIv.setVisibility(View.GONE);
                            Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveNoticeUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                            .error(R.drawable.live_buy_bg))
                                    .into(iv);
                        }
                    } else {
                        ll_time.setVisibility(View.VISIBLE);
                        pl_video_view.setVisibility(View.GONE);
                        ll_com.setVisibility(View.GONE);
                        rl_red.setVisibility(View.GONE);
                        ll_comment.setVisibility(View.GONE);
                        expandVideoIv.setVisibility(View.GONE);
                        Glide.with(LiveBugActivity.this).load(liveDetailsBean.getLiveNoticeUrl())
                                .apply(new RequestOptions().placeholder(R.drawable.live_buy_bg)
                                        .error(R.drawable.live_buy_bg))
                                .into(iv);
                        tv_time.setVisibility(View.VISIBLE);
                        tv_stuts.setText(getString(R.string.live_preview));
                        // Formats liveStartTime as epoch milliseconds in the device's default time
                        // zone, showing month, day and time but no year.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                        String d = sdf.format(new Date(liveDetailsBean.getLiveStartTime()));
                        tv_time.setText(d);
                        //倒计时，开播后重新刷新页面
                        new Thread() {
                            @Override
                            public void run() {
                                while (isActive) {
                                    try {
                                        sleep(500);
                                        if (liveDetailsBean.getStartTimeDiff() >= 0) {
                                            if (liveDetailsBean != null) {
                                                liveDetailsBean.setStartTimeDiff(liveDetailsBean.getStartTimeDiff() - 500);
                                            }
                                            continue;
                                        }
                                        mHandler.sendEmptyMessage(0);
                                        isActive = false;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                    break;
                // Messages 1, 2 and 4 re-issue their poll only while the matching flag is set, so
                // once onDestroy clears it, a pending sleeper's message does nothing.
                case 1:
                    if (isPost) {
                        getLiveComments(index);
                    }
                    break;
                case 2:
                    if (isPost1) {
                        getLiveComments1(index1);
                    }
                    break;
                // Jumps to the last row with no animation; sent once, 3 s after the first comment
                // batch.
                case 3:
                    lv_comment.setSelection(list.size() - 1);
                    break;
                case 4:
                    if (isPost4) {
                        getLiveComments3(time);
                    }
                    break;
                // Refreshes the red-envelope badge count.
                case 5:
                    getList();
                    break;
            }
        }
    };

    //触摸评论列表时停止自动滚动
    private boolean isPost3 = false;
    /**
     * Size of the latest comment batch.
     */
    int commentCount = 0;

    @Override
    public void httpRequestSuccess(JSONObject jo, Map<Object, Object> params, String tag) {
        // Only retCode "00000" is handled; any other code, or a parse exception inside the try,
        // ends the comment poll because no sleeper thread is started.
        if (GET_LIVE_COMMENT_TAG.equals(tag)) {
            if (jo.optString("retCode").equals("00000")) {
                list1.clear();
                try {
                    JSONArray jsonArray = jo.getJSONArray("list");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        // Each row goes into list, which is shown, and into list1, the current
                        // batch.
                        CommentBean bean = new Gson().fromJson(object.toString(), CommentBean.class);
                        list.add(bean);
                        list1.add(bean);
                    }
                    if (adapter == null) {
                        adapter = new LiveCommentAdapter(this, list);
                        lv_comment.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    commentCount = list1.size();
                    // Scrolls to the newest row over 3000 ms unless the user is touching the list.
                    if (!isPost3) {
                        lv_comment.smoothScrollToPositionFromTop(list.size() - 1, 0, 3000);
                        // Only the first batch also schedules message 3, which snaps to the last
                        // row 3 s later.
                        if (isFirst2) {
                            isFirst2 = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        mHandler.sendEmptyMessage(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();//线程的创建
                        }
                    }
                    // The next poll asks from the last shown row's index. If that row has index
                    // 42, the next request sends 42; when only the system tip is shown, its index
                    // 0 is sent.
                    if (list.size() > 0) {
                        index = list.get(list.size() - 1).getIndex();
                    } else {
                        index = 0;
                    }
                    // Re-arms the comment poll: after 3000 ms, message 1 calls getLiveComments
                    // again if isPost is still true.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                                mHandler.sendEmptyMessage(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (GET_LIVE_DETAILS_TAG.equals(tag)) {
            try {
                // Parses the liveInfo object into liveDetailsBean before sending message 0, which
                // reads it; a missing object throws JSONException and nothing is laid out.
                JSONObject object = jo.getJSONObject("liveInfo");
                liveDetailsBean = new Gson().fromJson(object.toString(), LiveDetailsBean.class);
                mHandler.sendEmptyMessage(0);
                // Only the first details reply puts the system message at the head of the comment
                // list, with index 0 and the system label as its name.
                if (isFirst1) {
                    CommentBean bean = new CommentBean();
                    bean.setComment(liveDetailsBean.getLiveSysInfo());
                    bean.setUserName(getString(R.string.tips_sys));
                    bean.setIndex(0);
                    list.add(0, bean);
                    isFirst1 = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (GET_LIVE_NOTICE_TAG.equals(tag)) {
            try {
                liveRederBean1.clear();
                JSONArray jsonArray = jo.getJSONArray("list");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    LiveRederBean bean = new Gson().fromJson(object.toString(), LiveRederBean.class);
                    // The first reply, while time is 0, only seeds the cursor and queues nothing.
                    // If its rows have times 100 and 250, time becomes 250, and only rows from
                    // later replies reach the banner queue.
                    if (time != 0) {
                        liveRederBean.add(bean);
                    }
                    liveRederBean1.add(bean);
                }
                // An empty reply keeps the current cursor, so the next request asks again from the
                // same time.
                if (liveRederBean1.size() > 0) {
                    time = liveRederBean1.get(liveRederBean1.size() - 1).getTime();
                }
                // Re-arms the notice poll with message 4 after 3000 ms; a JSONException skips this
                // and ends the chain.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(3000);
                            mHandler.sendEmptyMessage(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (GET_LIVE_VIEWER_TAG.equals(tag)) {
            try {
                liveViewerBeans1.clear();
                JSONArray jsonArray = jo.getJSONArray("list");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    LiveViewerBean bean = new Gson().fromJson(object.toString(), LiveViewerBean.class);
                    // As with notices, the first reply only seeds index1; while index1 stays 0,
                    // for example after an empty first reply, no viewer is queued.
                    if (index1 != 0) {
                        liveViewerBeans.add(bean);
                    }
                    liveViewerBeans1.add(bean);
                }
                if (liveViewerBeans1.size() > 0) {
                    index1 = liveViewerBeans1.get(liveViewerBeans1.size() - 1).getIndex();
                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(3000);
                            mHandler.sendEmptyMessage(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // The first successful viewer reply also posts getNewViewer, once.
                if (isFirst) {
                    isFirst = false;
                    getNewViewer();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (GET_ADD_LIVE_VIEWER_TAG.equals(tag)) {
            // On any code but "00000" the text stays in the box, so the user can send it again.
            if (!jo.optString("retCode").equals("00000")) {
                return;
            }
            // A successful post empties the box and swaps the text send button for the shopping
            // icon, following isShoppingShow.
            et_comment.setText("");
            ll_bg.setFocusable(false);
            ll_bg.setFocusableInTouchMode(false);
            tv_send.setVisibility(View.GONE);
            if (liveDetailsBean.isShoppingShow()) {
                iv_send.setVisibility(View.VISIBLE);
            } else {
                iv_send.setVisibility(View.GONE);
            }
        } else if (LIAN_HUA_TAG.equals(tag)) {
            // Expects at least seven rows, one per tab; each date label drops the first eight
            // characters of the row's date string, so a ten-character string keeps its last two.
            LianHuaTvBean lianHuaTvBean = new Gson().fromJson(jo.toString(), LianHuaTvBean.class);
            List<LianHuaTvBean.RowsBean> rowsBeans = lianHuaTvBean.getRows();
            tv_week_one_date.setText(rowsBeans.get(0).getDate().getD().substring(8));
            tv_week_two_date.setText(rowsBeans.get(1).getDate().getD().substring(8));
            tv_week_three_date.setText(rowsBeans.get(2).getDate().getD().substring(8));
            tv_week_four_date.setText(rowsBeans.get(3).getDate().getD().substring(8));
            tv_week_fw_date.setText(rowsBeans.get(4).getDate().getD().substring(8));
            tv_week_six_date.setText(rowsBeans.get(5).getDate().getD().substring(8));
            tv_week_senven_date.setText(rowsBeans.get(6).getDate().getD().substring(8));
            vp.setAdapter(new LianHuaTvAdapter(getSupportFragmentManager(), rowsBeans));
            // Selects the page of the row marked as today and highlights the tab with that index;
            // indexes above 6 have no tab.
            for (int i = 0; i < rowsBeans.size(); i++) {
                if (rowsBeans.get(i).isToday()) {
                    vp.setCurrentItem(i);
                    for (int j = 0; j < rowsBeans.get(i).getProgrammes().size(); j++) {
                        if (rowsBeans.get(i).getProgrammes().get(j).isActive()) {
                            isShow = true;
                        }
                    }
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
        } else if (GET_OPEN_RED_LIST_TAG.equals(tag)) {
            if (jo.optString("retCode").equals("00000")) {
                newRedEnvelopNum = jo.optInt("newRedEnvelopNum");
                // A count above 99 shows "99+": 150 shows "99+" and 7 shows "7".
                if (newRedEnvelopNum > 99) {
                    tv_red.setText("99+");
                } else {
                    tv_red.setText(newRedEnvelopNum + "");
                }

            }
        }
    }

    /**
     * A posted SendRedLiveBean reloads the badge count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final SendRedLiveBean bean) {
        getList();
    }

    /**
     * Comment and viewer polls retry after the same 3 s as after a reply. Other tags end their
     * chain here.
     */
    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (GET_LIVE_COMMENT_TAG.equals(tag)) {
            mHandler.sendEmptyMessageDelayed(1, 3000);
        } else if (GET_LIVE_VIEWER_TAG.equals(tag)) {
            mHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    /**
     * Comment poll: posts the cursor and liveId with the saved session token in the URL, or "1"
     * when no token is saved.
     */
    public void getLiveComments(int index) {
        Map<Object, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params,
                WebSite.getLatestComments(mySharedPreferences.getString("sessionToken", "1")), GET_LIVE_COMMENT_TAG);
    }

    /**
     * Posted once, after the first viewer reply; sent under GET_LIVE_NEW_TAG.
     */
    public void getNewViewer() {
        Map<Object, Object> params = new HashMap<>();
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params,
                WebSite.newViewer(mySharedPreferences.getString("sessionToken", "1")), GET_LIVE_NEW_TAG);
    }

    /**
     * Viewer poll: posts the index1 cursor and liveId to the viewers endpoint, with no session
     * token.
     */
    public void getLiveComments1(int index) {
        Map<Object, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params,
                WebSite.getViewers, GET_LIVE_VIEWER_TAG);
    }

    /**
     * Notice poll: posts the time cursor and liveId to the red-envelope notice endpoint.
     */
    public void getLiveComments3(long time) {
        Map<Object, Object> params = new HashMap<>();
        params.put("time", time);
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params,
                WebSite.getRedEnvelopeNotices, GET_LIVE_NOTICE_TAG);
    }

    /**
     * Posts the comment text and liveId with the session token; the GET_ADD_LIVE_VIEWER_TAG branch
     * handles the reply.
     */
    public void getAddLiveComments(String comment) {
        Map<Object, Object> params = new HashMap<>();
        params.put("comment", comment);
        params.put("liveId", getIntent().getStringExtra("liveId"));
        WebHelper.post(null, this, this, params,
                WebSite.addNewComment(mySharedPreferences.getString("sessionToken", "1")), GET_ADD_LIVE_VIEWER_TAG);
    }

    /**
     * Each isFirst flag lets a one-time step run once: isFirst the getNewViewer call, isFirst1 the
     * system tip, isFirst2 the first snap to the bottom.
     */
    private boolean isFirst = true, isFirst1 = true, isFirst2 = true;
    /**
     * Poll gates for comments, viewers and notices, in that order; onDestroy clears all three.
     */
    private boolean isPost = true, isPost1 = true, isPost4 = true;
    /**
     * Notice cursor, the time of the newest notice received; 0 means no notice has been read yet.
     */
    private long time = 0;

    /**
     * Each of these timers is cancelled in onDestroy when it is non-null.
     */
    private Timer autoUpdate, autoUpdate1, autoUpdate2;

    private ImageView iv;
    /**
     * Viewer cursor, the index of the newest viewer received; 0 means nothing has been read yet.
     */
    private int index1 = 0;
    private LinearLayout ll_com;
    private RelativeLayout ll_bg;
    private LinearLayout ll_title;
    private TextView tv_title_title;
    private TextView tv_name, tv_stuts, tv_remark;
    private TextEditTextView et_comment;
    private ListView lv_comment;
    /**
     * Null until the first details reply; message 0, showTwo, the add-comment reply and the focus
     * listener read it.
     */
    private LiveDetailsBean liveDetailsBean;
    private ImageView iv_bgplay;

    /**
     * Orientation given to the expanded player, paired with the -90 to 0 rotation animation when
     * it opens.
     */
    private int mRotation = 270;
    private boolean mIsLiveStreaming;
    private AVOptions options;

    /**
     * If the package is absent, a dialog offers a download page through goDown. Otherwise a deep
     * link opens the other app, at its home screen or at a web page taken from shoppingParam.
     */
    private void showTwo() {
        if (!checkPackInfo("com.mem.MacaoLife")) {
            new AlertDialog.Builder(LiveBugActivity.this).setMessage(getString(R.string.download_aom)).setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goDown("http://a.app.qq.com/o/simple.jsp?pkgname=com.mem.MacaoLife");
                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            Intent intent;
            // shoppingParam is a JSON string parsed into AomiBean for its url and title; an empty
            // or null value falls to the home link.
            if (!TextUtils.isEmpty(liveDetailsBean.getShoppingParam()) && liveDetailsBean.getShoppingParam() != null) {
                AomiBean aomiBean = new Gson().fromJson(liveDetailsBean.getShoppingParam(), AomiBean.class);
                if (TextUtils.isEmpty(aomiBean.getUrl()) && aomiBean.getUrl() == null) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("macaolife://app/home/index"));
                    startActivityForResult(intent, 1);
                } else {
                    // Uri.encode keeps ':' and '/' in the URL but encodes '?', '=' and '&', so
                    // "a?b=1" becomes "a%3Fb%3D1" and the whole URL stays one query value; the
                    // title keeps its spaces.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("macaolife://app/web?url=" + Uri.encode(aomiBean.getUrl(), ":/") + "&title=" + Uri.encode(aomiBean.getTitle(), " ")));
                    startActivityForResult(intent, 1);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("macaolife://app/home/index"));
                startActivityForResult(intent, 1);
            }
        }
    }

    public static Object JSONToObject(String json, Class clazz) {
        Gson gson = new Gson();
        Object obj = gson.fromJson(json, clazz);
        return obj;
    }

    /**
     * Opens the given URL with ACTION_VIEW, letting the system pick the activity that handles it.
     */
    public void goDown(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    //颜色重置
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
     * Loads the red-envelope count with the session token; liveId is added only when the extra is
     * non-empty.
     */
    private void getList() {
        Map<Object, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("liveId"))) {
            params.put("liveId", getIntent().getStringExtra("liveId"));
        }
        WebHelper.post(null, this, this, params,
                WebSite.listRedEnvelope(mySharedPreferences.getString("sessionToken", "1")), GET_OPEN_RED_LIST_TAG);
    }

    /**
     * A posted SendDia1Bean opens the red-envelope list for this live stream, or the login screen
     * when signed out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendDia1Bean bean) {
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            Intent intent = new Intent(this, RedListActivity.class);
            intent.putExtra("liveId", getIntent().getStringExtra("liveId"));
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ClooseRedBean bean) {
        isDShow = true;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A posted CloseLiveBuyBean closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CloseLiveBuyBean bean) {
        finish();
    }

    private boolean isDShow = true;

    /**
     * Clearing the poll flags turns pending sleeper messages 1, 2 and 4 into no-ops, and clearing
     * isActive ends the preview countdown loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isPost = false;
        isPost1 = false;
        isActive = false;
        isPost4 = false;
        // Each player is stopped only if it is visible. In the preview and ended states the small
        // player is GONE and was never started.
        if (pl_video_view.getVisibility() == View.VISIBLE) {
            pl_video_view.stopPlayback();
        }
        if (plVideoExpand.getVisibility() == View.VISIBLE) {
            plVideoExpand.stopPlayback();
        }
        // Cancelling the Timer stops the banner ticks that would otherwise keep running after the
        // screen closes.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
        if (autoUpdate1 != null) {
            autoUpdate1.cancel();
        }
        if (autoUpdate2 != null) {
            autoUpdate2.cancel();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Stops the small player and restarts the same stream in the expanded view, full
            // screen, with the exit control shown for 3.5 s; referer and live must already be set
            // by the live branch.
            case R.id.expand_video_iv:
                pl_video_view.stopPlayback();
                expandVideoIv.setVisibility(View.GONE);
                plVideoExpand.setVisibility(View.VISIBLE);
                interceptIv.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.VISIBLE);
                exitExpandVideoLl.setVisibility(View.VISIBLE);
                // Hides the exit control after 3500 ms unless it has already been hidden.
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

                // Only this last call, ASPECT_RATIO_16_9, stays in effect for the expanded player.
                plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));

                Map<String, String> headers1 = new HashMap<>();
                headers1.put("Referer", referer);
                plVideoExpand.setVideoURI(Uri.parse(live), headers1);
                plVideoExpand.setDisplayOrientation(mRotation);
                // The view turns from -90 to 0 degrees over 300 ms as it appears.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(plVideoExpand, "rotation", -90f, 0f);
                animator1.setDuration(300);
                animator1.start();
                plVideoExpand.start();
                break;
            case R.id.exit_expand_video_ll:
                // Turns the view back to -90 degrees over 300 ms and stops its stream before the
                // small player restarts.
                ObjectAnimator animator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0f, -90f);
                animator.setDuration(300);
                animator.start();
                plVideoExpand.stopPlayback();
                // Hides the expanded view after 290 ms, just before the 300 ms animation ends.
                // Posted runnables carry what 0, so removeMessages(0) also drops a pending
                // auto-hide.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plVideoExpand.setVisibility(View.GONE);
                        interceptIv.setVisibility(View.GONE);
                        expandVideoIv.setVisibility(View.VISIBLE);
                        handler.removeMessages(0);
                    }
                }, 290);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);
                // Restarts the small player with the saved options, 16:9 ratio, URL and Referer,
                // since it was stopped when the expanded view opened.
                pl_video_view.setAVOptions(options);

                pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);

                pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                pl_video_view.setLooping(getIntent().getBooleanExtra("loop", false));

                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                pl_video_view.setVideoURI(Uri.parse(live), headers);
                pl_video_view.start();
                break;
            // Taps on the expanded video toggle the exit control; removeMessages(0) first drops
            // any pending auto-hide, so each reveal gets a fresh 3.5 s.
            case R.id.intercept_iv:
                //拦截点击事件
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
            // Each day tab shows its page in the pager, resets all tabs with getColor, then turns
            // its own label black and shows its underline.
            case R.id.ll_week_one:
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
            // A tap on the programme panel closes it.
            case R.id.ll_list:
                ll_list.setVisibility(View.GONE);
                break;
            // The red-envelope entry opens the list for this live stream, or the login screen when
            // signed out.
            case R.id.rl_red:
                //给出是登录
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(this, RedListActivity.class);
                    intent.putExtra("liveId", getIntent().getStringExtra("liveId"));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // This entry opens the send screen for this live stream, or the login screen when
            // signed out.
            case R.id.ll_send:
                //给出是登录
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(this, SendRendActivity.class);
                    intent.putExtra("liveId", getIntent().getStringExtra("liveId"));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Back leaves the expanded player with the same steps as the exit control; otherwise it closes
     * the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (plVideoExpand.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0f, -90f);
                    animator.setDuration(300);
                    animator.start();
                    plVideoExpand.stopPlayback();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            plVideoExpand.setVisibility(View.GONE);
                            interceptIv.setVisibility(View.GONE);
                            expandVideoIv.setVisibility(View.VISIBLE);
                            handler.removeMessages(0);
                        }
                    }, 290);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    viseoMaskBg.setVisibility(View.GONE);
                    exitExpandVideoLl.setVisibility(View.GONE);
                    pl_video_view.setAVOptions(options);

                    pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                    pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                    pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                    pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);

                    pl_video_view.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                    pl_video_view.setLooping(getIntent().getBooleanExtra("loop", false));

                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", referer);
                    pl_video_view.setVideoURI(Uri.parse(live), headers);
                    pl_video_view.start();
                } else {
                    finish();
                }
                // Returning true consumes the back key, so the default handling does not also run.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
