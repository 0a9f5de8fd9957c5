package com.zenmemex.hdm.base;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.CloseActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens whose layout, back image visibility and title are read from a Bundle in the
 * shape getBundle builds. The page is built inside super.onCreate: content view and header first,
 * then getData, then initPageView.
 */
public class BaseActivity extends FragmentActivity {

    public SharedPreferences sharedPreferences;
    public String currentLanguage;
    public List<String> tagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate so the layout inflates with the saved language.
        chooseLanguage();
        super.onCreate(savedInstanceState);
        CloseActivityHelper.activityList.add(this);
        tagList.clear();
        // A subclass that passes its own (possibly null) state has no layout here and sets its
        // content itself.
        if (savedInstanceState != null && savedInstanceState.containsKey("layout")) {
            initView(savedInstanceState.getInt("layout"), savedInstanceState.getInt("leftImage"),
                    savedInstanceState.getString("title"));
        }
        getData();
        initPageView();
    }

    /**
     * Only reached for changes the activity declares it handles itself. It re-applies the saved
     * language so the incoming configuration doesn't replace it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chooseLanguage();
    }

    /**
     * Header views missing from the layout are skipped, so layouts without a header still work.
     */
    private void initView(int activityLayout, int leftImage, String title) {
        setContentView(activityLayout);
        ImageView leftImageView = (ImageView) findViewById(R.id.leftImage);
        TextView titleView = (TextView) findViewById(R.id.title);
        if (leftImageView != null) {
            leftImageView.setVisibility(leftImage);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void getData() {
    }

    protected void initPageView() {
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
     * A null arg gets a fresh Bundle; otherwise the caller's Bundle is filled and returned.
     * leftImage is the visibility of the header's back image (View.VISIBLE or View.GONE).
     */
    public Bundle getBundle(Bundle arg, int activityLayout, int leftImage, String title) {
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putInt("layout", activityLayout);
        arg.putInt("leftImage", leftImage);
        arg.putString("title", title);
        return arg;
    }

    /**
     * Public with a single View argument so a layout can bind it through android:onClick.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Applies the language saved in "languageSelect" (see AppHelper.applyLanguage) and keeps its
     * country code in currentLanguage.
     */
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        currentLanguage = AppHelper.applyLanguage(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests still pending for this screen are dropped once it is no longer visible.
        for (String tag : tagList) {
            ZenmemexApplication.getHttpQueues().cancelAll(tag);
        }
    }

    @Override
    protected void onDestroy() {
        CloseActivityHelper.activityList.remove(this);
        super.onDestroy();
    }
}
