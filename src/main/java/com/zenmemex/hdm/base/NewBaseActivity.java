/*
 * A base screen built from a Bundle that names its layout and header-bar content. onCreate reads
 * six keys, the same ones getBundle writes, and passes them to initView, which inflates the
 * layout, fills whichever header views exist, then calls the initPageView hook. The stored
 * language is applied before creation and again on each configuration change delivered here. The
 * screen stays in CloseActivityHelper.activityList from onCreate to onDestroy, collects Rx
 * disposables through subscribe, and in onStop cancels pending HTTP requests for each tag in
 * tagList.
 */
package com.zenmemex.hdm.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.help.CloseActivityHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewBaseActivity extends Activity {

    public TextView title;
    public TextView leftText;
    public TextView rightText;
    ImageView leftImage;
    ImageView rightImage;
    public Context mContext;
    public SharedPreferences sharedPreferences;
    /**
     * editor writes the languageSelect preferences and mEditor writes the user preferences; both
     * are recreated on every chooseLanguage call.
     */
    public SharedPreferences.Editor editor,mEditor;
    public SharedPreferences mySharedPreferences;
    public String currentLanguage;
    public String baseLanguage;
    /**
     * Each tag here is cancelled on the application's HTTP queue in onStop, and the list is
     * emptied only in onCreate.
     */
    public List<String> tagList = new ArrayList<>();
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so resources resolve in the chosen locale.
        chooseLanguage();
        super.onCreate(savedInstanceState);
        CloseActivityHelper.activityList.add(this);
        tagList.clear();
        mContext = this.getApplicationContext();
        // The bundle given to onCreate must be non-null and carry int values for layout, leftImage
        // and rightImage; a null bundle or a missing int key unboxes null and throws
        // NullPointerException here. The string keys may be absent and then read as null.
        int layout = (int) savedInstanceState.get("layout");
        int leftImage = (int) savedInstanceState.get("leftImage");
        String leftText = (String) savedInstanceState.get("leftText");
        String title = (String) savedInstanceState.get("title");
        String rightText = (String) savedInstanceState.get("rightText");
        int rightImage = (int) savedInstanceState.get("rightImage");
        // getData runs before initView, so values it loads are ready when the views are filled.
        getData();
        initView(layout, leftImage, leftText, title, rightText, rightImage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change is delivered here, the stored language is applied again over
        // the new configuration.
        chooseLanguage();
    }

    /**
     * Every header view is optional, and an id missing from the layout is skipped. For example,
     * with leftImage 1 and rightImage 0 the left icon is hidden and the right icon keeps the
     * visibility set in the layout.
     */
    protected void initView(int activityLayout, int leftImage, String leftText, String title,
                            String rightText, int rightImage) {
        setContentView(activityLayout);
        this.leftImage = (ImageView) findViewById(R.id.leftImage);
        this.leftText = (TextView) findViewById(R.id.leftText);
        this.title = (TextView) findViewById(R.id.title);
        this.rightText = (TextView) findViewById(R.id.rightText);
        this.rightImage = (ImageView) findViewById(R.id.rightImage);
        if (this.leftImage != null) {
            // 0: default back icon, 1: hidden, otherwise a custom drawable
            if (leftImage != 0 && leftImage != 1) {
                this.leftImage.setBackgroundResource(leftImage);
            } else if (leftImage == 1) {
                this.leftImage.setVisibility(View.GONE);
            } else {
                this.leftImage.setBackgroundResource(R.drawable.icon_status_back);
            }
        }
        if (this.leftText != null) this.leftText.setText(leftText);
        if (this.title != null) this.title.setText(title);
        if (this.rightText != null) this.rightText.setText(rightText);
        // A rightImage of 0 leaves the view untouched; any other value is used as a drawable id
        // and the view is made visible.
        if (this.rightImage != null && rightImage != 0) {
            this.rightImage.setVisibility(View.VISIBLE);
            this.rightImage.setBackgroundResource(rightImage);
        }
        // This runs last, after the layout and header are in place.
        initPageView();
    }

    protected void getData() {
    }

    protected void initPageView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        Log.d("NewBaseActivity",this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    public void subscribe(Disposable pDisposable) {
        mDisposables.add(pDisposable);
    }

    /**
     * The isDisposed check makes repeated calls do nothing. Once the container is disposed,
     * anything later passed to subscribe is disposed at once instead of kept.
     */
    public void unsubscribe() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
            mDisposables.clear();
        }
    }

    /**
     * Writes the six keys onCreate reads into arg, or into a new Bundle when arg is null,
     * overwriting any entries with the same names, and returns that bundle.
     */
    public Bundle getBundle(Bundle arg, int activityLayout, int leftImage, String leftText, String title,
                            String rightText, int rightImage) {
        if(arg ==null){arg = new Bundle();}
        arg.putInt("layout", activityLayout);
        arg.putInt("leftImage", leftImage);
        arg.putString("leftText", leftText);
        arg.putString("title", title);
        arg.putString("rightText", rightText);
        arg.putInt("rightImage", rightImage);
        return arg;
    }

    /**
     * Takes a View so it can be named as an android:onClick handler in XML; onLeftClick below
     * works the same way.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Maps the stored value to a locale the same way as MyBaseActivity. It also keeps the raw
     * value in baseLanguage and opens the user preferences with their editors.
     */
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        editor = sharedPreferences.edit();
         baseLanguage = sharedPreferences.getString("language", "");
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

    @Override
    protected void onStop() {
        super.onStop();
        for (String tag : tagList
                ) {
            // tagList is not cleared here, so the same tags are cancelled again at every later
            // stop.
            ZenmemexApplication.getHttpQueues().cancelAll(tag);
        }
    }

    @Override
    protected void onDestroy() {
        CloseActivityHelper.activityList.remove(this);
        super.onDestroy();
    }

    public void onLeftClick(View v){
        finish();
    }
}
