/*
 * Sign-in screen. It reads an area code, a phone number and a password, checks them with
 * ErrorNoticeHelper, and posts them with the push device id to WebSite.loginSite under LOGIN_TAG.
 * httpRequestSuccess handles the reply by its retCode. In the branch that signs in, it copies the
 * session into the UserBean singleton and three SharedPreferences files, posts EntryBean and
 * VideoEvent on EventBus, and opens either PostDetailsActivity or MainActivity. A country list,
 * built on demand in codeLayout, reports the picked code back through selectCountry, and the form
 * is prefilled from the last successful login.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpRequestListener to receive the login reply, and CountrySelectListener so
 * CountryCodeAdapter can hand the picked code back through selectCountry.
 */
public class LoginActivity extends BaseActivity implements HttpRequestListener, CountrySelectListener {

    /**
     * Tag passed to WebHelper.post and matched in httpRequestSuccess, so only the login reply is
     * processed there.
     */
    private static final String LOGIN_TAG = "login_tag";

   EditText phone;
    EditText password;
    /**
     * Editor for the "user" preferences. httpRequestSuccess fills it with the session and profile
     * fields and commits it in one step.
     */
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor edit;
    private SharedPreferences isShowAssets;
    CheckBox cbDisplayPassword;
    TextView countryCode;
    RelativeLayout bottomLayout;
    LinearLayout codeLayout;
    ListView listView;
    private TextView tv_loginAgreement;
    private ImageView iv_back;
    private CountryCodeAdapter countryCodeAdapter;
    private TextView tv_country_name;
    /**
     * Preference file "headPortraitGesture". After login its key of the same name receives the
     * user's portrait value.
     */
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    /**
     * Preference file separate from "user" that keeps only the last signed-in phone and area code.
     * initPageView prefills the form from it.
     */
    private SharedPreferences phoneShare;
    private SharedPreferences.Editor phoneShareEdit;

    /**
     * Read from the launching intent, with 0 when an extra is absent. After login, postId and
     * noticeId are forwarded to PostDetailsActivity when postAuthorId matches the signed-in user
     * id.
     */
    private int postId;
    private int noticeId;
    private int postAuthorId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 使用SharePreferences来存储用户登录信息
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        phoneShare = getSharedPreferences("phoneShare", MODE_PRIVATE);
        phoneShareEdit = phoneShare.edit();
        // All three preference handles are assigned before super.onCreate. This matters because
        // initPageView reads phoneShare and httpRequestSuccess writes through the editors.
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_login, View.GONE, "");
        super.onCreate(bundle);
    }

    @Override
    protected void initPageView() {
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        password.setTypeface(Typeface.DEFAULT);
        // EmojiFilter is set as the only input filter on the password field, so emoji cannot be
        // typed into it. The field starts masked.
        InputFilter[] filters = {new EmojiFilter()};
        password.setFilters(filters);
        password.setTransformationMethod(new PasswordTransformationMethod());
        cbDisplayPassword = (CheckBox) findViewById(R.id.cbDisplayPassword);
        listView = (ListView) findViewById(R.id.listView);
        countryCode = (TextView) findViewById(R.id.countryCode);
        tv_country_name = (TextView)findViewById(R.id.tv_country_name);
        tv_loginAgreement = (TextView) findViewById(R.id.tv_loginAgreement);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The agreement text is built as clickable spans for the current language. The movement
        // method on the next line is what lets those spans receive taps.
        tv_loginAgreement.setText(RichTextHelp.getClickableSpanLogin(this,currentLanguage));
         // 不可少，否则没有点击事件
        tv_loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        postId = getIntent().getIntExtra("postId",0);
        noticeId = getIntent().getIntExtra("noticeId",0);
        postAuthorId = getIntent().getIntExtra("postAuthorId",0);
        // Default area code: "+86" for CN. Every other value, including TW, HK and MO, gets
        // "+853".
        if ("CN".equals(currentLanguage)) {
            countryCode.setText("+86");
        }else if ("TW".equals(currentLanguage)||"HK".equals(currentLanguage)||"MO".equals(currentLanguage)){
            countryCode.setText("+853");
        }else {
            countryCode.setText("+853");
        }
        // A remembered phone overrides the language default. Both the area code and the number
        // come from phoneShare, which is written after each successful login. An empty userPhone
        // leaves the default in place.
        if (!TextUtils.isEmpty(phoneShare.getString("userPhone", ""))){
            countryCode.setText(phoneShare.getString("areaCode", ""));
            phone.setText(phoneShare.getString("userPhone", ""));
        }
        initListener();
    }

    private void initListener() {
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password as plain text. Unchecked switches back to the masking
                // transformation.
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        initEditTextAction();
    }

    /**
     * 初始化phone、password的action
     */
    public void initEditTextAction() {
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Back button. finish is requested for each tracked activity whose class name lacks
        // "MainActivity". Then the soft keyboard is hidden if the input service exists, an
        // EntryBean is posted on EventBus, and the activity finishes in any case.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Activity activity : CloseActivityHelper.activityList) {
                    if (!activity.getClass().getName().contains("MainActivity")) {
                        LoginActivity.this.finish();
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                EventBus.getDefault().post(new EntryBean());
                finish();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With "+886" selected, a phone field whose whole text is "0" is cleared. A "0"
                // inside a longer number stays. The setText("") call re-enters this watcher, but
                // the text no longer matches, so it stops.
                if ("+886".equals(countryCode.getText().toString())) {
                    if ("0".equals(phone.getText().toString())) {
                        phone.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 选择地区区号
     *
     * @param view
     */
    public void onSelectCountryCode(View view) {
        // Hides the keyboard first so the country list shown in codeLayout is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        String[] codes = res.getStringArray(R.array.countrycode);
        String[] cutomerCountys = res.getStringArray(R.array.selectCountry);
        // Codes and names are paired by index. The loop runs over codes.length, so selectCountry
        // must have at least as many entries, in the same order.
        List<CountryBean> list = new ArrayList<>();
        for (int i=0;i<codes.length;i++){
            CountryBean countryBean = new CountryBean();
            countryBean.setCountryName(cutomerCountys[i]);
            countryBean.setCountryCode(codes[i]);
            list.add(countryBean);
        }
        // The activity is passed as the CountrySelectListener. A tap in the list comes back
        // through selectCountry, which hides codeLayout again.
        countryCodeAdapter = new CountryCodeAdapter(this, list, this);
        listView.setAdapter(countryCodeAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getResult() {
        // The request is sent only when phoneError and passWordError both return false. Otherwise
        // nothing is posted from here.
        if (!ErrorNoticeHelper.phoneError(this, phone.getText().toString(), countryCode.getText().toString())
                && !ErrorNoticeHelper.passWordError(this, password.getText().toString())) {
            Map<Object, Object> paramMap = new HashMap<>();
            // Values are read from the fields at send time. The area code is whatever text the
            // countryCode label shows, e.g. "+86".
            paramMap.put("areaCode", countryCode.getText().toString());  //国家区号
            paramMap.put("userPhone", phone.getText().toString());  //手机号
            paramMap.put("userPassword", password.getText().toString());  //密码
            paramMap.put("pushId", ZenmemexApplication.pushService.getDeviceId());  //推送ID
            // The reply arrives in httpRequestSuccess or httpRequestFail carrying LOGIN_TAG.
            WebHelper.post(tagList, this, this, paramMap, WebSite.loginSite, LOGIN_TAG);
        }
    }

    /**
     * A non-empty saved "language" in languageSelect takes priority. Otherwise the country part of
     * the system locale is returned, e.g. "TW" for zh_TW.
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);  // 初始化语言 默认为自动
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            String currentLanguage = getResources().getConfiguration().locale.getCountry();
            return currentLanguage;
        }
    }

    public void onConfirm(View view) {
        getResult();
    }


    /**
     * 注册
     *
     * @param view
     */
    public void onRegister(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("incitvCode", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        boolean isParam = sharedPreferences.getBoolean("isParam1", false);
        if (!isParam) {
            startActivity(new Intent(this, SelectRegisterActivity.class));
        } else {
            startActivity(new Intent(this, SelectRegisterActivity.class));
        }
    }

    /**
     * 忘记密码
     *
     * @param view
     */
    public void onForget(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * Closes the country list without changing the selected code.
     */
    public void onHideView(View v) {
        codeLayout.setVisibility(View.GONE);
    }

    /**
     * Only LOGIN_TAG replies are handled, dispatched on retCode. "00000" signs in, "01020" offers
     * a re-verification dialog, and "01021" shows a toast. Any other code does nothing, and
     * httpRequestFail is empty.
     */
    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> paramMap, String tag) {
        if (tag.equals(LOGIN_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                // Reports the sign-in to Umeng analytics under the reply's userId.
                MobclickAgent.onProfileSignIn(result.optString("userId"));
                Gson gson = new Gson();
                // The whole reply is parsed into a fresh UserBean. Only its session token and user
                // are copied into the shared UserBean.getUserBean() instance. The login token is
                // kept only in preferences.
                UserBean userBean = gson.fromJson(result.toString(), UserBean.class);
                UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
                UserBean.getUserBean().setUser(userBean.getUser());
                myEditor.putString("areaCode", userBean.getUser().getAreaCode());
                myEditor.putString("userPhone", userBean.getUser().getUserPhone());
                myEditor.putString("loginToken", userBean.getLoginToken());
                myEditor.putString("sessionToken", userBean.getSessionToken());
                myEditor.putString("userName", userBean.getUser().getUserName());
                // menberId and vipExpireTime are stored as strings by appending "" to the values.
                // isLogin true marks the signed-in state.
                myEditor.putString("menberId", userBean.getUser().getMemberCode() + "");
                myEditor.putString("vipExpireTime", userBean.getUser().getVipExpireTime() + "");
                myEditor.putBoolean("vipStatus", userBean.getUser().isVipStatus());//会员状态
                myEditor.putInt("userId", userBean.getUser().getUserId()); //用户id
                myEditor.putString("inviteCide", userBean.getUser().getUserInviteCode()); //邀请码
                myEditor.putBoolean("isLogin", true);
                myEditor.putBoolean("redEnvelopeVipStatus", userBean.getUser().isRedEnvelopeVipStatus());//为yes时为vip用户
                myEditor.putBoolean("redEnvelopeStatus", userBean.getUser().isRedEnvelopeStatus()); //红包邀请是否结束

                headPortraitGestureEdit.putString("headPortraitGesture", userBean.getUser().getUserPortrait());
                headPortraitGestureEdit.commit();

                // commit writes synchronously, so the "user" values are stored before the
                // EntryBean and VideoEvent posts below.
                myEditor.commit();
                // phoneShare keeps just phone and area code, which initPageView uses to prefill
                // the next login.
                phoneShareEdit.putString("userPhone", userBean.getUser().getUserPhone());
                phoneShareEdit.putString("areaCode", userBean.getUser().getAreaCode());
                phoneShareEdit.commit();
                EventBus.getDefault().post(new EntryBean());
                EventBus.getDefault().post(new VideoEvent(1));
                // When the launching intent's postAuthorId equals the new user id, the post opens
                // and this screen finishes. Otherwise MainActivity starts and
                // CloseActivityHelper.closeActivity receives this activity.
                if (postAuthorId == userBean.getUser().getUserId()){
                    Intent intent = new Intent(this,PostDetailsActivity.class);
                    intent.putExtra("postId",postId);
                    intent.putExtra("noticeId",noticeId);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    CloseActivityHelper.closeActivity(this);
                }

            } else if (result.optString("retCode").equals("01020")) { //提示复审
                try {
                    // The dialog takes userDTO.userId, userDTO.shareholderId and the first entry
                    // of opts as its message. If any of them is missing, the JSONException is
                    // caught and no dialog appears.
                    showDialog(this, result.getJSONObject("userDTO").getString("userId"),result.getJSONObject("userDTO").getString("shareholderId"), result.getJSONArray("opts").get(0).toString());
                } catch (JSONException e) {

                }
            }else if (result.optString("retCode").equals("01021")) { //提示审核未通过
                Toast.makeText(LoginActivity.this,getString(R.string.under_review),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Two-button dialog. Cancel only dismisses it. The positive button starts
     * LoginInviteCodeActivity with shareholderId and userId and leaves this screen open
     * underneath.
     */
    private void showDialog(Context context, final String id , final String shareholderId, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.restar_verufy_title))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.restar_verufy), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginActivity.this,LoginInviteCodeActivity.class);
                        intent.putExtra("shareholderId",shareholderId);
                        intent.putExtra("userId",id);
                        startActivity(intent);
                    }
                });
        builder.create();
        builder.setCancelable(false); //最好写这句，否则在按对话框以外的地方时，对话框会消失。
        builder.show();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    /**
     * Callback from CountryCodeAdapter. It hides the list and updates both labels. The new code is
     * stored only when a later login succeeds.
     */
    @Override
    public void selectCountry(String countryCodeStr, String name) {
        codeLayout.setVisibility(View.GONE);
        countryCode.setText(countryCodeStr);
        tv_country_name.setText(name);
    }
}
