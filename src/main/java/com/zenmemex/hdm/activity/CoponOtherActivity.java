/*
 * A two-tab screen whose ViewPager pages come from CoponOtherAdapter, with a header row for the
 * exchange-certificate tab and the eat tab. The header follows the pager both ways: tapping a tab
 * moves the pager, and swiping calls onPageSelected. Both paths reset the two tabs with getColor
 * and then highlight the active one. The class extends FragmentActivity directly, and before
 * inflating its layout it applies the language stored by ChooseLanguageActivity.
 */
package com.zenmemex.hdm.activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CoponOtherAdapter;

import java.util.Locale;

public class CoponOtherActivity extends FragmentActivity implements View.OnClickListener {
    private TextView title,tv_exchange_certificate,tv_eat;
    private LinearLayout ll_exchange_certificate,ll_eat;
    private ImageView leftImage;
    private ViewPager vp_coupon_other;
    private View v_exchange_certificate,v_eat;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout and the getString calls use the
        // stored language.
        chooseLanguage();
        setContentView(R.layout.activity_coupon_other);
        initPageView();
    }
    private void initPageView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.community_my_post));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        ll_exchange_certificate = (LinearLayout) findViewById(R.id.ll_exchange_certificate);
        tv_exchange_certificate = (TextView) findViewById(R.id.tv_exchange_certificate);
        v_exchange_certificate = findViewById(R.id.v_exchange_certificate);
        ll_eat = (LinearLayout) findViewById(R.id.ll_eat);
        tv_eat = (TextView) findViewById(R.id.tv_eat);
        v_eat = findViewById(R.id.v_eat);
        vp_coupon_other = (ViewPager) findViewById(R.id.vp_coupon_other);

        FragmentManager fragmentManager = getSupportFragmentManager();
        CoponOtherAdapter myAdapter = new CoponOtherAdapter(fragmentManager);
        vp_coupon_other.setAdapter(myAdapter);

        ll_exchange_certificate.setOnClickListener(this);
        ll_eat.setOnClickListener(this);

        // Keeps the header in step when the page changes by swiping. Page 0 is the
        // exchange-certificate tab, and any other index is the eat tab.
        vp_coupon_other.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 页面切换了
                if (i == 0) {
                    getColor();
                    tv_exchange_certificate.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_exchange_certificate.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                    v_exchange_certificate.setVisibility(View.VISIBLE);
                    v_eat.setVisibility(View.GONE);
                } else {
                    getColor();
                    tv_eat.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_eat.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                    v_eat.setVisibility(View.VISIBLE);
                    v_exchange_certificate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The reset step: it greys both labels and underlines and hides both underlines, so each
     * caller only needs to highlight the selected tab afterwards.
     */
    private void getColor(){
        tv_exchange_certificate.setTextColor(getResources().getColor(R.color.color_999));
        v_exchange_certificate.setBackgroundColor(getResources().getColor(R.color.color_999));
        tv_eat.setTextColor(getResources().getColor(R.color.color_999));
        v_eat.setBackgroundColor(getResources().getColor(R.color.color_999));
        v_eat.setVisibility(View.GONE);
        v_exchange_certificate.setVisibility(View.GONE);
    }
    /**
     * Closes the screen without setting a result.
     */
    public void onBack(View v) {
        this.finish();
    }

    /**
     * 当系统语言改变时，回调该方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the stored language so that a configuration change does not replace it.
        chooseLanguage();

    }

    /**
     * 设置刚进来软件时的语言
     */
    public void chooseLanguage() {
        // An empty value keeps the device default. "CN" gives simplified Chinese; "TW", "HK" or
        // "MO" give traditional Chinese; any other value, such as "US", gives English.
        sharedPreferences = getSharedPreferences("languageSelect", MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        if (!"".equals(language)) {
            if ("CN".equals(language)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
        } else {
            config.locale = Locale.getDefault();
        }

        DisplayMetrics dm = resource.getDisplayMetrics();
        // On Android N and later, also sets the locale list as the default and on the
        // configuration, because those versions resolve resources from a locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(config.locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getBaseContext().createConfigurationContext(config);

        }
        // Updates the default locale and the base context's resources so later getString calls and
        // layout inflation use the chosen locale.
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.ll_exchange_certificate:
                // setCurrentItem may also trigger onPageSelected, but this path highlights the tab
                // itself, so the header updates even when the tapped page is already current.
                vp_coupon_other.setCurrentItem(0);
                getColor();
                tv_exchange_certificate.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_exchange_certificate.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                v_exchange_certificate.setVisibility(View.VISIBLE);
                break;
            case  R.id.ll_eat:
                vp_coupon_other.setCurrentItem(1);
                getColor();
                tv_eat.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_eat.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                v_eat.setVisibility(View.VISIBLE);
                break;
        }
    }
}
