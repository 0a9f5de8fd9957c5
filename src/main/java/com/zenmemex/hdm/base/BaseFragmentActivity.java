package com.zenmemex.hdm.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.CloseActivityHelper;


/**
 * Same page building as BaseActivity (layout, back image visibility and title from getBundle,
 * then initPageView), for screens that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate so the layout inflates with the saved language.
        chooseLanguage();
        super.onCreate(savedInstanceState);
        CloseActivityHelper.activityList.add(this);
        if (savedInstanceState != null && savedInstanceState.containsKey("layout")) {
            setContentView(savedInstanceState.getInt("layout"));
            ImageView leftImage = (ImageView) findViewById(R.id.leftImage);
            TextView title = (TextView) findViewById(R.id.title);
            if (leftImage != null) {
                leftImage.setVisibility(savedInstanceState.getInt("leftImage"));
            }
            if (title != null) {
                title.setText(savedInstanceState.getString("title"));
            }
        }
        initPageView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chooseLanguage();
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

    @Override
    protected void onDestroy() {
        CloseActivityHelper.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Public with a single View argument so a layout can bind it through android:onClick.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Applies the language saved in "languageSelect" (see AppHelper.applyLanguage).
     */
    public void chooseLanguage() {
        AppHelper.applyLanguage(this);
    }
}
