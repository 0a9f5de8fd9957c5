/*
 * Lets the user withdraw an amount from a balance. The minimum "min" and the balance "curr" arrive
 * as intent string extras and are shown as labels. The entry field is filtered as the user types,
 * and the confirm button checks the amount against both limits before getWith posts it with the
 * stored session token. A reply with retCode "00000" broadcasts withSuccessBean over EventBus and
 * closes the screen. On Android 8.0 the orientation overrides stop a translucent or floating theme
 * from being given a fixed orientation.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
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
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.withSuccessBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DrawGoldActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    private EditText et_num;
    private ImageView iv_close;
    private TextView tv_low,tv_total,tv_all;
    private Button confirm;
    /**
     * "user" preferences; only sessionToken is read from them, when the withdrawal is sent.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Sent with the withdrawal request and matched in httpRequestSuccess, so only that reply is
     * acted on.
     */
    private static final String WITHDRAW = "withdraw_tag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //解决Android 8.0 透明 主题 方向bug
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 rejects a fixed orientation on translucent or floating activities, so
            // the orientation stored in the activity info is reset before super.onCreate runs.
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_draw_gold, View.GONE, ""));
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Uses the same test as onCreate. On API 26 with a translucent or floating window the
        // request is dropped silently. On any other version, or with an opaque theme, it passes
        // through unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Uses reflection on the private Activity field mActivityInfo and sets its screenOrientation
     * to SCREEN_ORIENTATION_UNSPECIFIED. Returns true on success and false if the lookup or access
     * throws, leaving the orientation as it was. onCreate ignores the result.
     */
    private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Reads the internal Window styleable array by reflection, resolves it against the current
     * theme and asks the hidden static ActivityInfo.isTranslucentOrFloating(TypedArray) for the
     * answer. A reflection failure is printed and yields false, so both callers then behave as on
     * an opaque theme.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        iv_close = findViewById(R.id.iv_close);
        tv_low = findViewById(R.id.tv_low);
        et_num = findViewById(R.id.et_num);
        tv_total = findViewById(R.id.tv_total);
        confirm = findViewById(R.id.confirm);
        tv_all = findViewById(R.id.tv_all);

        iv_close.setOnClickListener(this);
        confirm.setOnClickListener(this);
        tv_all.setOnClickListener(this);

        // Both labels come from the intent strings "min" and "curr". onClick later parses these
        // same strings as doubles, so they must be numeric.
        tv_low.setText(String.format(getString(R.string.min_unit),ConversionHelper.trimZero(getIntent().getStringExtra("min"))));
        tv_total.setText(String.format(getString(R.string.all_num),ConversionHelper.trimZero(getIntent().getStringExtra("curr"))));
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." typed as the first character is cleared, so the field never starts
                // with the separator.
                if(et_num.getText().toString().length() == 1){
                    if (".".equals(et_num.getText().toString())){
                        et_num.setText("");
                    }
                }
                // Index of the character just typed, one position before the cursor.
                int num = et_num.getSelectionStart()-1;
                Editable editable = et_num.getText();
                if (editable.toString().contains(".")){
                    // Keeps at most four digits after the point. For "1.2345" the difference is 6
                    // − 1 = 5, which is kept. Typing a fifth decimal, as in "1.23456", gives 7 − 1
                    // = 6, so the character before the cursor is removed. The delete fires this
                    // watcher again, which then sees a valid value.
                    if (editable.toString().length()-s.toString().indexOf(".") > 5){
                        editable.delete(num, num + 1);
                        return;
                    }
                }
            }
        });
    }
    /**
     * Returns text whose tail is coloured, not underlined and clickable. A click fills the amount
     * field with the full "curr" balance. For region codes CN, TW, HK and MO the last 4 characters
     * are linked, otherwise the last 15. The text must be at least that long or setSpan throws;
     * for example, a 20-character text outside those regions gets the span 5..20.
     */
    public SpannableString getClickableSpanLogin(Context activity, String type, String text) {
        SpannableString spanqqFriend = new SpannableString(text);
        if ("CN".equals(type) || "TW".equals(type) || "HK".equals(type) || "MO".equals(type)){
            ClickableSpan privacyYys = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // ClickableSpan underlines by default; turning it off leaves only the
                    // foreground colour span as the visible mark.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    et_num.setText(ConversionHelper.trimZero(getIntent().getStringExtra("curr")));
                }
            };
            spanqqFriend.setSpan(privacyYys, text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//1.无下划线.2.前景字体颜色.
            spanqqFriend.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.f6534de1)), text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//1.无下划线.2.前景字体颜色.
        }else{
            ClickableSpan privacyYys = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    et_num.setText(ConversionHelper.trimZero(getIntent().getStringExtra("curr")));
                }
            };
            spanqqFriend.setSpan(privacyYys, text.length() - 15, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//1.无下划线.2.前景字体颜色.
            spanqqFriend.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.f6534de1)), text.length() - 15, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanqqFriend;
    }
    /**
     * Sends the trimmed amount as withdrawAmount. The session token from the "user" preferences
     * goes into WebSite.withdrawGoldbox, with "" when none is stored.
     */
    private void getWith(){
        Map<Object, Object> map =new HashMap<>();
        map.put("withdrawAmount", et_num.getText().toString().trim());
        WebHelper.post(null, this, this, map, WebSite.withdrawGoldbox(mySharedPreferences.getString("sessionToken", "")), WITHDRAW);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_all:
                // Same fill-in as the clickable span: the field gets the whole current balance.
                et_num.setText(ConversionHelper.trimZero(getIntent().getStringExtra("curr")));
                break;
            case R.id.confirm:
                // Checks run in order and stop at the first failure: empty, zero, above the
                // balance "curr", below the minimum "min". With min "10" and curr "50.5", input
                // "60" shows input_curr_red, "5" shows fanwei_no, and "20" reaches getWith.
                if (TextUtils.isEmpty(et_num.getText().toString())){
                    Toast.makeText(this, getString(R.string.withd_num), Toast.LENGTH_SHORT).show();
                }else if (Double.parseDouble(et_num.getText().toString()) == 0 || ".".equals(et_num.getText().toString().trim())) {
                    Toast.makeText(DrawGoldActivity.this, getString(R.string.deposit_input), Toast.LENGTH_SHORT).show();
                }else if (Double.parseDouble(et_num.getText().toString()) > Double.parseDouble(getIntent().getStringExtra("curr"))){
                    Toast.makeText(this, getString(R.string.input_curr_red), Toast.LENGTH_SHORT).show();
                }else if (Double.parseDouble(et_num.getText().toString()) < Double.parseDouble(getIntent().getStringExtra("min"))){
                    Toast.makeText(this, getString(R.string.fanwei_no), Toast.LENGTH_SHORT).show();
                }else{
                    getWith();
                }
                break;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> mapEntry, String tag) {
        // Only a reply with the withdrawal tag and retCode "00000" counts as success; any other
        // code leaves the screen open with no message.
        if (WITHDRAW.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                // Subscribers to withSuccessBean hear of the withdrawal before this screen
                // finishes.
                EventBus.getDefault().post(new withSuccessBean());
                Toast.makeText(this, getString(R.string.successfully_extracted), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String str) {

    }
}
