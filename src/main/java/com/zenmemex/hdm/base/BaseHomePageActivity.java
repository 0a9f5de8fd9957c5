package com.zenmemex.hdm.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * Base of the home page that hosts the tab fragments. The layout is read from a Bundle in the
 * shape getBundle builds. It is not added to CloseActivityHelper.activityList, so closing the
 * listed screens goes back to it.
 */
public class BaseHomePageActivity extends FragmentActivity {

    public SharedPreferences sharedPreferences;
    public String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate so the layout inflates with the saved language.
        chooseLanguage();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("layout")) {
            setContentView(savedInstanceState.getInt("layout"));
        }
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chooseLanguage();
    }

    /**
     * A null arg gets a fresh Bundle; otherwise the caller's Bundle is filled and returned.
     */
    public Bundle getBundle(Bundle arg, int activityLayout) {
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putInt("layout", activityLayout);
        return arg;
    }

    protected void getData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * The language saved in "languageSelect" when there is one, otherwise the country of the
     * current locale.
     */
    public String getCurrentLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        }
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Reads "language" from "languageSelect". CN gives simplified Chinese; TW, HK or MO give
     * traditional Chinese; any other non-empty value gives English. Empty falls back to the device
     * locale, and currentLanguage becomes its country code.
     */
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String baseLanguage = sharedPreferences.getString("language", "");
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = null;
        if (!"".equals(baseLanguage)) {
            currentLanguage = baseLanguage;
            if ("CN".equals(baseLanguage)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(baseLanguage) || "HK".equals(baseLanguage) || "MO".equals(baseLanguage)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                locale = Locale.ENGLISH;
            }
            config.locale = locale;
        } else {
            locale = Locale.getDefault();
            config.locale = locale;
            currentLanguage = locale.getCountry();
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getBaseContext().createConfigurationContext(config);
        }
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);
    }
}
