/*
 * Hosts a two-page ViewPager with two tab headers kept in step with it, plus a one-time guide
 * overlay over page 1. Header clicks and swipes both reset the headers through getColor and then
 * highlight the current one. Showing page 1 posts ShareEvent1Bean, which this same activity
 * receives to decide whether the overlay appears. The activity joins EventBus and the shared
 * activity list in initView and leaves both in onDestroy.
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

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyTimeVideoAdapter;
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.bean.ShareEvent1Bean;
import com.zenmemex.hdm.bean.ShareEvent2Bean;
import com.zenmemex.hdm.help.CloseActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTimeVideoActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager lv_my_time;
    private LinearLayout ll_palyed_wait;
    private TextView tv_played_wait;
    private View v_play_wait;
    private LinearLayout ll_palyed;
    private TextView tv_played;
    private View v_played;
    /**
     * Sent inside ShareEvent1Bean whenever page 1 is shown; this class adds nothing to it.
     */
    private List<ListMySlotBean1> list=new ArrayList<>();
    private RelativeLayout ydy;
    /**
     * File "first" holds "tvDetails", which is set true once the guide is dismissed.
     */
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;
    private ImageView iv_kown;
    private RelativeLayout ll_title;
    private ImageView leftImage;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_video);
        initView();
        setListener();

    }

    private void initView() {
        EventBus.getDefault().register(this);
        // Removed again in onDestroy, as is the EventBus registration above.
        CloseActivityHelper.activityList.add(this);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);//显示 关闭按钮
        ll_title = (RelativeLayout)findViewById( R.id.ll_title);
        title = (TextView)findViewById( R.id.title);
        title.setText(getString(R.string.my_notice));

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
        iv_kown = (ImageView) findViewById(R.id.iv_kown);
        mySharedPreferencesFirst = getSharedPreferences("first", MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        FragmentManager beginTransaction = getSupportFragmentManager();
        // The adapter is given the support FragmentManager; header ll_palyed_wait maps to page 0
        // and ll_palyed to page 1.
        MyTimeVideoAdapter myTimeVideoAdapter = new MyTimeVideoAdapter(beginTransaction);
        lv_my_time.setAdapter(myTimeVideoAdapter);

        getColor();
        tv_played.setTextColor(getResources().getColor(R.color.black));
        v_played.setVisibility(View.VISIBLE);

        // Any non-empty "tvStutas" extra, whatever its value, opens page 1; a missing or empty one
        // opens page 0. Both branches call getColor first, so only one header stays highlighted.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tvStutas"))) {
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
        // Consuming every touch keeps views under the overlay from reacting while it is visible.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ShareEvent1Bean event) {
        // The overlay shows only if the guide was never dismissed, page 1 is current and the list
        // has at least one entry; in every other case it is hidden.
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

    public void onBack (View view) {
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CloseActivityHelper.activityList.remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every non-null fragment the manager holds.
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

                    // Page 1 posts both events before restyling the headers; the ShareEvent1Bean
                    // post reaches this activity's own handler.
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
        iv_kown.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes "tvDetails" synchronously, so the overlay stays hidden for later
                // events and later launches.
                ydy.setVisibility(View.GONE);
                myEditorFirst.putBoolean("tvDetails", true);
                myEditorFirst.commit();
            }
        });
    }


    @Override
    public void onClick(View v) {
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

                // Posted after setCurrentItem(1), so the handler on the main thread finds page 1
                // current.
                EventBus.getDefault().post(new ShareEvent1Bean(list));


                break;
        }

    }

    /**
     * Greys both headers and sets both indicators to INVISIBLE, keeping their layout space.
     * Callers must run it before highlighting the selected header.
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
