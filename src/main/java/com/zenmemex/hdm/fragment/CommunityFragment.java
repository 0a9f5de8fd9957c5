/*
 * Builds a community screen: a tab bar bound to a pager of child pages, a horizontal strip of
 * server-supplied category icons, up to two server-configured shortcut buttons, and a two-step
 * phone and verification-code dialog that ends in a tourist post request. onCreateView wires the
 * views, builds the pager in setDate, then sends the category and popup requests through
 * WebHelper.post, each with its own tag. Replies come back to httpRequestSuccess, which branches
 * on that tag and updates the views and lists. EventBus events from other screens refetch data,
 * switch pages, toggle buttons or play animations. The static flags isVisible, isLive and uuId are
 * written here and can be read elsewhere.
 */
package com.zenmemex.hdm.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LianHuaTvActivity;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MessageRemindActivity;
import com.zenmemex.hdm.activity.MoreAactivity;
import com.zenmemex.hdm.activity.MyCollectionActivity;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.activity.MyReplyActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.activity.PostDetailsActivity;
import com.zenmemex.hdm.activity.RedListActivity;
import com.zenmemex.hdm.activity.RunLotteryActivity;
import com.zenmemex.hdm.activity.SearchActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.adapter.CommunityAdapter;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.adapter.MyTabPageAdapter;
import com.zenmemex.hdm.bean.BackToFor1Bean;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventJiaoBean;
import com.zenmemex.hdm.bean.HomeBean;
import com.zenmemex.hdm.bean.HuaDongEvent1Bean;
import com.zenmemex.hdm.bean.HuaDongEventBean;
import com.zenmemex.hdm.bean.IntoDetailsBean;
import com.zenmemex.hdm.bean.IntoTwoBean;
import com.zenmemex.hdm.bean.MainSlotBean;
import com.zenmemex.hdm.bean.MainVideoEventBean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.MoreAffBean1;
import com.zenmemex.hdm.bean.PopupBean;
import com.zenmemex.hdm.bean.PostEventBean;
import com.zenmemex.hdm.bean.PostLotusBean;
import com.zenmemex.hdm.bean.ReBen1Bean;
import com.zenmemex.hdm.bean.ReBenBean;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.bean.RedShow1Bean;
import com.zenmemex.hdm.bean.RedShowBean;
import com.zenmemex.hdm.bean.Refer5Bean;
import com.zenmemex.hdm.bean.SendRedOpenBean;
import com.zenmemex.hdm.bean.SlotCategorysBean;
import com.zenmemex.hdm.bean.SlotCategorysEventBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.bean.VideoEbean;
import com.zenmemex.hdm.bean.VideoEventbean;
import com.zenmemex.hdm.bean.VideoRarkBean;
import com.zenmemex.hdm.bean.VideoTitleBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.RedDialog;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;
import com.zenmemex.hdm.tools.OnTabClickListener;
import com.zenmemex.hdm.widget.EnhanceTabLayout;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.NoScrollViewPager;
import com.zenmemex.hdm.widget.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object handles three kinds of callback: clicks from every view wired in seetListener,
 * replies to each request sent with this as listener, and country picks from CountryCodeAdapter
 * through selectCountry.
 */
public class CommunityFragment extends Fragment implements View.OnClickListener, HttpRequestListener,  CountrySelectListener {
    private RelativeLayout rl_title, rl_community_more;
    private LinearLayout ll_new_item, ll_to_praise_num, ll_browse_num, ll_seach, ll_social_msg, ll_my_post, ll_my_collect, ll_my_replay, ll_post_edit,ll_seach1, ll_select_country, ll_zong, ll_post_edit1, ll_post_edit2;
    private XListView lv_community;
    private ImageView rightImage, iv_post_edit,iv_live, noDataImage, more, iv_close, iv_dailog1_close, iv_close1, iv_close2;
    private TextView tv_new_item, tv_to_praise_num, tv_browse_num, noDataText, tv_more;
    private View v_new_item, v_to_praise_num, v_browse_num;
    private NoScrollViewPager vp_homepage_tab_content;
    private EnhanceTabLayout tablayout_top_tab;
    /**
     * Posts shown in lv_community. They are filled by replies in the COMMNUITY_TAG branch, and the
     * row click handler reads them to open a post.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private CommunityAdapter adapter;
    /**
     * Popup entries from the latest "00000" popup reply. Index 0 drives iv_post_edit1 and index 1
     * drives iv_post_edit2, both for the icon and for the jump target.
     */
    private List<PopupBean> popupBeanList = new ArrayList<>();
    /**
     * mPageNum of 1 together with REFRESH mode makes a posts reply clear the list before
     * appending. PostEventBean resets both values to 0 and 1.
     */
    private int sortingType = 0, mPageNum = 1;
    /**
     * Holds "REFRESH" or another mode. It decides whether a posts reply clears the list first, and
     * whether onLoad ends the pull-to-refresh or the load-more indicator.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    /**
     * Each request carries one of these tags, and httpRequestSuccess picks its branch by comparing
     * the tag it receives against them.
     */
    private static final String COMMNUITY_TAG = "Community_tag";
    private static final String CHECK_IDENTITY_TAG = "checkIdentity_tag";
    private static final String TOURIST_POST_TAG = "tourist_post_tag";
    private static final String CHECK_VERIFY_TAG = "get_verify_tag";
    private static final String GET_CODE_TAG = "get_code_tag";
    private static final String GET_LIVE_DETAILS_TAG = "get_live_details_tag";
    private static final String GET_SLOT_CATEGORY_TAG = "get_slot_category_tag";
    private static final String GET_POPUP_TAG = "get_popup_tag";
    /**
     * mySharedPreferences reads the "user" file, which holds sessionToken and isLogin.
     * sharedPreferences and sharedPreferences1 both read the "languageSelect" file, which holds
     * the saved "language" value.
     */
    private SharedPreferences mySharedPreferences, mySharedPreferencesFirst, sharedPreferences, sharedPreferences1;
    private SharedPreferences.Editor myEditor, myEditorFirst;
    /**
     * Refreshed in onResume and in the tab listener. It decides whether the menu entries in
     * onClick open their page or LoginActivity.
     */
    private boolean isLogin;
    private RelativeLayout rl_select_theme_dialog1, rl_select_theme_dialog2;
    private EditText et_dailog1_phone, et_dialog2_identifying_code;
    private TextView tv_dailog1_countryCode;
    private Button bt_dialog1_next, bt_dialog2_next, bt_dialog2_send;
    private boolean isInitView = false;
    /**
     * Phone number and area code captured from dialog 1 when the identity check returns "05002".
     * getCode and getValidate send these stored values, not whatever is in the edit fields at the
     * time.
     */
    private String phone, code;
    public int type;
    private String localLanguage;
    /**
     * The countdown handler decrements once per 1000 ms, so 60 * 4 = 240 ticks keep the send
     * button disabled for about four minutes.
     */
    int MAX_TIME = 60 * 4;
    int countDown = MAX_TIME;
    boolean getCoding = false;
    /**
     * Static copy of this fragment's user-visible hint. The tab listener reads it to decide
     * whether selecting page 1 sets isLive.
     */
    public static boolean isVisible;
    private LinearLayout codeLayout;
    private ImageView close;
    private ListView listView;
    /**
     * Static flag written only by the tab listeners: true on selecting or reselecting a tab while
     * type is 1 (selection also needs isVisible), false on selecting other tabs or reselecting tab
     * 0.
     */
    public static boolean isLive;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Takes the values -1 and 0. IntoTwoBean sets 0, which stops VideoTitleBean from switching to
     * page 1. EntryBean, VideoEventbean and reselecting tab 0 reset it to -1.
     */
    private int stutas = -1;
    private HorizontalScrollView hsv;
    private GridView gv_them;
    private ImageView iv_post_edit1, iv_post_edit2;
    private GridViewThemAdapter adapter1;
    /**
     * The same list instance is handed to GridViewThemAdapter in setGridView, so select flags
     * changed here appear in the strip once adapter1.notifyDataSetChanged runs.
     */
    private List<SlotCategorysBean> slotCategorysBeanList = new ArrayList<>();//主题列表
    private ImageView iv_message_remind;//社区消息提示

    //发表话题弹窗相关
    private ImageView iv_dailog2_close;//弹窗2的关闭按钮
    /**
     * Created once per view in initView. It is shown from the RedShowBean handler only when it is
     * not already showing.
     */
    private RedDialog redDialog;//红包弹窗
    /**
     * Static value regenerated with a random UUID every time setDate runs, which happens once per
     * onCreateView.
     */
    public static String uuId;

    /**
     * Asks the host to apply its language choice before any view is inflated. The host must be
     * MainActivity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).chooseLanguage();
    }

    /**
     * Tells every child page that already exists that it is no longer visible, by calling
     * onUnVisible on it. Pages that have not been created come back null from getFragment and are
     * skipped.
     */
    public void dismiss() {
        // Both checks are needed: before onCreateView the pager field is null, and before setDate
        // it has no adapter.
        if (vp_homepage_tab_content != null && vp_homepage_tab_content.getAdapter() != null) {
            for (int i = 0; i < vp_homepage_tab_content.getAdapter().getCount(); i++) {
                Fragment fragment = getFragment(R.id.vp_homepage_tab_content, i);
                if (fragment != null) {
                    // Every page fragment found here must implement OnTabClickListener, or this
                    // cast throws ClassCastException.
                    OnTabClickListener tabClickListener = (OnTabClickListener) fragment;
                    tabClickListener.onUnVisible();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The order of the calls below matters. initView must fill the fields before seetListener uses
     * them. setDate assigns mySharedPreferences, which setDate1 then reads for the session token.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        // initView also registers this fragment on EventBus, so the event handlers below can be
        // called from this point on.
        initView(view);
        seetListener();
        setDate();//初始化数据
        // Both requests go out on every view creation. Their replies rebuild the category strip
        // and the two popup buttons in httpRequestSuccess.
        setDate1();
        getPopup();
        return view;
    }

    /**
     * Sends an empty body to the category URL. The reply is handled in the GET_SLOT_CATEGORY_TAG
     * branch, which selects a page and rebuilds the icon strip.
     */
    private void setDate1() {
        Map<Object, Object> params = new HashMap<>();
        // When no sessionToken is stored, the default "1" is passed into the URL builder instead.
        WebHelper.post(null, getActivity(), this, params, WebSite.getSlotCategory(mySharedPreferences.getString("sessionToken", "1")), GET_SLOT_CATEGORY_TAG);
    }

    private void initView(View view) {
        // initView runs on every onCreateView, and EventBus throws if the same subscriber is
        // registered twice, so registration is skipped when it is already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh dialog bound to the current activity is created for each view.
        redDialog = new RedDialog(getActivity());
        rl_title = view.findViewById(R.id.rl_title);
        rightImage = view.findViewById(R.id.rightImage);
        ll_new_item = view.findViewById(R.id.ll_new_item);
        tv_new_item = view.findViewById(R.id.tv_new_item);
        v_new_item = view.findViewById(R.id.v_new_item);
        ll_to_praise_num = view.findViewById(R.id.ll_to_praise_num);
        tv_to_praise_num = view.findViewById(R.id.tv_to_praise_num);
        v_to_praise_num = view.findViewById(R.id.v_to_praise_num);
        ll_browse_num = view.findViewById(R.id.ll_browse_num);
        tv_browse_num = view.findViewById(R.id.tv_browse_num);
        v_browse_num = view.findViewById(R.id.v_browse_num);
        noDataImage = view.findViewById(R.id.noDataImage);
        noDataText = view.findViewById(R.id.noDataText);
        lv_community = view.findViewById(R.id.lv_community);
        rl_community_more = view.findViewById(R.id.rl_community_more);
        ll_seach = view.findViewById(R.id.ll_seach);
        ll_social_msg = view.findViewById(R.id.ll_social_msg);
        ll_my_post = view.findViewById(R.id.ll_my_post);
        ll_my_collect = view.findViewById(R.id.ll_my_collect);
        ll_my_replay = view.findViewById(R.id.ll_my_replay);
        ll_post_edit = view.findViewById(R.id.ll_post_edit);
        vp_homepage_tab_content = view.findViewById(R.id.vp_homepage_tab_content);
        tablayout_top_tab = view.findViewById(R.id.tab_layout);
        ll_seach1 = view.findViewById(R.id.ll_seach1);
        iv_message_remind = view.findViewById(R.id.iv_message_remind);


        codeLayout = view.findViewById(R.id.codeLayout);
        listView = view.findViewById(R.id.listView);
        close = view.findViewById(R.id.close);


        //dialog相关视图
        rl_select_theme_dialog1 =  view.findViewById(R.id.rl_select_theme_dialog1);
        iv_dailog1_close = view.findViewById(R.id.iv_dailog1_close);
        tv_dailog1_countryCode =  view.findViewById(R.id.tv_dailog1_countryCode);
        et_dailog1_phone =  view.findViewById(R.id.et_dailog1_phone);
        bt_dialog1_next =  view.findViewById(R.id.bt_dialog1_next);

        rl_select_theme_dialog2 =  view.findViewById(R.id.rl_select_theme_dialog2);
        iv_dailog2_close = view.findViewById(R.id.iv_dailog2_close);
        et_dialog2_identifying_code = view.findViewById(R.id.et_dialog2_identifying_code);
        bt_dialog2_send = view.findViewById(R.id.bt_dialog2_send);
        bt_dialog2_next =  view.findViewById(R.id.bt_dialog2_next);

        ll_select_country =  view.findViewById(R.id.ll_select_country);

        more = view.findViewById(R.id.more);
        iv_post_edit = view.findViewById(R.id.iv_post_edit);
        iv_close = view.findViewById(R.id.iv_close);

        iv_live = view.findViewById(R.id.iv_live);
        tv_more = view.findViewById(R.id.tv_more);
        hsv = view.findViewById(R.id.hsv);
        gv_them = view.findViewById(R.id.gv_them);
        ll_zong = view.findViewById(R.id.ll_zong);
        ll_post_edit1 = view.findViewById(R.id.ll_post_edit1);
        iv_close1 = view.findViewById(R.id.iv_close1);
        iv_post_edit1 = view.findViewById(R.id.iv_post_edit1);
        ll_post_edit2 = view.findViewById(R.id.ll_post_edit2);
        iv_close2 = view.findViewById(R.id.iv_close2);
        iv_post_edit2 = view.findViewById(R.id.iv_post_edit2);
    }

    /**
     * Lays the categories out as one row inside the horizontal scroll view hsv: the grid width is
     * count × 90 dp, each column is 86 dp, and there are as many columns as items. Any exception
     * thrown while building the grid is caught and ignored, leaving the previous strip as it was.
     */
    private void setGridView(List<SlotCategorysBean> list) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // Worked example: 5 categories at density 3.0 give 5 × 90 × 3 = 1350 px of grid width.
            // Each column is then 86 × 3 = 258 px, and the rest goes to the 5 px spacing.
            int gridviewWidth = (int) (list.size() * (90) * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gv_them.setLayoutParams(params);
            gv_them.setColumnWidth((int) (86 * density));
            gv_them.setHorizontalSpacing(5);
            gv_them.setStretchMode(GridView.NO_STRETCH);
            // Setting the column count to the list size keeps every icon on one row, so the strip
            // scrolls sideways instead of wrapping.
            gv_them.setNumColumns(list.size());
            adapter1 = new GridViewThemAdapter(getActivity(), list);
            gv_them.setAdapter(adapter1);
            gv_them.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    //设置滑动条自动跟随
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Runs 200 ms after the click. It scrolls so the clicked icon sits at
                            // the left edge, using the first child's width as the step: position 3
                            // with 258 px children scrolls to x = 774. The first-child check skips
                            // scrolling while the grid has no children.
                            if (list != null && list.size() > 0 && gv_them.getChildAt(0) != null) {
                                hsv.scrollTo(position * gv_them.getChildAt(0).getWidth(), 0);
                            }
                        }
                    }, 200);

                    // Clears every flag before setting the clicked one, so at most one category is
                    // marked selected at a time.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            list.get(i).setSelect(false);
                        }
                    }
                    list.get(position).setSelect(true);
                    adapter1.notifyDataSetChanged();
                    // Category id "0" goes to page 0, id "-1" to page 2, and any other id to page
                    // 1. The SlotCategorysEventBean carrying the id is posted before the page
                    // changes. The same mapping appears in the category reply and in the
                    // MainVideoEventBean handler.
                    if ("0".equals(list.get(position).getSlotCategoryId())) {
                        SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                        slotBean.setSlotCategoryId(list.get(position).getSlotCategoryId());
                        EventBus.getDefault().post(slotBean);
                        vp_homepage_tab_content.setCurrentItem(0);
                    } else if ("-1".equals(list.get(position).getSlotCategoryId())) {
                        SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                        slotBean.setSlotCategoryId(list.get(position).getSlotCategoryId());
                        EventBus.getDefault().post(slotBean);
                        vp_homepage_tab_content.setCurrentItem(2);
                    } else {
                        SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                        slotBean.setSlotCategoryId(list.get(position).getSlotCategoryId());
                        EventBus.getDefault().post(slotBean);
                        vp_homepage_tab_content.setCurrentItem(1);

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * HomeBean, MainSlotBean, EntryBean and Refer5Bean all refetch the category list and the popup
     * buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HomeBean homeBean) {
        setDate1();
        getPopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MainSlotBean mainSlotBean) {
        setDate1();
        getPopup();
    }

    /**
     * Returns the saved "language" value from languageSelect when it is not empty; otherwise it
     * returns the locale's country code, for example "CN" or "US". The callers compare this value
     * against "CN", "TW", "HK" and "MO".
     */
    public String getCurrentLanguage() {
        sharedPreferences = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            // This is a country code, not a language code, so a device set to English in Hong Kong
            // yields "HK".
            return getResources().getConfiguration().locale.getCountry();
        }
    }

    /**
     * Every listed view sends its clicks to onClick, which branches on the view id. The post list
     * and the tab bar get their own listeners below.
     */
    private void seetListener() {
        rightImage.setOnClickListener(this);
        rl_community_more.setOnClickListener(this);
        ll_seach.setOnClickListener(this);
        ll_social_msg.setOnClickListener(this);
        ll_my_post.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_my_replay.setOnClickListener(this);
        iv_post_edit.setOnClickListener(this);
        iv_post_edit1.setOnClickListener(this);
        iv_post_edit2.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ll_seach1.setOnClickListener(this);
        more.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        iv_live.setOnClickListener(this);
        rl_select_theme_dialog1.setOnClickListener(this);
        iv_dailog1_close.setOnClickListener(this);
        bt_dialog1_next.setOnClickListener(this);
        rl_select_theme_dialog2.setOnClickListener(this);
        iv_dailog2_close.setOnClickListener(this);

        bt_dialog2_send.setOnClickListener(this);
        ll_select_country.setOnClickListener(this);
        bt_dialog2_next.setOnClickListener(this);
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                // The list index is the row position minus one, so tapping position 1 opens the
                // post stored at list.get(0).
                intent.putExtra("postId", list.get(position - 1).getPostId());
                startActivity(intent);
            }
        });
        // Reads type, the position last stored by onPageSelected. Type 1 posts ReBen1Bean, and
        // sets isLive only while this fragment is visible; any other type clears isLive and posts
        // ReBenBean.
        tablayout_top_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
                // The right image ends up VISIBLE in every branch except one: type is neither 0
                // nor 1 and the stored isLogin is true, in which case it is hidden.
                if (type == 1) {
                    if (isVisible) {
                        isLive = true;
                    }
                    EventBus.getDefault().post(new ReBen1Bean());
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                } else {
                    isLive = false;
                    EventBus.getDefault().post(new ReBenBean());
                    rightImage.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        rightImage.setVisibility(View.VISIBLE);
                    } else {
                        // Login state is reread from preferences here, so a login made since the
                        // last onResume is picked up when the tab changes.
                        isLogin = mySharedPreferences.getBoolean("isLogin", false);
                        if (!isLogin) {
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            rightImage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            // Reselecting a tab while type is 0 resets stutas and posts ReBenBean; any other type
            // sets isLive and posts ReBen1Bean.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (type == 0) {
                    stutas = -1;
                    isLive = false;
                    EventBus.getDefault().post(new ReBenBean());
                } else {
                    isLive = true;
                    EventBus.getDefault().post(new ReBen1Bean());
                }
            }
        });
    }

    /**
     * Casts the pager's adapter to MyTabPageAdapter and returns its currentFragment field. It must
     * not be called before setDate has set the adapter.
     */
    public Fragment getCurruntFragment() {
        return ((MyTabPageAdapter) vp_homepage_tab_content.getAdapter()).currentFragment;
    }

    /**
     * Enlarges the chosen tab. The update listener copies each animated value into scaleX and
     * scaleY, so the tab grows from 1.0 to 1.2 over 200 ms.
     */
    private void changeTabSelect(TabLayout.Tab tab) {

        // The tab view is found as the child at the tab's position inside the first child of the
        // inner TabLayout, which is the strip that holds the tab views.
        LinearLayout ll_tab = (LinearLayout) ((LinearLayout) tablayout_top_tab.getTabLayout().getChildAt(0)).getChildAt(tab.getPosition());
        final View view = ll_tab;
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "", 1f, 1.2f).setDuration(200);
        oa.start();
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取改变后的值
                float currentValue = (float) animation.getAnimatedValue();
                //将改变后的值赋给控件显示
                view.setScaleX(currentValue);
                view.setScaleY(currentValue);
            }
        });
    }

    /**
     * The static isVisible flag is shared by all instances and is overwritten by whichever
     * instance received the latest hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }

    }

    /**
     * Runs a 1 → 1 animation, so every update sets the scale back to 1.0. This undoes the
     * enlargement made by changeTabSelect when another tab is chosen.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        LinearLayout ll_tab = (LinearLayout) ((LinearLayout) tablayout_top_tab.getTabLayout().getChildAt(0)).getChildAt(tab.getPosition());
        final View view = ll_tab;
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "", 1f, 1f).setDuration(200);
        oa.start();
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取改变后的值
                float currentValue = (float) animation.getAnimatedValue();
                //将改变后的值赋给控件显示
                view.setScaleX(currentValue);
                view.setScaleY(currentValue);
            }
        });
    }

    /**
     * Loads the user preferences, gives uuId a fresh random value, builds the pager from the
     * homepage_top_tab string array, and adds one EnhanceTabLayout tab per title. It then attaches
     * a click listener to each underlying tab view through reflection.
     */
    private void setDate() {
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        rightImage.setVisibility(View.VISIBLE);
        uuId = UUID.randomUUID().toString();
        // Padding is given in raw pixels, so the icon's inset changes with screen density.
        rightImage.setPadding(30, 30, 30, 30);

        String[] title_array = getResources().getStringArray(R.array.homepage_top_tab);
        MyTabPageAdapter myTabPageAdapter = new MyTabPageAdapter(getChildFragmentManager(), title_array);
        vp_homepage_tab_content.setAdapter(myTabPageAdapter);
        // The pager is bound first, then each title is added to the custom layout as its own tab.
        tablayout_top_tab.setupWithViewPager(vp_homepage_tab_content);
        for (String title : title_array) {
            tablayout_top_tab.addTab(title);
        }
        // Keeps the custom tab bar, the current page fragment and the type field in step with
        // swipes as well as with tab clicks.
        vp_homepage_tab_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The custom tab layout is moved to the new position, then the page fragment's
                // onShow runs if that fragment exists yet.
                tablayout_top_tab.setSelect(position);
                Fragment fragment = getFragment(R.id.vp_homepage_tab_content, position);
                if (fragment != null) {
                    OnTabClickListener tabClickListener = (OnTabClickListener) fragment;
                    tabClickListener.onShow();
                }
                // type is shared with the tab listener, with the SearchActivity extra and with the
                // CommunityAdapter mode, so all of them follow the page the pager last settled on.
                type = position;
                if (position == 1) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                } else {
                    rightImage.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        rightImage.setVisibility(View.VISIBLE);
                    } else {
                        isLogin = mySharedPreferences.getBoolean("isLogin", false);
                        if (!isLogin) {
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            rightImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Any playback held by ListPlay for this activity is stopped on every page change.
                ListPlay.get(getActivity()).stop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // For each tab, reflection reads the Tab's private "view" field so a click listener can be
        // put on the real tab view. If any tab view is null the whole method returns, and later
        // tabs get no listener. A missing field is printed and the loop goes on.
        for (int i = 0; i < tablayout_top_tab.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tabAt = tablayout_top_tab.getTabLayout().getTabAt(i);
            if (tabAt != null) {
                Field viewField = null;
                try {
                    viewField = tabAt.getClass().getDeclaredField("view");
                    viewField.setAccessible(true);
                    View tabView = (View) viewField.get(tabAt);
                    if (tabView == null) {
                        return;
                    }
                    // The index is stored in the view's tag so the click listener can tell which
                    // page fragment to notify.
                    tabView.setTag(i);
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = (int) tabView.getTag();//获得点击的是哪个选项卡
                            // Clicks can arrive after the fragment has been detached. The isAdded
                            // check keeps the child fragment manager from being used then.
                            if (isAdded()) {
                                Fragment fragment = getFragment(R.id.vp_homepage_tab_content, tag);
                                if (fragment != null) {
                                    OnTabClickListener tabClickListener = (OnTabClickListener) fragment;
                                    tabClickListener.click();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds a pager page by the "android:switcher:" + container id + ":" + index tag. For index 2
     * that is "android:switcher:<id>:2". It returns null when no child fragment has that tag yet.
     */
    private Fragment getFragment(int id, long index) {
        //根据tag寻找到Fragment
        String tag = "android:switcher:" + id + ":" + index;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /**
     * Handles every click registered in seetListener. Menu entries that need an account fall back
     * to LoginActivity when isLogin is false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightImage:
                // On page 0 the lottery screen gets the extra type "24"; on other pages it opens
                // without extras. The more buttons follow the same rule for MoreAactivity.
                if (vp_homepage_tab_content.getCurrentItem() == 0) {
                    startActivity(new Intent(getActivity(), RunLotteryActivity.class).putExtra("type", "24"));
                } else {
                    startActivity(new Intent(getActivity(), RunLotteryActivity.class));
                }
                break;
            case R.id.rl_community_more://社区右上角更多页面
                rl_community_more.setVisibility(View.GONE);
                break;
            case R.id.ll_social_msg://社区消息
                rl_community_more.setVisibility(View.GONE);
                // isLogin holds the value last read in onResume or in the tab listener.
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MessageRemindActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_my_post://我的发帖
                rl_community_more.setVisibility(View.GONE);
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyPostActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_my_collect://我的收藏
                rl_community_more.setVisibility(View.GONE);
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_my_replay://我的回复
                rl_community_more.setVisibility(View.GONE);
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyReplyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_seach:

                rl_community_more.setVisibility(View.GONE);
                // The search entry in the more menu only closes the menu and shows a toast. The
                // real search page opens from ll_seach1.
                Toast.makeText(getContext(), "搜索", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_post_edit:
                // The red-packet list opens only for a logged-in user; others go to login.
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), RedListActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_seach1:
                Intent intent2 = new Intent(getActivity(), SearchActivity.class);
                // The search page receives the current pager position so it can search the same
                // kind of content.
                intent2.putExtra("type", type);
                startActivity(intent2);
                break;
            case R.id.ll_select_country://选择国家
                // The soft keyboard is hidden before the country picker layer is shown over it.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                codeLayout.setVisibility(View.VISIBLE);
                Resources res = getResources();
                // Codes and names are paired by index, so the countrycode and selectCountry arrays
                // must have the same length and order. If selectCountry is shorter, name[i]
                // throws. This local array shadows the code field.
                String[] code = res.getStringArray(R.array.countrycode);
                String[] name = res.getStringArray(R.array.selectCountry);
                List<CountryBean> list = new ArrayList<CountryBean>();
                for (int i = 0; i < code.length; i++) {
                    CountryBean countryBean = new CountryBean();
                    countryBean.setCountryName(name[i]);
                    countryBean.setCountryCode(code[i]);
                    list.add(countryBean);
                }
                // The adapter gets this fragment as its CountrySelectListener, so picking a row
                // calls selectCountry below.
                countryCodeAdapter = new CountryCodeAdapter(getActivity(), list, this);
                listView.setAdapter(countryCodeAdapter);

                break;
            // Closing either dialog clears its input field, so reopening it starts empty.
            case R.id.iv_dailog1_close://弹窗1关闭
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");
                break;
            case R.id.iv_dailog2_close://弹窗2关闭
                et_dialog2_identifying_code.setText("");
                rl_select_theme_dialog2.setVisibility(View.GONE);
                break;
            case R.id.bt_dialog1_next://弹窗1跳转
                getResult();
                break;
            case R.id.bt_dialog2_send://弹窗2发送验证码按钮
                getCode();
                break;
            case R.id.bt_dialog2_next://弹窗2提交验证码按钮

                // A blank or whitespace-only code shows a toast and sends nothing; otherwise
                // getValidate submits it.
                if (!TextUtils.isEmpty(et_dialog2_identifying_code.getText().toString().trim())) {
                    getValidate();
                } else {

                    Toast toast1 = Toast.makeText(getActivity(), getString(R.string.register_verify_empty_string), Toast.LENGTH_SHORT);
                    toast1.show();
                }
                break;
            case R.id.iv_close:
                ll_post_edit.setVisibility(View.GONE);
                break;
            case R.id.iv_live:
                startActivity(new Intent(getActivity(), LianHuaTvActivity.class));
                break;
            case R.id.iv_post_edit1:
                // Parses popupJump of the first popup entry as JSON. "level1" picks the
                // destination, "level2" gives an optional id or URL, and the "parameter" object
                // supplies fields for the MemberVideo and LiveStore targets. An unrecognised
                // level1 does nothing, and JSON errors are printed.
                try {
                    JSONObject jsonObject00 = new JSONObject(popupBeanList.get(0).getPopupJump());
                    // HDKShow opens MainActivity and then posts MainVideoEventBean. This
                    // fragment's own MainVideoEventBean handler also receives the event and
                    // selects the category whose id equals level2.
                    if ("HDKShow".equals(jsonObject00.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        if (!TextUtils.isEmpty(jsonObject00.optString("level2"))) {
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            mainVideoEventBean.setId(jsonObject00.optString("level2"));
                            EventBus.getDefault().post(mainVideoEventBean);
                        } else {
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            EventBus.getDefault().post(mainVideoEventBean);
                        }
                    } else if ("Message".equals(jsonObject00.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new MessEventBean());
                    } else if ("Store".equals(jsonObject00.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new BackToForBean());
                    } else if ("Me".equals(jsonObject00.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new UserPostBean());
                    } else if ("LotusTV".equals(jsonObject00.optString("level1"))) {
                        // These two targets open their screens directly, with no event posted.
                        startActivity(new Intent(getActivity(), LianHuaTvActivity.class));
                    } else if ("HDKMore".equals(jsonObject00.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MoreAactivity.class));
                    } else if ("H5".equals(jsonObject00.optString("level1"))) {
                        Intent intent3 = new Intent(getActivity(), SingleH5Activity.class);
                        // The H5 page receives level2 as its address and an empty title.
                        intent3.putExtra("webAddress", jsonObject00.optString("level2"));
                        intent3.putExtra("title", "");
                        startActivity(intent3);
                    } else if ("MemberVideo".equals(jsonObject00.optString("level1"))) {
                        // All three values come from the "parameter" object. If any key is
                        // missing, getString throws a JSONException, which is caught below, and
                        // nothing opens.
                        Intent intent4 = new Intent(getActivity(), MyTimeVideo1Activity.class);
                        intent4.putExtra("memberCode", jsonObject00.optJSONObject("parameter").getString("memberCode"));
                        intent4.putExtra("name", jsonObject00.optJSONObject("parameter").getString("userName"));
                        intent4.putExtra("headImg", jsonObject00.optJSONObject("parameter").getString("userPortrait"));
                        startActivity(intent4);
                    } else if ("LiveStore".equals(jsonObject00.optString("level1"))) {
                        // The room id from "parameter" is passed to the live page as liveId.
                        String liveId = jsonObject00.optJSONObject("parameter").getString("roomId");
                        Intent intent5 = new Intent(getActivity(), LiveBugActivity.class);
                        intent5.putExtra("liveId", liveId);
                        startActivity(intent5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_post_edit2:
                try {
                    // Same dispatch as the first button, but driven by the second popup entry,
                    // index 1.
                    JSONObject jsonObject = new JSONObject(popupBeanList.get(1).getPopupJump());
                    if ("HDKShow".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        if (!TextUtils.isEmpty(jsonObject.optString("level2"))) {
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            mainVideoEventBean.setId(jsonObject.optString("level2"));
                            EventBus.getDefault().post(mainVideoEventBean);
                        } else {
                            MainVideoEventBean mainVideoEventBean = new MainVideoEventBean();
                            EventBus.getDefault().post(mainVideoEventBean);
                        }
                    } else if ("Message".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new MessEventBean());
                    } else if ("Store".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new BackToForBean());
                    } else if ("Me".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        EventBus.getDefault().post(new UserPostBean());
                    } else if ("LotusTV".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), LianHuaTvActivity.class));
                    } else if ("HDKMore".equals(jsonObject.optString("level1"))) {
                        startActivity(new Intent(getActivity(), MoreAactivity.class));
                    } else if ("H5".equals(jsonObject.optString("level1"))) {
                        Intent intent3 = new Intent(getActivity(), SingleH5Activity.class);
                        intent3.putExtra("webAddress", jsonObject.optString("level2"));
                        intent3.putExtra("title", "");
                        startActivity(intent3);
                    } else if ("MemberVideo".equals(jsonObject.optString("level1"))) {
                        Intent intent4 = new Intent(getActivity(), MyTimeVideo1Activity.class);
                        intent4.putExtra("memberCode", jsonObject.optJSONObject("parameter").getString("memberCode"));
                        intent4.putExtra("name", jsonObject.optJSONObject("parameter").getString("userName"));
                        intent4.putExtra("headImg", jsonObject.optJSONObject("parameter").getString("userPortrait"));
                        startActivity(intent4);
                    } else if ("LiveStore".equals(jsonObject.optString("level1"))) {
                        String liveId = jsonObject.optJSONObject("parameter").getString("roomId");
                        Intent intent5 = new Intent(getActivity(), LiveBugActivity.class);
                        intent5.putExtra("liveId", liveId);
                        startActivity(intent5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more:
            case R.id.tv_more:
                // Both more controls share this branch: page 0 adds the type "24" extra and other
                // pages open MoreAactivity with no extra.
                if (vp_homepage_tab_content.getCurrentItem() == 0) {
                    startActivity(new Intent(getActivity(), MoreAactivity.class).putExtra("type", "24"));
                } else {
                    startActivity(new Intent(getActivity(), MoreAactivity.class));
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends the area code and phone typed in dialog 1 to the identity check. The reply's retCode
     * then decides between posting at once, moving to dialog 2, or sending the user to login.
     */
    public void getResult() {
        // The request is sent only when ErrorNoticeHelper.phoneError returns false for the typed
        // phone and area code.
        if (!ErrorNoticeHelper.phoneError(getActivity(), et_dailog1_phone.getText().toString(), tv_dailog1_countryCode.getText().toString())) {
            Map<Object, Object> params = new HashMap<>();
            params.put("areaCode", tv_dailog1_countryCode.getText().toString());
            params.put("userPhone", et_dailog1_phone.getText().toString());
            WebHelper.post(null, getActivity(), this, params, WebSite.checkIdentity, CHECK_IDENTITY_TAG);
        }
    }
    /**
     * Requests a verification code for the phone and area code stored by the identity reply. A
     * "00000" reply starts the send-button countdown.
     */
    public void getCode() {
        getCoding = true;
        Map<Object, Object> params = new HashMap<>();
        // These are the fields captured in the "05002" branch, so this must run after a successful
        // identity step or null values are sent.
        params.put("areaCode", code);
        params.put("userPhone", phone);
        WebHelper.post(null, getActivity(), this, params, WebSite.getCode, GET_CODE_TAG);
    }
    //获取验证
    public void getValidate(){
        // Sends the typed code together with the stored phone and area code. A "00000" reply hands
        // its checkToken to getTouristPost.
        Map<Object, Object> params = new HashMap<>();
        params.put("areaCode", code);
        params.put("userPhone", phone);
        params.put("verifyCode", et_dialog2_identifying_code.getText().toString());
        WebHelper.post(null, getActivity(), this, params, WebSite.checkVerify, CHECK_VERIFY_TAG);
    }
    /**
     * Creates and shows a new BugMerberDialog on each call.
     */
    public void showTwo() {
        BugMerberDialog bugMerberDialog = new BugMerberDialog(getActivity());
        bugMerberDialog.show();
    }

    /**
     * Resets the three sort labels to gray and hides their underlines. The PostEventBean handler
     * then highlights the "new" label.
     */
    private void getBaseColorInfo() {
        tv_new_item.setTextColor(getResources().getColor(R.color.color_666));
        tv_to_praise_num.setTextColor(getResources().getColor(R.color.color_666));
        tv_browse_num.setTextColor(getResources().getColor(R.color.color_666));
        v_new_item.setVisibility(View.INVISIBLE);
        v_to_praise_num.setVisibility(View.INVISIBLE);
        v_browse_num.setVisibility(View.INVISIBLE);

    }

    //加载和刷新结束
    private void onLoad() {
        // Ends whichever indicator matches the mode: stopRefresh for REFRESH, stopLoadMore for
        // anything else.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_community.stopRefresh();
        } else {
            lv_community.stopLoadMore();
        }
    }

    /**
     * Failed requests of every tag leave the views and lists unchanged.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    /**
     * Dispatches each reply by its tag: posts, identity check, code sending, code check, tourist
     * post, category list and popups. Within the branches, retCode strings choose what happens.
     */
    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            Log.i("tag", "" + sortingType);
            // The list is cleared only for a refresh of page 1, so other pages append after the
            // entries already loaded.
            if ("REFRESH".equals(REFRESH_LOADMORE)) {
                if (mPageNum == 1) {
                    list.clear();
                }

            }
            try {
                JSONArray postsArray = object.getJSONArray("posts");
                for (int i = 0; i < postsArray.length(); i++) {
                    JSONObject jsonObject = postsArray.getJSONObject(i);
                    CommunityBean bean = new Gson().fromJson(jsonObject.toString(), CommunityBean.class);
                    list.add(bean);
                }
                // The adapter is built once, on the first posts reply, with mode "R" when type is
                // 0 and "T" otherwise. Later replies only notify it, so its mode stays fixed.
                if (adapter == null) {
                    if(type==0){
                        adapter = new CommunityAdapter(list,getActivity(),"R");
                    }else{
                        adapter = new CommunityAdapter(list,getActivity(),"T");
                    }
                    lv_community.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty list after a refresh of page 1 hides the list and returns early,
                // skipping both the load-more setting and onLoad.
                if (list.size() <= 0) {
                    if ("REFRESH".equals(REFRESH_LOADMORE)) {
                        if (mPageNum == 1) {
                            lv_community.setVisibility(View.GONE);
                            return;
                        }
                    }
                } else {
                    lv_community.setVisibility(View.VISIBLE);
                }
                // The count covers the whole list, not just this page: 8 posts in total turn
                // pull-to-load off, 12 turn it on.
                if (list.size() < 10) {
                    lv_community.setPullLoadEnable(false);
                } else {
                    lv_community.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A malformed reply turns pull-to-load off; onLoad below still runs, so the
                // indicator ends either way.
                lv_community.setPullLoadEnable(false);
            }
            onLoad();
        } else if (tag.equals(CHECK_IDENTITY_TAG)) {//验证是否有可用手机号
            // "00000" posts at once with the returned checkToken. "05002" moves to dialog 2.
            // "05001" shows a toast, opens login and closes both dialogs. Any other code leaves
            // the dialogs as they are.
            if (object.optString("retCode").equals("00000")) {
                getTouristPost(object.optString("checkToken"));

            }else if(object.optString("retCode").equals("05002")){//这个手机号可用
                // The phone and area code are stored before the phone field is cleared, because
                // getCode and getValidate read the stored values.
                phone = et_dailog1_phone.getText().toString();
                code = tv_dailog1_countryCode.getText().toString();
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");
                rl_select_theme_dialog2.setVisibility(View.VISIBLE);
                bt_dialog2_send.setText(getString(R.string.register_get_verify_code_text));
                bt_dialog2_send.setEnabled(true);
                // Any countdown still pending from an earlier attempt is cancelled, and the
                // counter goes back to 240, so the next code request starts a full countdown.
                mHandler.removeMessages(0);
                countDown = MAX_TIME;
            }else if(object.optString("retCode").equals("05001")){
                // The toast uses the been_registered string, and the user is sent to login.
                Toast toast = Toast.makeText(getActivity(), getString(R.string.been_registered), Toast.LENGTH_SHORT);
                toast.show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                rl_select_theme_dialog1.setVisibility(View.GONE);
                rl_select_theme_dialog2.setVisibility(View.GONE);
            }
        }else if(tag.equals(GET_CODE_TAG)){
            // On "00000" the first tick of the countdown handler is queued. "05004" only shows the
            // verified_by_sms toast. Other codes do nothing.
            if (object.optString("retCode").equals("00000")) {//验证码已发送
                mHandler.sendEmptyMessage(0);
            } else if (object.optString("retCode").equals("05004")) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.verified_by_sms), Toast.LENGTH_SHORT);
                toast.show();
            }
        }else if(tag.equals(CHECK_VERIFY_TAG)){
            // A checked code passes the reply's checkToken to the tourist post request, the same
            // step the identity check takes directly on "00000".
            if (object.optString("retCode").equals("00000")) {
                getTouristPost(object.optString("checkToken"));
            }
        }else if(tag.equals(TOURIST_POST_TAG)){
            // On "00000" both dialogs close and a success toast shows.
            if (object.optString("retCode").equals("00000")) {
                rl_select_theme_dialog1.setVisibility(View.GONE);
                rl_select_theme_dialog2.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getActivity(),getString(R.string.post_successfully),Toast.LENGTH_SHORT);
                toast.show();
                // This fragment is itself subscribed to PostEventBean, so posting it also resets
                // the sort labels and paging here.
                EventBus.getDefault().post(new PostEventBean());
            }
        }else if(GET_SLOT_CATEGORY_TAG.equals(tag)){//获取主题列表
            // Only a "00000" reply replaces the category list. The first entry then picks the page
            // by the same id mapping as a click and is marked selected, and the strip is rebuilt.
            if (object.optString("retCode").equals("00000")) {
                slotCategorysBeanList.clear();
                try {
                    JSONArray jsonArray = object.getJSONArray("slotCategorys");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SlotCategorysBean slotCategorysBean = new Gson().fromJson(jsonObject.toString(), SlotCategorysBean.class);
                        slotCategorysBeanList.add(slotCategorysBean);
                    }
                    // An empty category list posts a SlotCategorysEventBean with no id and leaves
                    // the current page unchanged.
                    if(slotCategorysBeanList.size()>0){
                        if ("0".equals(slotCategorysBeanList.get(0).getSlotCategoryId())) {
                            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                            slotBean.setSlotCategoryId(slotCategorysBeanList.get(0).getSlotCategoryId());
                            EventBus.getDefault().post(slotBean);
                            vp_homepage_tab_content.setCurrentItem(0);
                        } else if ("-1".equals(slotCategorysBeanList.get(0).getSlotCategoryId())) {
                            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                            slotBean.setSlotCategoryId(slotCategorysBeanList.get(0).getSlotCategoryId());
                            EventBus.getDefault().post(slotBean);
                            vp_homepage_tab_content.setCurrentItem(2);
                        } else {
                            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                            slotBean.setSlotCategoryId(slotCategorysBeanList.get(0).getSlotCategoryId());
                            EventBus.getDefault().post(slotBean);
                            vp_homepage_tab_content.setCurrentItem(1);

                        }
                        // The first entry is marked after the events are posted, so the rebuilt
                        // strip shows it highlighted.
                        slotCategorysBeanList.get(0).setSelect(true);
                    }else{
                        SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
                        EventBus.getDefault().post(slotBean);
                    }
                    //设置滑动条自动跟随
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (slotCategorysBeanList != null && slotCategorysBeanList.size() > 0 && gv_them.getChildAt(0) != null) {
                                // The product is always 0, so after 200 ms the strip scrolls back
                                // to its start to show the newly selected first entry.
                                hsv.scrollTo(0 * gv_them.getChildAt(0).getWidth(), 0);
                            }
                        }
                    }, 200);
                    // Rebuilds the grid and its adapter around the same list instance, so the list
                    // and adapter1 stay shared.
                    setGridView(slotCategorysBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.equals(GET_POPUP_TAG)) {
            // The list is cleared only after a "00000" reply, so after any other reply it keeps
            // the entries that match the buttons' current visibility.
            if (object.optString("retCode").equals("00000")) {
                // After parsing, the entry count decides the buttons: 0 hides both, 1 shows only
                // the first, 2 shows both. With more than two entries the visibility is left as it
                // was.
                popupBeanList.clear();
                try {
                    JSONArray popupsArray = object.getJSONArray("popups");
                    for (int i = 0; i < popupsArray.length(); i++) {
                        JSONObject jsonObject = popupsArray.getJSONObject(i);
                        PopupBean popupBean = new Gson().fromJson(jsonObject.toString(), PopupBean.class);
                        popupBeanList.add(popupBean);
                    }
                    if (popupBeanList.size() == 0) {
                        ll_post_edit1.setVisibility(View.GONE);
                        ll_post_edit2.setVisibility(View.GONE);
                    } else if (popupBeanList.size() == 1) {
                        ll_post_edit1.setVisibility(View.VISIBLE);
                        ll_post_edit2.setVisibility(View.GONE);
                        // Icons follow localLanguage: "CN" uses the Cn icon, "TW", "HK" or "MO"
                        // uses the Hk icon, and anything else, including null before the first
                        // onResume, uses the En icon.
                        if ("CN".equals(localLanguage)) {
                            Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconCn()).into(iv_post_edit1);
                        } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {
                            Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconHk()).into(iv_post_edit1);
                        } else {
                            Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconEn()).into(iv_post_edit1);
                        }
                    } else if (popupBeanList.size() == 2) {
                        ll_post_edit1.setVisibility(View.VISIBLE);
                        ll_post_edit2.setVisibility(View.VISIBLE);
                        if ("CN".equals(localLanguage)) {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconCn()).into(iv_post_edit1);
                                Glide.with(getActivity()).load(popupBeanList.get(1).getPopupIconCn()).into(iv_post_edit2);
                            }
                        } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconHk()).into(iv_post_edit1);
                                Glide.with(getActivity()).load(popupBeanList.get(1).getPopupIconHk()).into(iv_post_edit2);
                            }
                        } else {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).load(popupBeanList.get(0).getPopupIconEn()).into(iv_post_edit1);
                                Glide.with(getActivity()).load(popupBeanList.get(1).getPopupIconEn()).into(iv_post_edit2);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the post request with the checkToken from the identity or code reply. The reply is
     * handled in the TOURIST_POST_TAG branch.
     */
    private void getTouristPost(String checkToken) {
        Map<Object, Object> params = new HashMap<>();
        params.put("checkToken", checkToken);
        // The country code is mapped to the server's language form, for example "HK" becomes
        // "zh_TW".
        params.put("language", getServerRequireLanguage(localLanguage));
        // A new random id is generated on every call, so two submissions carry different uiId
        // values.
        params.put("uiId", UUID.randomUUID().toString());
        WebHelper.post(null, getActivity(), this, params, WebSite.touristPost, TOURIST_POST_TAG);
    }
    /**
     * An empty body is sent; the GET_POPUP_TAG branch of httpRequestSuccess sets the two shortcut
     * buttons from the reply.
     */
    private void getPopup() {
        HashMap<Object, Object> params = new HashMap<>();
        WebHelper.post(null, getActivity(), this, params, WebSite.getPopup, GET_POPUP_TAG);
    }
    /**
     * Counts down on the send button. Each message 0 shows the remaining count, keeps the button
     * disabled, decrements and queues the next message 1000 ms later. From 240 the button reads
     * 240, 239 and so on down to 1, then the re-send text.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When countDown reaches 0 the else branch restores the button, resets the counter to
            // MAX_TIME and drops any queued tick.
            if (countDown > 0) {
                bt_dialog2_send.setText(String.format(getResources().getString(R.string.count_down_string),String.valueOf(countDown)));
                bt_dialog2_send.setEnabled(false);
                countDown--;
                // Each tick schedules the next one, so cancelling with removeMessages(0) stops the
                // chain.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                bt_dialog2_send.setText(getString(R.string.register_re_send));
                bt_dialog2_send.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }
        }
    };
    /**
     * Runs on every return to the screen. It rereads login state and language, then picks the
     * red-packet icon for the language; the live icon is the same for all languages.
     */
    @Override
    public void onResume() {
        super.onResume();
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Refreshing isLogin here lets onClick decide on the login redirect using the current
        // state.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        // localLanguage is set here and nowhere earlier, so replies that arrive before the first
        // onResume compare icons against null and fall to the En branch.
        localLanguage = getCurrentLanguage();
        sharedPreferences1 = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences1.getString("language", "");
        // With no saved language the locale country decides, otherwise the saved value does.
        // Either way "CN" maps to redbag, "TW", "HK" and "MO" map to redbagtw, and anything else
        // maps to redbagen.
        if (TextUtils.isEmpty(language)) {
            if ("CN".equals(localLanguage)) {
                Glide.with(getActivity()).load(R.drawable.redbag).into(iv_post_edit);
                Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
            } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {
                Glide.with(getActivity()).load(R.drawable.redbagtw).into(iv_post_edit);
                Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
            } else {
                Glide.with(getActivity()).load(R.drawable.redbagen).into(iv_post_edit);
                Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
            }
        } else if ("CN".equals(language)) {
            Glide.with(getActivity()).load(R.drawable.redbag).into(iv_post_edit);
            Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
        } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            Glide.with(getActivity()).load(R.drawable.redbagtw).into(iv_post_edit);
            Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
        } else {
            Glide.with(getActivity()).load(R.drawable.redbagen).into(iv_post_edit);
            Glide.with(getActivity()).load(R.drawable.live).into(iv_live);
        }
    }

    /**
     * Maps a country code to the language string the server expects. It is static and accepts
     * null, because the constant is always the receiver of equals.
     */
    public static String getServerRequireLanguage(String localLanguage) {
        //根据语言种类，判断服务端需要的语言

        String language;
        // Worked cases: "CN" gives "zh_CN", "MO" gives "zh_TW", and "US", "GB" or null all give
        // "en_US".
        if ("CN".equals(localLanguage)) {
            language = "zh_CN";
        } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {
            language = "zh_TW";
        } else if ("US".equals(localLanguage)) {
            language = "en_US";
        } else {
            language = "en_US";
        }
        return language;

    }
   /**
    * Queued countdown ticks are removed so the handler stops touching the send button, and the
    * subscriber is unregistered so events stop reaching this instance.
    */
   @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
  }
    /**
     * Moves back to page 0, resets stutas, shows the right image, and refetches categories and
     * popups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EntryBean entryBean) {
        stutas = -1;
        vp_homepage_tab_content.setCurrentItem(0);
        rightImage.setVisibility(View.VISIBLE);
        setDate1();
        getPopup();
    }


    /**
     * Opens the live page with the event's id as liveId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(IntoDetailsBean intoDetailsBean){
        startActivity(new Intent(getActivity(), LiveBugActivity.class).putExtra("liveId", intoDetailsBean.getId()));
    }



    /**
     * Plays view_animation on ll_zong and then reverses it once, because REVERSE mode with a
     * repeat count of 1 runs the animation forward and back. Fill-after keeps the final frame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HuaDongEventBean huaDongEventBean) {
        ll_zong.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_animation);
        // Clearing any running animation first lets a new event restart ll_zong's animation from
        // the beginning.
        anim.setRepeatCount(1);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setRepeatMode(Animation.REVERSE);
        ll_zong.setAnimation(anim);//开始动画
    }
    /**
     * Same forward-then-reverse pattern with view_animation1, without the explicit fill settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HuaDongEvent1Bean huaDongEvent1Bean) {
        ll_zong.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_animation1);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        ll_zong.setAnimation(anim);//开始动画
    }
    /**
     * Selects the category whose id matches the event id and shows its page. The category list
     * must hold at least one entry and setGridView must have created adapter1 before this runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MainVideoEventBean mainVideoEventBean) {
        int k = 0;
        // Keeps the last matching index. With no match k stays 0, so the first category is
        // selected.
        for (int j = 0; j < slotCategorysBeanList.size(); j++) {
            if (mainVideoEventBean.getId().equals(slotCategorysBeanList.get(j).getSlotCategoryId())) {
                k = j;
            }

        }

        // Clears every flag and sets one, keeping the single-selection rule used by the strip's
        // click handler.
        for (int i = 0; i < slotCategorysBeanList.size(); i++) {
            if (slotCategorysBeanList.get(i).isSelect()) {
                slotCategorysBeanList.get(i).setSelect(false);
            }
        }
        slotCategorysBeanList.get(k).setSelect(true);
        adapter1.notifyDataSetChanged();

        // k is reassigned in the loop, so the Runnable needs this effectively final copy to
        // capture.
        int finalI = k;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (slotCategorysBeanList != null && slotCategorysBeanList.size() > 0 && gv_them.getChildAt(0) != null) {
                    hsv.scrollTo(finalI * gv_them.getChildAt(0).getWidth(), 0);
                }
            }
        }, 200);

        // Uses the same id-to-page mapping as a click in the strip: "0" gives page 0, "-1" gives
        // page 2, and any other id gives page 1.
        if ("0".equals(slotCategorysBeanList.get(k).getSlotCategoryId())) {
            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
            slotBean.setSlotCategoryId(slotCategorysBeanList.get(k).getSlotCategoryId());
            EventBus.getDefault().post(slotBean);
            vp_homepage_tab_content.setCurrentItem(0);
        } else if ("-1".equals(slotCategorysBeanList.get(k).getSlotCategoryId())) {
            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
            slotBean.setSlotCategoryId(slotCategorysBeanList.get(k).getSlotCategoryId());
            EventBus.getDefault().post(slotBean);
            vp_homepage_tab_content.setCurrentItem(2);
        } else {
            SlotCategorysEventBean slotBean = new SlotCategorysEventBean();
            slotBean.setSlotCategoryId(slotCategorysBeanList.get(k).getSlotCategoryId());
            EventBus.getDefault().post(slotBean);
            vp_homepage_tab_content.setCurrentItem(1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Refer5Bean refer5Bean) {
        //重新刷新主题列表
        setDate1();
        getPopup();
    }


    /**
     * Holds the red-packet entries from the last RedShowBean that are not yet opened.
     */
    private List<RedListBean> list3 = new ArrayList<>();
    /**
     * Shows the red-packet entry button in response to SendRedOpenBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendRedOpenBean sendRedOpenBean) {

        ll_post_edit.setVisibility(View.VISIBLE);
    }
    /**
     * An empty list2 hides the button. A list with no unopened entries shows it, and so do
     * unopened entries when isShow is false. Unopened entries with isShow true open the dialog,
     * post RedShow1Bean and then set the button as below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RedShowBean redShowBean) {
        list3.clear();
        list3.clear();
        // getList2() must not return null here, or size() throws.
        if (redShowBean.getList2().size() > 0) {
            for(int i=0;i<redShowBean.getList2().size();i++){
                if(!redShowBean.getList2().get(i).isOpened()){
                    list3.add(redShowBean.getList2().get(i));
                }
            }
            if(list3.size()>0){
                if(redShowBean.isShow()){
                    if(!redDialog.isShowing()){
                        redDialog.show();
                    }
                    EventBus.getDefault().post(new RedShow1Bean());
                    // Without a "chooseLanguage" extra on the activity's intent the button is
                    // hidden. With the extra, it is shown only while the dialog is not showing.
                    if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("chooseLanguage"))){
                        ll_post_edit.setVisibility(View.GONE);
                    } else {
                        if(!redDialog.isShowing()){
                            ll_post_edit.setVisibility(View.VISIBLE);
                        } else {
                            ll_post_edit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_post_edit.setVisibility(View.VISIBLE);
                }

            } else {
                ll_post_edit.setVisibility(View.VISIBLE);
            }
        } else {
            ll_post_edit.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToFor1Bean backToFor1Bean) {}

    /**
     * Setting stutas to 0 makes later VideoTitleBean events leave the current page alone until
     * something resets stutas to -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(IntoTwoBean intoTwoBean) {
        stutas = 0;
        close.setVisibility(View.GONE);
    }
    /**
     * isIsf true goes to page 1, false to page 0. Either way stutas resets to -1, so
     * VideoTitleBean can switch pages again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoEventbean eventbean) {
        if (eventbean.isIsf()) {
            vp_homepage_tab_content.setCurrentItem(1);
        } else {
            vp_homepage_tab_content.setCurrentItem(0);

        }
        stutas = -1;
    }
    /**
     * Keeps the id carried by the event in the id field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoRarkBean rarkBean) {
        id=rarkBean.getId();
    }
    private String id;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoEbean videoEbean) {
        vp_homepage_tab_content.setCurrentItem(1);
    }

    /**
     * Resets to a fresh refresh of page 1 with the default sort, scrolls the list to the top, and
     * highlights the "new" label and underline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostEventBean postEventBean) {
        sortingType = 0;
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        // setSelection(0) moves the list back to its first row.
        lv_community.setSelection(0);
        getBaseColorInfo();
        tv_new_item.setTextColor(getResources().getColor(R.color.color_b8903e));
        v_new_item.setVisibility(View.VISIBLE);
    }
    /**
     * A visible title only hides close. A hidden title also switches to page 1, but only while
     * stutas is not 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoTitleBean videoTitleBean) {
        if (videoTitleBean.isVisible()) {
            close.setVisibility(View.GONE);
        } else {
            if (stutas != 0) {
                vp_homepage_tab_content.setCurrentItem(1);
                close.setVisibility(View.GONE);

            }
        }

    }
    /**
     * Hides close, moves to page 1 and shows the right image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MoreAffBean1 moreAffBean1) {

        close.setVisibility(View.GONE);
        vp_homepage_tab_content.setCurrentItem(1);
        rightImage.setVisibility(View.VISIBLE);

    }
    /**
     * Posts go to page 0 and everything else to page 1; the right image is shown in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventJiaoBean eventJiaoBean) {
        if (eventJiaoBean.isPost()) {
            vp_homepage_tab_content.setCurrentItem(0);
        } else {
            vp_homepage_tab_content.setCurrentItem(1);
        }
        rightImage.setVisibility(View.VISIBLE);

    }
    /**
     * Only hides the live button. An event with isLive true leaves it as it is, so it stays hidden
     * once this handler has hidden it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostLotusBean postLotusBean) {
        if(!postLotusBean.isLive()){
            iv_live.setVisibility(View.GONE);
        }
    }

    /**
     * 按文字宽度调整tab的宽度和间距
     */
    public void reflexWith(final TabLayout tabLayout) {
        // Posting the work runs it after the tab layout is laid out, when the text views may
        // already have widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // Reads each tab view's private "mTextView" field. If the field does not
                        // exist, NoSuchFieldException ends the loop at that tab and the tabs after
                        // it are not resized.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(12, 0, 12, 0);

                        //测量文字内容的宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet, so it is measured
                        // with unspecified constraints to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab的宽度和左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Tab width is the text width plus 80 px, with 100 px margins on each
                        // side. A 120 px label gives a 200 px tab taking 400 px of the strip.
                        width += 80;
                        params.width = width;
                        params.leftMargin = 100;
                        params.rightMargin = 100;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the country picker layer without changing the chosen code.
     */
    public void onHideView(View v) {
        codeLayout.setVisibility(View.GONE);
    }
    /**
     * Puts the chosen code into dialog 1's label, which getResult sends as the area code. The
     * country name is not used.
     */
    @Override
    public void selectCountry(String countryCode, String countryName) {
        codeLayout.setVisibility(View.GONE);
        tv_dailog1_countryCode.setText(countryCode);
    }



    //主题顶部适配器
    public class GridViewThemAdapter extends BaseAdapter {

        /**
         * The list is the same instance the fragment keeps, so select flags changed outside this
         * adapter show after notifyDataSetChanged.
         */
        Context context;
        List<SlotCategorysBean> list;
        private int positinid;

        public void setPositinid(int positinid) {
            this.positinid = positinid;
        }

        /**
         * Keeps the caller's list reference rather than a copy, which is what lets setSelect calls
         * in the fragment change what is drawn.
         */
        public GridViewThemAdapter(Context context, List<SlotCategorysBean> list) {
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

        /**
         * Picks each icon by language and selection: the Cn, Hk or En variant, selected or
         * default. It reads the outer fragment's localLanguage, so after a language change the
         * icons follow only once the grid is redrawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;
            // A new row is inflated for every call and convertView is not reused, so each row's
            // image is loaded again on every redraw.
            v = LayoutInflater.from(context).inflate(R.layout.list_them_item, null);
            ImageView iv_img = v.findViewById(R.id.iv_img);
            if ("CN".equals(localLanguage)) {
                if (list.get(position).isSelect()) {
                    // For "CN" the drawable arrives through a SimpleTarget callback that sets it
                    // on the image; the other languages load straight into the ImageView.
                    Glide.with(getActivity()).load(list.get(position).getIconCnSelected()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            iv_img.setImageDrawable(resource);
                        }
                    });
                } else {
                    Glide.with(getActivity()).load(list.get(position).getIconCnDefault()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            iv_img.setImageDrawable(resource);
                        }
                    });
                }
            } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {

                if (list.get(position).isSelect()) {
                    Glide.with(getActivity()).load(list.get(position).getIconHkSelected()).into(iv_img);
                } else {
                    Glide.with(getActivity()).load(list.get(position).getIconHkDefault()).into(iv_img);
                }
            } else {

                if (list.get(position).isSelect()) {
                    Glide.with(getActivity()).load(list.get(position).getIconEnSelected()).into(iv_img);
                } else {
                    Glide.with(getActivity()).load(list.get(position).getIconEnDefault()).into(iv_img);
                }
            }

            return v;
        }

    }
}
