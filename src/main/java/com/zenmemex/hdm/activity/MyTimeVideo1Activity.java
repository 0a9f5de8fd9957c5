/*
 * Shows a member profile header filled from the launching intent, and a two-page ViewPager with
 * two tab headers kept in step with it. Tab clicks and page swipes both go through getColor, which
 * greys out both headers, before the chosen header is highlighted. EventBus events delivered on
 * the main thread refresh the score totals, the account line with its lock icon, and a one-time
 * guide overlay over page 1. The overlay stays hidden for good once the "tvDetails" flag is saved.
 * The activity joins EventBus and the shared activity list in initView and leaves both in
 * onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyTimeVideo1Adapter;
import com.zenmemex.hdm.bean.GoldeckShow1Bean;
import com.zenmemex.hdm.bean.GoldeckShowBean;
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.bean.ShareEvent1Bean;
import com.zenmemex.hdm.bean.ShareEvent2Bean;
import com.zenmemex.hdm.bean.TotalNumBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTimeVideo1Activity extends FragmentActivity implements View.OnClickListener {
    private ImageView leftImage;
    private RelativeLayout ll_title;
    private TextView title;

    private ViewPager lv_my_time;
    private LinearLayout ll_palyed_wait;
    private TextView tv_played_wait;
    private View v_play_wait;
    private LinearLayout ll_palyed;
    private TextView tv_played;
    private View v_played;
    private ImageView iv_user_head_portrait;
    //用户姓名
    private TextView tv_user_name;
    //用户ID
    private TextView tv_user_id;
    //总分
    private TextView tv_zong_fen;
    //中奖次数
    private TextView tv_award_num;
    private TextView tv_jinku_num;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private boolean isLogin;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor  headPortraitGestureEdit;
    /**
     * Sent inside ShareEvent1Bean whenever page 1 is shown; this class itself adds nothing to it.
     */
    private List<ListMySlotBean1> list=new ArrayList<>();
    /**
     * Guide overlay over page 1; Event(ShareEvent1Bean) shows or hides it, and the iv_kown button
     * hides it.
     */
    private RelativeLayout ydy;
    /**
     * Preferences file "first", holding the boolean "tvDetails" that marks the guide as already
     * dismissed.
     */
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;
    private ImageView iv_kown;
    /**
     * Lock icon, shown when a GoldeckShow1Bean arrives and hidden when a GoldeckShowBean arrives.
     */
    private ImageView iv_user_suo;
    private TextView tv_zzkq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_video1);
        initView();
        setListener();

    }

    private void initView() {
        // Paired with unregister in onDestroy; until then this instance receives every event type
        // its @Subscribe methods accept.
        EventBus.getDefault().register(this);
        // Added to the list CloseActivityHelper keeps; onDestroy removes it again.
        CloseActivityHelper.activityList.add(this);
        // The "user" file supplies the "isLogin" flag checked when tv_zzkq is clicked.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);//显示 关闭按钮
        ll_title = (RelativeLayout)findViewById( R.id.ll_title);
        title = (TextView)findViewById( R.id.title);
        title.setText(getString(R.string.my_notice));
        title.setVisibility(View.GONE);
        iv_user_head_portrait = (ImageView) findViewById(R.id.iv_user_head_portrait);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        tv_zong_fen = (TextView) findViewById(R.id.tv_zong_fen);
        tv_award_num = (TextView) findViewById(R.id.tv_award_num);
        tv_jinku_num = (TextView) findViewById(R.id.tv_jinku_num);

        headPortraitGesture = getSharedPreferences("headPortraitGesture", MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();


        // Name, member code and avatar URL come only from the launching intent's extras "name",
        // "memberCode" and "headImg".
        tv_user_name.setText(getIntent().getStringExtra("name"));
        tv_user_id.setText(getString(R.string.user_num1) + getIntent().getStringExtra("memberCode"));
        String stringExtra = getIntent().getStringExtra("headImg");
        // The avatar is cropped to a circle, the placeholder shows while it loads, and Glide
        // caches both the original and the transformed image on disk.
        RequestOptions myOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(stringExtra)
                .apply(myOptions)
                .into(iv_user_head_portrait);
/**
 * 视频
 */
        lv_my_time = (ViewPager) findViewById(R.id.lv_my_time);
        ll_palyed_wait = (LinearLayout) findViewById(R.id.ll_palyed_wait);
        tv_played_wait = (TextView) findViewById(R.id.tv_played_wait);
        v_play_wait = findViewById(R.id.v_play_wait);
        ll_palyed = (LinearLayout) findViewById(R.id.ll_palyed);
        tv_played = (TextView) findViewById(R.id.tv_played);
        v_played = findViewById(R.id.v_played);
        ydy= (RelativeLayout) findViewById(R.id.ydy);
        iv_user_suo = (ImageView) findViewById(R.id.iv_user_suo);
        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        tv_zzkq= (TextView) findViewById(R.id.tv_zzkq);
        mySharedPreferencesFirst = getSharedPreferences("first", MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        FragmentManager beginTransaction = getSupportFragmentManager();
        // The adapter is given the support FragmentManager and supplies the pages; header
        // ll_palyed_wait maps to page 0 and ll_palyed to page 1.
        MyTimeVideo1Adapter myTimeVideoAdapter = new MyTimeVideo1Adapter(beginTransaction);
        lv_my_time.setAdapter(myTimeVideoAdapter);

        getColor();
        tv_played.setTextColor(getResources().getColor(R.color.black));
        v_played.setVisibility(View.VISIBLE);

        // Calling equals on the literal means a missing "mainInto" extra simply fails the test and
        // opens page 0; only "live" opens page 1. Each branch calls getColor first, so only one
        // header ends up highlighted.
        if ("live".equals(getIntent().getStringExtra("mainInto"))) {
            getColor();
            tv_played.setTextColor(getResources().getColor(R.color.black));
            v_played.setVisibility(View.VISIBLE);
            lv_my_time.setCurrentItem(1);

        } else {
            getColor();
            tv_played_wait.setTextColor(getResources().getColor(R.color.black));
            v_play_wait.setVisibility(View.VISIBLE);
            lv_my_time.setCurrentItem(0);

        }
        // Returning true consumes every touch on the overlay, so views beneath it do not react
        // while it is visible.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * The overlay shows only when all three hold: "tvDetails" is still false, page 1 is current,
     * and the event's list is non-empty. On page 0 or with an empty list it is hidden, and once
     * the flag is true it stays hidden on every page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ShareEvent1Bean event) {
        if (mySharedPreferencesFirst.getBoolean("tvDetails", false)) {
            ydy.setVisibility(View.GONE);
        } else {
            if (lv_my_time.getCurrentItem() == 1) {
                if (event.getList().size() > 0) {
                    ydy.setVisibility(View.VISIBLE);
                } else {
                    ydy.setVisibility(View.GONE);
                }
            } else {
                ydy.setVisibility(View.GONE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TotalNumBean event) {

        // Both counts arrive as strings; fmtMicrometer adds comma grouping and fixes the decimal
        // places before ConversionHelper.trimZero is applied to the result.
        tv_zong_fen.setText(ConversionHelper.trimZero(fmtMicrometer(event.getPointNum())));

        tv_award_num.setText(ConversionHelper.trimZero(fmtMicrometer(event.getAwardNum())));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GoldeckShowBean event) {

        // When the account is shown, the line is the label followed by area code, phone and user
        // name, separated by single spaces.
        if (event.isGoldeckShow()) {
            tv_jinku_num.setText(getString(R.string.gold_account_name) + event.getGoldeckAreaCode() + " " + event.getGoldeckUserPhone() + " " + event.getGoldeckUserName());
        } else {
            tv_jinku_num.setText(getString(R.string.gold_account_name) + getString(R.string.no_open_quanxian));
        }
        //解除锁定
        iv_user_suo.setVisibility(View.GONE);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GoldeckShow1Bean event) {

        tv_jinku_num.setText(getString(R.string.gold_account_name) + getString(R.string.unbound));
        //锁定
        iv_user_suo.setVisibility(View.VISIBLE);

    }

    /**
     * Formats a numeric string with comma grouping and picks the decimal places from the number of
     * digits after the first dot. One or two digits give two places, three give three, four give
     * four, and five or more give five; no dot gives a whole number. Example: for "1234.5", n = 6
     * - 4 - 1 = 1, so "###,##0.00" gives "1,234.50". text must not be null, because indexOf is
     * called on it first.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // The test is > 0 rather than >= 0, so a leading dot as in ".5" takes the whole-number
        // pattern and the value is rounded to an integer.
        if (text.indexOf(".") > 0) {
            // n counts the digits after the first dot: "12.345" gives 6 - 2 - 1 = 3, and a
            // trailing dot as in "12." gives 0.
            int n = text.length() - text.indexOf(".") - 1;
            switch (n) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;

            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        // Any parse failure falls back to zero, which is still formatted with the chosen pattern;
        // for example "1.2.3" has n = 3 and comes out as "0.000" instead of throwing.
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    public void onBack (View view) {
        finish();

    }

    @Override
    protected void onDestroy() {
        // Leaves the shared activity list and EventBus, matching the registrations made in
        // initView.
        super.onDestroy();
        CloseActivityHelper.activityList.remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to each fragment the manager currently holds, skipping null entries
        // in its list, so the pages receive it too.
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setListener() {
        /**
         * 视频
         */
        ll_palyed_wait.setOnClickListener(this);
        ll_palyed.setOnClickListener(this);
        // Keeps the headers in step when the user swipes. Page 1 also posts ShareEvent1Bean, which
        // this activity's own handler receives to decide on the overlay, and a payload-free
        // ShareEvent2Bean.
        lv_my_time.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    getColor();
                    tv_played_wait.setTextColor(getResources().getColor(R.color.black));
                    v_play_wait.setVisibility(View.VISIBLE);
                } else if (i == 1) {

                    EventBus.getDefault().post(new ShareEvent1Bean(list));
                    EventBus.getDefault().post(new ShareEvent2Bean());
                    getColor();
                    tv_played.setTextColor(getResources().getColor(R.color.black));
                    v_played.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Dismissing the guide saves "tvDetails" as true with commit, which writes synchronously,
        // so later ShareEvent1Bean events keep the overlay hidden, including after a restart.
        iv_kown.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ydy.setVisibility(View.GONE);
                myEditorFirst.putBoolean("tvDetails", true);
                myEditorFirst.commit();
            }
        });
        /**
         * 我的卡券
         */
        tv_zzkq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the "user" preferences hold "isLogin" true, opens the voucher screen, passing
                // memberCode as "code" plus the marker "intoCoupon"; otherwise opens
                // LoginActivity.
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(MyTimeVideo1Activity.this, MyCardVoucherMainActivity.class);
                    intent.putExtra("code", getIntent().getStringExtra("memberCode"));
                    intent.putExtra("intoCoupon", "intoCoupon");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyTimeVideo1Activity.this, LoginActivity.class);
                    startActivity(intent);

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both tab headers route here; each case highlights its own header and then switches the
        // pager.
        switch (v.getId()) {
            case R.id.ll_palyed_wait://待看视频
                getColor();
                tv_played_wait.setTextColor(getResources().getColor(R.color.black));
                v_play_wait.setVisibility(View.VISIBLE);
                lv_my_time.setCurrentItem(0);

                break;
            //已看视频
            case R.id.ll_palyed:
                getColor();
                tv_played.setTextColor(getResources().getColor(R.color.black));
                v_played.setVisibility(View.VISIBLE);
                lv_my_time.setCurrentItem(1);

                // Posted after setCurrentItem(1), so when the main-thread handler runs it already
                // finds page 1 current.
                EventBus.getDefault().post(new ShareEvent1Bean(list));


                break;
        }

    }

    /**
     * Greys both headers and makes both indicators INVISIBLE, which keeps their layout space.
     * Callers highlight one header afterwards, so this must run first.
     */
    private void getColor() {
        //待看视频
        tv_played_wait.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_play_wait.setVisibility(View.INVISIBLE);
        //已看视频
        tv_played.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_played.setVisibility(View.INVISIBLE);

    }


}
