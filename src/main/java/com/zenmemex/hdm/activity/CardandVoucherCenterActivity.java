/*
 * Shows a two-page coupon pager with a tab header above each page, and keeps the tab highlight in
 * step whether the user taps a header, swipes the pager, or a StoreEventBean arrives over
 * EventBus. Every highlight change first resets both tabs through getColor and then marks the
 * chosen one black with its underline visible. initView registers this screen with EventBus before
 * anything else and onDestroy unregisters it. While registered, two more subscribers write item
 * counts into the tab labels. The title bar's right text opens a web page showing the exchange
 * rules.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CardandVoucherCenterAdapter;
import com.zenmemex.hdm.adapter.MyCardVoucherStoreAdapter;
import com.zenmemex.hdm.bean.CardandVoucherCenterBean;
import com.zenmemex.hdm.bean.CouponPut1Bean;
import com.zenmemex.hdm.bean.CouponPutBean;
import com.zenmemex.hdm.bean.StoreEventBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardandVoucherCenterActivity extends FragmentActivity implements View.OnClickListener {
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences.Editor mEditor;

    private ListView lv_my_post ;
    private Handler mHandler ;

    private View v;

    private LinearLayout ll_no_post;
    private View ll_not_net;
    private TextView tv_net_refer;
    private TextView tv_no_info;
    private LoadDialog loadDialog;

    private LinearLayout ll_bg_stuts;
    private RelativeLayout ll_title;

    private String url ;

    private CardandVoucherCenterAdapter adapter;
    private static final String CARD_CENTER_TAG = "card_center_tag";

    private String REFRESH_LOADMORE = "REFRESH1";


    private List<CardandVoucherCenterBean> list = new ArrayList<>();
    private int mPageNum = 1;
    private int sortingType = 0;



    private LinearLayout ll_quan_duihuan;
    private TextView tv_quan_duihuan;
    private View v_quan_duihuan;
    private LinearLayout ll_quan_eat;
    private TextView tv_quan_eat;
    private View v_quan_eat;

    private TextView title;
    private ImageView leftImage;
    private TextView rightText;

    private ViewPager vp1;

    private TextView tv_lianhua_sta;
    private TextView tv_lianhua_sta1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_coupon_store);
        initView();

    }

    private void initView(){
        // Registration happens during onCreate, so only events posted after that point reach the
        // subscribers below; onDestroy reverses it.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_quan_duihuan = (LinearLayout) findViewById(R.id.ll_quan_duihuan);
        tv_quan_duihuan = (TextView) findViewById(R.id.tv_quan_duihuan);
        v_quan_duihuan = findViewById(R.id.v_quan_duihuan);
        ll_quan_eat = (LinearLayout) findViewById(R.id.ll_quan_eat);
        tv_quan_eat = (TextView) findViewById(R.id.tv_quan_eat);
        v_quan_eat = findViewById(R.id.v_quan_eat);
        vp1 = (ViewPager) findViewById(R.id.vp);

        rightText = (TextView) findViewById(R.id.rightText);

        ll_quan_duihuan.setOnClickListener(this);
        ll_quan_eat.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.mall));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        rightText = (TextView)  findViewById(R.id.rightText);
        rightText.setText(getText(R.string.rules_remark));
        rightText.setVisibility(View.VISIBLE);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        FragmentManager fm = getSupportFragmentManager();
        MyCardVoucherStoreAdapter adapter1 = new MyCardVoucherStoreAdapter(fm);
        vp1.setAdapter(adapter1);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so with two
        // pages both fragments stay created and are not rebuilt on every tab switch.
        vp1.setOffscreenPageLimit(2);
        vp1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first tab; any other position falls to the default
                // branch and highlights the second tab.
                switch (position){
                    case 0:
                        getColor();
                        tv_quan_duihuan.setTextColor(getResources().getColor(R.color.black));
                        v_quan_duihuan.setVisibility(View.VISIBLE);
                        break;
                    default:
                        getColor();
                        tv_quan_eat.setTextColor(getResources().getColor(R.color.black));
                        v_quan_eat.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exchange-rule page in SingleH5Activity; the empty title extra leaves
                // that screen's title blank or to its own default.
                Intent intent = new Intent(CardandVoucherCenterActivity.this, SingleH5Activity.class);
                intent.putExtra("webAddress", WebSite.exchangeRule);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

@Override
public void onDestroy() {
    super.onDestroy();
    // The isRegistered check avoids unregistering a subscriber that EventBus no longer holds.
    if (EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().unregister(this);
}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_quan_duihuan:
                // When the page really changes, onPageSelected repeats these highlight steps;
                // doing them here as well covers a tap on the tab that is already current, where
                // no page-change callback fires.
                vp1.setCurrentItem(0);
                getColor();
                tv_quan_duihuan.setTextColor(getResources().getColor(R.color.black));
                v_quan_duihuan.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_quan_eat:
                vp1.setCurrentItem(1);
                getColor();
                tv_quan_eat.setTextColor(getResources().getColor(R.color.black));
                v_quan_eat.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Resets both tabs to the unselected look.
    private void getColor(){
        tv_quan_duihuan.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_quan_eat.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_quan_duihuan.setVisibility(View.GONE);
        v_quan_eat.setVisibility(View.GONE);

    }

    /**
     * Runs on the main thread because it touches views; the string comparison is written so a null
     * string counts as "not LotusTv" and selects the second page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StoreEventBean storeEventBean) {
        String str = storeEventBean.getStr();
        if ("LotusTv".equals(str)) {
            vp1.setCurrentItem(0);
            getColor();
            tv_quan_duihuan.setTextColor(getResources().getColor(R.color.black));
            v_quan_duihuan.setVisibility(View.VISIBLE);
        } else {
            vp1.setCurrentItem(1);
            getColor();
            tv_quan_eat.setTextColor(getResources().getColor(R.color.black));
            v_quan_eat.setVisibility(View.VISIBLE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CouponPutBean couponPutBean) {
        // Replaces the whole label on each event; a count of 3 gives the coupon string followed by
        // "(3)", so later events overwrite earlier counts rather than add to them.
        tv_quan_duihuan.setText(getString(R.string.np_video_coupon) + "(" + couponPutBean.getNum() + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CouponPut1Bean couponPutBean) {
        // Same pattern for the second tab: the label is rebuilt from the other_text string plus
        // the count in brackets.
        tv_quan_eat.setText(getString(R.string.other_text) + "(" + couponPutBean.getNum() + ")");
    }

}
