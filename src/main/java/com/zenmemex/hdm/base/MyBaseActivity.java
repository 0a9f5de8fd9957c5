/*
 * An abstract base screen that applies the language stored in preferences, stays in
 * CloseActivityHelper.activityList from onCreate to onDestroy, and runs subclass setup in a fixed
 * order. onCreate sets the locale, inflates the layout from getLayoutId, then calls getData,
 * initView and initData, while onResume and onPause report the screen to MobclickAgent.
 */
package com.zenmemex.hdm.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.help.CloseActivityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class MyBaseActivity extends AppCompatActivity {

    public SharedPreferences sharedPreferences;
    public String currentLanguage;
    public List<String> tagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView below, because asking for a window feature after
        // content has been added throws.
        super.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs before super.onCreate and before inflation, so strings and layouts resolve in
        // the chosen locale.
        chooseLanguage();
        super.onCreate(savedInstanceState);
        CloseActivityHelper.activityList.add(this);
        tagList.clear();
        setContentView(getLayoutId());
        // The default does nothing. Because it runs before initView, a subclass can load values
        // here that its views then use.
        getData();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void getData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        CloseActivityHelper.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Reads "language" from the languageSelect preferences. "CN" picks simplified Chinese; "TW",
     * "HK" or "MO" pick traditional Chinese; any other non-empty value picks English; an empty or
     * missing value keeps the device default. For example, a stored "US" gives English with
     * currentLanguage "US", while no stored value on a device whose default is zh_TW gives
     * currentLanguage "TW".
     */
    public void chooseLanguage() {
        sharedPreferences = this.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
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
        // From API 24 the configuration holds a locale list, so both it and the process default
        // list are set. The context returned by createConfigurationContext is not kept, which
        // leaves updateConfiguration below to apply the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getBaseContext().createConfigurationContext(config);

        }
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);
    }

    /**
     * A null class is ignored, and the intent carries no extras or flags.
     */
    public void openActivity(Class pClass) {
        if (pClass != null) {
            Intent intent = new Intent(MyBaseActivity.this, pClass);
            startActivity(intent);
        }
    }
}
