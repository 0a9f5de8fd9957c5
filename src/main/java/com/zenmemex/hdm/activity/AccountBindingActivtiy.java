/*
 * Binds or changes the linked gold account using a phone number and an SMS-style verification
 * code. The user picks a dialing code from a list built from two string arrays, and the phone is
 * checked by ErrorNoticeHelper. Then getVerify requests a code, and JinGoldBindAccount sends the
 * code back. Both posts carry the sessionToken from the "user" preferences, and their tags route
 * the answer in httpRequestSuccess. A Handler drives a one-second resend countdown that starts
 * once the code request succeeds. A successful bind posts BangdingEventBean on EventBus and closes
 * the screen. Some error codes lead to a dialog chain that launches or downloads another app.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BangdingEventBean;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingActivtiy extends BaseActivity implements View.OnClickListener,
        HttpRequestListener, CountrySelectListener {
    /**
     * Request tags used to tell the two server calls apart when httpRequestSuccess and
     * httpRequestFail are called back.
     */
    private static final String GET_BANGDING_TAG = "get_bangding_tag";
    private static final String GET_CODE_BANGDING_TAG = "get_code_bangding_tag";
    private TextView countryCode, tv_get_veif_code, tv_phone_num, tv_country_name, title, rightText;
    private LinearLayout codeLayout;
    private EditText phone, et_veif_code;
    private Button bt_bingding_account;
    private ImageView leftImage;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Hosts the country list that onSelectCountryCode fills and that lives inside codeLayout.
     */
    ListView listView;
    /**
     * countDown holds the seconds left before the resend link is enabled again, and is reset to
     * MAX_TIME when the countdown ends.
     */
    int MAX_TIME = 240;
    int countDown = MAX_TIME;
    /**
     * Each message shows the remaining seconds, disables the resend link and posts itself again
     * after 1000 ms. With MAX_TIME = 240 the first tick shows 240 and the last shows 1. At 0 the
     * text switches to the resend label, the link is enabled and countDown is reset to 240, so the
     * next successful code request starts a fresh countdown.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDown > 0) {
                tv_get_veif_code.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));  //通过操作UI来显示倒计时
                tv_get_veif_code.setEnabled(false);
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {//计时器清空了之后复位
                tv_get_veif_code.setText(getString(R.string.register_re_send));
                tv_get_veif_code.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_account_binding, View.GONE, ""));

    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the handler stops posting delayed messages and
        // touching views once the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        countryCode = (TextView) findViewById(R.id.countryCode);
        tv_country_name = (TextView) findViewById(R.id.tv_country_name);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        phone = (EditText) findViewById(R.id.phone);
        et_veif_code = (EditText) findViewById(R.id.et_veif_code);
        tv_get_veif_code = (TextView) findViewById(R.id.tv_get_veif_code);
        bt_bingding_account = (Button) findViewById(R.id.bt_bingding_account);
        listView = (ListView) findViewById(R.id.listView);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(getString(R.string.terms));
        tv_get_veif_code.setOnClickListener(this);
        bt_bingding_account.setOnClickListener(this);
        // The "new" extra picks the mode, and it counts as absent when it is null or empty.
        // AccountChangeActivtiy starts this screen without it, which gives change mode: the terms
        // link is hidden and the dialing code is preset from currentLanguage, "+86" for CN and
        // "+853" for every other value. With the extra set, this is bind mode: the terms link is
        // shown and the code and phone are prefilled from the saved areaCode and userPhone.
        if (TextUtils.isEmpty(getIntent().getStringExtra("new"))) {
            rightText.setVisibility(View.GONE);
            title.setText(getString(R.string.change_gold_account));
            if ("CN".equals(currentLanguage)) {
                countryCode.setText("+86");
            } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
                countryCode.setText("+853");
            } else {
                countryCode.setText("+853");
            }
        } else {
            rightText.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.bind_account));
            countryCode.setText(mySharedPreferences.getString("areaCode", ""));
            phone.setText(mySharedPreferences.getString("userPhone", ""));
        }
    }

    /**
     * Click handler that opens the clause agreement page in SingleH5Activity with an empty title.
     */
    public void onRightClick(View view) {
        Intent intent = new Intent(AccountBindingActivtiy.this, SingleH5Activity.class);
        intent.putExtra("webAddress", WebSite.clauseAgreement);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * Hides the soft keyboard for the tapped view's window, shows codeLayout and rebuilds the
     * country list each time it is called.
     */
    public void onSelectCountryCode(View view) {
        //取消弹出的虚拟键盘
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        String[] countryCode = res.getStringArray(R.array.countrycode);
        String[] selectCountry = res.getStringArray(R.array.selectCountry);
        List<CountryBean> countryList = new ArrayList<>();
        // The two arrays are paired by index, so selectCountry must have at least as many entries
        // as countrycode. Entry a of each becomes one CountryBean, for example the name at index 0
        // with the code at index 0.
        for (int a = 0; a < countryCode.length; a++) {
            CountryBean countryBean = new CountryBean();
            countryBean.setCountryName(selectCountry[a]);
            countryBean.setCountryCode(countryCode[a]);
            countryList.add(countryBean);
        }

        // The activity is passed as the CountrySelectListener, so picking a row comes back through
        // selectCountry.
        countryCodeAdapter = new CountryCodeAdapter(this, countryList, this);
        listView.setAdapter(countryCodeAdapter);
    }

    /**
     * Second step of the register flow, shown when the other app is not installed. Cancel
     * dismisses the dialog and also finishes this activity. Confirm opens the URL saved under
     * "h5Url2" in the "urlOrder" preferences. The dialog cannot be cancelled, so one of the two
     * buttons must be chosen.
     */
    private void showTwo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                AccountBindingActivtiy.this)
                .setMessage(getString(R.string.install_goldpay

                ))
                .setNegativeButton(getString(R.string.cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton(getString(R.string.offline_confirm_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SharedPreferences sp = getSharedPreferences("urlOrder", MODE_PRIVATE);
                                String url = sp.getString("h5Url2", "");
                                goDown(url);
                            }
                        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, usually a browser.
     */
    public void goDown(String h5Url) {
        Uri uri = Uri.parse(h5Url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shown when the code or bind request returns "08001" or "03102". Register launches the other
     * app's start activity by explicit component with request code 1 if that package is installed;
     * otherwise it goes on to showTwo.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                AccountBindingActivtiy.this)
                .setMessage(getString(R.string.no_register1))
                .setNegativeButton(getString(R.string.cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.register),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (checkPackInfo("com.yuyu.goldgoldgold")) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.yuyu.goldgoldgold", "com.yuyu.goldgoldgold.start.activity.StartActivity"));
                                    startActivityForResult(intent, 1);
                                } else {
                                    showTwo();
                                }

                            }
                        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so
     * packageInfo stays null and the method returns false; any found package returns true.
     */
    private boolean checkPackInfo(String packname) {

        PackageInfo packageInfo = null;

        try {

            packageInfo =
                    getPackageManager().getPackageInfo(packname, 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        if (packageInfo == null) {

            return false;

        } else {

            return true;

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bingding_account:
                // The request is sent only when phoneError returns false for the typed phone and
                // the shown dialing code. Binding also needs a non-blank verification code;
                // otherwise a toast asks for it.
                if (!ErrorNoticeHelper.phoneError(this,
                        phone.getText().toString(), countryCode.getText().toString())) {
                    if (!TextUtils.isEmpty(et_veif_code.getText().toString().trim())) {
                        JinGoldBindAccount();
                    } else {
                        Toast.makeText(this, getString(R.string.register_verify_edit_text),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Requesting a code uses the same phone check but does not look at the code field.
            case R.id.tv_get_veif_code:
                if (!ErrorNoticeHelper.phoneError(this,
                        phone.getText().toString(), countryCode.getText().toString())) {
                    getVerify();
                }

                break;
            default:

        }
    }

    /**
     * Posts the trimmed dialing code and phone; the sessionToken from the "user" preferences is
     * put into the URL rather than the body.
     */
    private void getVerify() {
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("areaCode", countryCode.getText().toString().trim());
        parameters.put("userPhone", phone.getText().toString().trim());
        WebHelper
                .post(tagList, this, this, parameters,
                        WebSite.getJinGoldBindCode(mySharedPreferences.getString("sessionToken", "")), GET_CODE_BANGDING_TAG);
    }

    /**
     * Same body as getVerify plus the trimmed verifyCode, sent to the bind endpoint under its own
     * tag.
     */
    private void JinGoldBindAccount() {
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("verifyCode", et_veif_code.getText().toString().trim());
        parameters.put("areaCode", countryCode.getText().toString().trim());
        parameters.put("userPhone", phone.getText().toString().trim());
        WebHelper
                .post(tagList, this, this, parameters,
                        WebSite.JinGoldBindAccount(mySharedPreferences.getString("sessionToken", "")), GET_BANGDING_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> parameters, String tag) {
        // For the code request, "00000" starts the countdown with an immediate first tick. "08001"
        // and "03102" open the register dialog. "08005" reports a time taken from the response.
        // Any other retCode is ignored without feedback.
        if (GET_CODE_BANGDING_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                mHandler.sendEmptyMessage(0);
            } else if (response.optString("retCode").equals("08001")) {
                showDialog();
            } else if (response.optString("retCode").equals("08005")) {
                try {
                    // The second element of opts is read as epoch milliseconds and shown through
                    // the attempts_to_obtain text. Only JSONException is caught, for example when
                    // opts has fewer than two entries.
                    Date date = new Date(Long.parseLong(response.optJSONArray("opts").get(1).toString()));
                    String mydate = dateToString(date, "yyyy-MM-dd HH:mm:ss");
                    Toast.makeText(this, String.format(getString(R.string.attempts_to_obtain), mydate), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (response.optString("retCode").equals("03102")) {
                showDialog();
            }
        } else if (GET_BANGDING_TAG.equals(tag)) {
            // A successful bind toasts, posts BangdingEventBean so subscribers such as
            // AccountChangeActivtiy can close, then finishes this screen.
            if (response.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.successfully_bound),
                        Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new BangdingEventBean());
                finish();
            } else if (response.optString("retCode").equals("03102")) {
                showDialog();
            }
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the device's default locale and time zone
     * for the given pattern.
     */
    public static String dateToString(Date date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (GET_CODE_BANGDING_TAG.equals(tag)) {
        } else if (GET_BANGDING_TAG.equals(tag)) {
        }
    }

    /**
     * Callback from CountryCodeAdapter: hides the list and writes only the dialing code into
     * countryCode; tv_country_name is left unchanged.
     */
    @Override
    public void selectCountry(String code, String country) {
        codeLayout.setVisibility(View.GONE);
        countryCode.setText(code);
    }
}
