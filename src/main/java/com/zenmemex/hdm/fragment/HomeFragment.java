/*
 * Drives the app's home screen: a banner carousel, the current or previous pair of videos with a
 * countdown, ticket and slot badges, an unread-message icon and shortcut tiles that open other
 * screens. onCreateView looks up the views, wires click handlers, shows any cached banner and
 * fires several WebHelper requests, each tagged with one of the tag constants. Responses come back
 * through httpRequestSuccess (object bodies) or httpRequestSuccess1 (array bodies), which branch
 * on that tag to fill the views. A background thread ticks every 500 ms to count limitTime down
 * and reloads the page when it reaches zero. EventBus events and pull-to-refresh run the same
 * reload, and onDestroy stops the thread and unregisters from EventBus.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.missmess.calendarview.CalendarDay;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CardandVoucherCenterActivity;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.InviteFriendsActivity;
import com.zenmemex.hdm.activity.LianHuaTvActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MonthViewPagerActivity;
import com.zenmemex.hdm.activity.MyCardVoucherActivity;
import com.zenmemex.hdm.activity.MyTimeVideoActivity;
import com.zenmemex.hdm.activity.MyWalletActivtiy;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.TvMainActivity;
import com.zenmemex.hdm.adapter.AfficialAdAdpter;
import com.zenmemex.hdm.bean.AdBean;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventJiaoBean;
import com.zenmemex.hdm.bean.Home1Bean;
import com.zenmemex.hdm.bean.Officia1AdBean;
import com.zenmemex.hdm.bean.OldDateBean1;
import com.zenmemex.hdm.bean.Paingbean;
import com.zenmemex.hdm.bean.PaoBean;
import com.zenmemex.hdm.bean.ReaBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.bean.VideoEventbean;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.HttpRequestListener1;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ChenColorUtils;
import com.zenmemex.hdm.widget.MyScrollView;
import com.zenmemex.hdm.widget.PullToRefreshView;
import com.zenmemex.hdm.widget.RoundImageView;
import com.zenmemex.hdm.widget.XListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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
 * 首页fragment
 */

public class HomeFragment extends Fragment implements View.OnClickListener, HttpRequestListener, HttpRequestListener1, XListView.IXListViewListener, PullToRefreshView.OnHeaderRefreshListener {

    private View headView;
    private Banner banner;
    /**
     * Tags passed to WebHelper with each request and handed back unchanged to the success and
     * failure callbacks, which compare them here to pick the branch that handles the response.
     */
    private static final String BANNER_TAG = "banner_tag";
    private static final String USER_INFO = "user_info_tag";
    private static final String OFFICIAL_AD_TAG = "Official_ad_tag";
    private static final String VIDEO_LIST_TAG = "video_list_tag";
    private static final String COMMNUITY_TAG = "CommunityItem_tag";
    private static final String MESSAGE_TAG = "message_tag";
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    private AfficialAdAdpter adAdpter;
    private Integer[] imageResIds;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String localLanguage;
    private TextView tv_content_ad_item;
    private ImageView iv_ad_item;
    private SharedPreferences mySharedPreferencesInvite;
    private SharedPreferences.Editor myEditorInvite;
    private PullToRefreshView pull_to_refresh;
    private TextView title_tv;
    private LinearLayout ll_title;
    private long time;
    private LinearLayout ll_not_net;
    private TextView tv_net_refer;
    private LinearLayout ll_video;
    private LinearLayout ll_ad;
    private LinearLayout ll_main;
    /**
     * Set to 1 by every refresh path and incremented by onLoadMore.
     */
    private int pageNum = 1;
    /**
     * Holds at most two VideoVoteBean items parsed from the video list response, in response
     * order; the two video cards and setStatus both read it by index 0 and 1.
     */
    private List<VideoVoteBean> list1 = new ArrayList<>();
    private TextView tv_time;
    private ImageView iv_video;
    private ImageView iv_video2;
    private CardView cv;
    private LinearLayout ll_card_voucher_center;
    private MyScrollView sc;
    /**
     * Starts as "REFRESH1", which is the only value for which setData shows loadDialog and the
     * response and failure callbacks dismiss it. Every refresh path sets it to "REFRESH", so from
     * then on the dialog is neither shown nor dismissed.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * Row height and top offset keyed by list position, read by getScrollY for keys 0 up to
     * mCurrentfirstVisibleItem; a position with no entry adds no height.
     */
    private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
    private int mCurrentfirstVisibleItem = 0;
    private LinearLayout ll_video1;
    private TextView tv_status;
    private TextView tv_title;
    private TextView tv_desc;
    private LinearLayout ll_video2;
    private TextView tv_status1;
    private TextView tv_title1;
    private LinearLayout ll_my_voucher;
    private LinearLayout ll_my_time;
    private List<Officia1AdBean> list4 = new ArrayList<>();
    /**
     * Signed scroll offset that handleTitleBarColorEvaluate compares against 60, -150 and
     * headViewHeight.
     */
    private int height;
    private int headViewHeight;
    private long getDateTime = -1L;
    private TextView tv_want_tv;
    private ImageView iv_more;
    private ImageView iv_message;
    /**
     * Milliseconds left in the countdown. It is set from slotDateDTO.limitTime when the video list
     * reports type 1, and each 500 ms tick takes 500 from it.
     */
    private long limitTime;
    /**
     * Pads to two digits, so 5 minutes prints as "05"; the seconds-only countdown text does not
     * use it and prints 5 as "5".
     */
    private DecimalFormat df = new DecimalFormat("00");
    Handler handler = new Handler();
    /**
     * Loop condition of the countdown thread; onDestroy clears it so the thread stops after its
     * current sleep.
     */
    private boolean isActive = true;
    /**
     * Set from the slotDateDTO type (false only for type -1) and then overwritten by the
     * response's "past" field; its value is what EventJiaoBean and VideoEventbean carry to other
     * subscribers.
     */
    private boolean post;
    private boolean isLogin;
    /**
     * Parses the "yyyy-MM-dd" strings in the "dates" array of the play-date response.
     */
    private  SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: initView looks up every view and SharedPreferences and
        // creates loadDialog, and setListener and setData then use them.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        setListener();
        setData();
        return view;
    }


    //查询票数和时段数
    private void httpGetCommunity1() {
        // Login state is read again on each call. A logged-in user sends the stored session token,
        // anyone else sends "1", and the USER_INFO branch of httpRequestSuccess turns the reply
        // into the two number badges.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        HashMap<Object, Object> map = new HashMap<>();
        if (isLogin) {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.getTicketSlotNum(mySharedPreferences.getString("sessionToken","")), USER_INFO);

        } else {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.getTicketSlotNum("1"), USER_INFO);
        }
    }

    /**
     * Created in initView; shown by setData only while REFRESH_LOADMORE is still "REFRESH1".
     */
    private LoadDialog loadDialog;

    private void initView(View view) {
        // Registration makes the @Subscribe methods below live from here until onDestroy
        // unregisters this fragment.
        EventBus.getDefault().register(this);

        list = new ArrayList<>();
        list1 = new ArrayList<>();
        // The "user" file holds isLogin, sessionToken and vipStatus, which the click handlers read
        // again on every tap.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        mySharedPreferencesInvite = getActivity().getSharedPreferences("incitvCode", Context.MODE_PRIVATE);
        myEditorInvite = mySharedPreferences.edit();

        headPortraitGesture = getActivity().getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        //通知
        tv_content_ad_item = (TextView) view.findViewById(R.id.tv_content_ad_item);
        iv_ad_item = (ImageView) view.findViewById(R.id.iv_ad_item);

        //banner轮取画
        banner = (Banner) view.findViewById(R.id.banner);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_title.setEnabled(false);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        iv_video = (ImageView) view.findViewById(R.id.iv_video);
        iv_video2 = (ImageView) view.findViewById(R.id.iv_video2);
        cv = (CardView) view.findViewById(R.id.cv);
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        title_tv = (TextView) view.findViewById(R.id.title_home);
        sc = (MyScrollView) view.findViewById(R.id.sc);
        // mutate() gives this view its own copy of the background drawable, so fading it does not
        // change other views that share it; the title starts fully transparent and the scroll
        // listener fades it in.
        title_tv.getBackground().mutate().setAlpha(0);
        title_tv.setAlpha(0);
        ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
        ll_card_voucher_center = (LinearLayout) view.findViewById(R.id.ll_card_voucher_center);
        ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
        ll_tv = (LinearLayout) view.findViewById(R.id.ll_tv);
        ll_my_voucher = (LinearLayout) view.findViewById(R.id.ll_my_voucher);
        ll_my_time = (LinearLayout) view.findViewById(R.id.ll_my_time);
        tv_want_tv = (TextView) view.findViewById(R.id.tv_want_tv);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        ll_video1 = (LinearLayout) view.findViewById(R.id.ll_video1);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ll_video2 = (LinearLayout) view.findViewById(R.id.ll_video2);
        tv_status1 = (TextView) view.findViewById(R.id.tv_status1);
        tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
        // The TV tile is shown only when the "incitvCode" file has isParam1 set to true.
        if (mySharedPreferencesInvite.getBoolean("isParam1", false)) {
            ll_tv.setVisibility(View.VISIBLE);

        } else {
            ll_tv.setVisibility(View.GONE);
        }
        mySharedPreferencesFirst = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        // First-run guide: Paingbean is posted until "first" holds isPaihang = true, then Rulebean
        // until isRule = true; once both are set nothing is posted.
        if (!mySharedPreferencesFirst.getBoolean("isPaihang", false)) {
            EventBus.getDefault().post(new Paingbean());

        } else if (!mySharedPreferencesFirst.getBoolean("isRule", false)) {
            EventBus.getDefault().post(new Rulebean());
        } else {

        }


        loadDialog = new LoadDialog(getActivity());
        //计时线程
        new Thread() {
            @Override
            public void run() {
                // Each pass sleeps 500 ms and then queues one tick on handler, so ticks keep
                // coming while the fragment is hidden but still alive.
                while (isActive) {
                    try {
                        Thread.sleep(500);
                        // limitTime is written and read only on the main thread through handler.
                        // The loop runs for as long as isActive is true.

                        handler.post(new Runnable() {
                            public void run() {
                                HomeFragment.this.limitTime = HomeFragment.this.limitTime - 500;
                                // This window is one tick wide, so the reload fires once per
                                // countdown. For example 700 goes to 200, then to -300, which
                                // triggers; the next tick gives -800 and stays quiet. If limitTime
                                // was never set, the first tick takes 0 to -500, which also
                                // triggers one reload about half a second after start.
                                if (HomeFragment.this.limitTime <= 0 && HomeFragment.this.limitTime >= -500) {
                                    //倒计时结束之后刷新首页并显示状态
                                    pageNum = 1;
                                    REFRESH_LOADMORE = "REFRESH";
                                    try {
                                        httpGetBanner();
                                        setDate();
                                        httpGetCommunity1();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // At zero or below the label keeps whatever text it last showed.
                                if (HomeFragment.this.limitTime <= 0) {
                                } else {
                                    //显示倒计时
                                    HomeFragment.this.tv_time.setVisibility(View.VISIBLE);
                                    // The format is chosen by whole minutes left. For 3,725,000 ms
                                    // that is 62 minutes, which is 60 or more, so the text is 1
                                    // hour, 62 % 60 = "02" minutes and (3,725,000 % 60,000) / 1000
                                    // = "05" seconds. For 125,000 ms it is 2 minutes "05" seconds,
                                    // and for 42,000 ms only "42" seconds.
                                    if ((HomeFragment.this.limitTime / 1000) / 60 >= 60) {
                                        // getActivity() returns null once the fragment is
                                        // detached, so each text update runs only while isAdded()
                                        // is true.
                                        if (isAdded()) {
                                            tv_time.setText(getActivity().getString(R.string.ciunt_end) + (HomeFragment.this.limitTime / 1000) / 60 / 60 + getActivity().getString(R.string.hourr) + df.format((HomeFragment.this.limitTime / 1000) / 60 % 60) + getActivity().getString(R.string.minn) + df.format((HomeFragment.this.limitTime % 60000) / 1000) + getActivity().getString(R.string.second));
                                        }
                                    } else if ((HomeFragment.this.limitTime / 1000) / 60 != 0) {
                                        if (isAdded()) {
                                            tv_time.setText(getActivity().getString(R.string.ciunt_end) + (HomeFragment.this.limitTime / 1000) / 60 + getActivity().getString(R.string.minn) + HomeFragment.this.df.format((HomeFragment.this.limitTime % 60000) / 1000) + getActivity().getString(R.string.second));
                                        }
                                    } else {
                                        if (isAdded()) {
                                            tv_time.setText(getActivity().getString(R.string.ciunt_end) + (HomeFragment.this.limitTime % 60000) / 1000 + getString(R.string.second));
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Requests page "1" of the home video list; the VIDEO_LIST_TAG branch of httpRequestSuccess
     * sets the countdown, the status text and the two video cards from it.
     */
    private void setDate() {
        HashMap<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map,
                WebSite.homeListVideo("1"), VIDEO_LIST_TAG);
    }

    //点击事件
    private void setListener() {
        sc.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // scrollY is used directly as the background alpha (0–255) and as scrollY / 255
                // for the view alpha. Scrolling 128 px gives background 128 and view alpha of
                // about 0.5; up to 3 px stays fully transparent and past 255 px stays opaque.
                if (scrollY > 3 && scrollY <= 255) {
                    title_tv.getBackground().mutate().setAlpha(scrollY);
                    title_tv.setAlpha(scrollY / 255f);
                } else if (scrollY > 255) {
                    title_tv.getBackground().mutate().setAlpha(255);
                    title_tv.setAlpha(1f);
                } else {
                    title_tv.getBackground().mutate().setAlpha(0);
                    title_tv.setAlpha(0);
                }
            }
        });

        // Logged-in users get httpGetCommunity, whose reply decides between the calendar screen
        // and the live video page; everyone else is sent to LoginActivity.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    httpGetCommunity();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        ll_card_voucher_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                startActivity(new Intent(getActivity(), CardandVoucherCenterActivity.class));
            }
        });
        // Opens the notice page in SingleH5Activity with an empty title.
        ll_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                intent.putExtra("webAddress", WebSite.noticePage);
                intent.putExtra("title","");
                getActivity().startActivity(intent);
            }
        });


        ll_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                startActivity(new Intent(getActivity(), LianHuaTvActivity.class));
            }
        });
        // The message page needs a session, so logged-out users are sent to LoginActivity instead.
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {

                    Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                    intent.putExtra("webAddress", WebSite.newsPage);
                    intent.putExtra("title","");
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });


        ll_my_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyCardVoucherActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });

        ll_my_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyTimeVideoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // Posts EventJiaoBean with the current value of post for other EventBus subscribers to act
        // on.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventJiaoBean(post));

            }
        });


        // Sends the same two events as the second card, then repeats the first-run guide check
        // from initView, reopening "first" so it reads the current flags.
        ll_video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventJiaoBean(post));
                EventBus.getDefault().post(new BackToForBean());
                mySharedPreferencesFirst = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
                myEditorFirst = mySharedPreferencesFirst.edit();
                if (!mySharedPreferencesFirst.getBoolean("isPaihang", false)) {
                    EventBus.getDefault().post(new Paingbean());

                } else if (!mySharedPreferencesFirst.getBoolean("isRule", false)) {
                    EventBus.getDefault().post(new Rulebean());
                } else {

                }

            }
        });
        ll_video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventJiaoBean(post));
                EventBus.getDefault().post(new BackToForBean());
            }
        });
        // Only the field list is checked here, and only the network banner response fills it;
        // setData parses the cached banner into a local list. Until a fresh response arrives, the
        // size check makes taps on cached images do nothing. The position is used as an index into
        // list.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);

                if (list.size() > 0) {
                    // A banner with no action falls to the VIP branch below: logged-in VIP users
                    // get EntryBean and TvMainActivity, logged-in non-VIP users get showTwo, and
                    // others get login.
                    if (!TextUtils.isEmpty(list.get(position).adBrowserAction)) {
                        if ("invite".equals(list.get(position).adBrowserAction)) {
                            if (isLogin) {

                                boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                                if (vipStatus) {
                                    EventBus.getDefault().post(new EntryBean());
                                    Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
                                    startActivity(intent);
                                } else {
                                    showTwo();
                                }


                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else if ("community".equals(list.get(position).adBrowserAction)) {
                            // The "community" action only posts OldDateBean1 and needs no login.
                            EventBus.getDefault().post(new OldDateBean1());
                        } else if ("wallets".equals(list.get(position).adBrowserAction)) {
                            //钱包
                            if (isLogin) {
                                startActivity(new Intent(getActivity(), MyWalletActivtiy.class));
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else if ("tvshow".equals(list.get(position).adBrowserAction)) {
                            //进入直播间
                            isLogin = mySharedPreferences.getBoolean("isLogin", false);
                            if (isLogin) {
                                // Same path as tapping the video card: httpGetCommunity picks the
                                // destination once its reply arrives.
                                httpGetCommunity();
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else {
                            // A value containing "redPacket_list" is opened as a web address and
                            // needs a login. Any other value is handed to GoldActivityActivity as
                            // "url" with bannerInfo "1" and no login check.
                            if(list.get(position).adBrowserAction.contains("redPacket_list")){
                                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                                if(isLogin){
                                    Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                                    intent.putExtra("webAddress", list.get(position).adBrowserAction);
                                    intent.putExtra("title","");
                                    startActivity(intent);
                                }else{
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }

                            }else{
                                Intent intent = new Intent(getActivity(), GoldActivityActivity.class);
                                intent.putExtra("bannerInfo", "1");
                                intent.putExtra("url", list.get(position).adBrowserAction);
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (isLogin) {

                            boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                            if (vipStatus) {
                                EventBus.getDefault().post(new EntryBean());
                                Intent intent = new Intent(getActivity(), TvMainActivity.class);
                                startActivity(intent);
                            } else {
                                showTwo();
                            }


                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                }

            }
        });
    }

    /**
     * Sends the stored session token unchanged; every caller checks isLogin first. The reply lands
     * in the lIST_PLAY_DATE_TAG branch.
     */
    private void httpGetCommunity() {

        HashMap<Object, Object> map = new HashMap<>();

        WebHelper.post(null, getActivity(), this, map,
                WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken","")), lIST_PLAY_DATE_TAG);

    }

    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;
    private List<AdBean> list;
    private LinearLayout ll_tv;
    private TextView tv_num;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private TextView tv_num1;


    /**
     * Delivered on the main thread and answered by requesting the hot topic list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReaBean evenBean) {
        httpGetTopicHot();
    }
    /**
     * Reads s as epoch milliseconds and formats it as year/month/day in the device time zone; a
     * non-numeric s makes new Long throw NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Shown when a logged-in user without vipStatus taps an invite banner or a banner with no
     * action.
     */
    public void showTwo(){
       new BugMerberDialog(getActivity()).show();
    }
    @Override
    public void httpRequestSuccess1(JSONArray object, Map<Object, Object> parmsMap, String tag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }

        if (BANNER_TAG.equals(tag)) {
            if (getActivity() != null) {
                // Stores the raw banner JSON in "homeSave" so setData can show it on the next
                // start before the network replies.
                getHomeSharePreferences().edit().putString("bannerHttpResult", object.toString()).apply();
            }
            Type type = new TypeToken<List<AdBean>>() {
            }.getType();
            list = new Gson().fromJson(object.toString(), type);
            // The anonymous subclass keeps MyImageLoader's createImageView, which returns a
            // RoundImageView, and replaces only displayImage so that it loads adImageUrl from each
            // AdBean.
            banner.setImageLoader(new MyImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    AdBean adBean = (AdBean) path;
                    Glide.with(context).load(adBean.adImageUrl).into(imageView);

                }
            });
            banner.setImages(list);
            banner.start();
        }


    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        httpGetBanner();
        setDate();
        httpGetCommunity1();
    }

    @Override
    public void httpRequestFail1(VolleyError error, String tag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
    }


    /**
     * 计算列表已滑过的高度
     */
    private int getScrollY() {
        // Adds the recorded heights of all rows above the first visible one, then subtracts that
        // row's top offset. With rows 0 and 1 at 100 and 120 px and row 2 visible at top -30, the
        // result is 220 - (-30) = 250.
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = recordSp.get(i);
            Log.d("dmdrs", "xxx1?" + itemRecod);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
            Log.d("dmdrs", "xxx2?" + height);
        }
        ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /**
     * 根据滑到的位置设置titleBar的透明度和颜色
     */
    private void handleTitleBarColorEvaluate() {
        // This first ratio is always replaced by one of the two branches below.
        float ratio = (float) height * 1.0f / (float) headViewHeight;
        // Above -150 the title fades as 1 - height / 60, floored at 0: height 30 gives 0.5, and 60
        // or more gives 0. There is no upper clamp here, so height -60 gives 2.
        if (height + 150 > 0) {
            ratio = 1 - (float) height * 1.0f / (float) 60;
            if (ratio < 0) {
                ratio = 0;
            }
            title_tv.setAlpha(ratio);
        } else {
            // At -150 or below the title is opaque, and |height| / headViewHeight, clamped to
            // 0..1, drives the colour blend; for example -300 over a 600 px header gives 0.5.
            ratio = (float) Math.abs(height) * 1.0f / (float) headViewHeight;
            if (ratio < 0) {
                ratio = 0;
            }
            if (ratio > 1) {
                ratio = 1;
            }
            title_tv.setAlpha(1);
            if (ratio >= 0.4f) {
                title_tv.setBackgroundColor(ChenColorUtils.getNewColorByStartEndColor(getActivity(), ratio, R.color.color_0b6, R.color.color_0b6));
            } else {
                title_tv.setBackgroundColor(ChenColorUtils.getNewColorByStartEndColor(getActivity(), ratio, R.color.color_0b6, R.color.color_0b6));
            }
            if (ratio >= 0.7f) {
                title_tv.setTextColor(ChenColorUtils.getNewColorByStartEndColor(getActivity(), ratio, R.color.white, R.color.white));
                title_tv.setText(getString(R.string.home_title));
            } else {
                title_tv.setTextColor(ChenColorUtils.getNewColorByStartEndColor(getActivity(), ratio, R.color.white, R.color.white));
                title_tv.setText(getString(R.string.home_title));
            }
        }
    }


    private void setData() {
        // The language is read once here and kept in localLanguage for httpGetAd1.
        localLanguage = getCurrentLanguage();
        SharedPreferences share = getHomeSharePreferences();
        String bodyString = share.getString("homeHttpResult", null);
        String bannerString = share.getString("bannerHttpResult", null);

        // A cached banner is shown at once while the fresh request below is in flight; unreadable
        // JSON is only printed and leaves the banner unset.
        if (!TextUtils.isEmpty(bannerString)) {
            Log.i("taghhh", bannerString);
            try {
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();
                List<AdBean> list = new Gson().fromJson(bannerString, type);
                banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        AdBean adBean = (AdBean) path;
                        Glide.with(context).load(adBean.adImageUrl).into(imageView);

                    }
                });
                banner.setImages(list);
                banner.start();
            } catch (Exception E) {
                E.printStackTrace();
            }

        } else {
            // With no cache the banner starts with an empty image list, and the network response
            // fills it later.
            imageResIds = new Integer[0];
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource((Integer) path);

                }
            });
            banner.setImages(Arrays.asList(imageResIds));
            banner.start();
        }


        // The dialog appears only on the first load; later refreshes change REFRESH_LOADMORE and
        // skip it.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        httpGetBanner();
        setDate();
        // The unread count needs a session, so it is requested only when logged in.
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            getMessInfo();
        }
        httpGetCommunity1();

    }

    @Override
    public void onResume() {
        super.onResume();
        httpGetBanner();
        setDate();
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            getMessInfo();
        }
        httpGetCommunity1();
    }

    /**
     * The MESSAGE_TAG branch reads opts[0] from the reply to choose the message icon.
     */
    private void getMessInfo() {
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map,
                WebSite.getMessageNumByNotRead(mySharedPreferences.getString("sessionToken","")), MESSAGE_TAG);
    }

    //查询运营公告
    private void httpGetAd1() {
        Map<Object, Object> map = new HashMap<>();
        map.put("ascription", 6);
        map.put("langugage", parseLanguage(localLanguage));
        map.put("status", 1);
        WebHelper.post(null, getActivity(), this, map,
                WebSite.getBulletinInfoByLangNotPages, OFFICIAL1_AD_TAG);
    }

    private static final String OFFICIAL1_AD_TAG = "Official1_ad_tag";

    /**
     * GET with advertuserId 10 and the language in the form AppHelper.getH5Language gives; the
     * reply is a JSON array, so it arrives in httpRequestSuccess1.
     */
    private void httpGetBanner() {
        String language = AppHelper.getH5Language(getCurrentLanguage());
        ArrayList<String> tagList = new ArrayList<>();
        Map<Object, Object> map = new HashMap<>();
        map.put("advertuserId", 10);
        map.put("language", language);
        WebHelper.get(tagList, getActivity(), this, map,
                WebSite.getAdInfo, BANNER_TAG);
    }


    /**
     * A language saved in "languageSelect" wins; otherwise the system locale's country code is
     * returned, for example "TW", which parseLanguage maps to "2".
     */
    public String getCurrentLanguage() {
        String language = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");
        if (!"".equals(language)) {
            return language;
        }
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Posts to the function list endpoint under OFFICIAL_AD_TAG.
     */
    private void httpGetAd() {
        HashMap<Object, Object> map = new HashMap<>();
        WebHelper.post(null, getActivity(), this, map,
                WebSite.functionList, OFFICIAL_AD_TAG);

    }


    /**
     * 获取热门话题
     */
    private void httpGetTopicHot() {
        // Always asks for page 1 with 5 items, identified by CommunityFragment.uuId; without a
        // session token "1" is sent in its place.
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", 1);
        map.put("pageSize", 5);
        map.put("identity", CommunityFragment.uuId);
        if (!TextUtils.isEmpty(mySharedPreferences.getString("sessionToken",""))) {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.officialAdSite1(mySharedPreferences.getString("sessionToken","")), COMMNUITY_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, map,
                    WebSite.officialAdSite1("1"), COMMNUITY_TAG);
        }



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        pull_to_refresh.onHeaderRefreshComplete();
        if (OFFICIAL_AD_TAG.equals(tag)) {
        } else if (VIDEO_LIST_TAG.equals(tag)) {
            list1.clear();
            try {
                // slotDateDTO.type picks the header: 1 is a countdown from limitTime, 2 is a
                // scheduled start from dateTime, 0 is open today, and -1 shows the previous videos
                // with no time. Any other value leaves the text as it was.
                if (jsonObject.getJSONObject("slotDateDTO").getInt("type") == 1) {
                    if (isAdded()) {
                        tv_desc.setText(R.string.current_videos);
                    }
                    post = true;

                    // org.json returns the text "null" from getString when the field holds JSON
                    // null, so that text is treated as no countdown and the label is hidden.
                    if(jsonObject.getJSONObject("slotDateDTO").getString("limitTime") == null || "null".equals(jsonObject.getJSONObject("slotDateDTO").getString("limitTime"))){
                        tv_time.setVisibility(View.INVISIBLE);
                    }else{
                        // A positive value starts the countdown thread's display on its next tick;
                        // zero or below hides the label.
                        limitTime = jsonObject.getJSONObject("slotDateDTO").getLong("limitTime");
                        if(limitTime > 0){
                            tv_time.setVisibility(View.VISIBLE);
                        }else{
                            tv_time.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (jsonObject.getJSONObject("slotDateDTO").getInt("type") == 2) {
                    post = true;
                    if (isAdded()) {
                        tv_desc.setText(R.string.current_videos);
                    }
                    tv_time.setVisibility(View.VISIBLE);
                    // dateTime is epoch milliseconds, shown as hours and minutes after the "today"
                    // string when today is true, and otherwise as month-day plus time without the
                    // prefix.
                    long date = jsonObject.getJSONObject("slotDateDTO").getLong("dateTime");
                    boolean today = jsonObject.getJSONObject("slotDateDTO").getBoolean("today");
                    if (today) {

                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        String d = format.format(new Date(date));
                        if (isAdded()) {
                            tv_time.setText(getActivity().getString(R.string.today) + d);
                        }
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                        String d = format.format(new Date(date));
                        tv_time.setText(d);
                    }
                } else if (jsonObject.getJSONObject("slotDateDTO").getInt("type") == 0) {
                    tv_time.setVisibility(View.VISIBLE);
                    post = true;
                    if (isAdded()) {
                        tv_desc.setText(R.string.current_videos);
                    }
                    tv_time.setText(getActivity().getString(R.string.today_activity_open));
                } else if (jsonObject.getJSONObject("slotDateDTO").getInt("type") == -1) {
                    post = false;
                    if (isAdded()) {
                        tv_desc.setText(R.string.previous_videos);
                    }
                    tv_time.setVisibility(View.INVISIBLE);
                }
                //状态赋值
                setStatus();

                JSONArray json = jsonObject.getJSONArray("dtos");
                if(json == null){
                    ll_video.setVisibility(View.GONE);
                    ll_video1.setVisibility(View.GONE);
                }

                // The i <= 1 bound keeps only the first two videos, whatever the array length.
                for (int i = 0; i < json.length() && i <= 1; i++) {
                    JSONObject jsonObject1 = json.getJSONObject(i);
                    VideoVoteBean videoBean = new Gson().fromJson(jsonObject1.toString(), VideoVoteBean.class);
                    list1.add(videoBean);
                }
                RequestOptions options = new RequestOptions().placeholder(R.drawable.bu_bg_img).diskCacheStrategy(DiskCacheStrategy.ALL);
                // With one video the second card is INVISIBLE, so it still takes its space; with
                // none, all three containers are GONE.
                if (list1.size() >= 1 && list1.size() < 2) {
                    ll_video.setVisibility(View.VISIBLE);
                    ll_video1.setVisibility(View.VISIBLE);
                    ll_video2.setVisibility(View.INVISIBLE);
                    Glide.with(getActivity()).load(list1.get(0).getVideoPicture()).apply(options).into(iv_video);
                    tv_title.setText(list1.get(0).getVideoTitle());

                } else if (list1.size() >= 2) {
                    ll_video1.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    ll_video2.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(list1.get(0).getVideoPicture()).apply(options).into(iv_video);
                    tv_title.setText(list1.get(0).getVideoTitle());
                    Glide.with(getActivity()).load(list1.get(1).getVideoPicture()).apply(options).into(iv_video2);
                    tv_title1.setText(list1.get(1).getVideoTitle());
                } else {
                    ll_video.setVisibility(View.GONE);
                    ll_video1.setVisibility(View.GONE);
                    ll_video2.setVisibility(View.GONE);
                }

                // "past" replaces the type-based value of post; if the field is missing, the
                // JSONException skips this broadcast but the cards above are already updated.
                post = jsonObject.getBoolean("past");
                EventBus.getDefault().post(new VideoEventbean(post));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OFFICIAL1_AD_TAG.equals(tag)) {
            //获取运营公告
            try {
                // Each bulletin's title and id are copied into a PaoBean list; list4 is cleared
                // first, so it holds only the latest reply.
                JSONArray json = jsonObject.getJSONArray("bulletinInfoDTOs");
                list4.clear();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject1 = json.getJSONObject(i);
                    Officia1AdBean adBean = new Gson().fromJson(jsonObject1.toString(), Officia1AdBean.class);
                    list4.add(adBean);
                }
                List<PaoBean> paolist = new ArrayList<>();
                if (list4.size() > 0 && list4 != null) {
                    for (int i = 0; i < list4.size(); i++) {
                        PaoBean paoBean = new PaoBean();
                        paoBean.setTitle(list4.get(i).getTitle());
                        paoBean.setId(list4.get(i).getId() + "");
                        paolist.add(paoBean);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (COMMNUITY_TAG.equals(tag)) {
        } else if (MESSAGE_TAG.equals(tag)) {
            try {
                // Only the string "0" selects the plain inform icon; any other value, including a
                // numeric 0, selects informyes.
                Object read = jsonObject.getJSONArray("opts").get(0);
                if ("0".equals(read)) {
                    iv_message.setImageResource(R.drawable.inform);
                } else {
                    iv_message.setImageResource(R.drawable.informyes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (lIST_PLAY_DATE_TAG.equals(tag)) {
            try {
                // Each date string is parsed with sdf; a string that fails to parse is printed and
                // skipped, so it does not count toward the size check.
                JSONArray json = jsonObject.getJSONArray("dates");
                List<CalendarDay> listStartDate = new ArrayList<>();

                for (int i = 0; i < json.length(); i++) {
                    String data = json.get(i).toString();

                    try {
                        Date date = sdf.parse(data);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        listStartDate.add(new CalendarDay(c));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // At least one valid play date opens MonthViewPagerActivity. With no dates, or
                // when "dates" is missing, the live video page opens and EntryBean is posted,
                // which also makes this fragment's own EntryBean handler reload the banner, video
                // list and badges.
                if (listStartDate.size() > 0) {
                    startActivity(new Intent(getActivity(), MonthViewPagerActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), GoldActivityActivity.class);
                    intent.putExtra("url", WebSite.videoDtl + "?tvshow=true");
                    startActivity(intent);
                    EventBus.getDefault().post(new EntryBean());
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Intent intent = new Intent(getActivity(), GoldActivityActivity.class);
                intent.putExtra("url", WebSite.videoDtl + "?tvshow=true");
                startActivity(intent);
                EventBus.getDefault().post(new EntryBean());
            }

        } else if (USER_INFO.equals(tag)) {

            // Each count arrives as a string. Values under 100 are shown as they are and 0 hides
            // the badge, so 7 shows "7", 0 hides, and 150 shows "99+". A non-numeric string throws
            // NumberFormatException, which this catch does not handle.
            tv_num.setVisibility(View.VISIBLE);
            tv_num1.setVisibility(View.VISIBLE);
            try {

                if(Integer.parseInt(jsonObject.getString("ticketNum"))< 100){
                    //设置数字的显示隐藏
                    if(Integer.parseInt(jsonObject.getString("ticketNum")) == 0){
                        tv_num.setVisibility(View.GONE);
                    }
                    tv_num.setText(jsonObject.getString("ticketNum"));
                }else{
                    tv_num.setText("99+");
                }

                if(Integer.parseInt(jsonObject.getString("slotNum"))< 100){
                    if(Integer.parseInt(jsonObject.getString("slotNum")) == 0){
                        tv_num1.setVisibility(View.GONE);
                    }
                    tv_num1.setText(jsonObject.getString("slotNum"));
                }else{
                    tv_num1.setText("99+");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * The two-second sleep runs on the AsyncTask background thread, and the labels change only in
     * onPostExecute on the main thread.
     */
    private void setStatus() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //状态赋值
                if (list1.size() >= 1 && list1.size() < 2) {
                    // playStatus 1 styles the label as ready, 0 as live and -1 hides it; any other
                    // value leaves the label as it was. With one video the ready text uses
                    // color_666, with two it uses eb8b8b8.
                    if (list1.get(0).getPlayStatus() == 1) {
                        tv_status.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            tv_status.setText("?" + getActivity().getString(R.string.ready));
                            tv_status.setBackgroundResource(R.drawable.input_layout_shape1);
                            tv_status.setTextColor(getResources().getColor(R.color.color_666));
                        }

                    } else if (list1.get(0).getPlayStatus() == 0) {
                        if (isAdded()) {
                            tv_status.setVisibility(View.VISIBLE);
                            tv_status.setText("?" + getActivity().getString(R.string.live1));
                            tv_status.setBackgroundResource(R.drawable.stuts_video);
                            tv_status.setTextColor(getResources().getColor(R.color.white));
                        }

                    } else if (list1.get(0).getPlayStatus() == -1) {
                        tv_status.setVisibility(View.GONE);
                    }
                } else if (list1.size() >= 2) {
                    if (list1.get(0).getPlayStatus() == 1) {
                        tv_status.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            tv_status.setText("?" + getActivity().getString(R.string.ready));
                            tv_status.setBackgroundResource(R.drawable.input_layout_shape1);
                            tv_status.setTextColor(getResources().getColor(R.color.eb8b8b8));
                        }

                    } else if (list1.get(0).getPlayStatus() == 0) {
                        if (isAdded()) {
                            tv_status.setText("?" + getActivity().getString(R.string.live1));
                            tv_status.setVisibility(View.VISIBLE);
                            tv_status.setBackgroundResource(R.drawable.stuts_video);
                            tv_status.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }

                    } else if (list1.get(0).getPlayStatus() == -1) {
                        tv_status.setVisibility(View.GONE);
                    }

                    // The second label follows the same three-way rule, using the second item in
                    // list1.
                    if (list1.get(1).getPlayStatus() == 1) {
                        if (isAdded()) {
                            tv_status1.setText("?" + getActivity().getString(R.string.ready));
                            tv_status1.setVisibility(View.VISIBLE);
                            tv_status1.setBackgroundResource(R.drawable.input_layout_shape1);
                            tv_status1.setTextColor(getActivity().getResources().getColor(R.color.eb8b8b8));
                        }
                    } else if (list1.get(1).getPlayStatus() == 0) {
                        if (isAdded()) {
                            tv_status1.setText("?" + getActivity().getString(R.string.live1));
                            tv_status1.setVisibility(View.VISIBLE);
                            tv_status1.setBackgroundResource(R.drawable.stuts_video);
                            tv_status1.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }

                    } else if (list1.get(1).getPlayStatus() == -1) {
                        tv_status1.setVisibility(View.GONE);
                    }

                }
            }
        };

        asyncTask.execute();
    }


    /**
     * Sets the list's height to the sum of each row's measured height plus one divider between
     * each pair of rows; three 80 px rows with 2 px dividers give 240 + 4 = 244. A null list or
     * adapter returns with nothing changed.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
// 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符的高度

        listView.setLayoutParams(params);
    }


    /**
     * "homeSave" holds the cached banner JSON under bannerHttpResult, written by
     * httpRequestSuccess1 and read by setData.
     */
    private SharedPreferences getHomeSharePreferences() {

        SharedPreferences sp = getActivity().getSharedPreferences("homeSave", Context.MODE_PRIVATE);

        return sp;
    }


    /**
     * Maps locale country codes to the bulletin language parameter: "TW", "HK" and "MO" give "2",
     * "CN" gives "0", and anything else, including an empty string, gives "1".
     */
    private String parseLanguage(String language) {
        if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            return "2";
        } else if ("CN".equals(language)) {
            return "0";
        } else {
            return "1";
        }
    }


    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }

        onLoad();
    }

    /**
     * A row's height and top offset in pixels, as summed by getScrollY; both default to 0, so an
     * absent row counts as empty.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * displayImage hands path straight to Glide; createImageView supplies a RoundImageView for
     * each banner page.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }


        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = new RoundImageView(context);
            return imageView;
        }

    }

    /**
     * This handler and the next three run the same reload: banner, video list and the ticket and
     * slot counts. With no threadMode, EventBus calls them on the thread that posted the event.
     */
    @Subscribe
    public void Event(EntryBean evenBean) {
        httpGetBanner();
        setDate();
        httpGetCommunity1();
    }

    @Subscribe
    public void Event(Home1Bean sendBackEvent) {
        httpGetBanner();
        setDate();
        httpGetCommunity1();

    }

    @Subscribe
    public void Event(TvChangeBean tvChangeBean) {
        httpGetBanner();
        setDate();
        httpGetCommunity1();

    }

    @Subscribe
    public void Event(SendCouponBean couponBean) {
        httpGetBanner();
        setDate();
        httpGetCommunity1();

    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        httpGetBanner();
        setDate();
        httpGetCommunity1();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown thread ends with the page.
        isActive = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        REFRESH_LOADMORE = "REFRESH";
    }

    private void onLoad() {
    }
}
