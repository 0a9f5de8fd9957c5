/*
 * Second registration screen: it collects a real name, a country calling code, a phone number, an
 * SMS verification code and a password, asks the server for a code and then registers the account.
 * Tapping the code link checks the phone number and posts a verify-code request. A success reply
 * starts a 240-second countdown, driven by mHandler, that keeps the link disabled. Confirming runs
 * the field checks in getResult and posts the registration. Both replies come back through
 * httpRequestSuccess, which tells them apart by their tag. A successful registration copies the
 * returned user and tokens into the UserBean singleton and three SharedPreferences files, posts
 * EventBus events, closes activities through CloseActivityHelper and opens MainActivity.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;
import com.zenmemex.hdm.tools.EmojiFilter;
import com.zenmemex.hdm.tools.RichTextHelp;
import com.zenmemex.hdm.tools.TextLengthUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity implements CountrySelectListener, HttpRequestListener {

    private ImageView leftImage;
    private TextView title;
    private EditText et_true_name, et_phone, et_veif_code, et_new_password;
    private TextView countryCode, tv_get_veif_code, tv_registerAgreement;
    private CheckBox cbDisplayPassword;
    private LinearLayout codeLayout;
    private ListView listView;
    private Button bt_register;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Each WebHelper.post carries one of these tags, and httpRequestSuccess gets it back to tell
     * the verify-code reply from the register reply.
     */
    private static final String GET_REGISTER_VERIFY_CODE_TAG = "get_register_verify_code_tag";
    private static final String REGISTER_TAG = "register_tag";

    /**
     * The "user" preferences file, which this screen fills with login state, tokens and profile
     * fields when registration succeeds.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences headPortraitGesture;
    /**
     * The portrait is stored in its own file under the key "headPortraitGesture".
     */
    private SharedPreferences.Editor headPortraitGestureEdit;

    /**
     * A separate file that keeps only the registered phone number and area code.
     */
    private SharedPreferences phoneShare;
    private SharedPreferences.Editor phoneShareEdit;

    /**
     * Comes from the launching intent's "inviteCode" extra and may be null; when it is null or
     * empty, the register request leaves it out.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_register2, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // All three editors are opened once here and reused; they are only written and committed
        // in httpRequestSuccess.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        headPortraitGesture = getSharedPreferences("headPortraitGesture", MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();

        phoneShare = getSharedPreferences("phoneShare", MODE_PRIVATE);
        phoneShareEdit = phoneShare.edit();

        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        et_true_name = (EditText) findViewById(R.id.et_true_name);
        countryCode = (TextView) findViewById(R.id.countryCode);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        listView = (ListView) findViewById(R.id.listView);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_veif_code = (EditText) findViewById(R.id.et_veif_code);
        tv_get_veif_code = (TextView) findViewById(R.id.tv_get_veif_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password.setTypeface(Typeface.DEFAULT);
        // The field starts masked, and cbDisplayPassword swaps the transformation to reveal it;
        // setFilters replaces any filters declared in the layout, leaving EmojiFilter as the only
        // one.
        et_new_password.setTransformationMethod(new PasswordTransformationMethod());
        et_new_password.setFilters(new InputFilter[]{new EmojiFilter()});
        cbDisplayPassword = (CheckBox) findViewById(R.id.cbDisplayPassword);
        tv_registerAgreement = (TextView) findViewById(R.id.tv_registerAgreement);
        bt_register = (Button) findViewById(R.id.bt_register);
        title.setText(getString(R.string.register_user_text));

        // Sets the default calling code from the language country: "CN" gets +86, and every other
        // value, including TW, HK and MO, gets +853. The user can change it through
        // onSelectCountryCode.
        if ("CN".equals(currentLanguage)) {
            countryCode.setText("+86");
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            countryCode.setText("+853");
        } else {
            countryCode.setText("+853");
        }

        tv_registerAgreement.setText(RichTextHelp.getClickableSpanReigster(this,currentLanguage));
        // Without LinkMovementMethod, the clickable spans in the agreement text would not respond
        // to taps.
        tv_registerAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        leftImage.setVisibility(View.VISIBLE);
        initListener();
        setDate();
    }

    private void setDate(){
         inviteCode = getIntent().getStringExtra("inviteCode");
    }

    private void initListener(){
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        tv_get_veif_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneError returns true when the number is rejected for the selected code, so a
                // code is only requested for a number it accepts.
                if (!ErrorNoticeHelper.phoneError(Register2Activity.this, et_phone.getText().toString(), countryCode.getText().toString())) {
                    getVerify();
                }

            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With +886 selected, a field holding exactly "0" is cleared, so typing 0 as the
                // first digit leaves it empty. The setText call fires this watcher again with "",
                // which does not match, so it does not loop.
                if ("+886".equals(countryCode.getText().toString()) && "0".equals(et_phone.getText().toString())) {
                    et_phone.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the country-code panel and keeps the code already shown.
     */
    public void onHideView(View v) {
        codeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBack(View v) {
        hideInput();
        finish();
    }

    protected void hideInput() {

        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever field has
            // focus.
            manager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Countdown length in one-second ticks, so 240 ticks is four minutes before a new code can be
     * asked for.
     */
    int MAX_TIME = 240;
    int countDown = MAX_TIME;

    /**
     * Each message with countDown above zero shows the count, disables the link, decrements it and
     * schedules the next message one second later. For example, the first tick shows 240 and the
     * 240th shows 1. The 241st finds 0, restores the resend text, re-enables the link and resets
     * countDown to 240 for the next request.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDown > 0) {
                tv_get_veif_code.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));
                tv_get_veif_code.setEnabled(false);
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_get_veif_code.setText(getString(R.string.register_re_send));
                tv_get_veif_code.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }
        }
    };

    /**
     * Sends the area code, the raw phone text and purpose "REGISTER". The UI does not change until
     * the reply, because the countdown only starts on retCode "00000".
     */
    private void getVerify() {
        Map<Object, Object> params = new HashMap<>();
        params.put("areaCode", countryCode.getText().toString());
        params.put("userPhone", et_phone.getText().toString());
        params.put("purpose","REGISTER");
        WebHelper.post(tagList, this, this, params, WebSite.getVerifyCode, GET_REGISTER_VERIFY_CODE_TAG);
    }

    /**
     * Hides the keyboard, opens the panel and rebuilds the list from two parallel string arrays.
     * Entry i pairs selectCountry[i] with countrycode[i], so selectCountry needs at least as many
     * entries as countrycode. The adapter gets this activity as its CountrySelectListener, so a
     * choice arrives in selectCountry.
     */
    public void onSelectCountryCode(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        String[] code = res.getStringArray(R.array.countrycode);
        String[] country = res.getStringArray(R.array.selectCountry);
        List<CountryBean> list = new ArrayList<>();
        for (int i = 0; i < code.length; i++) {
            CountryBean bean = new CountryBean();
            bean.setCountryName(country[i]);
            bean.setCountryCode(code[i]);
            list.add(bean);
        }

        countryCodeAdapter = new CountryCodeAdapter(this, list, this);
        listView.setAdapter(countryCodeAdapter);
    }

    public void onConfirm(View v) {
        getResult();
    }

    /**
     * Checks the fields in order and stops at the first failure: the name must not be blank, its
     * length by TextLengthUtils.String_length must be 2 to 200, phoneError must accept the phone,
     * the verify code must not be empty, and passWordError must accept the password. The register
     * request is posted only when every check passes.
     */
    private void getResult() {
        if(TextUtils.isEmpty(et_true_name.getText().toString().trim())){
            Toast.makeText(this, getString(R.string.no_enter_real_name), Toast.LENGTH_SHORT).show();
        }else {
            if (TextLengthUtils.String_length(et_true_name.getText().toString()) <= 200 && TextLengthUtils.String_length(et_true_name.getText().toString()) >= 2) {
                if (!ErrorNoticeHelper.phoneError(this, et_phone.getText().toString(), countryCode.getText().toString())) {
                    if (TextUtils.isEmpty(et_veif_code.getText().toString())) {
                        Toast.makeText(this, getString(R.string.enter_veif_code), Toast.LENGTH_SHORT).show();
                    } else if (!ErrorNoticeHelper.passWordError(this, et_new_password.getText().toString())) {
                        Map<Object, Object> params = new HashMap<>();
                        params.put("areaCode", countryCode.getText().toString());

                        // The optional invite code and shareholderId are added only when not
                        // empty, so the request never carries them as empty values.
                        if(!TextUtils.isEmpty(inviteCode)){
                            params.put("inviteCode",inviteCode);
                        }
                        if(!TextUtils.isEmpty(getIntent().getStringExtra("shareholderId"))){
                            params.put("shareholderId",getIntent().getStringExtra("shareholderId"));
                        }
                        // getCurrentLanguage prefers the language the user saved and falls back to
                        // the device locale's country.
                        params.put("language", ZenmemexApplication.getLanguageTags(getCurrentLanguage()));
                        params.put("userName", saveStrInnerSpace(et_true_name.getText().toString()));
                        params.put("userPhone", et_phone.getText().toString());
                        params.put("userPassword", et_new_password.getText().toString());
                        params.put("verifyCode", et_veif_code.getText().toString());
                        params.put("pushId", ZenmemexApplication.pushService.getDeviceId());
                        WebHelper.post(tagList, this, this, params, WebSite.register, REGISTER_TAG);
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.err_enter_real_name), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null or empty input unchanged. Otherwise it trims surrounding whitespace and strips
     * any leading or trailing spaces still left, keeping inner spaces; for example, "  a  b "
     * becomes "a  b".
     */
    public static String saveStrInnerSpace(String input) {
        if (TextUtils.isEmpty(input))
            return input;
        String sb = input.trim();
        while (sb.startsWith(" ")) {
            sb = sb.substring(1, sb.length()).trim();
        }
        while (sb.endsWith(" ")) {
            sb = sb.substring(0, sb.length() - 1).trim();
        }
        return sb;
    }

    @Override
    public void selectCountry(String country, String code) {
        codeLayout.setVisibility(View.GONE);
        countryCode.setText(country);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> requestParams, String TAG) {
        if (GET_REGISTER_VERIFY_CODE_TAG.equals(TAG)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                // Starts the countdown; the first tick runs at once.
                mHandler.sendEmptyMessage(0);
            } else if (jsonObject.optString("retCode").equals("05001")) {
                Toast.makeText(this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
            }
        } else  if (REGISTER_TAG.equals(TAG)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                MobclickAgent.onProfileSignIn(jsonObject.optString("userId"));
                Gson gson = new Gson();
                // The whole reply is parsed as a UserBean, so sessionToken, loginToken and user
                // are read from the top level of the JSON. The parsed values are then copied into
                // the shared UserBean instance instead of replacing it.
                UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
                UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
                UserBean.getUserBean().setUser(userBean.getUser());
                myEditor.putString("areaCode", userBean.getUser().getAreaCode());
                myEditor.putString("userPhone", userBean.getUser().getUserPhone());
                myEditor.putString("loginToken", userBean.getLoginToken());
                myEditor.putString("sessionToken", userBean.getSessionToken());
                myEditor.putString("userName", userBean.getUser().getUserName());
                myEditor.putString("menberId", userBean.getUser().getMemberCode() + "");
                myEditor.putInt("userId", userBean.getUser().getUserId());
                myEditor.putString("vipExpireTime", userBean.getUser().getVipExpireTime() + "");
                myEditor.putBoolean("vipStatus", userBean.getUser().isVipStatus());
                myEditor.putBoolean("isLogin", true);
                myEditor.putBoolean("redEnvelopeVipStatus", userBean.getUser().isRedEnvelopeVipStatus());
                myEditor.putString("inviteCide",userBean.getUser().getUserInviteCode());

                headPortraitGestureEdit.putString("headPortraitGesture", userBean.getUser().getUserPortrait());
                // commit writes synchronously, so these values are stored before MainActivity
                // starts.
                headPortraitGestureEdit.commit();
                myEditor.commit();

                phoneShareEdit.putString("userPhone", userBean.getUser().getUserPhone());
                phoneShareEdit.putString("areaCode", userBean.getUser().getAreaCode());
                phoneShareEdit.commit();
                // EntryBean and VideoEvent(1) are posted on the default EventBus before the
                // activities are closed and MainActivity is started.
                EventBus.getDefault().post(new EntryBean());
                EventBus.getDefault().post(new VideoEvent(1));
                CloseActivityHelper.closeActivity(this);
                startActivity(new Intent(this, MainActivity.class));
            } else if (jsonObject.optString("retCode").equals("05001")) {
                Toast.makeText(this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
            } else if (jsonObject.optString("retCode").equals("01021")) {
                showDialog(this, getString(R.string.under_review));
            }
        }
    }


    @Override
    public void httpRequestFail(VolleyError volleyError, String TAG) {

    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks. Without this, the delayed messages would keep arriving every
        // second and update views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * The dialog cannot be cancelled, so only its single button closes it. That button posts
     * EntryBean, dismisses the dialog, calls CloseActivityHelper and finishes this screen.
     */
    private void showDialog(Context c, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c).setMessage(message).setNegativeButton(
                c.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        EventBus.getDefault().post(new EntryBean());
                        dialog.dismiss();
                        CloseActivityHelper.closeActivity(Register2Activity.this);
                        finish();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Returns the value saved under "language" in the "languageSelect" preferences. When none is
     * saved, it returns the device locale's country code, such as "CN".
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return this.getResources().getConfiguration().locale.getCountry();
        }
    }
}
