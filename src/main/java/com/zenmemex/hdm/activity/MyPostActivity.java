/*
 * Shows a two-tab screen, a video tab at index 0 and a common tab at index 1, in a ViewPager
 * filled by MyPostAdapter, after applying the language saved in preferences. The tab headers and
 * the pager stay in step both ways: a header click moves the pager, and a page change recolours
 * the headers. Both paths first reset every header to grey through getColor and then highlight the
 * chosen one. The back key and the stop and destroy lifecycle calls are passed on to the shared
 * ListPlay player.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyPostAdapter;
import com.zenmemex.hdm.widget.ListPlay;

import java.util.Locale;

public class MyPostActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView leftImage;
    private TextView title;
    private LinearLayout ll_video,ll_common;
    private TextView tv_video,tv_common;
    private View v_video, v_common;
    private ViewPager vp_my_post;
    /**
     * Re-read from the "languageSelect" file each time chooseLanguage runs; nothing else in this
     * class reads it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout and the title string set in
        // initPageView resolve in the chosen locale.
        chooseLanguage();
        setContentView(R.layout.activity_my_post);
        initPageView();
    }

    /**
     * Applies the saved language again after a configuration change, so the activity's resources
     * keep the stored choice and not only the locale carried by newConfig.
     */
    public void onConfigurationChanged(Configuration newConfig) {//重写该方法
        super.onConfigurationChanged(newConfig);
        chooseLanguage();
    }

    /**
     * Maps the saved code to a locale: "CN" gives simplified Chinese, "TW", "HK" or "MO" give
     * traditional Chinese, any other non-empty code gives English, and an empty or missing value
     * gives Locale.getDefault(). For example, "HK" yields Locale.TRADITIONAL_CHINESE.
     */
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (!"".equals(language)) {
            if ("CN".equals(language)) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
            } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
                configuration.locale = Locale.TRADITIONAL_CHINESE; // 繁體
            } else {
                configuration.locale = Locale.ENGLISH; // 英文
            }
        } else {
            configuration.locale = Locale.getDefault(); // 系统当前
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        // From API 24 the configuration's locale list is set as well, because resources there
        // resolve through the list and not only through the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(configuration.locale);
            LocaleList.setDefault(localeList); //设置默认
            configuration.setLocales(localeList);
            //设置生效
            getBaseContext().createConfigurationContext(configuration);
        }
        Locale.setDefault(configuration.locale);
        // This call changes the resources that getString and layout inflation in this activity
        // read.
        getBaseContext().getResources().updateConfiguration(configuration, dm);
    }

    protected void initPageView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.community_my_post));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_video = (LinearLayout)findViewById( R.id.ll_video );
        tv_video = (TextView)findViewById(R.id.tv_video);
        v_video = findViewById(R.id.v_video);
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
        tv_common = (TextView) findViewById(R.id.tv_common);
        v_common = findViewById(R.id.v_common);
        vp_my_post = (ViewPager)findViewById( R.id.vp_my_post );
        FragmentManager manager = getSupportFragmentManager();
        // The pages come from MyPostAdapter. onClick and onPageSelected assume page 0 is video and
        // page 1 is common.
        vp_my_post.setAdapter(new MyPostAdapter(manager));
        ll_video.setOnClickListener( this );
        ll_common.setOnClickListener(this);
        // Handles swipes. It also runs after the setCurrentItem calls in onClick whenever the page
        // actually changes, so the headers are recoloured there too.
        vp_my_post.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 翻页响应
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {// 页面选择响应函数
                // Any index other than 0 is treated as the common tab.
                if (arg0 == 0) {// 当前为page1页卡
                    getColor();
                    tv_video.setTextColor( getResources().getColor( R.color.color_d7b6a ) );
                    v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                    v_video.setVisibility(View.VISIBLE);
                    v_common.setVisibility(View.GONE);
                } else {
                    getColor();
                    tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                    v_common.setVisibility(View.VISIBLE);
                    v_video.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Finishes the activity. It takes a View so it can serve as a click handler.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_video:
                vp_my_post.setCurrentItem(0);
                getColor();
                tv_video.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                v_video.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_common:
                // Stops ListPlay playback before switching to the common page. The video case does
                // not restart it.
                ListPlay.get(this).stop();
                vp_my_post.setCurrentItem(1);
                getColor();
                tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                v_common.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * On back, a player view in full-screen mode is first returned to small mode; otherwise the
     * activity finishes. Both branches return true, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListPlay.get(this).getAliyunVodPlayerView().getScreenMode() ==
                    AliyunScreenMode.Full) {
                ListPlay.get(this).getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets both headers to color_999 and hides both underlines. Each caller then highlights
     * exactly one tab, so the call must come before the highlighting.
     */
    private void getColor() {
        tv_video.setTextColor( getResources().getColor( R.color.color_999 ) );
        v_video.setBackgroundColor( getResources().getColor( R.color.color_999 ) );
        tv_common.setTextColor(getResources().getColor(R.color.color_999));
        v_common.setBackgroundColor(getResources().getColor(R.color.color_999));
        v_common.setVisibility(View.GONE);
        v_video.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen is destroyed. onStop below forwards the stop
        // event only.
        ListPlay.get(this).release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ListPlay.get(this).onStop();
    }
}
