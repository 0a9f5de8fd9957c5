/*
 * Lets the user build a red envelope of money in one of two modes, random split or identical
 * amount per envelope, and post it to the server. Two requests to the same parameter-config
 * endpoint fill the mode limits and the split-ratio options, and httpRequestSuccess tells the
 * replies apart by tag. Four TextWatchers clamp the amount, envelope count, split percent and
 * sub-pool count as they are typed. They also refresh the gold preview and the total through
 * setMoney and switch the send button on or off. sendRed checks the sub-pool fields, asks for
 * confirmation in a dialog and posts the envelope; a success code broadcasts SendRedLiveBean over
 * EventBus and closes the screen.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.StringInfoAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CloseAwardBean;
import com.zenmemex.hdm.bean.CloseLiveBuyBean;
import com.zenmemex.hdm.bean.SendRedLiveBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MaxTextTwoLengthFilter;
import com.zenmemex.hdm.widget.ContainsEmojiEditText;
import com.zenmemex.hdm.widget.MyLinearLayout;
import com.zenmemex.hdm.widget.ToastCommon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watchers, the picker and the dialogs share state through the fields. The visibility of
 * ll_more_v and ll_red_ges is itself state: sendRed reads it to decide which sub-pool values to
 * check and send.
 */
public class SendRendActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Envelope mode: 1 is random split, the starting mode, and 0 is identical amount per envelope.
     * tv_change_stats flips it, and setMoney, the amount watcher, sendRed and the 13002 reply
     * message all branch on it.
     */
    private int type1 = 1;
    private ImageView iv_close_zong;
    private MyLinearLayout rl_info;
    private TextView tv_finish;
    private TextView tv_title;
    private ListView lv_info;
    private ImageView iv_close;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private TextView tv_money_tu;
    private EditText et_money;
    private EditText et_num;
    private EditText et_baif_num;
    private TextView tv_zong_money;
    private TextView tv_change_stats;
    private LinearLayout ll_red_ges;
    private LinearLayout ll_baif_num;
    private TextView tv_send;
    private TextView tv_type;
    private TextView tv_remark;
    private LinearLayout ll_more_v;
    private EditText et_ges_num;
    private TextView tv_zong_money_unit;
    private TextView tv_gold_num;
    private ImageView et_baif_num_into;
    private ImageView et_ges_num_into;
    /**
     * Records which list the shared picker lv_info is showing: "1" for split ratios, "2" for
     * sub-pool counts. onItemClick writes the chosen entry into the field that matches.
     */
    private String typeS = "";
    /**
     * Backing list for the picker adapter. It is cleared and refilled each time a picker opens, so
     * a position in onItemClick refers to the latest fill.
     */
    private List<String> listStr = new ArrayList<>();
    /**
     * Limits from the CHECK_PARAMS_TAG reply. They stay 0.0 until that reply arrives, so a
     * positive amount or count typed earlier is replaced by the zero limit in the watchers.
     */
    private double red_envelope_mean_max_amount;
    private double red_envelope_random_max_amount;
    private double red_envelope_max_num;
    private ContainsEmojiEditText et_remark;
    private RelativeLayout rl;
    private LinearLayout llz;
    /**
     * Comma-separated split-ratio options saved under listRpR. It is null until the
     * parameter-config reply arrives, and the ratio picker checks for that before opening.
     */
    private String listB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26, Activity.onCreate throws when a translucent or floating activity requests a
        // fixed orientation. The orientation is therefore cleared here, before super.onCreate runs
        // that check.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_send_rend, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registered here and unregistered in onDestroy. While registered, the two Event
        // subscribers at the end close the screen when a CloseLiveBuyBean or CloseAwardBean is
        // posted.
        EventBus.getDefault().register(this);
        // The "user" preferences hold the VIP flag and the session token read in this class. They
        // also receive the config options written in httpRequestSuccess.
        mySharedPreferences = this.getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        tv_money_tu = (TextView) findViewById(R.id.tv_money_tu);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_change_stats = (TextView) findViewById(R.id.tv_change_stats);
        et_num = (EditText) findViewById(R.id.et_num);
        et_baif_num = (EditText) findViewById(R.id.et_baif_num);
        et_baif_num_into = (ImageView) findViewById(R.id.et_baif_num_into);
        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        et_ges_num = (EditText) findViewById(R.id.et_ges_num);
        et_ges_num_into = (ImageView) findViewById(R.id.et_ges_num_into);
        tv_zong_money = (TextView) findViewById(R.id.tv_zong_money);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_zong_money_unit = (TextView) findViewById(R.id.tv_zong_money_unti);
        ll_red_ges = (LinearLayout) findViewById(R.id.ll_red_ges);
        iv_close_zong = (ImageView) findViewById(R.id.iv_close_zong);
        rl_info = (MyLinearLayout) findViewById(R.id.rl_info);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        lv_info = (ListView) findViewById(R.id.lv_info);
        ll_baif_num = (LinearLayout) findViewById(R.id.ll_baif_num);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ll_more_v = (LinearLayout) findViewById(R.id.ll_more_v);
        et_remark = (ContainsEmojiEditText) findViewById(R.id.et_remark);
        rl = (RelativeLayout) findViewById(R.id.rl);
        llz = (LinearLayout) findViewById(R.id.llz);
        // Remark length is bounded by MaxTextTwoLengthFilter with a limit of 100. An empty remark
        // is replaced by best_wishes when the envelope is sent.
        et_remark.setFilters(new InputFilter[]{new MaxTextTwoLengthFilter(this, 100)});
        tv_change_stats.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        et_baif_num_into.setOnClickListener(this);
        et_ges_num_into.setOnClickListener(this);
        iv_close_zong.setOnClickListener(this);
        llz.setOnClickListener(this);
        rl.setOnClickListener(this);
        // Each watcher owns one field. A watcher that rewrites its own field either detaches
        // itself first or relies on the rewritten value passing its own check when it runs again.
        et_money.addTextChangedListener(top1TextWatcher);
        et_num.addTextChangedListener(top2TextWatcher);
        et_baif_num.addTextChangedListener(top3TextWatcher);
        et_ges_num.addTextChangedListener(top4TextWatcher);
        iv_close.setOnClickListener(this);
        // ll_more_v is shown only for users flagged redEnvelopeVipStatus. sendRed uses its
        // visibility to decide whether subPoolAmount and subPoolNum are checked and sent.
        if (mySharedPreferences.getBoolean("redEnvelopeVipStatus", false)) {
            ll_more_v.setVisibility(View.VISIBLE);
        } else {
            ll_more_v.setVisibility(View.GONE);
        }
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For ratio picks, "0" means no split: the percent is cleared and the sub-pool
                // count row and the gold preview are hidden.
                if ("1".equals(typeS)) {
                    if ("0".equals(listStr.get(position))) {
                        et_baif_num.setHint(getString(R.string.done_n));
                        et_baif_num.setText("");
                        ll_red_ges.setVisibility(View.GONE);
                        tv_gold_num.setVisibility(View.GONE);
                    } else {
                        tv_gold_num.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim()) && !TextUtils.isEmpty(et_money.getText().toString())) {
                            // Gold preview is amount × percent × 0.01, cut to four decimals with
                            // ROUND_DOWN. Example: amount 10 and percent 30 give 3.0. A result of
                            // 0.0001 or less shows 0.0001. The percent read here is still the old
                            // one; the setText below fires top3TextWatcher, which recomputes the
                            // preview with the chosen value.
                            if ((Double.parseDouble(et_money.getText().toString()) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D > 0.0001) {
                                // The double product is turned into text first, so BigDecimal
                                // keeps its printed digits instead of the exact binary value.
                                BigDecimal dd = new BigDecimal(((Double.parseDouble(et_money.getText().toString()) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D) + "");
                                tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero(dd.setScale(4, BigDecimal.ROUND_DOWN) + "") + getString(R.string.g));
                            } else {
                                tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                            }
                        } else if (TextUtils.isEmpty(et_money.getText().toString())) {
                            tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                        }
                        et_baif_num.setText(listStr.get(position) + "");
                        ll_red_ges.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(typeS)) {
                    // Writing the count fires top4TextWatcher, which keeps the value at least 1.
                    et_ges_num.setText(listStr.get(position) + "");
                }
                // The picker overlay closes after every pick, in both list types.
                rl_info.setVisibility(View.GONE);
            }

        });
        // Both calls hit the same getParameterConfig endpoint. The tag decides which branch of
        // httpRequestSuccess handles each reply, and nothing here fixes the order in which the two
        // replies arrive.
        getParameterConfigA();
        initdate();
    }

    private void getParameterConfigA() {

        WebHelper.post(null, SendRendActivity.this, SendRendActivity.this, new HashMap<Object, Object>(), WebSite.getParameterConfig, GET_PARAMETER_COGIG_TAG);
    }

    /**
     * 是否为透明或悬浮窗主题
     */
    private boolean isTranslucentOrFloating() {
        // Any reflection failure leaves this false, so the orientation is left as declared.
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable array. The resulting attributes go to the hidden
            // static ActivityInfo.isTranslucentOrFloating, which is called through reflection.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * android 8.0 透明主题下固定方向的 bug
     */
    private boolean fixOrientation() {
        try {
            // Clearing the orientation on this activity's own ActivityInfo lets API 26 accept the
            // translucent theme.
            Field filed = Activity.class.getDeclaredField("mActivityInfo");
            filed.setAccessible(true);
            ActivityInfo o = (ActivityInfo) filed.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            filed.setAccessible(false);
            // Returns true once the field has been reset; onCreate does not use the result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initdate() {
        // Only the three mode limits are read from this reply, in the CHECK_PARAMS_TAG branch of
        // httpRequestSuccess.
        WebHelper.post(null, SendRendActivity.this, SendRendActivity.this, new HashMap<Object, Object>(), WebSite.getParameterConfig, CHECK_PARAMS_TAG);
    }

    /**
     * These tags route the two parameter-config replies. CHECK_PARAMS_TAG fills the limits;
     * GET_PARAMETER_COGIG_TAG saves the options and seeds the default percent.
     */
    private static final String CHECK_PARAMS_TAG = "get_pamars_tag";
    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";

    /**
     * Watches the amount field. It caps the amount at the current mode's limit and, in random
     * mode, refreshes the gold preview. It then updates the total and the send button.
     */
    private final TextWatcher top1TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // An empty amount removes the preview number but keeps its labels.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                } else {
                    // Identical mode caps each envelope at red_envelope_mean_max_amount; random
                    // mode caps the total at red_envelope_random_max_amount. The setText re-enters
                    // this method with the capped text, which no longer exceeds the limit. The
                    // cursor is then moved to the end.
                    if (type1 == 0) {
                        if (Double.valueOf(et_money.getText().toString()) > red_envelope_mean_max_amount) {
                            et_money.setText(ConversionHelper.trimZero(red_envelope_mean_max_amount + ""));
                            et_money.setSelection(et_money.getText().length());
                        }
                    } else {
                        if (Double.valueOf(et_money.getText().toString()) > red_envelope_random_max_amount) {
                            et_money.setText(ConversionHelper.trimZero(red_envelope_random_max_amount + ""));
                            et_money.setSelection(et_money.getText().length());
                        }
                        // The preview changes only when a percent is set. In identical mode the
                        // preview stays hidden, so it is not touched.
                        if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim())) {
                            if ((((Double.parseDouble(et_money.getText().toString())) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D) > 0.0001) {
                                BigDecimal dd = new BigDecimal(((Double.parseDouble(et_money.getText().toString()) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D) + "");
                                tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero(dd.setScale(4, BigDecimal.ROUND_DOWN) + "") + getString(R.string.g));
                            } else {
                                tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                            }
                        }
                    }
                }
            } catch (Exception m) {
                Log.i("taf", m.toString());
                return;
            }
            try {
                setMoney();
                // The send button is enabled only when amount and count are both non-empty and
                // non-zero; amount 5 with count 0 stays disabled. top2TextWatcher applies the same
                // test.
                if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && Double.valueOf(et_money.getText().toString()) != 0 && Double.valueOf(et_num.getText().toString()) != 0) {
                    tv_send.setEnabled(true);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
                }
            } catch (Exception m) {
                Log.i("taf", m.toString());
            }
        }

        @Override
        public void afterTextChanged(final Editable mable) {
            // A lone "." is cleared before the decimal-places check below.
            if (et_money.getText().toString().length() == 1 && ".".equals(et_money.getText().toString())) {
                et_money.setText("");
            }
            // posDot is the index of the character just typed, on the assumption that the cursor
            // sits right after it.
            int posDot = et_money.getSelectionStart();
            posDot = posDot - 1;
            Editable editable = et_money.getText();
            if (editable.toString().contains(".")) {
                // len counts the dot plus the digits after it, so len > 5 means more than four
                // decimals. Example: "1.23456" gives 7 − 1 = 6, and the character before the
                // cursor is removed, leaving at most four decimal places.
                int len = (editable.toString().length() - (mable.toString().indexOf(".")));
                if (len > 5) {
                    editable.delete(posDot, posDot + 1);
                }
            }
        }
    };
    /**
     * Watches the envelope count. It updates the send button and the total, then caps the count at
     * red_envelope_max_num.
     */
    private final TextWatcher top2TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && Double.valueOf(et_money.getText().toString()) != 0 && Double.valueOf(et_num.getText().toString()) != 0) {
                    tv_send.setEnabled(true);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
                }
                // setMoney runs before the cap below. The capped setText re-enters this method,
                // which recomputes the total with the capped count.
                setMoney();
                if (!TextUtils.isEmpty(et_num.getText().toString())) {
                    // The count is parsed as a double so it compares directly with the configured
                    // limit. With a limit of 100, typing 150 replaces the text with the limit and
                    // moves the cursor to the end.
                    if (Double.valueOf(et_num.getText().toString()) > red_envelope_max_num) {
                        et_num.setText(ConversionHelper.trimZero(red_envelope_max_num + ""));
                        et_num.setSelection(et_num.getText().length());
                    }
                }
            } catch (Exception m) {
                Log.i("taf", m.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Watches the split percent. It clamps the value to 1–99 and refreshes the gold preview and
     * the visibility of the sub-pool rows. Every setText on this field is wrapped in a remove and
     * re-add of this watcher, so the rewrite does not call it again.
     */
    private final TextWatcher top3TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When an amount is present, the percent drives both the clamp and the preview.
            if (!TextUtils.isEmpty(et_money.getText().toString())) {
                if (!TextUtils.isEmpty(et_baif_num.getText().toString())) {
                    ll_red_ges.setVisibility(View.VISIBLE);
                    tv_gold_num.setVisibility(View.VISIBLE);
                    // Examples: "150" becomes "99", and "0" becomes "1". The parse happens after
                    // the field has been rewritten, so the preview below uses the clamped value.
                    if (Long.parseLong(et_baif_num.getText().toString().trim()) > 99) {
                        et_baif_num.removeTextChangedListener(top3TextWatcher);
                        et_baif_num.setText(99 + "");
                        et_baif_num.addTextChangedListener(top3TextWatcher);

                    } else if (Long.parseLong(et_baif_num.getText().toString().trim()) < 1) {
                        et_baif_num.removeTextChangedListener(top3TextWatcher);
                        et_baif_num.setText(1 + "");
                        et_baif_num.addTextChangedListener(top3TextWatcher);
                    }
                    // This product is tested before the 0.01 factor is applied. Amount 0 gives 0
                    // and shows the bare labels. Amount 0.0001 with percent 1 gives 0.0001, passes
                    // this test, and then shows the 0.0001 floor, because 0.0001 × 1 × 0.01 falls
                    // below it.
                    if (Long.parseLong(et_baif_num.getText().toString().trim()) * Double.parseDouble(et_money.getText().toString()) < 0.0001) {
                        tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                    } else if ((Double.parseDouble(et_money.getText().toString()) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D > 0.0001) {
                        BigDecimal dd = new BigDecimal(((Double.parseDouble(et_money.getText().toString()) * 1.0) * Double.parseDouble(Integer.parseInt(et_baif_num.getText().toString().trim()) + "") * 0.01D) + "");
                        tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero(dd.setScale(4, BigDecimal.ROUND_DOWN) + "") + getString(R.string.g));
                    } else {
                        tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                    }
                } else {
                    // An emptied percent hides the gold preview, while the sub-pool count row
                    // keeps its current visibility.
                    et_baif_num.removeTextChangedListener(top3TextWatcher);
                    et_baif_num.setText("");
                    et_baif_num.addTextChangedListener(top3TextWatcher);
                    tv_gold_num.setVisibility(View.GONE);
                }
            } else {
                // Without an amount the percent is still clamped, after passing through
                // ConversionHelper.trimZero, but no preview number is shown.
                if (!TextUtils.isEmpty(et_baif_num.getText().toString())) {
                    ll_red_ges.setVisibility(View.VISIBLE);
                    if (Long.parseLong(ConversionHelper.trimZero(et_baif_num.getText().toString().trim())) > 99) {
                        et_baif_num.removeTextChangedListener(top3TextWatcher);
                        et_baif_num.setText(99 + "");
                        et_baif_num.addTextChangedListener(top3TextWatcher);

                    } else if (Long.parseLong(ConversionHelper.trimZero(et_baif_num.getText().toString().trim())) < 1) {
                        et_baif_num.removeTextChangedListener(top3TextWatcher);
                        et_baif_num.setText(1 + "");
                        et_baif_num.addTextChangedListener(top3TextWatcher);
                    }
                } else {
                    // Clearing the percent with no amount restores the done_n hint and hides both
                    // the sub-pool count row and the preview.
                    et_baif_num.removeTextChangedListener(top3TextWatcher);
                    et_baif_num.setHint(getString(R.string.done_n));
                    et_baif_num.setText("");
                    et_baif_num.addTextChangedListener(top3TextWatcher);
                    ll_red_ges.setVisibility(View.GONE);
                    tv_gold_num.setVisibility(View.GONE);
                }
                // Runs in every branch without an amount, so the preview label loses any number it
                // had.
                tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
            }
        }
    };

    /**
     * Fills tv_zong_money with the formatted total. Random mode shows the amount itself, since the
     * amount already is the total. Identical mode multiplies amount by count with BigDecimal, so
     * "0.3" × "3" gives exactly 0.9 instead of a double product. Empty input shows 0.0000.
     */
    public void setMoney() {
        if (type1 == 1) {
            if (!TextUtils.isEmpty(et_money.getText().toString())) {
                // Double.parseDouble followed by string concatenation rewrites the text, so
                // "007.50" becomes "7.5" before trimZero and grouping.
                tv_zong_money.setText(fmtMicrometer(ConversionHelper.trimZero(Double.parseDouble(et_money.getText().toString()) + "")));

            } else {
                tv_zong_money.setText("0.0000");
            }
        } else {
            if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString())) {
                NumberFormat.getInstance().setGroupingUsed(false);
                BigDecimal bd1 = new BigDecimal(et_money.getText().toString());
                BigDecimal bd2 = new BigDecimal(et_num.getText().toString());
                BigDecimal multiply = bd1.multiply(bd2);
                tv_zong_money.setText(fmtMicrometer(ConversionHelper.trimZero(multiply + "")));
            } else {
                tv_zong_money.setText("0.0000");
            }
        }
    }

    /**
     * Adds thousands grouping while keeping as many decimal places as the input text shows, up to
     * five. Examples: "1234.5" formats as 1,234.5, and "1234567" as 1,234,567; the separator
     * symbols follow the default locale. A dot at index 0 fails the indexOf > 0 test and uses the
     * whole-number pattern. Text that does not parse formats as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            // A trailing dot, as in "12.", leaves zero fraction digits and gets the whole-number
            // pattern. Six or more fraction digits fall through to the five-decimal pattern.
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.0");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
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
     * Watches the sub-pool count and keeps it between 1 and 999999999.
     */
    private final TextWatcher top4TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(et_ges_num.getText().toString())) {

                // The lower clamp detaches the watcher while it rewrites the field, so "0" becomes
                // "1" without the watcher running again.
                if (Long.parseLong(ConversionHelper.trimZero(et_ges_num.getText().toString().trim())) < 1) {
                    et_ges_num.removeTextChangedListener(top4TextWatcher);
                    et_ges_num.setText(1 + "");
                    et_ges_num.addTextChangedListener(top4TextWatcher);

                } else if (Long.parseLong(et_ges_num.getText().toString().trim()) > 999999999) {
                    et_ges_num.setText(999999999 + "");
                    Editable etable = et_ges_num.getText();
                    int seLast = etable.length();
                    et_ges_num.setSelection(seLast);
                }
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Routes taps. rl and iv_close_zong close the screen, iv_close only hides the picker, and the
     * two arrow images open the picker. tv_send starts sendRed, and tv_change_stats toggles the
     * mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                rl_info.setVisibility(View.GONE);
            }
            break;
            case R.id.rl: {
                finish();
            }
            break;
            case R.id.iv_close_zong: {
                finish();
            }
            break;
            case R.id.et_baif_num_into: {
                // Without the ratio options from the config reply, the picker does not open.
                if (TextUtils.isEmpty(listB)) {
                    break;
                }
                tv_title.setText(getString(R.string.chaif_bl));
                typeS = "1";
                listStr.clear();
                // Each option is parsed as a double and turned back into text through trimZero
                // before display. onItemClick compares and writes that converted text.
                List<String> list = Arrays.asList(listB.split(","));
                for (int i = 0; i < list.size(); i++) {
                    listStr.add(ConversionHelper.trimZero(Double.parseDouble(list.get(i)) + ""));
                }
                StringInfoAdapter sia = new StringInfoAdapter(SendRendActivity.this, listStr);
                lv_info.setAdapter(sia);
                rl_info.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.et_ges_num_into: {
                tv_title.setText(getString(R.string.chaif_gs));
                typeS = "2";
                listStr.clear();
                // The picker always offers the same sub-pool counts, 1 through 5.
                listStr.add("1");
                listStr.add("2");
                listStr.add("3");
                listStr.add("4");
                listStr.add("5");
                StringInfoAdapter sia = new StringInfoAdapter(SendRendActivity.this, listStr);
                lv_info.setAdapter(sia);
                rl_info.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.tv_send: {
                sendRed();
            }
            break;
            case R.id.tv_change_stats:
                // Switching to identical mode hides the ratio row, the sub-pool count row and the
                // gold preview, and shows the total. Switching back restores the ratio row and the
                // preview; the sub-pool count row returns only if a percent is entered.
                if (type1 == 1) {
                    type1 = 0;
                    tv_money_tu.setVisibility(View.GONE);
                    tv_remark.setText(getString(R.string.dentical_amount));
                    tv_change_stats.setText(getString(R.string.dentical_amount1));
                    tv_type.setText(getString(R.string.amount_each));
                    tv_gold_num.setVisibility(View.GONE);
                    tv_zong_money.setVisibility(View.VISIBLE);
                    tv_zong_money_unit.setVisibility(View.VISIBLE);
                    ll_red_ges.setVisibility(View.GONE);
                    ll_baif_num.setVisibility(View.GONE);
                } else {
                    type1 = 1;
                    ll_baif_num.setVisibility(View.VISIBLE);
                    tv_gold_num.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(et_baif_num.getText().toString())) {
                        ll_red_ges.setVisibility(View.VISIBLE);
                    }
                    tv_remark.setText(getString(R.string.random_amount));
                    tv_change_stats.setText(getString(R.string.random_amount1));
                    tv_money_tu.setVisibility(View.VISIBLE);
                    tv_type.setText(getString(R.string.total));
                    tv_zong_money.setVisibility(View.GONE);
                    tv_zong_money_unit.setVisibility(View.GONE);
                }
                // The total is recomputed because its formula depends on the mode.
                setMoney();
                break;
        }
    }

    /**
     * On each touch-down, the keyboard is hidden when the touch lands outside the focused
     * EditText. The event is still dispatched, so the tapped view reacts as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle, found from its location in the window. The comparisons are strict, so a touch
     * exactly on an edge counts as outside. No focus, or focus on any other view type, returns
     * false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, which a view not attached to a window returns, skips the call.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //发红包
    private void sendRed() {
        // In random mode, a sub-pool count is required while its row is shown. While the sub-pool
        // is shown, the envelope count must be strictly greater than it; num 5 with subPoolNum 5
        // is rejected.
        if (type1 != 0) {
            if (ll_more_v.getVisibility() == View.VISIBLE && ll_red_ges.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_ges_num.getText().toString())) {
                ToastCommon.showToast(SendRendActivity.this, getString(R.string.chleck_re_input));
                return;
            }
            // Integer.parseInt on the envelope count relies on the send button having been
            // enabled, which requires a non-empty, non-zero count.
            if (ll_more_v.getVisibility() == View.VISIBLE && ll_red_ges.getVisibility() == View.VISIBLE && Integer.parseInt(et_num.getText().toString()) <= Long.parseLong(et_ges_num.getText().toString())) {
                ToastCommon.showToast(SendRendActivity.this, getString(R.string.all_sy_member_min));
                return;
            }
        }
        // Both modes build the same request. They differ in the figure shown for confirmation: the
        // typed amount in random mode, and the formatted total of amount × count in identical
        // mode.
        if (type1 == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SendRendActivity.this).
                    setMessage(String.format(getString(R.string.send_num), et_money.getText().toString())).
                    setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Map<Object, Object> paramsxi = new HashMap<Object, Object>();
                            paramsxi.put("amount", et_money.getText().toString());
                            // liveId comes from the launching Intent and is sent only when
                            // present.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("liveId"))) {
                                paramsxi.put("liveId", getIntent().getStringExtra("liveId"));
                            }
                            paramsxi.put("num", et_num.getText().toString());
                            if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                                paramsxi.put("redEnvelopeComment", et_remark.getText().toString());
                            } else {
                                paramsxi.put("redEnvelopeComment", getString(R.string.best_wishes));
                            }
                            // type is 1 for identical mode and 0 for random mode.
                            if (type1 == 0) {
                                paramsxi.put("type", 1);
                            } else {
                                paramsxi.put("type", 0);
                            }
                            if (type1 == 0) {
                                paramsxi.put("type", 1);
                            } else {
                                paramsxi.put("type", 0);
                                // Sub-pool fields are sent only in random mode and only while
                                // ll_more_v is shown. An empty percent sends subPoolAmount 0.
                                if (ll_more_v.getVisibility() == View.VISIBLE) {
                                    if (TextUtils.isEmpty(et_baif_num.getText().toString())) {
                                        paramsxi.put("subPoolAmount", 0);
                                    } else if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim())) {
                                        // subPoolAmount is the percent as a fraction. new
                                        // BigDecimal(0.01D) keeps the binary value, slightly above
                                        // 0.01, so percent 30 yields 0.30000000000000000624….
                                        // setScale(4, ROUND_DOWN) cuts that to 0.3000 before
                                        // trimZero.
                                        BigDecimal biba = new BigDecimal(Double.parseDouble(et_baif_num.getText().toString().trim())).multiply(new BigDecimal(0.01D));
                                        paramsxi.put("subPoolAmount", ConversionHelper.trimZero(biba.setScale(4, BigDecimal.ROUND_DOWN) + ""));
                                    }
                                    // subPoolNum is sent only while the sub-pool count row is
                                    // shown, the same condition under which it was validated
                                    // above.
                                    if (ll_red_ges.getVisibility() == View.VISIBLE)
                                        paramsxi.put("subPoolNum", et_ges_num.getText().toString());
                                }
                            }
                            // The session token from preferences becomes part of the
                            // createRedEnvelope URL. The reply arrives in httpRequestSuccess under
                            // CREATE_RED_ENVE.
                            WebHelper.post(null, SendRendActivity.this, SendRendActivity.this, paramsxi, WebSite.createRedEnvelope(mySharedPreferences.getString("sessionToken", "")), CREATE_RED_ENVE);
                        }
                    }).setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
            builder.create();
            // Non-cancelable, so back presses and outside taps leave the dialog open; only its
            // buttons close it.
            builder.setCancelable(false);
            builder.show();
        } else {
            // Identical mode confirms with tv_zong_money, which setMoney keeps as amount × count.
            // The request still sends the per-envelope amount as amount.
            AlertDialog.Builder builder = new AlertDialog.Builder(SendRendActivity.this).
                    setMessage(String.format(getString(R.string.send_num), tv_zong_money.getText().toString())).
                    setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                        // Same request as in the random-mode branch. With type1 at 0 the type
                        // becomes 1 and no sub-pool fields are added.
                        public void onClick(DialogInterface dialog, int id) {
                            Map<Object, Object> paramsxi = new HashMap<Object, Object>();
                            paramsxi.put("amount", et_money.getText().toString());
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("liveId"))) {
                                paramsxi.put("liveId", getIntent().getStringExtra("liveId"));
                            }
                            paramsxi.put("num", et_num.getText().toString());
                            if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                                paramsxi.put("redEnvelopeComment", et_remark.getText().toString());
                            } else {
                                paramsxi.put("redEnvelopeComment", getString(R.string.best_wishes));
                            }
                            if (type1 == 0) {
                                paramsxi.put("type", 1);
                            } else {
                                paramsxi.put("type", 0);
                            }
                            if (type1 == 0) {
                                paramsxi.put("type", 1);
                            } else {
                                paramsxi.put("type", 0);
                                if (ll_more_v.getVisibility() == View.VISIBLE) {
                                    if (TextUtils.isEmpty(et_baif_num.getText().toString())) {
                                        paramsxi.put("subPoolAmount", 0);
                                    } else if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim())) {
                                        BigDecimal biba = new BigDecimal(Double.parseDouble(et_baif_num.getText().toString().trim())).multiply(new BigDecimal(0.01D));
                                        paramsxi.put("subPoolAmount", ConversionHelper.trimZero(biba.setScale(4, BigDecimal.ROUND_DOWN) + ""));
                                    }
                                    if (ll_red_ges.getVisibility() == View.VISIBLE)
                                        paramsxi.put("subPoolNum", et_ges_num.getText().toString());
                                }
                            }
                            WebHelper.post(null, SendRendActivity.this, SendRendActivity.this, paramsxi, WebSite.createRedEnvelope(mySharedPreferences.getString("sessionToken", "")), CREATE_RED_ENVE);
                        }
                    }).setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.setCancelable(false);
            builder.show();
        }

    }

    private static final String CREATE_RED_ENVE = "create_red_tag";

    /**
     * Dispatches on the tag that was passed to WebHelper.post.
     */
    @Override
    public void httpRequestSuccess(JSONObject jsonObj, Map<Object, Object> params, String tag) {
        if (CHECK_PARAMS_TAG.equals(tag)) {
            try {
                // The limits arrive as strings and are parsed to doubles. A missing key raises
                // JSONException, which is only printed, so that limit and the ones after it keep
                // their previous values.
                red_envelope_mean_max_amount = Double.valueOf(jsonObj.getJSONObject("parameters").getString("red_envelope_mean_max_amount"));
                red_envelope_random_max_amount = Double.valueOf(jsonObj.getJSONObject("parameters").getString("red_envelope_random_max_amount"));
                red_envelope_max_num = Double.valueOf(jsonObj.getJSONObject("parameters").getString("red_envelope_max_num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (GET_PARAMETER_COGIG_TAG.equals(tag)) {
            try {
                jsonObj.getJSONObject("parameters").getString("min_video_duration");
                jsonObj.getJSONObject("parameters").getString("max_video_duration");
                jsonObj.getJSONObject("parameters").getBoolean("lotus_tv_notice");
                new Gson().toJson(jsonObj.getJSONObject("parameters").getString("activity_config_tip_options"));
                // The options are stored in the "user" preferences under short keys. commit writes
                // them before listB is read back from listRpR below.
                mEditor.putString("maxA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_up"));
                mEditor.putString("minA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_low"));
                mEditor.putString("listA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_options"));
                mEditor.putString("listRp", jsonObj.getJSONObject("parameters").getString("red_envelope_point_options"));
                mEditor.putString("listRpR", jsonObj.getJSONObject("parameters").getString("red_envelope_split_ratio_options"));
                mEditor.putString("vipT", jsonObj.getJSONObject("parameters").getString("vip_threshold"));
                mEditor.commit();
                listB = mySharedPreferences.getString("listRpR", "");
                List<String> list = Arrays.asList(listB.split(","));
                // The first ratio option sets the default. A value of 0 means no split and hides
                // the sub-pool count row and the preview. Any other value is written as the
                // percent: "20,30,50" starts at 20, and writing it fires top3TextWatcher.
                if (Double.parseDouble(list.get(0)) == 0) {
                    et_baif_num.setHint(getString(R.string.done_n));
                    et_baif_num.setText("");
                    ll_red_ges.setVisibility(View.GONE);
                    tv_gold_num.setVisibility(View.GONE);
                } else {
                    tv_gold_num.setVisibility(View.VISIBLE);
                    ll_red_ges.setVisibility(View.VISIBLE);
                    et_baif_num.setText(Integer.parseInt(list.get(0)) + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CREATE_RED_ENVE.equals(tag)) {
            // retCode "00000" posts SendRedLiveBean for other subscribers, shows red_success and
            // closes the screen. Codes 13001 to 13004 each show a message, and the 13002 message
            // names the limit of the current mode. Any other code shows nothing and keeps the
            // screen open.
            if (jsonObj.optString("retCode").equals("00000")) {
                EventBus.getDefault().post(new SendRedLiveBean());
                Toast.makeText(SendRendActivity.this, getString(R.string.red_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (jsonObj.optString("retCode").equals("13001")) {
                Toast.makeText(SendRendActivity.this, getString(R.string.low_money), Toast.LENGTH_LONG).show();
            } else if (jsonObj.optString("retCode").equals("13002")) {
                if (type1 == 1) {
                    Toast.makeText(SendRendActivity.this, String.format(getString(R.string.low_money_dan_sui), ConversionHelper.trimZero(red_envelope_random_max_amount + "")), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SendRendActivity.this, String.format(getString(R.string.low_money_dan), ConversionHelper.trimZero(red_envelope_mean_max_amount + "")), Toast.LENGTH_LONG).show();
                }

            } else if (jsonObj.optString("retCode").equals("13003")) {
                Toast.makeText(SendRendActivity.this, String.format(getString(R.string.low_money_one), ConversionHelper.trimZero(red_envelope_max_num + "")), Toast.LENGTH_LONG).show();
            } else if (jsonObj.optString("retCode").equals("13004")) {
                Toast.makeText(SendRendActivity.this, getString(R.string.low_money_xuanxian), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initPageView, so the Event methods are no longer
        // called after the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish runs on the UI thread
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CloseLiveBuyBean closeLiveBean) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CloseAwardBean closeLiveBean) {
        finish();
    }
}
