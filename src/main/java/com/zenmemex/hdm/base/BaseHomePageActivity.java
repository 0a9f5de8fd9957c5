package com.zenmemex.hdm.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.help.AppHelper;


/**
 * Base of the home page that hosts the tab fragments. The layout is read from a Bundle in the
 * shape getBundle builds. It is not added to CloseActivityHelper.activityList, so closing the
 * listed screens goes back to it.
 */
public class BaseHomePageActivity extends FragmentActivity {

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
        String language = getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");
        if (!"".equals(language)) {
            return language;
        }
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Applies the language saved in "languageSelect" (see AppHelper.applyLanguage).
     */
    public void chooseLanguage() {
        AppHelper.applyLanguage(this);
    }
}
