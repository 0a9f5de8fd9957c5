/*
 * Withdrawal confirmation screen for gold. It shows the account and the formatted amount from the
 * intent. Confirming posts an init request with the stored session token. When the reply is
 * "00000", a WithdrawDialog shows the amount and fee, and the returned withdrawId is kept so the
 * dialog's callback can post the confirm request. A successful confirm posts BangdingEventBean,
 * closes the dialog and finishes. Reply "08004" instead prompts the user to move to the binding or
 * cancellation screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BangdingEventBean;
import com.zenmemex.hdm.dialog.WithdrawDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GoldWithdrawActivtiy extends BaseActivity implements HttpRequestListener {

    private TextView title;
    private ImageView leftImage;
    private TextView tv_account;
    private TextView tv_withdraw_money;
    private Button bt_confirm;

    /**
     * The "user" preferences supply sessionToken, areaCode and userPhone.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String GET_WITHDRAW_COM_TAG = "get_withdraw_com_tag";
    private static final String GET_WITHDRAW_INFO_TAG = "get_withdraw_info_tag";
    /**
     * Kept in a field so the confirm response can dismiss the dialog that triggered it.
     */
    private WithdrawDialog dialog;
    /**
     * Set from the init response and sent back in the confirm request.
     */
    private String withdrawId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_gold_withdraw, View.GONE,""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.withdraw_gold));
        /**
         * 显示账户和提现金额
         */
        if(TextUtils.isEmpty(getIntent().getStringExtra("jinGoldAccount"))){
            tv_account.setText(mySharedPreferences.getString("areaCode","") + " " + mySharedPreferences.getString("userPhone",""));
        }else{
            tv_account.setText(getIntent().getStringExtra("jinGoldAccount"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
            // "num" must parse as a number, because Double.valueOf throws on anything else; the
            // value is rounded by getFourDot, grouped by fmtMicrometer and trimmed.
            tv_withdraw_money.setText(ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(Double.valueOf(getIntent().getStringExtra("num"))))));
        }else {
            tv_withdraw_money.setText("0");
        }
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a "num" extra the button does nothing.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
                    httpWithdraw();
                }
            }
        });
    }
    /**
     * Chooses decimal places from the digits after the point: none gives 0 decimals, 1 or 2 digits
     * give 2, 3 gives 3, 4 gives 4 and more give 5, with comma grouping. For example "1234.5"
     * becomes "1,234.50". Because the point must be past index 0, ".5" uses the integer pattern
     * and rounds half-even to "0". Text that fails to parse formats as "0".
     */
    public static String fmtMicrometer(String text)
    {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0)
        {
            int length = text.length() - text.indexOf(".") - 1;

            if(length == 0)
            {
                df = new DecimalFormat("###,##0");
            }else if(length == 1)
            {
                df = new DecimalFormat("###,##0.00");
            }else if(length == 2){
                df = new DecimalFormat("###,##0.00");
            }else if(length == 3){
                df = new DecimalFormat("###,##0.000");
            }else if(length == 4){
                df = new DecimalFormat("###,##0.0000");
            }else
            {
                df = new DecimalFormat("###,##0.00000");
            }
        }else
        {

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
     * The body is empty; the session token travels in the URL built by tipWithdrawInit.
     */
    private void httpWithdraw() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        WebHelper.post(tagList, this,this,params, WebSite.tipWithdrawInit(mySharedPreferences.getString("sessionToken","")),GET_WITHDRAW_INFO_TAG);

    }
    /**
     * The dialog's exit callback is what sends the confirm request.
     */
    private void showDialog(String money,String charge) {
        dialog = new WithdrawDialog(GoldWithdrawActivtiy.this, money,
                charge, new WithdrawDialog.ExitListener() {
            @Override
            public void onExit() {
                httpWithdrawConfirm();
            }
        });
        dialog.show();
    }
    private void httpWithdrawConfirm() {

        Map<Object, Object> params = new HashMap<>();
        params.put("withdrawId",withdrawId);
        WebHelper.post(tagList, this,this,params,WebSite.tipWithdrawConfirm(mySharedPreferences.getString("sessionToken","")),GET_WITHDRAW_COM_TAG);

    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> originalParams, String tag) {
        if(GET_WITHDRAW_INFO_TAG.equals(tag)){
            if(response.optString("retCode").equals("00000")) {
                // feeAmount must parse as a number; amount is passed to the dialog as received.
                showDialog(response.optString("amount"),ConversionHelper.trimZero(ConversionHelper.getFourDot(Double.valueOf(response.optString("feeAmount"))))+"");
                // Assigned just after the dialog opens but before the user can act on it, so the
                // confirm request carries this id.
                withdrawId=response.optString("withdrawId");
            }else if(response.optString("retCode").equals("08004")){
                showDialog();
            }
        }else if(GET_WITHDRAW_COM_TAG.equals(tag)){
            if(response.optString("retCode").equals("00000")) {
                // The event is posted before dismissing and finishing so subscribers can refresh;
                // dialog is non-null here because the confirm request is only sent from that
                // dialog.
                EventBus.getDefault().post(new BangdingEventBean());
                dialog.dismiss();
                finish();
            }
        }
    }
    /**
     * The prompt cannot be cancelled by back or an outside tap. Confirm opens
     * AccountBindingActivtiy when no "jinGoldAccount" extra is present, otherwise
     * AccountCancellationActivtiy, then finishes this screen.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(GoldWithdrawActivtiy.this).setMessage(getString(R.string.your_bound))
                .setPositiveButton(getString(R.string.confirm_text),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(TextUtils.isEmpty(getIntent().getStringExtra("jinGoldAccount"))){
                            startActivity(new Intent(GoldWithdrawActivtiy.this,AccountBindingActivtiy.class));
                         }else {
                            startActivity(new Intent(GoldWithdrawActivtiy.this,AccountCancellationActivtiy.class));
                        }
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // No handling for failures of either request.
        if(GET_WITHDRAW_INFO_TAG.equals(tag)){

        }
    }

}
