/*
 * Shows the user's wallet balance and expiring amount, a binding status row, and a pager of record
 * lists whose three-tab header stays in sync with both taps and swipes. The balance and binding
 * state arrive through EventBus events rather than being fetched here, so myJinKuBean, num and
 * isBanding keep their defaults until the first event. The activity registers in onCreate and
 * unregisters in onDestroy. The withdraw and top-up taps check isBanding, then open the next
 * screen or a dialog asking the user to bind an account. Server calls go through WebHelper.post
 * with a tag, and httpRequestSuccess dispatches on that tag.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyGoldKuAdapter;
import com.zenmemex.hdm.bean.BangdingEventBean;
import com.zenmemex.hdm.bean.GoldkuDetailsBean;
import com.zenmemex.hdm.bean.MyJinKuBean;
import com.zenmemex.hdm.bean.withSuccessBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as the HTTP callback, so onClick
 * switches on the view id and httpRequestSuccess on the request tag to tell the sources apart.
 */
public class MyJinKuActivity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {
    private TextView title, tv_rules, tv_num, tv_comfirm, tv_imgge_to, tv_imgge_num, tv_stats, tv_into_record, tv_get_record, tv_lose_record, tv_into_gold;
    private LinearLayout ll_into_record, ll_get_record, ll_lose_record, ll_status;
    private ImageView leftImage, v_into_record, v_get_record, v_lose_record;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    /**
     * Tag passed with the rules request; httpRequestSuccess matches on it to route the rule
     * response.
     */
    private static final String AGREE_INTO_TAG = "agreen_into_tag";
    /**
     * Tag that marks a withdrawal response in httpRequestSuccess.
     */
    private static final String WITHDRAW = "withdraw_tag";
    private String sessionToken;
    private ViewPager vp_my_gold;
    private List<GoldkuDetailsBean> list = new ArrayList<>();
    /**
     * Latest wallet data from the EventBus, null until the first MyJinKuBean event; it is handed
     * on to the top-up and withdraw screens.
     */
    private MyJinKuBean myJinKuBean;
    /**
     * Whether the account is bound. Each wallet event sets it, a binding event forces it to true,
     * and it gates withdraw, top-up and the status row.
     */
    private boolean isBanding = false;
    /**
     * Raw balance string from the last wallet event, not the formatted text shown in tv_num. It
     * stays empty until then, which the withdraw check treats as nothing to withdraw.
     */
    private String num = "";
    private SharedPreferences sharedPreferences;
    /**
     * Country-style code such as CN, TW or US, set by chooseLanguage and later mapped for the
     * server by getServerRequireLanguage.
     */
    private String currentLanguage;
    private String currentAmount;
    private XListView xlv_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be applied before setContentView so the inflated layout and the
        // getString calls below use the chosen language.
        chooseLanguage();
        setContentView(R.layout.activity_my_jinku);
        // Registration lets the two Event methods receive wallet and binding updates; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_wallet));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_comfirm = (TextView) findViewById(R.id.tv_comfirm);
        tv_imgge_to = (TextView) findViewById(R.id.tv_imgge_to);
        tv_imgge_num = (TextView) findViewById(R.id.tv_imgge_num);
        tv_stats = (TextView) findViewById(R.id.tv_stats);
        ll_into_record = (LinearLayout) findViewById(R.id.ll_into_record);
        tv_into_record = (TextView) findViewById(R.id.tv_into_record);
        v_into_record = (ImageView) findViewById(R.id.v_into_record);
        ll_get_record = (LinearLayout) findViewById(R.id.ll_get_record);
        tv_get_record = (TextView) findViewById(R.id.tv_get_record);
        v_get_record = (ImageView) findViewById(R.id.v_get_record);
        ll_lose_record = (LinearLayout) findViewById(R.id.ll_lose_record);
        tv_lose_record = (TextView) findViewById(R.id.tv_lose_record);
        v_lose_record = (ImageView) findViewById(R.id.v_lose_record);
        tv_into_gold = (TextView) findViewById(R.id.tv_into_gold);
        vp_my_gold = (ViewPager) findViewById(R.id.vp_my_gold);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);

        tv_imgge_to.setText(getString(R.string.withdraw_f) + " ");

        tv_rules.setOnClickListener(this);
        tv_comfirm.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_into_record.setOnClickListener(this);
        ll_get_record.setOnClickListener(this);
        ll_lose_record.setOnClickListener(this);
        tv_imgge_to.setOnClickListener(this);
        tv_into_gold.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();

        MyGoldKuAdapter adapter = new MyGoldKuAdapter(fm);
        vp_my_gold.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side of the current one in memory, so pages 0
        // to 2 handled below stay alive from any position.
        vp_my_gold.setOffscreenPageLimit(2);
        vp_my_gold.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //左右横滑时频繁调用
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab header in step when the user swipes. getColor greys all three tabs
                // and hides their indicators, then only this page's tab turns black with its
                // indicator shown.
                if (position == 0) {
                    getColor();
                    tv_into_record.setTextColor(getResources().getColor(R.color.black));
                    v_into_record.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    getColor();
                    tv_get_record.setTextColor(getResources().getColor(R.color.black));
                    v_get_record.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    getColor();
                    tv_lose_record.setTextColor(getResources().getColor(R.color.black));
                    v_lose_record.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Finishes the activity and returns to the previous screen.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Asks the server for the rule keyed recharge_rule in the server's language format. The answer
     * comes back in httpRequestSuccess under AGREE_INTO_TAG, which opens the matching screen.
     */
    private void getRules() {
        Map<Object, Object> map = new HashMap<>();
        map.put("ruleKey", "recharge_rule");
        // currentLanguage is the saved language that chooseLanguage applied in onCreate.
        map.put("language", getServerRequireLanguage(currentLanguage));
        WebHelper.post(null, this, this, map, WebSite.agreementInto, AGREE_INTO_TAG);
    }

    /**
     * Maps a country-style code to the locale string the server expects. CN gives zh_CN, TW, HK
     * and MO give zh_TW, and anything else, including null or an unknown code, falls back to
     * en_US; for example HK returns zh_TW.
     */
    public static String getServerRequireLanguage(String baseLanguage) {

        String language = "en_US";

        if ("CN".equals(baseLanguage)) {
            language = "zh_CN";
        } else if ("TW".equals(baseLanguage) || "HK".equals(baseLanguage) || "MO".equals(baseLanguage)) {
            language = "zh_TW";
        } else if ("US".equals(baseLanguage)) {
            language = "en_US";
        }

        return language;
    }

    /**
     * Reads the saved language choice, applies the matching locale to this activity's resources
     * and to the JVM default, and records currentLanguage.
     */
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Resources resources = MyJinKuActivity.this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // A saved code goes into currentLanguage unchanged, so an unrecognised code still gets the
        // English locale here and en_US from getServerRequireLanguage.
        if (!"".equals(language)) {
            currentLanguage = language;
            if ("CN".equals(language)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
        } else {
            // With no saved choice, the country of the device's default locale decides, and
            // currentLanguage is normalised to CN, TW or US; a device set to Hong Kong, for
            // example, gets traditional Chinese and TW.
            config.locale = Locale.getDefault();
            String lg = config.locale.getCountry();
            if ("CN".equals(lg)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                currentLanguage = "CN";
            } else if ("TW".equals(lg) || "HK".equals(lg) || "MO".equals(lg)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
                currentLanguage = "TW";
            } else {
                config.locale = Locale.ENGLISH;
                currentLanguage = "US";
            }
        }
        // On Android N and later the locale is also set as a one-item LocaleList, both as the
        // default list and on the configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(config.locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);


            getBaseContext().createConfigurationContext(config);
        }

        // Updating the base context's resources in place is what makes later getString calls in
        // this activity return text in the chosen language.
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rules:
                getRules();
                break;
            // The three tab branches mirror onPageSelected: getColor resets every tab, the tapped
            // one is highlighted, and then the pager moves; a real page change also fires
            // onPageSelected, which repeats the same highlight.
            case R.id.ll_into_record:
                getColor();
                tv_into_record.setTextColor(getResources().getColor(R.color.black));
                v_into_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(0);
                break;
            case R.id.ll_get_record:
                getColor();
                tv_get_record.setTextColor(getResources().getColor(R.color.black));
                v_get_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(1);
                break;
            case R.id.ll_lose_record:
                getColor();
                tv_lose_record.setTextColor(getResources().getColor(R.color.black));
                v_lose_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(2);
                break;
            case R.id.tv_comfirm:
                // Withdrawal needs a bound account and a non-zero balance. The empty check comes
                // first so parseDouble is never called on the initial empty num, and a balance
                // such as 0.00 parses to 0.0 and shows the no-balance toast.
                if (isBanding) {
                    if (!"".equals(num) && Double.parseDouble(num) != 0.0) {
                        Intent intent = new Intent(MyJinKuActivity.this, DrawGoldActivity.class);
                        // The withdraw screen receives the minimum and the raw current amount from
                        // the last wallet event.
                        intent.putExtra("min", myJinKuBean.getWithdrawMin4String());
                        intent.putExtra("curr", myJinKuBean.getCurrentAmount());
                        startActivity(intent);
                    } else {
                        Toast.makeText(MyJinKuActivity.this, getString(R.string.no_eng_num), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An unbound account gets a dialog offering to open the binding screen with
                    // new=yes. setCancelable(false) means only its two buttons can close it.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MyJinKuActivity.this)
                            .setMessage(getString(R.string.account_first))
                            .setPositiveButton(getString(R.string.bing_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(MyJinKuActivity.this, AccountBindingActivtiy.class).putExtra("new", "yes");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder1.create();
                    builder1.setCancelable(false);
                    builder1.show();
                }

                break;
            // Shows the notice that part of the amount is deducted.
            case R.id.tv_imgge_to:
                showDialog();
                break;
            // The status row opens account change when the account is bound and account binding
            // otherwise.
            case R.id.ll_status:
                if (isBanding) {
                    startActivity(new Intent(MyJinKuActivity.this, AccountChangeActivtiy.class));
                } else {
                    Intent intent = new Intent(this, AccountBindingActivtiy.class).putExtra("new", "yes");
                    startActivity(intent);
                }
                break;
            case R.id.tv_into_gold:
                // Top-up passes the whole wallet bean under the key jkcz, so MyJinKuBean has to be
                // Serializable or Parcelable for this putExtra call to compile.
                if (isBanding) {
                    Intent intent = new Intent(MyJinKuActivity.this, IntoGoldActivity.class);
                    intent.putExtra("jkcz", myJinKuBean);
                    startActivity(intent);
                } else {
                    // Same binding prompt as in the withdraw branch, shown when top-up is tapped
                    // on an unbound account.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MyJinKuActivity.this)
                            .setMessage(getString(R.string.account_first))
                            .setPositiveButton(getString(R.string.bing_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(MyJinKuActivity.this, AccountBindingActivtiy.class).putExtra("new", "yes");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder2.create();
                    builder2.setCancelable(false);
                    builder2.show();
                }
                break;
        }
    }

    /**
     * One-button notice that cannot be dismissed by the back key or an outside tap, so the user
     * has to press the acknowledge button.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.part_amonut_deducted))
                .setNegativeButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    private void getWith() {
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, this, this, map, WebSite.withdrawGoldbox(mySharedPreferences.getString("sessionToken", "")), WITHDRAW);
    }

    /**
     * Resets all three tabs to grey text with hidden indicators. Each caller then highlights just
     * one, which keeps exactly one tab marked.
     */
    private void getColor() {
        tv_into_record.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_get_record.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_lose_record.setTextColor(getResources().getColor(R.color.eb8b8b8));

        v_into_record.setVisibility(View.INVISIBLE);
        v_get_record.setVisibility(View.INVISIBLE);
        v_lose_record.setVisibility(View.INVISIBLE);
    }

    @Override
    public void httpRequestSuccess(JSONObject data, Map<Object, Object> payload, String tag) {
        // A withdrawal response with retCode 00000 sets both the shown balance and num to 0, so a
        // later withdraw tap hits the no-balance toast, and it posts withSuccessBean to other
        // subscribers.
        if (WITHDRAW.equals(tag)) {
            String state = data.optString("retCode");
            if (state.equals("00000")) {
                tv_num.setText("0");
                num = "0";
                EventBus.getDefault().post(new withSuccessBean());
                Toast.makeText(this, getString(R.string.successfully_extracted), Toast.LENGTH_SHORT).show();
            }
        } else if (AGREE_INTO_TAG.equals(tag)) {
            // For the rules response, ruleType MTE opens a native screen with the rule title and
            // text, and any other type opens ruleUrl as a web page. A missing field throws
            // JSONException, which is only logged, so nothing opens.
            if ("00000".equals(data.optString("retCode"))) {
                try {
                    if ("MTE".equals(data.getJSONObject("rule").getString("ruleType"))) {
                        Intent intent = new Intent(MyJinKuActivity.this, IntoGoldRulesActivity.class);
                        intent.putExtra("title", data.getJSONObject("rule").getString("ruleTitle"));
                        intent.putExtra("text", data.getJSONObject("rule").getString("ruleText"));
                        startActivity(intent);
                    } else {//H5
                        Intent intent = new Intent(MyJinKuActivity.this, SingleH5Activity.class);
                        intent.putExtra("webAddress", data.getJSONObject("rule").getString("ruleUrl"));
                        intent.putExtra("title", data.getJSONObject("rule").getString("ruleTitle"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //EventBus 传递数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyJinKuBean myJinKuBean) {
        // Runs on the main thread, so views can be updated directly. Each wallet event replaces
        // the stored bean and rewrites the binding status, balance and expiring amount.
        this.myJinKuBean = myJinKuBean;
        if (myJinKuBean.isBindGoldeck()) {
            isBanding = true;
            tv_stats.setText(getString(R.string.had_bangding));
            tv_stats.setTextColor(getResources().getColor(R.color.color_666));
        } else {
            isBanding = false;
            tv_stats.setText(getString(R.string.unbound));
            tv_stats.setTextColor(getResources().getColor(R.color.ef50));
        }

        currentAmount = ConversionHelper.trimZero(myJinKuBean.getCurrentAmount());
        // The shown balance is grouped and padded by fmtMicrometer and then passed through
        // trimZero, while num keeps the raw string for the withdraw check; an amount of 12345.6,
        // for example, is formatted to 12,345.60 before trimZero.
        tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getCurrentAmount())));
        num = myJinKuBean.getCurrentAmount();
        tv_imgge_num.setText(ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getExpiringAmount())));//到期金额
    }

    /**
     * 处理小数的全局方法
     *
     * @param text 需要处理的数
     * @return 格式化后的字符串
     */

    public static String fmtMicrometer(String text) {

        // Chooses the number of decimals from how many digits follow the first dot: one or two
        // digits give two decimals, three and four keep their count, and five or more give five.
        // Text with no dot, a leading dot or a trailing dot uses the integer pattern. For example
        // 1234.5 becomes 1,234.50 and 1234567 becomes 1,234,567.
        DecimalFormat df = null;
        // indexOf greater than 0 means a dot follows at least one character; a leading dot such as
        // .5 falls through to the integer pattern.
        if (text.indexOf(".") > 0) {
            // Counts the digits after the first dot, for example 3 for 12.345 and 0 for 12.
            int index = text.length() - text.indexOf(".") - 1;
            if (index == 0) {
                df = new DecimalFormat("###,##0");
            } else if (index == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (index == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (index == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (index == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                // Extra digits are rounded away by DecimalFormat, which rounds half-even by
                // default, so 1.1234567 becomes 1.12346.
                df = new DecimalFormat("###,##0.00000");
            }

        } else {
            df = new DecimalFormat("###,##0");
        }
        // Unparseable text becomes 0 instead of throwing and is then formatted by the chosen
        // pattern, so abc gives 0 and a.b gives 0.00.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }


    //EventBus 绑定成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BangdingEventBean bangdingEventBean) {
        // A binding success marks the account bound and updates the status label, but num and
        // myJinKuBean stay unchanged until the next wallet event.
        this.isBanding = true;
        tv_stats.setText(getString(R.string.had_bangding));
        tv_stats.setTextColor(getResources().getColor(R.color.color_666));
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so EventBus stops holding this
        // finished activity and delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
