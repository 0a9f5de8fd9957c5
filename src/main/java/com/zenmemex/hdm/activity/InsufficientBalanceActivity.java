/*
 * Shows a top-up screen for a short balance, driven by a MyJinKuBean passed in the starting
 * intent. The screen shows the current and expiring amounts, the allowed range, a grid of preset
 * amounts and an optional free-entry field. The grid and the field are kept apart through
 * rechargeAmount, which holds the tapped preset or is emptied once the field gains focus. Confirm
 * checks a typed amount against the bean's limits, then posts a recharge request whose success
 * opens the result screen. A clickable tail on the rules text fetches the recharge rules and opens
 * a native text page or a web page.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RemardAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MyJinKuBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsufficientBalanceActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {

    /**
     * Tag that routes the recharge-init response in httpRequestSuccess.
     */
    private static final String INTO_INIT_TAG = "into_gold_init_tag";
    private GridView gv_num;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private LinearLayout llz;
    private TextView tv_fanwei;
    private List<String> list = new ArrayList<>();
    /**
     * Preset amount chosen in the grid; empty means the typed value in et_other is used instead,
     * which is what both onClick's validation and HttpInit test for.
     */
    private String rechargeAmount;
    private MyJinKuBean myJinKuBean;
    private EditText et_other;
    private RelativeLayout rl;
    private ImageView iv_close;
    private TextView tv_balance_details;
    private Button confirm;
    private LinearLayout ll;
    private TextView tv_agree;
    private static final String AGREE_INTO_TAG = "agreen_into_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Android 8.0 (API 26) a translucent or floating activity that requests a fixed
        // orientation throws, so the manifest orientation is cleared before super.onCreate applies
        // it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_insufficient_balance
                , View.GONE, ""));


    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same API 26 guard: requests from a translucent or floating window are dropped rather
        // than passed on, so later calls cannot trigger the crash either.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reaches Activity's private mActivityInfo by reflection and sets its orientation to
     * unspecified; returns true on success and false if any reflective step throws.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the hidden Window styleable array and passes this theme's values to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any reflective failure is printed and yields false, so
     * the orientation workarounds are skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective
                // invoke throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    @Override
    protected void initPageView() {
        super.initPageView();
        // The "user" preferences supply the sessionToken that HttpInit puts into the recharge URL.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        rl = (RelativeLayout) findViewById(R.id.rl);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_balance_details = (TextView) findViewById(R.id.tv_balance_details);
        gv_num = (GridView) findViewById(R.id.gv_num);
        confirm = (Button) findViewById(R.id.confirm);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        ll = (LinearLayout) findViewById(R.id.ll);
        et_other = (EditText) findViewById(R.id.et_other);
        llz = (LinearLayout) findViewById(R.id.llz);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);
        tv_agree.setText(getClickableSpanLogin(InsufficientBalanceActivity.this, currentLanguage, getString(R.string.into_gold_rule1)));
        //设置超链接文字可点击
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link text from showing a tinted background when it is
        // tapped.
        tv_agree.setHighlightColor(getResources().getColor(android.R.color.transparent));
        rl.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        confirm.setOnClickListener(this);
        llz.setOnClickListener(this);
        // The starting intent must carry this "jkcz" extra, because every amount, range and option
        // below is read from it straight away.
        myJinKuBean = (MyJinKuBean) getIntent().getSerializableExtra("jkcz");
        et_other.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is cleared so the field never holds just a decimal point; setText
                // re-enters this watcher with empty text, which passes both checks harmlessly.
                if (et_other.getText().toString().length() == 1 && ".".equals(et_other.getText().toString())) {
                    et_other.setText("");
                }
                // Example: "1.2345" has length 6 and the point at index 1, and 6 − 1 = 5 is
                // allowed; typing a sixth character gives 7 − 1 = 6 > 5, so the character just
                // before the cursor is deleted.
                int number = et_other.getSelectionStart() - 1;
                Editable editable = et_other.getText();
                //如果小数位超过4位就删掉光标前刚输入的字符
                if (editable.toString().contains(".") && editable.toString().length() - s.toString().indexOf(".") > 5) {
                    editable.delete(number, number + 1);
                }
            }
        });
        // Both amounts go through fmtMicrometer for grouping and digit count before trimZero is
        // applied.
        tv_balance_details.setText(String.format(getString(R.string.curr_num),
                ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getCurrentAmount())),
                ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getExpiringAmount()))));


        tv_fanwei.setText(String.format(getString(R.string.other_num), ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getRechargeLow())),
                ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getRechargeUp()))));

        // The free-entry row and its range hint appear only when the bean allows an amount other
        // than the presets.
        if (myJinKuBean.isRechargeOther()) {
            ll.setVisibility(View.VISIBLE);
            tv_fanwei.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
            tv_fanwei.setVisibility(View.GONE);
        }

        // Options are copied into list so the adapter and the item-click handler index the same
        // data.
        for (int i = 0; i < myJinKuBean.getRechargeOptions().size(); i++) {
            list.add(myJinKuBean.getRechargeOptions().get(i));
        }
        final RemardAdapter adapter = new RemardAdapter(list, this);
        gv_num.setAdapter(adapter);

        // rechargeAmount starts as the first option, matching index 0 given to the adapter; with
        // no options it stays null, so confirm falls through to the typed-amount checks.
        if (list.size() > 0) {
            adapter.clearSelection(0);
            rechargeAmount = list.get(0);
        }
        // Gaining focus switches to typed entry by emptying rechargeAmount and passing -1 to the
        // adapter; losing focus changes nothing.
        et_other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rechargeAmount = "";
                    adapter.clearSelection(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Any edit to the field, including setText from code, passes -1 to the adapter before the
        // text changes.
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                adapter.clearSelection(-1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping a preset closes the keyboard and empties the field so that only the grid value
        // counts.
        gv_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rechargeAmount = list.get(position);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                et_other.clearFocus();
                // setText fires the second watcher, which passes -1 to the adapter, so
                // clearSelection(position) has to come after this line for the tapped cell to stay
                // selected.
                et_other.setText("");
                adapter.clearSelection(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the recharge rule in the server's language form; the response is handled under
     * AGREE_INTO_TAG in httpRequestSuccess.
     */
    private void getRules() {
        Map<Object, Object> map = new HashMap<>();
        map.put("ruleKey", "recharge_rule");
        map.put("language", getServerRequireLanguage(currentLanguage));
        WebHelper.post(null, InsufficientBalanceActivity.this, this, map,
                WebSite.agreementInto, AGREE_INTO_TAG);
    }

    /**
     * Maps a region code to a server locale: "CN" gives zh_CN, "TW", "HK" or "MO" give zh_TW, and
     * anything else, null included, gives en_US.
     */
    public static String getServerRequireLanguage(String currentLanguage) {
        String language = "en_US";
        if ("CN".equals(currentLanguage)) {
            language = "zh_CN";
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            language = "zh_TW";
        } else if ("US".equals(currentLanguage)) {
            language = "en_US";
        }
        return language;
    }

    /**
     * 设置规则文字的点击事件
     */
    public SpannableString getClickableSpanLogin(Context context, String currentLanguage, String score) {
        // For the Chinese regions the last 17 characters of score become the clickable, recoloured
        // part; otherwise the last 25. Both spans call getRules and use color_003eb6.
        SpannableString spanableInfo = new SpannableString(score);
        if ("CN".equals(currentLanguage)
                || "TW".equals(currentLanguage)
                || "HK".equals(currentLanguage)
                || "MO".equals(currentLanguage)) {
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getRules();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, score.length() - 17, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), score.length() - 17, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getRules();
                }

            }, score.length() - 25, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), score.length() - 25, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * Confirm, close icon and outer layout are handled here; the close icon hides the keyboard
     * before finishing, and the outer layout finishes directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Checks run only for a typed amount. A grid preset skips them. Empty text, zero,
                // or a value outside the bean's limits shows a toast and sends nothing. Example:
                // with limits "100" and "5000", typing "50" fails the low check.
                if (TextUtils.isEmpty(rechargeAmount)) {
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.select_num), Toast.LENGTH_SHORT).show();
                        return;

                    } else if (Double.parseDouble(et_other.getText().toString().trim()) == 0 ||
                            ".".equals(et_other.getText().toString().trim())) {

                        Toast.makeText(this, getString(R.string.withdraw1_input), Toast.LENGTH_SHORT).show();
                        return;

                    } else if (Double.valueOf(myJinKuBean.getRechargeLow()) > Double.valueOf(et_other.getText().toString().trim())
                            || Double.valueOf(myJinKuBean.getRechargeUp()) < Double.valueOf(et_other.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.fanwei_no), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                HttpInit();
                break;
            case R.id.iv_close:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm1 != null) {
                    imm1.hideSoftInputFromWindow(et_other.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;

            case R.id.rl:
                finish();
                break;
        }
    }

    /**
     * The posted amount is the preset when one is chosen, otherwise the field's raw text; the
     * session token is part of the URL, with an empty default when none is stored.
     */
    private void HttpInit() {
        Map<Object, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(rechargeAmount)) {
            map.put("rechargeAmount", rechargeAmount);
        } else {
            map.put("rechargeAmount", et_other.getText().toString());
        }
        WebHelper.post(null, InsufficientBalanceActivity.this, this, map,
                WebSite.rechargeGoldboxInit(mySharedPreferences.getString("sessionToken", "")), INTO_INIT_TAG);
    }

    /**
     * Formats a numeric string with thousands grouping and a digit count picked from its decimal
     * places: one or two places give two decimals, three or four keep them, five or more give
     * five. Example in an English locale: "1234.5" gives "1,234.50".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // The test is "> 0", so a string starting with "." takes the whole-number pattern.
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            if (length == 0) {
                df = new DecimalFormat("###,##0");
            } else if (length == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (length == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else
                df = new DecimalFormat("###,##0.00000");
        } else {
            df = new DecimalFormat("###,##0");
        }

        // Text that does not parse becomes 0.0, so such input is shown as "0".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> param, String action) {
        if (INTO_INIT_TAG.equals(action)) {
            // Only retCode "00000" proceeds; the rechargeId and payCodeString go to the result
            // screen with statusType "1", and this screen closes. Any other code, or a missing
            // field that raises JSONException, leaves the screen as it is.
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    String orderId = jsonObject.getString("rechargeId");
                    String content = jsonObject.getString("payCodeString");
                    Intent intent = new Intent(InsufficientBalanceActivity.this, IntoGoldResultActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("tipOrderId", orderId);
                    intent.putExtra("statusType", "1");
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {

                }
            }
        } else if (AGREE_INTO_TAG.equals(action)) {
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    // A ruleType of "MTE" opens the native rules page with the rule's title and
                    // text; any other type opens the web page at ruleUrl.
                    if ("MTE".equals(jsonObject.getJSONObject("rule").getString("ruleType"))) {

                        Intent intent = new Intent(
                                InsufficientBalanceActivity.this,
                                IntoGoldRulesActivity.class);
                        intent.putExtra("title", jsonObject.getJSONObject("rule").getString("ruleTitle"));
                        intent.putExtra("text", jsonObject.getJSONObject("rule").getString("ruleText"));
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(
                                InsufficientBalanceActivity.this,
                                SingleH5Activity.class);
                        intent.putExtra("webAddress", jsonObject.getJSONObject("rule").getString("ruleUrl"));
                        intent.putExtra("title", jsonObject.getJSONObject("rule").getString("ruleTitle"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request failures for either tag lead to no action on this screen.
     */
    @Override
    public void httpRequestFail(VolleyError error, String action) {

    }
}
