/*
 * Lets the user pick or type a top-up amount and starts a top-up order. The MyJinKuBean from the
 * "jkcz" extra supplies the preset amounts shown in the grid and the low and up bounds for a typed
 * amount. rechargeAmount holds the chosen preset and is blank while the custom field is in use. On
 * confirm the amount is checked, then HttpInit posts it, and a "00000" reply hands rechargeId and
 * payCodeString to IntoGoldResultActivity. Tapping the tail of the agreement line fetches the
 * top-up rules and opens them as text or as a web page.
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
import android.text.Spanned;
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

/**
 * 类描述：充值
 */

public class IntoGoldActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Routes the order-creation reply in httpRequestSuccess; AGREE_INTO_TAG routes the rules
     * reply.
     */
    private static final String INTO_INIT_TAG = "into_gold_init_tag";
    private GridView gv_num;
    private ImageView iv_close;
    private RelativeLayout rl;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private LinearLayout ll;
    private EditText et_other;
    private TextView tv_fanwei, tv_agree;
    private Button confirm;
    /**
     * Copy of the preset amounts whose indexes match grid positions, so list.get(position) is the
     * tapped amount.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The selected preset amount; null or empty means the typed amount in et_other is used
     * instead.
     */
    private String rechargeAmount;
    private MyJinKuBean myJinKuBean;
    private LinearLayout llz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26, and only for a translucent or floating theme, the manifest orientation
        // is cleared before super.onCreate, since that release rejects a fixed orientation for
        // such windows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O&&isTranslucentOrFloating()){
            fixOrientation();
        }
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_into_gold, View.GONE, ""));
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same condition as in onCreate: orientation requests are dropped on API 26 for
        // translucent or floating windows, and passed on otherwise.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O&&isTranslucentOrFloating()){

        }else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }



    /**
     * 判断是否是透明主题
     * @return
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array by reflection, then calls
            // ActivityInfo's hidden static isTranslucentOrFloating on the resolved theme
            // attributes; any reflection failure leaves the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The TypedArray is recycled even when the reflective call throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }




    /**
     * 在 O 中修复Only fullscreen 方向异常
     */
    private boolean fixOrientation() {
        try {
            // Writes into the Activity's private mActivityInfo so its screenOrientation becomes
            // unspecified; returns false and leaves orientation as it was if the field can't be
            // reached.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }





    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        rl = (RelativeLayout) findViewById(R.id.rl);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        gv_num = (GridView) findViewById(R.id.gv_num);
        ll = (LinearLayout) findViewById(R.id.ll);
        et_other = (EditText) findViewById(R.id.et_other);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);
        confirm = (Button) findViewById(R.id.confirm);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        // LinkMovementMethod is needed for the clickable span to get taps, and the transparent
        // highlight hides the press colour.
        SpannableString userAgreement = getClickableSpanLogin(this, currentLanguage, getString(R.string.into_gold_rule1));
        tv_agree.setText(userAgreement);
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setHighlightColor(getResources().getColor(android.R.color.transparent));
        llz= (LinearLayout) findViewById(R.id.llz);
        rl.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        confirm.setOnClickListener(this);
        llz.setOnClickListener(this);
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." as the whole text is cleared, so the field never holds just a dot.
                if (et_other.getText().toString().length() == 1 && ".".equals(et_other.getText().toString())) {
                    et_other.setText("");
                }
                int posDot = et_other.getSelectionStart() - 1;
                Editable editable = et_other.getText();
                // Caps the fraction at four digits: for "12.34567" the length 8 minus the dot
                // index 2 is 6, over 5, so the character before the cursor, the one just typed, is
                // deleted; "12.3456" gives 5 and stays.
                if (editable.toString().contains(".") && editable.toString().length() - s.toString().indexOf(".") > 5) {
                    editable.delete(posDot, (posDot + 1));
                    return;
                }
            }
        });

        myJinKuBean = (MyJinKuBean) getIntent().getSerializableExtra("jkcz");
        // The custom amount field and its range hint show only when the bean allows other amounts.
        if (myJinKuBean.isRechargeOther()) {
            ll.setVisibility(View.VISIBLE);
            tv_fanwei.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
            tv_fanwei.setVisibility(View.GONE);
        }
        // Bounds appear with thousands separators from fmtMicrometer and trailing zeros stripped
        // by ConversionHelper.trimZero.
        tv_fanwei.setText(String.format(getString(R.string.input_fanwei), ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getRechargeLow())), ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getRechargeUp()))));

        RemardAdapter adapter = null;
        // Options are copied from the bean only while the list is empty, so a repeat run of
        // initPageView does not duplicate them; both branches then attach a new adapter.
        if (list.size() <= 0) {
            for (int i = 0; i < myJinKuBean.getRechargeOptions().size(); i++) {
                list.add(myJinKuBean.getRechargeOptions().get(i));
            }
            adapter = new RemardAdapter(list, this);
            gv_num.setAdapter(adapter);
        } else {
            adapter = new RemardAdapter(list, this);
            gv_num.setAdapter(adapter);
        }
        // The first preset starts selected and becomes the amount; with no presets rechargeAmount
        // stays null and a typed amount is required.
        if (list.size() > 0) {
            adapter.clearSelection(0);
            rechargeAmount = list.get(0);
        }
        final RemardAdapter finalAdapter = adapter;
        et_other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the custom field drops the preset choice, so confirm then validates the
                // typed text.
                if (hasFocus) {// 此处为得到焦点时的处理内容
                    rechargeAmount = "";
                    finalAdapter.clearSelection(-1);
                    finalAdapter.notifyDataSetChanged();
                }
            }
        });

        final RemardAdapter finalAdapter1 = adapter;
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the custom field clears the grid highlight; this watcher is separate
                // from the decimal-limiting one above and both run on each change.
                finalAdapter1.clearSelection(-1);
                finalAdapter1.notifyDataSetChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final RemardAdapter finalAdapter2 = adapter;
        gv_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a preset hides the keyboard, clears focus and empties the custom field;
                // setText("") fires the watcher that clears the highlight, so
                // clearSelection(position) must come after it to keep the tapped cell marked.
                rechargeAmount = list.get(position);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                et_other.clearFocus(); //软件盘收起时调用。将edittext的焦点清除。
                et_other.setText("");
                finalAdapter2.clearSelection(position);
                finalAdapter2.notifyDataSetChanged();
            }
        });
    }


    /**
     * Adds thousands separators and picks decimals from the digits after the dot: "1234.5" has
     * one, uses two places and gives "1,234.50"; "1234" gives "1,234"; five or more digits use
     * five places. A dot at index 0 counts as no dot, and unparseable text formats as zero.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int num = text.length() - text.indexOf(".") - 1;
            if (num == 0) {
                df = new DecimalFormat("###,##0");
            } else if (num == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (num == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (num == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (num == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }

        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * Makes the tail of the text clickable and coloured: the last 17 characters for CN, TW, HK and
     * MO, the last 25 for any other language, so the text must be at least that long. A tap on it
     * calls getRules.
     */
    public SpannableString getClickableSpanLogin(Context con, String currentLanguage, String text) {
        SpannableString spanStr = null;
        spanStr = new SpannableString(text);
        if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getRules();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, text.length() - 17, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(con.getResources().getColor(R.color.color_003eb6)), text.length() - 17, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getRules();
                }
            }, text.length() - 25, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(con.getResources().getColor(R.color.color_003eb6)), text.length() - 25, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * Routes the rules reply in httpRequestSuccess.
     */
    private static final String AGREE_INTO_TAG = "agreen_into_tag";

    /**
     * Posts ruleKey "recharge_rule" with the server locale; the reply comes back in
     * httpRequestSuccess under AGREE_INTO_TAG.
     */
    private void getRules() {
        Map<Object, Object> httpParams = new HashMap<>();
        httpParams.put("ruleKey", "recharge_rule");
        httpParams.put("language", getServerRequireLanguage(currentLanguage));
        WebHelper.post(null, this, this,
                httpParams, WebSite.agreementInto, AGREE_INTO_TAG);
    }

    /**
     * Maps the region code to a server locale: CN gives zh_CN; TW, HK and MO give zh_TW; US, null
     * and anything else give en_US.
     */
    public static String getServerRequireLanguage(String currentLanguage) {
        String result = null;
        if ("CN".equals(currentLanguage)) {
            result = "zh_CN";
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            result = "zh_TW";
        } else if ("US".equals(currentLanguage)) {
            result = "en_US";
        } else {
            result = "en_US";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the outer layout closes the page, and so does the close icon after hiding
            // the keyboard.
            case R.id.rl:
                finish();
                break;
            case R.id.iv_close:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 2);
                }
                finish();
                break;
            case R.id.confirm:
                // Checks run only for a typed amount; a selected preset goes straight to the
                // request.
                if (TextUtils.isEmpty(rechargeAmount)) {
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        Toast.makeText(IntoGoldActivity.this, getString(R.string.select_num), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Double.parseDouble(et_other.getText().toString().trim()) == 0 || ".".equals(et_other.getText().toString().trim())) {
                        Toast.makeText(IntoGoldActivity.this, getString(R.string.withdraw1_input), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The typed amount must lie in low..up inclusive: with low 10 and up 5000, 5
                    // and 6000 are rejected while 10 and 5000 pass.
                    if (Double.valueOf(myJinKuBean.getRechargeLow()) > Double.valueOf(et_other.getText().toString().trim())
                            || Double.valueOf(myJinKuBean.getRechargeUp()) < Double.valueOf(et_other.getText().toString().trim())) {
                        Toast.makeText(IntoGoldActivity.this, getString(R.string.fanwei_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                HttpInit();
                break;
        }
    }

    /**
     * Sends the preset if one is selected, else the untrimmed text of the custom field; the
     * session token from the "user" preferences is built into the endpoint.
     */
    private void HttpInit() {
        Map<Object, Object> httpParams = new HashMap<>();
        if (!TextUtils.isEmpty(rechargeAmount)) {
            httpParams.put("rechargeAmount", rechargeAmount);
        } else {
            httpParams.put("rechargeAmount", et_other.getText().toString());
        }
        WebHelper.post(null, this, this,
                httpParams, WebSite.rechargeGoldboxInit(mySharedPreferences.getString("sessionToken", "")), INTO_INIT_TAG);

    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (INTO_INIT_TAG.equals(tag)) {
            // Only retCode "00000" goes on: the result page gets the pay code as "content", the
            // order id as "tipOrderId" and statusType "1", and this page finishes. A missing key
            // throws JSONException, which is caught, so the page stays.
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    String rechargeId = jsonObject.getString("rechargeId");
                    String payCodeString = jsonObject.getString("payCodeString");
                    Intent intent = new Intent(IntoGoldActivity.this, IntoGoldResultActivity.class);
                    intent.putExtra("content", payCodeString);
                    intent.putExtra("tipOrderId", rechargeId);
                    intent.putExtra("statusType", "1");//从充值跳过去
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {

                }
            }
        } else if (AGREE_INTO_TAG.equals(tag)) {
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    // A ruleType of "MTE" shows ruleTitle and ruleText in IntoGoldRulesActivity;
                    // any other type opens ruleUrl in SingleH5Activity.
                    if ("MTE".equals(jsonObject.getJSONObject("rule").getString("ruleType"))) {
                        startActivity(new Intent(this, IntoGoldRulesActivity.class).putExtra("title", jsonObject.getJSONObject("rule").getString("ruleTitle"))
                                .putExtra("text", jsonObject.getJSONObject("rule").getString("ruleText")));
                    } else {
                        Intent intent = new Intent(this, SingleH5Activity.class);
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

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }


}
