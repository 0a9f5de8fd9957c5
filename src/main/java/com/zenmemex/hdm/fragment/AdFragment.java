/*
 * Shows a home screen with a rotating banner of ads and a list of notices. Both load from the
 * server when the view is built, on pull-to-refresh, and when an AdEventBean arrives on EventBus.
 * Notice replies come back as a JSON object through httpRequestSuccess, matched by
 * OFFICIAL1_AD_TAG. Banner replies come back as a JSON array through httpRequestSuccess1, matched
 * by BANNER_TAG. A banner tap branches on the ad's adBrowserAction and checks the login and VIP
 * flags in the "user" preferences before it opens a screen or posts an EventBus event.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.InviteFriendsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyWalletActivtiy;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.TvMainActivity;
import com.zenmemex.hdm.adapter.AdAdapter;
import com.zenmemex.hdm.bean.AdBean;
import com.zenmemex.hdm.bean.AdEventBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.Officia1AdBean;
import com.zenmemex.hdm.bean.OldDateBean1;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.HttpRequestListener1;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
import com.zenmemex.hdm.widget.MyScrollView;
import com.zenmemex.hdm.widget.PullToRefreshView;
import com.zenmemex.hdm.widget.RoundImageView;

import java.lang.reflect.Type;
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
 * Serves as its own pull-to-refresh listener and receives both HTTP callback styles: replies
 * holding a JSON object and replies holding a JSON array.
 */
public class AdFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, HttpRequestListener, HttpRequestListener1 {
    private PullToRefreshView pull_to_refresh;
    private MyScrollView sc;
    private Banner banner;
    private ListViewForScrollView lv_ad;
    //下拉刷新上拉加载标识
    private String REFRESH_LOADMORE = "REFRESH1";
    //加载对话框
    private LoadDialog loadDialog;
    /**
     * Banner ads from the latest banner reply; the whole list is replaced on each reply, and the
     * click handler indexes it by banner position.
     */
    private List<AdBean> list;
    /**
     * Language chosen in the languageSelect preferences, or else the device locale's country code;
     * read once in onCreate and sent with the notice request.
     */
    private String localLanguage;
    /**
     * Notices shown in lv_ad; cleared and refilled on each notice reply, and indexed by row
     * position when a row is clicked.
     */
    private List<Officia1AdBean> list4 = new ArrayList<>();
    private LinearLayout ll_no_post;
    /**
     * Each request carries one of these tags and the callbacks receive it back, so one listener
     * can tell which reply arrived.
     */
    private static final String OFFICIAL1_AD_TAG = "Official1_ad_tag";
    private static final String BANNER_TAG = "banner_tag";
    /**
     * SharedPreferences操作对象
     */
    private SharedPreferences mySharedPreferences;
    /**
     * SharedPreferences.Editor操作对象
     */
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * Read again from preferences on every banner tap, so a login made after the fragment was
     * created is seen.
     */
    private boolean isLogin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //获取当前语言
        localLanguage = getCurrentLanguage();
        // The "user" preferences hold sessionToken, isLogin and vipStatus, which this class reads
        // here and in the banner click handler.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ad, container, false);
        initView(view);
        //监听
        setListener();
        return view;
    }

    /**
     * 获取当前语言
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        //获取当前语言信息
        String language = sharedPreferences.getString("language", "");
        //判断当前语言信息是否为空
        if (!"".equals(language)) {
            return language;
        }
        // Falls back to the locale's country code, such as "TW" or "CN", which parseLanguage then
        // turns into a language type.
        return getResources().getConfiguration().locale.getCountry();
    }

    private void setListener() {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                // Taps are ignored while the banner list is empty.
                if (list.size() > 0) {
                    // The "tvshow" action opens the TV screen, as an empty action does.
                    if (!TextUtils.isEmpty(list.get(position).adBrowserAction) && !"tvshow".equals(list.get(position).adBrowserAction)) {
                        //自定义网页跳转
                        if ("invite".equals(list.get(position).adBrowserAction)) {
                            if (!isLogin) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                                if (!vipStatus) {
                                    showTwo();
                                } else {
                                    // Posts EntryBean on EventBus before opening the invite
                                    // screen, as the TV path does.
                                    EventBus.getDefault().post(new EntryBean());
                                    Intent i = new Intent(getActivity(), InviteFriendsActivity.class);
                                    startActivity(i);
                                }
                            }
                        } else if ("community".equals(list.get(position).adBrowserAction)) {
                            // The community action starts no screen; it only posts OldDateBean1
                            // for an EventBus subscriber to handle.
                            EventBus.getDefault().post(new OldDateBean1());
                        } else if ("wallets".equals(list.get(position).adBrowserAction)) {
                            if (isLogin) {
                                Intent i = new Intent(getActivity(), MyWalletActivtiy.class);
                                startActivity(i);
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else if (!list.get(position).adBrowserAction.contains("redPacket_list") && !list.get(position).adBrowserAction.contains("event_vaccines")) {
                            Intent intent = new Intent(getActivity(), GoldActivityActivity.class);
                            intent.putExtra("bannerInfo", "1");
                            intent.putExtra("url", list.get(position).adBrowserAction);
                            startActivity(intent);
                        } else {
                            isLogin = mySharedPreferences.getBoolean("isLogin", false);
                            // Red packet pages need a login; vaccine event pages open without one.
                            if (list.get(position).adBrowserAction.contains("redPacket_list")) {
                                if (isLogin) {
                                    Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                                    intent.putExtra("webAddress", list.get(position).adBrowserAction);
                                    intent.putExtra("title", "");
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                                intent.putExtra("webAddress", list.get(position).adBrowserAction);
                                intent.putExtra("title", "");
                                startActivity(intent);
                            }
                        }
                    } else {
                        // For an empty or "tvshow" action: a user who is not logged in goes to
                        // login, a logged-in user without VIP gets the membership dialog, and a
                        // VIP user posts EntryBean and then opens TvMainActivity.
                        if (!isLogin) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                            if (!vipStatus) {
                                showTwo();
                            } else {
                                EventBus.getDefault().post(new EntryBean());
                                Intent i = new Intent(getActivity(), TvMainActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                }

            }
        });

        lv_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                // The row position indexes list4, which backs the adapter, and the notice id is
                // added to the details address as a query parameter.
                intent.putExtra("webAddress", WebSite.notice_details + "?id=" + list4.get(position).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Delivered on the main thread, so both requests, and the view updates that follow, start from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AdEventBean event) {
        httpGetAd1();
        httpGetBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shown when a logged-in user without VIP status taps a banner that needs VIP.
     */
    public void showTwo() {
        new BugMerberDialog(getActivity()).show();
    }

    /**
     * 首页１的广告通知的方法
     */
    private void httpGetAd1() {
        Map<Object, Object> params = new HashMap<>();
        // Fixed notice filters: ascription 6 and status 1, with currentPage and pageSize both 0
        // for this unpaged endpoint.
        params.put("ascription", 6);
        params.put("languageType", parseLanguage(localLanguage));
        params.put("status", 1);
        //当前页码
        params.put("currentPage", 0);
        //页面大小int
        params.put("pageSize", 0);
        WebHelper.post(null, getActivity(), this, params, WebSite.getBulletinInfoByLangNotPages, OFFICIAL1_AD_TAG);

    }

    /**
     * 首页的轮播图方法
     */
    private void httpGetBanner() {
        // Reads the language again instead of using localLanguage, then converts it with
        // AppHelper.getH5Language for the banner endpoint.
        String language = AppHelper.getH5Language(getCurrentLanguage());
        ArrayList<String> headerList = new ArrayList<>();
        Map<Object, Object> params = new HashMap<>();
        params.put("advertuserId", 9);
        params.put("language", language);
        // Sent as a GET with an empty header list; the array reply arrives in httpRequestSuccess1.
        WebHelper.get(headerList, getActivity(), this, params, WebSite.getAdInfo, BANNER_TAG);
    }


    /**
     * Turns a country code into the notice API's language type: "TW", "HK" or "MO" give "2", "CN"
     * gives "0", and any other code, for example "US", gives "1".
     */
    private String parseLanguage(String language) {
        if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            //繁体中文
            return "2";
        } else if ("CN".equals(language)) {
            //简体中文
            return "0";
        } else {
            //英文
            return "1";
        }
    }


    /**
     * 初始化view
     */
    private void initView(View view) {
        loadDialog = new LoadDialog(getActivity());
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        sc = (MyScrollView) view.findViewById(R.id.sc);
        banner = (Banner) view.findViewById(R.id.banner);
        lv_ad = (ListViewForScrollView) view.findViewById(R.id.lv_ad);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);

        //获取广告通知欄議新聞
        httpGetAd1();
        //获取轮播图
        httpGetBanner();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //获取广告通知欄議新聞
        httpGetAd1();
        //获取轮播图
        httpGetBanner();
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> requestParams, String tag) {
        if (OFFICIAL1_AD_TAG.equals(tag)) {
            try {
                // Ends the refresh spinner before parsing, so it stops even when bulletinList is
                // missing and the catch runs.
                pull_to_refresh.onHeaderRefreshComplete();
                JSONArray jsonArray = result.getJSONArray("bulletinList");
                list4.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    //获取到了公告对象，进行相应的解析
                    JSONObject cardObject = jsonArray.getJSONObject(i);
                    //利用Gson将Object转换为java的类
                    Officia1AdBean bean = new Gson().fromJson(cardObject.toString(), Officia1AdBean.class);
                    //添加到List数组中
                    list4.add(bean);
                }

                // A new adapter is built on each reply instead of notifying the old one, so lv_ad
                // always shows the list4 just filled.
                AdAdapter adatpet = new AdAdapter(getActivity(), list4);
                lv_ad.setAdapter(adatpet);
                // An empty reply hides the list and shows the ll_no_post placeholder instead.
                if (list4.size() > 0) {
                    lv_ad.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    lv_ad.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Only a failed notice request ends the refresh; banner failures arrive in
        // httpRequestFail1, which does nothing.
        if (OFFICIAL1_AD_TAG.equals(tag)) {
            pull_to_refresh.onHeaderRefreshComplete();
        }
    }

    @Override
    public void httpRequestSuccess1(JSONArray result, Map<Object, Object> requestParams, String tag) {

        // REFRESH_LOADMORE is never changed in this class, so the dialog is dismissed on every
        // array reply.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            //取消加载对话框
            loadDialog.dismiss();
        }
        if (BANNER_TAG.equals(tag)) {
            // Cached only while the fragment is attached, since getHomeSharePreferences calls
            // getActivity().
            if (getActivity() != null) {
                //存贮首页数据
                getHomeSharePreferences().edit().putString("bannerHttpResult", result.toString())
                        .apply();
            }

            //result即为json数组
            Type listType = new TypeToken<List<AdBean>>() {
            }.getType();

            // The TypeToken list type lets Gson read the raw array directly; an array of two ad
            // objects becomes two AdBean items.
            list = new Gson().fromJson(result.toString(), listType);
            if (list.size() > 0) {
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }

            // 设置图片加载器
            banner.setImageLoader(new MyImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    AdBean ad = (AdBean) path;
                    Glide.with(context)
                            .load(ad.adImageUrl)
                            .into(imageView);

                }
            });
            // 设置图片集合
            banner.setImages(list);
            // 开始设置
            banner.start();
        }
    }

    private SharedPreferences getHomeSharePreferences() {
        return getActivity().getSharedPreferences("homeSave", Context.MODE_PRIVATE);
    }

    @Override
    public void httpRequestFail1(VolleyError error, String tag) {

    }

    /**
     * Base loader for the banner: it loads path directly with Glide and makes a RoundImageView for
     * each slide; the anonymous subclass in httpRequestSuccess1 replaces displayImage.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);

        }

        @Override
        public ImageView createImageView(Context context) {
            return new RoundImageView(context);
        }
    }
}
