/*
 * Lets the user pick simplified Chinese, traditional Chinese or English, and saves the choice as a
 * short code ("CN", "TW" or "US") under "language" in the "languageSelect" preferences. A tap goes
 * to onChooseLanguage. A logged-out user's choice is saved at once. A logged-in user's choice is
 * first sent to the server as a locale code such as "zh_TW" and is saved only in
 * httpRequestSuccess. Both paths end in setLanguageToServer, which closes the running screens and
 * starts MainActivity again.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.ChooseLanguageBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 语言选择页
 */
public class ChooseLanguageActivity extends NewBaseActivity implements HttpRequestListener {
    /**
     * Only one of the three boxes is checked at a time, because showCheckBox clears all three
     * before checking one.
     */
    CheckBox simpleCheck, traditionCheck, englishCheck;
    private SharedPreferences mySharedPreferencesUser;
    private SharedPreferences.Editor myEditor;
    SharedPreferences sharedP;
    SharedPreferences.Editor editorP;
    /**
     * Starts as the stored code read in getData. It is set to a locale code such as "en_US" just
     * before a server request, and httpRequestSuccess reads it back to decide which short code to
     * save.
     */
    String language;
    private boolean isLogin;
    private static final String LAGOUT_INFO = "lagout_info_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_choose_language, R.drawable.main_back, "",
                getString(R.string.choose_language_text), "", 0);
        super.onCreate(bundle);

        // CoponOtherActivity reads this same preferences file and key in chooseLanguage to set the
        // app locale. editorP is used only from taps and network callbacks, which come after
        // onCreate has assigned it.
        sharedP = getSharedPreferences("languageSelect", MODE_PRIVATE);
        editorP = sharedP.edit();
    }

    @Override
    protected void getData() {
        language = sharedPreferences.getString("language", "");
        mySharedPreferencesUser = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    @Override
    public void initPageView() {
        simpleCheck = (CheckBox) findViewById(R.id.simpleCheck);
        traditionCheck = (CheckBox) findViewById(R.id.traditionCheck);
        englishCheck = (CheckBox) findViewById(R.id.englishCheck);
        showCheckBox(language);
    }

    /**
     * Clears all boxes, then checks one: first by lang, then by the inherited currentLanguage, and
     * otherwise English. Example: lang "" with currentLanguage "HK" checks the traditional box;
     * lang "fr" with currentLanguage "fr" falls through to English.
     */
    private void showCheckBox(String lang) {
        simpleCheck.setChecked(false);
        traditionCheck.setChecked(false);
        englishCheck.setChecked(false);
        if ("CN".equals(lang) || "zh".equals(lang)) {
            simpleCheck.setChecked(true);
        } else if ("TW".equals(lang) || "MO".equals(lang) || "HK".equals(lang)) {
            traditionCheck.setChecked(true);
        } else if ("US".equals(lang) || "en".equals(lang)) {
            englishCheck.setChecked(true);
        } else if ("CN".equals(currentLanguage) || "zh".equals(currentLanguage)) {
            simpleCheck.setChecked(true);
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            traditionCheck.setChecked(true);
        } else if ("US".equals(currentLanguage) || "en".equals(currentLanguage)) {
            englishCheck.setChecked(true);
        } else {
            englishCheck.setChecked(true);
        }
    }

    /**
     * Runs after the choice is stored. It finishes MainActivity's static instance if one exists,
     * closes activities through CloseActivityHelper, starts a fresh MainActivity with the extra
     * "chooseLanguage" set to "1", and posts a ChooseLanguageBean on the default EventBus for any
     * subscribers.
     */
    public void setLanguageToServer() {
        ((ZenmemexApplication) getApplication()).changeTags();
        if (null != MainActivity.instance) {
            MainActivity.instance.finish();
        }
        CloseActivityHelper.closeActivity(getApplicationContext());
        Intent intent = new Intent(ChooseLanguageActivity.this, MainActivity.class);
        startActivity(intent.putExtra("chooseLanguage", "1"));

        EventBus.getDefault().post(new ChooseLanguageBean());
    }

    public void onChooseLanguage(View view) {
        // Read again on every tap, so a login or logout since the page opened is taken into
        // account.
        isLogin = mySharedPreferencesUser.getBoolean("isLogin", false);
        switch (view.getId()) {
            case R.id.english:
                // When logged in, nothing is saved here; the box and the stored preference change
                // only when the server answers.
                if (isLogin) {
                    language = "en_US";
                    getSwitchLanguage("en_US");
                } else {
                    showCheckBox("US");
                    editorP.putString("language", "US");
                    editorP.commit();
                    setLanguageToServer();
                }
                break;
            case R.id.simpleCh:
                if (isLogin) {
                    language = "zh_CN";
                    getSwitchLanguage("zh_CN");
                } else {
                    showCheckBox("CN");
                    editorP.putString("language", "CN");
                    editorP.commit();
                    setLanguageToServer();
                }
                break;
            case R.id.traditionCh:
                if (isLogin) {
                    language = "zh_TW";
                    getSwitchLanguage("zh_TW");
                } else {
                    showCheckBox("TW");
                    editorP.putString("language", "TW");
                    editorP.commit();
                    setLanguageToServer();
                }
                break;
        }

    }

    /**
     * Sends the locale code as the "language" field to the URL built from the stored session
     * token. The reply returns to this activity's httpRequestSuccess or httpRequestFail with the
     * tag LAGOUT_INFO.
     */
    private void getSwitchLanguage(String lagge) {
        Map<Object, Object> tagList = new HashMap<>();
        tagList.put("language", lagge);
        WebHelper.post(null, this, this, tagList,
                WebSite.getLaugueInfo(mySharedPreferences.getString("sessionToken", "")), LAGOUT_INFO);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> tag, String tab) {
        // Maps the locale code sent by getSwitchLanguage back to the short stored code; for
        // example "zh_TW" becomes "TW". The response body is not inspected, so any successful
        // reply saves the choice and restarts.
        if ("zh_CN".equals(language)) {
            showCheckBox("CN");
            editorP.putString("language", "CN");
            editorP.commit();
        } else if ("zh_TW".equals(language)) {
            showCheckBox("TW");
            editorP.putString("language", "TW");
            editorP.commit();
        } else if ("en_US".equals(language)) {
            showCheckBox("US");
            editorP.putString("language", "US");
            editorP.commit();
        }
        setLanguageToServer();
    }

    /**
     * On failure nothing is saved, and the check boxes keep their earlier state.
     */
    @Override
    public void httpRequestFail(VolleyError volleyError, String tab) {

    }

}
