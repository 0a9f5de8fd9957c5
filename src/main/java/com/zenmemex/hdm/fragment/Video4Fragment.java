/*
 * Shows one day's slots as a horizontal strip (gridView), the clips of the chosen slot in a
 * two-column RecyclerView, the slot's hosts in a second strip, and a rotating countdown line. A
 * SlotCategorysEventBean supplies the category id. setData then fetches the date rows. setGridView
 * picks a row into idss and calls setDate, whose response fills slot1Bean, the clip list, the host
 * list and the switcher texts. A thread started in onCreateView takes 500 ms off slot1Bean's four
 * distance fields each tick and posts the visibility, countdown and reload work to the main
 * handler. EventBus events trigger reloads, and httpCollect fetches red envelopes that are sent
 * back out as RedShowBean.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MoreAactivity;
import com.zenmemex.hdm.activity.RunLotteryActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.Video4DetailsActivity;
import com.zenmemex.hdm.activity.VideoLiveDetailsActivity;
import com.zenmemex.hdm.adapter.Video4Adapter;
import com.zenmemex.hdm.adapter.Video7Adapter;
import com.zenmemex.hdm.bean.BackToFor1Bean;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CilppHostBean;
import com.zenmemex.hdm.bean.HomeBean;
import com.zenmemex.hdm.bean.HuaDongEvent1Bean;
import com.zenmemex.hdm.bean.HuaDongEventBean;
import com.zenmemex.hdm.bean.IntoTwoBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.PrizeTimesBean;
import com.zenmemex.hdm.bean.ReBen1Bean;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.bean.RedShowBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.bean.SlotCategorysEventBean;
import com.zenmemex.hdm.bean.Video4Bean;
import com.zenmemex.hdm.bean.VideoRarkBean;
import com.zenmemex.hdm.bean.VideoTitleBean;
import com.zenmemex.hdm.dialog.OpenAwardDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.tools.Utils;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;
import com.zenmemex.hdm.widget.TextSwitcherAnimation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each WebHelper.post call here passes this fragment as the listener, and the result is routed by
 * the TAG string in httpRequestSuccess or httpRequestFail. Several of the listener methods are
 * left empty.
 */
public class Video4Fragment extends Fragment  implements HttpRequestListener, OnTabClickListener, View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    private View view;
    private RecyclerView rv;
    private TextView tv_net_refer1;
    private LinearLayout ll_video;
    private LinearLayout ll_video1;
    /**
     * Hosts from the "clipHost" array of the last clip-list response. Its size decides whether the
     * host row ll2 is shown, and girDate lays it out in gv_host.
     */
    private List<CilppHostBean> list1 = new ArrayList<>();
    /**
     * Red envelopes from the last RED_LIST_TAG response, cleared and refilled each time, then
     * posted inside a RedShowBean.
     */
    private List<RedListBean> list2 = new ArrayList<>();
    private RelativeLayout iv_live;
    /**
     * Lets VideoTitleBean(false) be posted only once after the live window opens. The HomeBean
     * event sets it back to true so the next opening posts again.
     */
    private boolean isFirst = true;
    /**
     * True until the first red-envelope response. That response forwards its newRedEnvelopTip
     * flag, and later ones post false. While it stays true, each SlotCategorysEventBean also calls
     * httpCollect.
     */
    private boolean isFirst1 = true;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only read when the clip list comes back empty, where it is compared with 1.
     */
    private int mPageNum=1;

    /**
     * Clips of the selected slot, parsed from "clips". positionId and httpPalay index into it, so
     * it must not change between a tap and its ISCILP_CAN_TAG response.
     */
    private List<Video4Bean> list  = new ArrayList<>();
    /**
     * Prize times appended while parsing "prizeTimes" when the selected row has status "-1" or
     * "0".
     */
    private List<PrizeTimesBean> listPrize  = new ArrayList<>();
    /**
     * Lines cycled by textSwitcherAnimation: the slot title first, then prize lines, then
     * commonBean last, which the tick thread rewrites with the live countdown.
     */
    private List<TextSwitcherAnimation.Bean>  listStr  = new ArrayList<>();
    private FragmentActivity mActivity;

    /**
     * Load mode. It starts as "REFRESH1", becomes "REFRESH" after a pull or a reload event, and
     * "LOADMORE" after a push. When the clip list is empty, only the two refresh modes, with
     * mPageNum 1, switch to the empty placeholder.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private RelativeLayout rl;
    private HorizontalScrollView hsv;
    private TextSwitcher tv_time;
    private LinearLayout ll1;
    private RelativeLayout iv_live1;
    private TextView tv_time1;
    private PullHeader pullHeader;
    private PullFooter pullFooter;
    /**
     * Category whose date rows are loaded. It stays null until a SlotCategorysEventBean brings an
     * id other than "0" or "-1".
     */
    private String slotCategoryId;

    private GridView gridView;
    /**
     * Date and slot rows from "dateSlotPlayDTOs". adapter1 holds this same list object, so
     * clearing and refilling it followed by notifyDataSetChanged is enough to redraw the strip.
     */
    private ArrayList<CityItem> cityList = new ArrayList<CityItem>();
    private GridViewAdapter adapter1;
    /**
     * Index of the selected row in cityList, or -1 when none qualifies. Handlers that call
     * cityList.get(idss) expect it to have been set by setGridView or a grid tap first.
     */
    private int idss=-1;
    /**
     * Request tags: each WebHelper.post call names one, and httpRequestSuccess branches on it to
     * decide how to parse the response.
     */
    private static final String VIDEO_LIST_TAG = "video_list_tag";
    private static final String LIST_PLAY_DATE_PLAY_TAG = "list_play_date_play_tag";
    private static final String LIST_PLAY_DATE_PLAY1_TAG = "list_play_date_play1_tag";
    private static final String ISCILP_CAN_TAG = "list_can_tag";
    private static final String RED_LIST_TAG = "red_list_tag";
    private Video4Adapter adapter;
    /**
     * Written by the tick: false while a start countdown runs, true once the countdown targets an
     * end time or both are past.
     */
    private boolean isClick=false;
    private RelativeLayout rl1;
    private ImageView iv_paihang;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private GridView gv_host;
    private Video7Adapter adapter2;
    private HorizontalScrollView hsv_host;
    private LinearLayout ll2;
    private LinearLayout ll_paihang;
    private ImageView close;
    private ImageView rightImage;
    private HorizontalScrollView hsv_host1;
    private GridView gv_host1;
    private ImageView iv_live_video1;
    private ImageView iv_live_video;
    private TextView tv_look_live;
    private TextView tv_look_live1;
    /**
     * Slot state from the last clip-list response, replaced whole on each one. The tick thread
     * changes its distance fields in place, so each countdown runs from the value the server last
     * sent.
     */
    private Slot1Bean slot1Bean;
    private TextSwitcherAnimation textSwitcherAnimation;
    /**
     * Clip index saved at tap time. The ISCILP_CAN_TAG response reads it to choose which clip's
     * extras to put in the details Intent.
     */
    private int positionId=0;
    /**
     * Static, so every instance shares one flag, set in setUserVisibleHint. It is one of the
     * conditions for showing the award dialog.
     */
    public static boolean isVisiblee;
    private OpenAwardDialog openAwardDialog;
    /**
     * When true, the award dialog is held back after the next clip-list response. Only the
     * RemardBean event sets it true, and each other reload path sets it back to false before
     * calling setDate.
     */
    private boolean isShow=false;
    private ImageView more;
    private TextView tv_more;
    private String sessionToken;
    private SharedPreferences mySharedPreferencesUseRemark;
    private SharedPreferences.Editor myEditorUseRemark;
    private TextView  tv_la;
    private SharedPreferences sharedPreferences;
    private LinearLayout iv_rules_v;
    private int marker=0;
    private String localLanguage;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy. Until then every @Subscribe method below receives
        // events on the main thread.
        EventBus.getDefault().register(this);
        mySharedPreferences =  getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences .edit();
        // The session token is also read again at each request, with "1" as the fallback when none
        // is stored.
        sessionToken=mySharedPreferences.getString("sessionToken","");

        mySharedPreferencesUseRemark =  getActivity().getSharedPreferences("userRemark", Context.MODE_PRIVATE);
        myEditorUseRemark = mySharedPreferencesUseRemark .edit();
        // commonBean is created by a field initializer further down, so it already exists here. It
        // is the shared countdown line placed at the end of listStr.
        commonBean.isTime=true;
    }
    /**
     * Factory that stores the given title in the arguments Bundle under "postTheme".
     */
    public static Video4Fragment getInstance(String title) {
        Video4Fragment fg = new Video4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("postTheme", title);
        fg.setArguments(bundle);
        return fg;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree and the views found inside this block are kept across onCreateView
        // calls. The listeners below this block, the tick thread and the scroll listener are set
        // again on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_test2, container, false);
            rv = view.findViewById(R.id.rv);
            tv_net_refer1 = view.findViewById(R.id.tv_net_refer1);
            ll_video1 = view.findViewById(R.id.ll_video1);
            ll_video = view.findViewById(R.id.ll_video);
            iv_live = view.findViewById(R.id.iv_live);
            swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            rl = view.findViewById(R.id.rl);
            rl1 = view.findViewById(R.id.rl1);
            pullHeader =new PullHeader(getActivity());
            pullFooter =new PullFooter(getActivity());
            //给PullRefreshLayout设置头布局
            swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());

            // A GridLayoutManager with two columns, so the clips appear two per row.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            rv.setLayoutManager(linearLayoutManager);

            hsv = view.findViewById(R.id.hsv);
            tv_time = view.findViewById(R.id.tv_time);

            ll_time = view.findViewById(R.id.ll_time);

            tv_la = view.findViewById(R.id.tv_la);

            // The switcher swaps between two TextViews built by this factory, so every line it
            // animates gets the same one-line, ellipsized style.
            tv_time.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    //设置当动画切换时TextView显示样式
                    TextView tv = new TextView(getActivity());
                    tv.setTextColor(getActivity().getResources().getColor(R.color.fffdd8e01));
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setMaxLines(1);
                    tv.setTextSize(12);
                    tv.setEllipsize(TextUtils.TruncateAt.END);

                    tv.setPadding(0,5,0,0);
                    return tv;
                }
            });

            ll1 = view.findViewById(R.id.ll1);
            iv_live1 = view.findViewById(R.id.iv_live1);
            tv_time1 = view.findViewById(R.id.tv_time1);
            ll_paihang = view.findViewById(R.id.ll_paihang);
            close = view.findViewById(R.id.close);
            rightImage = view.findViewById(R.id.rightImage);
            hsv_host = view.findViewById(R.id.hsv_host);
            gv_host = view.findViewById(R.id.gv_host);
            ll2 = view.findViewById(R.id.ll2);
            iv_paihang = view.findViewById(R.id.iv_paihang);
            iv_live_video = view.findViewById(R.id.iv_live_video);
            iv_live_video1 = view.findViewById(R.id.iv_live_video1);
            tv_look_live1 = view.findViewById(R.id.tv_look_live1);
            tv_look_live = view.findViewById(R.id.tv_look_live);
            more = view.findViewById(R.id.more);
            tv_more = view.findViewById(R.id.tv_more);
            iv_rules_v = view.findViewById(R.id.ll_rules_v);
            localLanguage = getCurrentLanguage();

            Glide.with(getActivity()).load(R.drawable.live_rank_img).into(iv_paihang);
            Glide.with(getActivity()).load(R.drawable.current_live_img).into(iv_live_video);
            Glide.with(getActivity()).load(R.drawable.current_live_img).into(iv_live_video1);
            // getCurrentLanguage returns a country code or a stored value, and getLanguageTags
            // maps it. The tv_la label appears only for tags other than zh_CN and zh_TW.
            if ("zh_CN".equals(getLanguageTags(localLanguage))||"zh_TW".equals(getLanguageTags(localLanguage))){
                tv_la.setVisibility(View.GONE);
            }else {
                tv_la.setVisibility(View.VISIBLE);
            }
            adapter=new Video4Adapter(getActivity());
            // Only when Utils.isFastClick returns true is the tap handled. positionId is set
            // before the request goes out because the response reads it to build the details
            // Intent.
            adapter.setOnItemClickListener(new Video4Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (Utils.isFastClick()){
                        positionId=position;
                        httpPalay(position);
                    }

                }
            });
            // Retry for the selected slot: reloads its clips and the red envelopes. It needs idss
            // to point at a row, or cityList.get(-1) throws.
            tv_net_refer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShow=false;
                    setDate(cityList.get(idss).getSlotId());
                    httpCollect();
                }
            });


        }

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RunLotteryActivity.class));
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MoreAactivity.class));
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MoreAactivity.class));
            }
        });
        iv_rules_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                // slot1Bean must already be loaded, since its slot id goes into the rule page's
                // query string.
                intent.putExtra("webAddress", WebSite.additionalRule+"?slotid="+slot1Bean.getSlotId());
                startActivity(intent);
            }
        });
        // Writing isRemark as false makes the next tick hide tv_look_live. For example, with a
        // start distance of -1000 and an end distance of 5000 the live page opens with liveId "1".
        // With an end distance of -10 the "ended" toast shows, and with a start distance of 0 or
        // more the "not started" toast shows.
        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myEditorUseRemark.putBoolean("isRemark",false);
                myEditorUseRemark.commit();
                if (slot1Bean.isLiveOpen()){
                    // The live window is open only when the start distance is below zero and the
                    // end distance is above zero. Both values come from the tick thread's
                    // countdown.
                    if (slot1Bean.getDistanceLiveStartTime()<0&&slot1Bean.getDistanceLiveEndTime()>0){
                        startActivity(new Intent(getActivity(), LiveBugActivity.class).putExtra("liveId", "1"));
                    }else if (slot1Bean.getDistanceLiveEndTime()<0){
                        Toast.makeText(getActivity(),getActivity().getString(R.string.events_has_ended),Toast.LENGTH_LONG).show();
                    }else if (slot1Bean.getDistanceLiveStartTime()>=0){
                        Toast.makeText(getActivity(),getActivity().getString(R.string.no_star),Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.no_star),Toast.LENGTH_LONG).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new IntoTwoBean());
            }
        });

        // Same window test as iv_live, but this opens the live details for the selected row's
        // slot, passing tipOpen. Once the live part has ended, neither branch matches and the tap
        // does nothing.
        iv_live1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myEditorUseRemark.putBoolean("isRemark",false);
                myEditorUseRemark.commit();
                if (slot1Bean.isLiveOpen()){
                    if (slot1Bean.getDistanceLiveStartTime()<0&&slot1Bean.getDistanceLiveEndTime()>0){
                        startActivity(new Intent(getActivity(), VideoLiveDetailsActivity.class).putExtra("slotId", cityList.get(idss).getSlotId()).putExtra("tipOpen", slot1Bean.isTipOpen()));
                    }else if (slot1Bean.getDistanceLiveStartTime()>=0){
                        Toast.makeText(getActivity(),getActivity().getString(R.string.no_star),Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.no_star),Toast.LENGTH_LONG).show();
                }

            }
        });
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnPullRefreshListener(this);

        gridView = (GridView) view.findViewById(R.id.time);

        // Runs until onDestroy clears isActive. Each loop sleeps 500 ms, takes 500 from all four
        // distances and posts the UI update. Any exception is printed and the loop goes on, so one
        // failed tick does not end the countdown.
        new Thread(){
            @Override
            public void run() {
                while (isActive){
                    try {
                        Thread.sleep(500);
                        if (slot1Bean!=null){
                            slot1Bean.setDistancePlayEndTime(slot1Bean.getDistancePlayEndTime()-500);
                            slot1Bean.setDistancePlayStartTime(slot1Bean.getDistancePlayStartTime()-500);

                            slot1Bean.setDistanceLiveEndTime(slot1Bean.getDistanceLiveEndTime()-500);
                            slot1Bean.setDistanceLiveStartTime(slot1Bean.getDistanceLiveStartTime()-500);
                            // View and EventBus work is moved to the handler, which runs it on the
                            // thread that created the fragment, while the subtraction above stays
                            // on the worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Prefix and remaining milliseconds for the countdown. A time
                                    // of -1 means no countdown applies, and the closed text is
                                    // shown instead.
                                    String contentText=null;
                                    long time=-1L;
                                    // Without a live part, phases follow the play times: before
                                    // the start a start countdown shows, during play an end
                                    // countdown shows, and after that the last branch runs.
                                    if (!slot1Bean.isLiveOpen()){
                                        if (slot1Bean.getDistancePlayStartTime()>0){
                                            time=slot1Bean.getDistancePlayStartTime();
                                            if(isAdded()){
                                                contentText=getActivity().getString(R.string.star_countdown);
                                            }
                                            tv_time.setVisibility(View.VISIBLE);
                                            ll_time.setVisibility(View.VISIBLE);
                                            ll1.setVisibility(View.GONE);
                                            if (list1.size()>0){
                                                ll2.setVisibility(View.VISIBLE);
                                            }else {
                                                ll2.setVisibility(View.GONE);
                                            }
                                            hsv.setVisibility(View.VISIBLE);
                                            // When the selected row has status "2", the countdown
                                            // rows stay shown and the live strip ll1 stays hidden,
                                            // whatever the phase branch above set.
                                            if (cityList!=null&&cityList.size()>0&&idss!=-1){
                                                if ("2".equals(cityList.get(idss).playStatus)){
                                                    tv_time.setVisibility(View.VISIBLE);
                                                    ll_time.setVisibility(View.VISIBLE);
                                                    if (list1.size()>0){
                                                        ll2.setVisibility(View.VISIBLE);
                                                    }else {
                                                        ll2.setVisibility(View.GONE);
                                                    }
                                                    ll1.setVisibility(View.GONE);
                                                }
                                            }

                                            isClick=false;
                                        }else if (slot1Bean.getDistancePlayEndTime()>0){
                                            time=slot1Bean.getDistancePlayEndTime();
                                            if(isAdded()){
                                                contentText=getActivity().getString(R.string.countdown);
                                            }

                                            if (slot1Bean.getDistanceLiveStartTime()<0&&slot1Bean.getDistanceLiveEndTime()>0){

                                                tv_time.setVisibility(View.VISIBLE);
                                                ll_time.setVisibility(View.VISIBLE);
                                                if (list1.size()>0){
                                                    ll2.setVisibility(View.VISIBLE);
                                                }else {
                                                    ll2.setVisibility(View.GONE);
                                                }
                                                hsv.setVisibility(View.VISIBLE);
                                                if (isFirst){
                                                    isFirst=false;
                                                    EventBus.getDefault().post(new VideoTitleBean(false));

                                                }

                                            }else {

                                                tv_time.setVisibility(View.VISIBLE);
                                                ll_time.setVisibility(View.VISIBLE);
                                                ll1.setVisibility(View.GONE);
                                                if (list1.size()>0){
                                                    ll2.setVisibility(View.VISIBLE);
                                                }else {
                                                    ll2.setVisibility(View.GONE);
                                                }
                                                hsv.setVisibility(View.VISIBLE);


                                                EventBus.getDefault().post(new VideoTitleBean(true));

                                            }

                                            if (cityList!=null&&cityList.size()>0&&idss!=-1){
                                                if ("2".equals(cityList.get(idss).playStatus)){
                                                    tv_time.setVisibility(View.VISIBLE);
                                                    ll_time.setVisibility(View.VISIBLE);
                                                    if (list1.size()>0){
                                                        ll2.setVisibility(View.VISIBLE);
                                                    }else {
                                                        ll2.setVisibility(View.GONE);
                                                    }
                                                    ll1.setVisibility(View.GONE);

                                                }
                                            }

                                            isClick=true;
                                        }else {
                                            if (slot1Bean.getDistanceLiveEndTime()<0){
                                                tv_time.setVisibility(View.VISIBLE);
                                                ll_time.setVisibility(View.VISIBLE);
                                                ll1.setVisibility(View.GONE);
                                                if (list1.size()>0){
                                                    ll2.setVisibility(View.VISIBLE);
                                                }else {
                                                    ll2.setVisibility(View.GONE);
                                                }
                                                hsv.setVisibility(View.VISIBLE);
                                                EventBus.getDefault().post(new VideoTitleBean(true));

                                            }else {
                                                tv_time.setVisibility(View.VISIBLE);
                                                ll_time.setVisibility(View.VISIBLE);
                                                if (list1.size()>0){
                                                    ll2.setVisibility(View.VISIBLE);
                                                }else {
                                                    ll2.setVisibility(View.GONE);
                                                }
                                                hsv.setVisibility(View.VISIBLE);
                                                EventBus.getDefault().post(new VideoTitleBean(true));

                                                if (cityList!=null&&cityList.size()>0&&idss!=-1){
                                                    if ("2".equals(cityList.get(idss).playStatus)) {
                                                        tv_time.setVisibility(View.VISIBLE);
                                                        ll_time.setVisibility(View.VISIBLE);

                                                    }

                                                }

                                            }
                                            isClick=true;
                                        }
                                        // A distance that enters the range (-500, 0] has crossed
                                        // zero on this tick, so the date rows reload once. For
                                        // example, a start distance of 300 becomes -200 and
                                        // reloads; on the next tick it is -700, which is outside
                                        // the range, so there is no repeat.
                                        if (!slot1Bean.isLiveOpen()){
                                            //直播暂无回放
                                            if ((slot1Bean.getDistancePlayStartTime() <= 0&&slot1Bean.getDistancePlayStartTime() > -500)||(slot1Bean.getDistancePlayEndTime() <= 0&&slot1Bean.getDistancePlayEndTime() > -500)){
                                                setData(slotCategoryId);
                                            }
                                        }else {
                                            //直播有回放
                                            if ((slot1Bean.getDistancePlayStartTime() <= 0&&slot1Bean.getDistancePlayStartTime() > -500)||(slot1Bean.getDistancePlayEndTime() <= 0&&slot1Bean.getDistancePlayEndTime() > -500)||(slot1Bean.getDistanceLiveEndTime() <= 0&&slot1Bean.getDistanceLiveEndTime() > -500)){
                                                setData(slotCategoryId);
                                            }
                                        }
                                        // The award dialog opens on the tick where the play end
                                        // distance falls into [-500, 0]. The fragment must also be
                                        // visible and MainActivity.isShow true. A new dialog is
                                        // built only when none is showing.
                                        if (slot1Bean.getDistancePlayEndTime()<=0&&slot1Bean.getDistancePlayEndTime()>=-500&&isVisiblee&&MainActivity.isShow){
                                            if (openAwardDialog==null||!openAwardDialog.isShowing()){

                                                // The dialog's confirm callback opens the lottery
                                                // page with the id it passes back. title is the slot
                                                // title chosen in the last clip-list response.
                                                openAwardDialog=new OpenAwardDialog(getActivity(), slot1Bean.getSlotId()+"", new OpenAwardDialog.OnConfirmListener() {
                                                    @Override
                                                    public void gotoUpdate(String id) {
                                                        startActivity(new Intent(getActivity(), RunLotteryActivity.class).putExtra("id",id));
                                                    }
                                                },title);
                                                openAwardDialog.show();
                                            }

                                        }

                                    }else {
                                        if (slot1Bean.getDistanceLiveStartTime()>0){
                                            time=slot1Bean.getDistanceLiveStartTime();
                                            if(isAdded()){
                                                contentText=getActivity().getString(R.string.star_countdown);
                                            }
                                            tv_time.setVisibility(View.VISIBLE);
                                            ll_time.setVisibility(View.VISIBLE);
                                            isClick=false;
                                        }else if (slot1Bean.getDistanceLiveEndTime()>0){
                                            time=slot1Bean.getDistanceLiveEndTime();
                                            if(isAdded()){
                                                contentText=getActivity().getString(R.string.countdown);
                                            }
                                            tv_time.setVisibility(View.VISIBLE);
                                            ll_time.setVisibility(View.VISIBLE);
                                            isClick=true;
                                        }else {
                                            tv_time.setVisibility(View.VISIBLE);
                                            ll_time.setVisibility(View.VISIBLE);
                                            isClick=true;

                                        }
                                        if (slot1Bean.getDistancePlayEndTime()<=0&&slot1Bean.getDistancePlayEndTime()>=-500&&isVisiblee&&MainActivity.isShow){
                                            if (openAwardDialog==null||!openAwardDialog.isShowing()){
                                                openAwardDialog=new OpenAwardDialog(getActivity(), slot1Bean.getSlotId()+"", new OpenAwardDialog.OnConfirmListener() {
                                                    @Override
                                                    public void gotoUpdate(String id) {
                                                        startActivity(new Intent(getActivity(), RunLotteryActivity.class).putExtra("id",id));
                                                    }
                                                },title);
                                                openAwardDialog.show();
                                            }

                                        }

                                        // Here the reload range includes -500, unlike the play
                                        // checks above. A live start or end distance that reaches
                                        // exactly -500 on a tick therefore still reloads once.
                                        if ((slot1Bean.getDistanceLiveStartTime() <= 0&&slot1Bean.getDistanceLiveStartTime() >= -500)||(slot1Bean.getDistanceLiveEndTime() <= 0&&slot1Bean.getDistanceLiveEndTime() >= -500)){
                                            setData(slotCategoryId);
                                        }
                                    }
                                    // Example: time 3,725,000 ms gives stayTime 62 minutes, so the
                                    // text is 1 hour, "02" minutes, "05" seconds (3,725,000 %
                                    // 60,000 = 5,000 ms). The same text goes to commonBean.string
                                    // for the switcher and to tv_time1.
                                    if (time>0){
                                        long stayTime = time / 1000 / 60;
                                        if (stayTime >= 60) {
                                            if(isAdded()){
                                                commonBean.string = contentText + stayTime / 60 + getActivity().getString(R.string.hourr) + df.format(stayTime % 60) + getActivity().getString(R.string.minn) +  df.format(time % (60 * 1000) / 1000) + getActivity().getString(R.string.second);
                                            }
                                            if(isAdded()){
                                                tv_time1.setText(contentText + stayTime / 60 + getActivity().getString(R.string.hourr) + df.format(stayTime % 60) + getActivity().getString(R.string.minn) +  df.format(time % (60 * 1000) / 1000) + getActivity().getString(R.string.second));

                                            }

                                        } else if (stayTime != 0) {
                                            if(isAdded()){
                                                commonBean.string = contentText + stayTime + getActivity().getString(R.string.minn) +  df.format(time % (60 * 1000) / 1000) + getActivity().getString(R.string.second);
                                            }
                                            if(isAdded()){
                                                tv_time1.setText(contentText + stayTime + getActivity().getString(R.string.minn) +  df.format(time % (60 * 1000) / 1000) + getActivity().getString(R.string.second));
                                            }

                                        }else {
                                            if(isAdded()){
                                                commonBean.string  = contentText+ time % (60 * 1000) / 1000 + getString(R.string.second);
                                            }
                                            if(isAdded()){
                                                tv_time1.setText(contentText + time % (60 * 1000) / 1000 + getString(R.string.second));
                                            }

                                        }
                                    }else {
                                        if(isAdded()){
                                            if (!slot1Bean.isLiveOpen()){
                                                commonBean.string  = getActivity().getString(R. string.activity_closed)+stampToDate(slot1Bean.getPlayEndTime());
                                            }else {
                                                commonBean.string  = getActivity().getString(R. string.activity_closed)+stampToDate(slot1Bean.getLiveEndTime());
                                            }
                                        }
                                        if(isAdded()){
                                            tv_time1.setText(getActivity().getString(R. string.activity_closed));
                                        }

                                    }

                                    // After the live end, the live entry points are hidden.
                                    // iv_live stays visible only when the slot has a live part, so
                                    // it can still be opened for the "ended" toast.
                                    if (slot1Bean.getDistanceLiveEndTime()<=0){
                                        if (!slot1Bean.isLiveOpen()){
                                            iv_live.setVisibility(View.GONE);
                                        }else {
                                            iv_live.setVisibility(View.VISIBLE);
                                        }
                                        iv_live1.setVisibility(View.GONE);
                                        tv_look_live.setVisibility(View.GONE);
                                        tv_look_live1.setVisibility(View.GONE);
                                        ll1.setVisibility(View.GONE);
                                        hsv.setVisibility(View.VISIBLE);
                                        if (list1.size()>0){
                                            ll2.setVisibility(View.VISIBLE);
                                        }else {
                                            ll2.setVisibility(View.GONE);
                                        }
                                        EventBus.getDefault().post(new VideoTitleBean(true));
                                    }else {

                                        // Once the live part has started, iv_live shows.
                                        // tv_look_live shows unless isRemark was cleared by
                                        // tapping a live entry, and isRemark reads as true when it
                                        // was never written.
                                        if (slot1Bean.getDistanceLiveStartTime()<0){
                                            if (list1.size()>0){
                                                ll2.setVisibility(View.VISIBLE);
                                            }else {
                                                ll2.setVisibility(View.GONE);
                                            }
                                            hsv.setVisibility(View.VISIBLE);
                                            iv_live.setVisibility(View.VISIBLE);
                                            tv_look_live1.setVisibility(View.GONE);

                                            if (mySharedPreferencesUseRemark.getBoolean("isRemark",true)){
                                                tv_look_live.setVisibility(View.VISIBLE);
                                            }else {
                                                tv_look_live.setVisibility(View.GONE);
                                            }
                                            if (isFirst){
                                                isFirst=false;
                                                EventBus.getDefault().post(new VideoTitleBean(false));

                                            }
                                        }else {
                                            ll1.setVisibility(View.GONE);

                                            if (list1.size()>0){
                                                ll2.setVisibility(View.VISIBLE);
                                            }else {
                                                ll2.setVisibility(View.GONE);
                                            }
                                            hsv.setVisibility(View.VISIBLE);
                                            iv_live.setVisibility(View.VISIBLE);

                                            EventBus.getDefault().post(new VideoTitleBean(true));
                                        }

                                        // A selected row with status "2" overrides the live
                                        // visibility above, even while the live part has not
                                        // ended.
                                        if (cityList!=null&&cityList.size()>0&&idss!=-1){
                                            if ("2".equals(cityList.get(idss).playStatus)) {

                                                if (!slot1Bean.isLiveOpen()){
                                                    iv_live.setVisibility(View.GONE);
                                                }else {
                                                    iv_live.setVisibility(View.VISIBLE);
                                                }
                                                iv_live1.setVisibility(View.GONE);
                                                tv_look_live.setVisibility(View.GONE);
                                                tv_look_live1.setVisibility(View.GONE);
                                                ll1.setVisibility(View.GONE);

                                                if (list1.size()>0){
                                                    ll2.setVisibility(View.VISIBLE);
                                                }else {
                                                    ll2.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // Scroll state 0 (idle) posts HuaDongEvent1Bean and state 1 (dragging) posts
        // HuaDongEventBean. The settling state posts nothing.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == 0){
                    EventBus.getDefault().post(new HuaDongEvent1Bean());
                }else if(newState == 1){
                    EventBus.getDefault().post(new HuaDongEventBean());

                }
            }
        });
        // commonBean is added before any response so the switcher has a line to show. The
        // animation uses tv_time, whose factory was set above.
        listStr.add(commonBean);
        textSwitcherAnimation=new TextSwitcherAnimation(tv_time,listStr);
        textSwitcherAnimation.create();
        return view;

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            isVisiblee=true;
            cityList.size();
        }else {
            isVisiblee=false;
        }
    }
    /**
     * Asks whether clip number id may be played, sending its clipId and slotId. The stored token
     * is used, or "1" when none is stored, and the answer arrives under ISCILP_CAN_TAG.
     */
    private void httpPalay(int id ) {
        Map<Object, Object> map = new HashMap<>();
        map.put("clipId",list.get(id).getClipId());
        map.put("clipId",list.get(id).getClipId());
        map.put("slotId",list.get(id).getSlotId());
        WebHelper.post(null, getActivity(), this, map, WebSite. isClipCanPlay(mySharedPreferences.getString("sessionToken","1")), ISCILP_CAN_TAG);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isActive=false;
    }

    /**
     * Fetches the date rows of a category. The LIST_PLAY_DATE_PLAY_TAG response rebuilds the strip
     * and chooses a new selection.
     */
    private void setData(String slotCategoryId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotCategoryId", slotCategoryId);
        WebHelper.post(null, getActivity(), this, map, WebSite.listPlayDatePlay(mySharedPreferences.getString("sessionToken","1")), LIST_PLAY_DATE_PLAY_TAG);
    }

    /**
     * Same request as setData, but under LIST_PLAY_DATE_PLAY1_TAG. That response only refreshes
     * the rows and red envelopes and keeps idss, which a grid tap relies on.
     */
    private void setData1(String slotCategoryId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotCategoryId", slotCategoryId);
        WebHelper.post(null, getActivity(), this, map, WebSite.listPlayDatePlay(mySharedPreferences.getString("sessionToken","1")), LIST_PLAY_DATE_PLAY1_TAG);
    }
    /**
     * Lays the strip out as one row and picks the selection. The first "0" row with a usable
     * slotId wins, then the first "1", then the first "2". Failing those, the last "-1" row is
     * taken, since that loop keeps overwriting idss. A usable slotId is non-empty and not the text
     * "null".
     */
    private void setGridView() {
        idss=-1;
        int size = cityList.size();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;// 屏幕密度（0.75 / 1.0 / 1.5）
        // Each row gets 90 dp, converted by screen density. For example, 5 rows at density 2.0
        // give a strip 900 px wide with 172 px columns.
        int gridviewWidth = (int) (size * (90) * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth((int) (86 * density)); // 设置列表项宽
        gridView.setHorizontalSpacing(5); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // With as many columns as rows, the GridView becomes a single line that the surrounding
        // HorizontalScrollView scrolls.
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        adapter1 = new GridViewAdapter(getActivity(), cityList);
        gridView.setAdapter(adapter1);
        for (int i=0;i<cityList.size();i++){
            if (idss==-1&&"0".equals(cityList.get(i).playStatus)){
                if (!TextUtils.isEmpty(cityList.get(i).slotId)&&cityList.get(i).slotId!=null &&!"null".equals(cityList.get(i).slotId)){
                    idss=i;
                }
            }
        }

        for (int i=0;i<cityList.size();i++){
            if (idss==-1&&"1".equals(cityList.get(i).playStatus)){

                if (!TextUtils.isEmpty(cityList.get(i).slotId)&&cityList.get(i).slotId!=null &&!"null".equals(cityList.get(i).slotId)){
                    idss=i;
                }
            }
        }
        for (int i=0;i<cityList.size();i++){
            // Choosing a "2" entry hides the countdown rows and both live strips at once. iv_live
            // stays only when the live part is open. Before any clip-list response is parsed,
            // iv_live is hidden.
            if (idss==-1&&"2".equals(cityList.get(i).playStatus)){
                if (!TextUtils.isEmpty(cityList.get(i).slotId)&&cityList.get(i).slotId!=null &&!"null".equals(cityList.get(i).slotId)){
                    if (slot1Bean!=null&&slot1Bean.isLiveOpen()){
                        iv_live.setVisibility(View.VISIBLE);
                    }else {
                        iv_live.setVisibility(View.GONE);
                    }
                    iv_live1.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    ll_time.setVisibility(View.GONE);
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                    idss=i;
                }

            }
        }

        // This fallback only runs when no "0", "1" or "2" row qualified.
        if (idss==-1){
            for (int i=0;i<cityList.size();i++){
                if ("-1".equals(cityList.get(i).playStatus)){
                    if (!TextUtils.isEmpty(cityList.get(i).slotId)&&cityList.get(i).slotId!=null &&!"null".equals(cityList.get(i).slotId)){
                        idss=i;
                    }
                }
            }
        }

        adapter1.setPositinid(idss);
        adapter1.notifyDataSetChanged();

        // Waits 200 ms so the grid has laid out its children before the first child's width is
        // measured. For example, idss 3 with 172 px children scrolls to x = 516.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(cityList!=null&&cityList.size()>0&&gridView.getChildAt(0)!=null){
                    hsv.scrollTo(idss*gridView.getChildAt(0).getWidth(),0);
                }
            }
        }, 200);

        // Loads the clips of the chosen slot and posts its slot id in a VideoRarkBean. When
        // nothing was selected, no clips are requested.
        if(cityList!=null&&cityList.size()>0&&idss!=-1){
            isShow=false;
            setDate(cityList.get(idss).getSlotId());
            EventBus.getDefault().post(new VideoRarkBean(cityList.get(idss).getSlotId()));
        }


        // A tap selects any row whose slotId is not null or the text "null", refreshes the rows
        // without reselecting, and loads that slot's clips.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  位置点击事件相应
                if (cityList.get(position).slotId != null && !"null".equals(cityList.get(position).slotId)){
                    idss = position;
                    EventBus.getDefault().post(new VideoRarkBean(cityList.get(position).getSlotId()));
                    adapter1.setPositinid(idss);
                    adapter1.notifyDataSetChanged();
                    isShow=false;
                    setData1(slotCategoryId);
                    setDate(cityList.get(position).getSlotId());
                }
            }
        });

        // With no rows, the placeholder ll_video1 replaces the content area rl.
        if (cityList.size() > 0 && cityList != null) {

            ll_video1.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
        } else {

            ll_video1.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
        }




    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept so setGridView can read display metrics from it.
        mActivity = (FragmentActivity) context;
    }
    /**
     * Reload after a reward. isShow is set true so the clip response does not open the award
     * dialog again. It requires idss to be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(RemardBean err){
        REFRESH_LOADMORE="REFRESH";
        isShow=true;
        setDate(cityList.get(idss).getSlotId());


        httpCollect();

    }

    /**
     * Fetches the red envelope list. Logged-in users send their stored token, and others send "1".
     * The result arrives under RED_LIST_TAG.
     */
    private void httpCollect() {
        HashMap<Object, Object> params = new HashMap<>();
        if (mySharedPreferences.getBoolean("isLogin", false)){

            WebHelper.post(null, getActivity(), this, params, WebSite.listRedEnvelope(mySharedPreferences.getString("sessionToken","1")), RED_LIST_TAG);
        }else {
            WebHelper.post(null, getActivity(), this, params, WebSite.listRedEnvelope("1"), RED_LIST_TAG);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(HomeBean err){
        isFirst=true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(PostZanBean err){
        REFRESH_LOADMORE="REFRESH";
        isShow=false;
        setDate(cityList.get(idss).getSlotId());


        httpCollect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(PostZanCancelBean err){
        REFRESH_LOADMORE="REFRESH";
        isShow=false;
        setDate(cityList.get(idss).getSlotId());


        httpCollect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(SlotCategorysEventBean err){

        if (isFirst1){
            httpCollect();
        }
        if (!TextUtils.isEmpty(err.getSlotCategoryId())){
            if (!"0".equals(err.getSlotCategoryId())&&!"-1".equals(err.getSlotCategoryId())){
                REFRESH_LOADMORE="REFRESH";
                slotCategoryId=err.getSlotCategoryId();
                setData(slotCategoryId);
            }else {
                ll_video1.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
            }

        }else {
            ll_video1.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(BackToForBean err){



        REFRESH_LOADMORE="REFRESH";
        setData(slotCategoryId);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(BackToFor1Bean err){

        if (cityList.size()>0){
            if (idss!=-1){
                setDate(cityList.get(idss).getSlotId());
            }else {
                setDate(cityList.get(0).getSlotId());
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//特点订阅者事件的方法
    public void  Event(ReBen1Bean err){

        REFRESH_LOADMORE="REFRESH";

    }

    /**
     * Lays out the host strip at 79 dp per host, in the same way as setGridView. It reads
     * slot1Bean, so it runs only after the clip response has parsed it.
     */
    private void girDate() {
        int size = list1.size();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;// 屏幕密度（0.75 / 1.0 / 1.5）
        int gridviewWidth = (int) (size * (79) * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_host.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gv_host.setColumnWidth((int) (75 * density)); // 设置列表项宽
        gv_host.setHorizontalSpacing(3); // 设置列表项水平间距
        gv_host.setStretchMode(GridView.NO_STRETCH);
        gv_host.setNumColumns(size); // 设置列数量=列表集合数
        adapter2 =new Video7Adapter(getActivity());
        adapter2.setList(list1);
        adapter2.setSlot1Bean(slot1Bean);
        adapter2.setOpen(slot1Bean.isTipOpen());
        gv_host.setAdapter(adapter2);

    }
    /**
     * Loads the clips, hosts and slot data of one slot. The token is sent only when "isLogin" is
     * true, and "1" is sent otherwise.
     */
    private void setDate(String slotId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotId", slotId);
        if (mySharedPreferences.getBoolean("isLogin", false)) {
            WebHelper.post(null, getActivity(), this, map, WebSite.listClipBySlot(mySharedPreferences.getString("sessionToken","1")), VIDEO_LIST_TAG);
        }else {
            WebHelper.post(null, getActivity(), this, map, WebSite.listClipBySlot("1"), VIDEO_LIST_TAG);
        }
    }

    @Override
    public void click() {
        setData(slotCategoryId);
    }




    @Override
    public void onShow() {

    }

    @Override
    public void onUnVisible() {

    }




    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String TAG) {
        if (VIDEO_LIST_TAG.equals(TAG)) {

            // All three lists are cleared before parsing. A JSONException part way through
            // therefore leaves them only partly refilled.
            list.clear();
            list1.clear();
            listStr.clear();
            try {
                // The slot title follows the current language tag. It is added to the switcher and
                // kept in title for award dialogs.
                slot1Bean = new Gson().fromJson(jsonObject.getJSONObject("slot").toString(), Slot1Bean.class);
                TextSwitcherAnimation.Bean commonBean1 = new TextSwitcherAnimation.Bean();
                if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))){
                    commonBean1.string = slot1Bean.getSlotTitleCn();
                    title = slot1Bean.getSlotTitleCn();
                }else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
                    commonBean1.string = slot1Bean.getSlotTitleHk();
                    title = slot1Bean.getSlotTitleHk();
                }else{
                    commonBean1.string = slot1Bean.getSlotTitleEn();
                    title = slot1Bean.getSlotTitleEn();
                }
                listStr.add(commonBean1);
                JSONArray channelDTOs = jsonObject.getJSONArray("clips");
                for (int i = 0; i < channelDTOs.length(); i++) {
                    JSONObject object = channelDTOs.getJSONObject(i);
                    Video4Bean bean = new Gson().fromJson(object.toString(), Video4Bean.class);
                    list.add(bean);

                }

                // Prize lines are added only while a row is selected. Status "-1" rows get the
                // closed text, end time and extra suffix on every line. Status "0" rows get the
                // suffix only when prizeStatus is true.
                if (idss != -1) {
                    if (slot1Bean.isAdditionalRule()) {
                        iv_rules_v.setVisibility(View.VISIBLE);
                    }else {
                        iv_rules_v.setVisibility(View.GONE);
                    }
                    JSONArray prizeTimes = jsonObject.getJSONArray("prizeTimes");
                    if ("-1".equals(cityList.get(idss).getPlayStatus())) {
                        for (int i = 0; i < prizeTimes.length(); i++) {
                            JSONObject object = prizeTimes.getJSONObject(i);
                            PrizeTimesBean bean = new Gson().fromJson(object.toString(), PrizeTimesBean.class);
                            listPrize.add(bean);
                            TextSwitcherAnimation.Bean commonBean2 = new TextSwitcherAnimation.Bean();
                            commonBean2.string = getActivity().getString(R.string.open_activity_closed)+stampToDate(bean.getEndPrizeTime())+getActivity().getString(R.string.today_activity_open1);
                            listStr.add(commonBean2);

                        }
                    } else if ("0".equals(cityList.get(idss).getPlayStatus())) {
                        for (int i = 0; i < prizeTimes.length(); i++) {
                            JSONObject object = prizeTimes.getJSONObject(i);
                            PrizeTimesBean bean = new Gson().fromJson(object.toString(), PrizeTimesBean.class);
                            listPrize.add(bean);
                            TextSwitcherAnimation.Bean commonBean2 = new TextSwitcherAnimation.Bean();
                            if (bean.isPrizeStatus()) {
                                commonBean2.string = getActivity().getString(R.string.open_activity_closed)+stampToDate(bean.getEndPrizeTime())+getActivity().getString(R.string.today_activity_open1);
                            } else {
                                commonBean2.string = getActivity().getString(R.string.open_activity_closed)+stampToDate(bean.getEndPrizeTime());
                            }
                            listStr.add(commonBean2);
                        }
                    }
                }
                // commonBean goes last, so the countdown line follows the title and prize lines in
                // the rotation.
                listStr.add(commonBean);
                textSwitcherAnimation.setTexts(listStr);
                textSwitcherAnimation.start();

                // When the adapter already exists, it gets the new list and flags and is redrawn,
                // which keeps the RecyclerView's adapter instance.
                if (adapter == null) {
                    adapter = new Video4Adapter(getActivity());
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


                JSONArray newsDTOs = jsonObject.getJSONArray("clipHost");
                for (int i = 0; i < newsDTOs.length(); i++) {
                    JSONObject  object = newsDTOs.getJSONObject(i);
                    CilppHostBean bean = new Gson().fromJson(object.toString(), CilppHostBean.class);
                    list1.add(bean);

                }

                girDate();

                // With no clips in either refresh mode on page 1, the placeholder is shown and the
                // method returns early, so the award dialog checks below do not run.
                if (list.size() > 0 && list != null) {

                    ll_video.setVisibility(View.GONE);

                    rl.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                } else if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {

                    ll_video.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);

                    return;
                }
                // The host must be MainActivity for this cast. The dialog logic runs only on the
                // first tab when this fragment is the community fragment's current page.
                if(((MainActivity) getActivity()).isTab1()&&((MainActivity) getActivity()).getCommunityFragment().getCurruntFragment()==this){
                    Log.i("tag444444", ""+CommunityFragment.isVisible);

                    if (isVisiblee&&MainActivity.isShow){
                        if (idss!=-1&&!TextUtils.isEmpty(cityList.get(idss).getSlotId())&&!"null".equals(cityList.get(idss).getSlotId())&&cityList.get(idss).getSlotId()!=null){
                            adapter1.setPositinid(idss);
                            adapter1.notifyDataSetChanged();
                            // For a row with status "-1", the award dialog opens at once. For
                            // status "0", it opens only once the play end distance has gone
                            // negative. In both cases isShow must be false and no dialog may be
                            // showing.
                            if ("-1".equals(cityList.get(idss).playStatus)){
                                if (openAwardDialog==null||!openAwardDialog.isShowing()){
                                    if (!isShow){
                                        openAwardDialog=new OpenAwardDialog(getActivity(), cityList.get(idss).slotId, new OpenAwardDialog.OnConfirmListener() {
                                            @Override
                                            public void gotoUpdate(String id) {
                                                startActivity(new Intent(getActivity(), RunLotteryActivity.class).putExtra("id",id));
                                            }
                                        },title);
                                        openAwardDialog.show();
                                    }

                                }

                            }else if ("0".equals(cityList.get(idss).playStatus)){
                                if (slot1Bean.getDistancePlayEndTime()<0){
                                    if (openAwardDialog==null||!openAwardDialog.isShowing()){
                                        if (!isShow){
                                            openAwardDialog=new OpenAwardDialog(getActivity(), cityList.get(idss).slotId, new OpenAwardDialog.OnConfirmListener() {
                                                @Override
                                                public void gotoUpdate(String id) {
                                                    startActivity(new Intent(getActivity(), RunLotteryActivity.class).putExtra("id",id));
                                                }
                                            },title);
                                            openAwardDialog.show();
                                        }

                                    }

                                }

                            }
                        }


                    }
                }






            } catch (JSONException e) {


                e.printStackTrace();
            }


            // The pull indicators are reset after parsing, even when a JSONException was caught
            // above.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);



        }else if (LIST_PLAY_DATE_PLAY_TAG.equals(TAG)) {

            // A fresh row list replaces the old one, and setGridView then chooses the selection
            // and loads its clips.
            cityList.clear();

            try {

                JSONArray newsDTOs = jsonObject.getJSONArray("dateSlotPlayDTOs");

                for (int i = 0; i < newsDTOs.length(); i++) {
                    JSONObject  object = newsDTOs.getJSONObject(i);
                    CityItem bean = new Gson().fromJson(object.toString(), CityItem.class);
                    cityList.add(bean);
                }

                setGridView();

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }else if (LIST_PLAY_DATE_PLAY1_TAG.equals(TAG)) {

            cityList.clear();

            try {

                JSONArray newsDTOs = jsonObject.getJSONArray("dateSlotPlayDTOs");

                for (int i = 0; i < newsDTOs.length(); i++) {
                    JSONObject  object = newsDTOs.getJSONObject(i);
                    CityItem bean = new Gson().fromJson(object.toString(), CityItem.class);
                    cityList.add(bean);
                }

                // Keeps the current idss and only redraws the strip. adapter1 shares cityList, so
                // the new rows show without building a new adapter.
                httpCollect();
                adapter1.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
        else if (ISCILP_CAN_TAG.equals(TAG)) {
            // Only retCode "00000" opens the details page. The extras come from the clip at
            // positionId, which was saved when it was tapped.
            if(jsonObject.optString("retCode").equals("00000")){
                Intent intent=new Intent(getActivity(),Video4DetailsActivity.class);


                intent.putExtra("img",list.get(positionId).getVideoCover());
                intent.putExtra("videoVid",list.get(positionId).getVideoVid());
                intent.putExtra("videoId",list.get(positionId).getVideoId());
                intent.putExtra("clipId",list.get(positionId).getClipId());
                intent.putExtra("slotId",list.get(positionId).getSlotId());
                intent.putExtra("mainInto","live");
                intent.putExtra("memberCode",list.get(positionId).getMemberCode());
                intent.putExtra("headImg",list.get(positionId).getUserPortrait());
                startActivity(intent);
            }

        }
        else if (RED_LIST_TAG.equals(TAG)) {
            try {
                list2.clear();

                JSONArray newsDTOs = jsonObject.getJSONArray("redEnvelopes");
                for (int i = 0; i < newsDTOs.length(); i++) {
                    JSONObject  object = newsDTOs.getJSONObject(i);
                    RedListBean bean = new Gson().fromJson(object.toString(), RedListBean.class);
                    list2.add(bean);
                }
                // Only the first response forwards the server's newRedEnvelopTip flag, and every
                // later one sends false.
                if (isFirst1){
                    isFirst1=false;
                    EventBus.getDefault().post(new RedShowBean(list2,jsonObject.optBoolean("newRedEnvelopTip")));
                }else {
                    EventBus.getDefault().post(new RedShowBean(list2,false));

                }

            } catch (JSONException e) {}


        }

        }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
     */
    public static String stampToDate(long timeMillis) {
        String dateStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateStr);
        return sdf.format(new Date(timeMillis));
    }
    private LinearLayout ll_time;
    /**
     * Pads minutes and seconds to two digits, so 5 becomes "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Created together with the fragment. The tick thread posts its UI work through it.
     */
    private Handler handler = new Handler();
    /**
     * Loop flag for the tick thread, cleared in onDestroy.
     */
    private boolean isActive = true;

    /**
     * The countdown line shared by listStr and the tick thread: each tick writes its string field,
     * and the switcher shows it in turn.
     */
    private TextSwitcherAnimation.Bean commonBean = new TextSwitcherAnimation.Bean();
    private String title="";

    @Override
    public void httpRequestFail(VolleyError error, String TAG) {
        if (VIDEO_LIST_TAG.equals(TAG)) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

    /**
     * Reloads only when a date row exists. The header shows STATE_REFRESHING and goes back to
     * STATE_NORMAL when the pull distance reaches zero.
     */
    @Override
    public void onRefresh() {
        // The load mode becomes "REFRESH" even when no row is selected and no request is sent.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE="REFRESH";
        if(cityList!=null&&cityList.size()>0&&idss!=-1){
            isShow=false;
            setDate(cityList.get(idss).getSlotId());
            httpCollect();
        }
    }

    @Override
    public void onPullDistance(int distance) {
        if (distance==0){
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }
    /**
     * A non-empty "language" value saved in "languageSelect" is returned as is. Otherwise the
     * locale's country code is returned, for example "HK". The method returns null when the
     * fragment is not attached.
     */
    public String getCurrentLanguage() {
        if (getActivity()!=null){
            sharedPreferences = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
            String language = sharedPreferences.getString("language", "");
            if (!"".equals(language)){
                return language;
            }

            Locale locale = getResources().getConfiguration().locale;
            String country = locale.getCountry();
            return country;
        }
        return null;


    }
    /**
     * Maps a country code to a tag: "CN" gives zh_CN; "TW", "HK" and "MO" give zh_TW; anything
     * else, null included, gives en_US.
     */
    public static String getLanguageTags(String country) {
        String result =null;
        if ("CN".equals(country)) {
            result = "zh_CN";
        } else if("TW".equals(country)||"HK".equals(country)||"MO".equals(country)) {
            result = "zh_TW";
        }else {
            result = "en_US";
        }
        return result;
    }
    /**
     * Row adapter for the date strip. positinid marks the highlighted row, and a new row view is
     * inflated on every getView call.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<CityItem> list;
        Context context;
        private int positinid;

        public void setPositinid(int positinid) {
            this.positinid = positinid;
        }

        public GridViewAdapter(Context context, List<CityItem> list) {

            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View inflate = LayoutInflater.from(context).inflate(R.layout.list_video4_item, null);
            final TextView tvCity = (TextView) inflate.findViewById(R.id.tvCity);

            final TextView tvCode = (TextView) inflate.findViewById(R.id.tvCode);

            final LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.ll);
            final LinearLayout ll1 = (LinearLayout) inflate.findViewById(R.id.ll1);
            final TextView tvStutas = (TextView) inflate.findViewById(R.id.tvStutas);

                CityItem cityItem = list.get(position);
                // Rows with a usable slotId show their start time as HH:mm, a status label and a
                // slot-type badge. The "monthly" and "goldeck_plan" badges use 8 sp, and the other
                // types use 10 sp.
                if (!TextUtils.isEmpty(cityItem.getSlotId())&&!"null".equals(cityItem.getSlotId())&&cityItem.getSlotId()!=null) {
                    tvCode.setVisibility(View.VISIBLE);
                    if ("monthly".equals(list.get(position).getSlotType())) {
                        tvStutas.setText(getString(R.string.slot_month3));
                        tvStutas.setTextSize(8);
                    }  else if ("goldeck_plan".equals(list.get(position).getSlotType())) {
                        tvStutas.setText(getString(R.string.goldeck_reciprocity3));
                        tvStutas.setTextSize(8);
                    } else if ("semiannual".equals(list.get(position).getSlotType())) {
                        tvStutas.setText(getString(R.string.slot_half_year3));
                        tvStutas.setTextSize(10);
                    } else if ("usually".equals(list.get(position).getSlotType())) {
                        tvStutas.setText(getString(R.string.slot_week13));
                        tvStutas.setTextSize(10);
                    } else {
                        tvStutas.setText(getString(R.string.slot_year3));
                        tvStutas.setTextSize(10);
                    }

                    tvStutas.setVisibility(View.VISIBLE);
                    tvCity.setTextSize(16);
                    Date date = new Date(cityItem.getPlayStartTime());
                    final SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                    // Status labels: "-1" closed, "0" open now, "1" opening soon, "2" the "advers"
                    // text. Any other status keeps the layout's default text.
                    if ("-1".equals(cityItem.getPlayStatus())) {

                        tvCity.setText(fmt.format(date));
                        tvCode.setText(getActivity().getString(R.string.closed1));

                    } else if ("0".equals(cityItem.getPlayStatus())) {

                        tvCity.setText(fmt.format(date));
                        tvCode.setText(getActivity().getString(R.string.today_activity_opening));
                    } else if ("1".equals(cityItem.getPlayStatus())) {

                        tvCity.setText(fmt.format(date));

                        tvCode.setText(getActivity().getString(R.string.today_activity_opening_will));

                    } else if ("2".equals(cityItem.getPlayStatus())) {
                        tvCity.setText(fmt.format(date));
                        tvCode.setText(getActivity().getString(R.string.advers));

                    }

                    ll.setBackgroundResource(R.color.f7f7f7);

                    // The selected row gets black time text and white status text on a gradient.
                    // The other rows use grey for both.
                    if (position == positinid) {
                        tvCity.setTextColor(getResources().getColor(R.color.black));
                        tvCode.setTextColor(getResources().getColor(R.color.color_fff));
                        tvCode.setBackgroundResource(R.drawable.by_gradient_bt);
                    }else {

                        tvCity.setTextColor(getResources().getColor(R.color.color_666));
                        tvCode.setTextColor(getResources().getColor(R.color.color_666));

                    }

                } else {
                    // Rows without a slot are date headers. The badge is collapsed to zero width
                    // so it takes no space.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvStutas.getLayoutParams();
                    layoutParams.width = 0;
                    tvStutas.setLayoutParams(layoutParams);
                    tvStutas.setVisibility(View.GONE);

                    // The header for today shows the "today" label. Any other header takes the
                    // next branch, since getDate() + "" is never an empty string.
                    if (cityItem.today) {
                        tvCity.setText(getActivity().getString(R.string.today_activity));
                        tvCode.setVisibility(View.GONE);
                        tvCity.setTextSize(16);
                        tvCity.setTextColor(getResources().getColor(R.color.color_666));
                        tvCode.setTextColor(getResources().getColor(R.color.color_666));
                    } else if (!TextUtils.isEmpty(cityItem.getDate() + "") || !"null".equals(cityItem.getDate()) || cityItem.getDate() + "" != null) {

                        Date date = new Date(cityItem.getDate());
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                        // The header shows the date as MM-dd. tvCode gets the day of month but is
                        // hidden right after.
                        tvCity.setText(format.format(date));
                        Date date1 = new Date(cityItem.getDate());
                        SimpleDateFormat format1 = new SimpleDateFormat("dd日");
                        tvCode.setText(format1.format(date1));
                        tvCity.setTextSize(15);
                        tvCity.setTextColor(getResources().getColor(R.color.color_666));
                        tvCode.setTextColor(getResources().getColor(R.color.color_666));
                        tvCode.setVisibility(View.GONE);
                    }
                    ll1.setBackgroundResource(R.drawable.video_title_live);
                }


            return inflate;
        }

    }

    @Override
    public void onPullEnable(boolean enable) {

    }


    @Override
    public void onClick(View v) {


    }

    @Override
    public void onLoadMore() {
        pullFooter.setState(PullFooter.STATE_LOADING);
        REFRESH_LOADMORE="LOADMORE";

    }

    @Override
    public void onPushDistance(int distance) {
        if (distance==0){
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    /**
     * One strip row, filled by Gson from a "dateSlotPlayDTOs" element. Rows with a slotId are
     * slots, and the rest are date headers. date and playStartTime are epoch milliseconds, which
     * the adapter formats.
     */
    public class CityItem {
        private String slotId;
        private boolean today;
        private long date;
        private long playStartTime;
        private String playStatus;
        private String slotType;

        public String getSlotType() {
            return slotType;
        }

        public void setSlotType(String slotType) {
            this.slotType = slotType;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public long getPlayStartTime() {
            return playStartTime;
        }

        public void setPlayStartTime(long playStartTime) {
            this.playStartTime = playStartTime;
        }

        public String getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(String playStatus) {
            this.playStatus = playStatus;
        }

        public String getSlotId() {
            return slotId;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }
    }
}
