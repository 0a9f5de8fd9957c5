/*
 * Shows the user's gold wallet. Setup posts the saved session token to the account-info endpoint,
 * and the response fills in the balance, the bound withdrawal account and the state of the
 * withdraw row. That response also sets the jinGoldAccount field, which the account and withdraw
 * taps read to choose between the binding screen and the account or withdraw screens. The activity
 * registers with EventBus in initPageView and unregisters in onDestroy. Each BangdingEventBean
 * received in between repeats the request, so the page reflects a new binding.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BangdingEventBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivtiy extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Sent with the account-info request and compared in httpRequestSuccess, so only that response
     * updates the wallet views.
     */
    private static final String GET_BANGDING_INFO_TAG = "get_bangding_info_tag";
    private ImageView iv_back;
    private TextView tv_account, tv_phone, tv_status, tv_withdraw;
    private LinearLayout ll_gold_bank_account, ll_withdraw, ll_security_set, ll_income_list;
    /**
     * Balance exactly as the server sent it, before formatting. It is passed unchanged as the
     * "num" extra to the withdraw screen and compared with zero to enable withdrawing.
     */
    private String amount4Gold;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mySharedPreferences;
    /**
     * Null until the first successful response. TextUtils.isEmpty treats null like an empty
     * string, so taps before the response take the unbound path.
     */
    private String jinGoldAccount;
    /**
     * Starts true and is cleared the first time an unbound account is seen. The showDialog1 prompt
     * therefore appears at most once per activity instance, even when an event triggers a reload.
     */
    private boolean isF = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_my_wallet, View.GONE, "");
        super.onCreate(bundle);
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_gold_bank_account = findViewById(R.id.ll_gold_bank_account);
        tv_phone = findViewById(R.id.tv_phone);
        tv_status = findViewById(R.id.tv_status);
        tv_account = findViewById(R.id.tv_account);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_security_set = findViewById(R.id.ll_security_set);
        ll_income_list = findViewById(R.id.ll_income_list);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        iv_back = findViewById(R.id.iv_back);
        ll_gold_bank_account.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        ll_security_set.setOnClickListener(this);
        ll_income_list.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Requested only after the views are found, because httpRequestSuccess writes straight
        // into them.
        setDate();
    }

    private void setDate() {
        Map<Object, Object> formData = new HashMap<>();
        // The form is empty; the session token, read from the "user" preferences with an empty
        // default, goes into the URL built by WebSite.tipAccountInfo.
        WebHelper.post(tagList, this, this, formData, WebSite.tipAccountInfo(mySharedPreferences.getString("sessionToken", "")), GET_BANGDING_INFO_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_gold_bank_account:
                // With no bound account the row opens binding with "new" set to "yes"; otherwise
                // it opens the cancellation screen carrying the current account.
                if (TextUtils.isEmpty(jinGoldAccount)) {
                    startActivity(new Intent(this, AccountBindingActivtiy.class).putExtra("new", "yes"));
                } else {
                    startActivity(new Intent(this, AccountCancellationActivtiy.class).putExtra("jinGoldAccount", jinGoldAccount));
                }
                break;
            case R.id.ll_income_list:
                startActivity(new Intent(this, RevenueRecordsActivity.class));
                break;
            case R.id.ll_security_set:
                startActivity(new Intent(this, WithdrawRecordListActivtiy.class));
                break;
            case R.id.ll_withdraw:
                // Withdrawing needs a bound account, so without one the user is asked to bind
                // first instead of reaching the withdraw screen.
                if (TextUtils.isEmpty(jinGoldAccount)) {
                    showDialog();
                } else {
                    startActivity(new Intent(this, GoldWithdrawActivtiy.class).putExtra("num", amount4Gold).putExtra("jinGoldAccount", jinGoldAccount));
                }
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).
                setMessage(getString(R.string.your_bound))
                .setPositiveButton(getString(R.string.confirm_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks the "jinGoldAccount" extra of the Intent that started
                                // this activity, not the field filled from the server response;
                                // the field is read only in the else branch.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("jinGoldAccount"))) {
                                    startActivity(new Intent(MyWalletActivtiy.this, AccountBindingActivtiy.class).putExtra("new", "yes"));
                                } else {
                                    startActivity(new Intent(MyWalletActivtiy.this, AccountCancellationActivtiy.class).putExtra("jinGoldAccount", jinGoldAccount));
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.create();
        // Back or an outside tap cannot dismiss it, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same buttons and routing as showDialog but with the points-benefit message; it is opened
     * from httpRequestSuccess rather than from a tap.
     */
    private void showDialog1() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).
                setMessage(getString(R.string.points_benefits))
                .setPositiveButton(getString(R.string.confirm_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("jinGoldAccount"))) {
                                    startActivity(new Intent(MyWalletActivtiy.this, AccountBindingActivtiy.class).putExtra("new", "yes"));
                                } else {
                                    startActivity(new Intent(MyWalletActivtiy.this, AccountCancellationActivtiy.class).putExtra("jinGoldAccount", jinGoldAccount));
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        if (GET_BANGDING_INFO_TAG.equals(tag)) {
            String account = result.optString("retCode");
            // Only the "00000" return code updates the page; any other code leaves every view and
            // field as it was.
            if (account.equals("00000")) {
                try {
                    amount4Gold = result.getString("amount4Gold");
                    // The balance is shaped in three steps: ConversionHelper.getFourDot on the
                    // parsed double, thousands grouping by fmtMicrometer, then
                    // ConversionHelper.trimZero.
                    tv_account.setText(ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(Double.valueOf(result.getString("amount4Gold"))))));
                    jinGoldAccount = result.getString("jinGoldAccount");
                    if (TextUtils.isEmpty(jinGoldAccount)) {
                        tv_status.setText(getString(R.string.unbound));
                        tv_phone.setText(mySharedPreferences.getString("areaCode", "") + " " +  mySharedPreferences.getString("userPhone", ""));
                        if (isF) {
                            isF = false;
                            showDialog1();
                        }

                    } else {
                        tv_status.setText(getString(R.string.change_account));
                        tv_phone.setText(jinGoldAccount);
                    }
                    // Exact comparison with zero. Only a balance that parses to 0 disables the
                    // withdraw row and greys its text; any other value re-enables it, so a reload
                    // can turn the row back on.
                    if (Double.valueOf(amount4Gold) == 0) {
                        ll_withdraw.setEnabled(false);
                        tv_withdraw.setTextColor(getResources().getColor(R.color.color_999));
                    } else {
                        ll_withdraw.setEnabled(true);
                        tv_withdraw.setTextColor(getResources().getColor(R.color.title_color));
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

    /**
     * Adds grouping separators and picks the decimal places from the digits after the first dot.
     * No digits keeps no decimals, one or two give two, three and four keep their count, and five
     * or more give five. For example, "1234.5" becomes "1,234.50" and "1234567.891" becomes
     * "1,234,567.891".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // A dot at index 0, or no dot at all, falls through to the integer pattern, so ".5"
        // formats without decimals.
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
            } else {
                // Longer fractions are rounded to five places by DecimalFormat, which rounds
                // half-even by default.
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
        // Grouping and decimal symbols come from the default locale, because DecimalFormat(String)
        // uses that locale's symbols.
        return df.format(number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BangdingEventBean eventBean) {
        setDate();
    }
}
