/*
 * Shows a modal dialog in one of two modes chosen by the constructor used: a plain confirmation
 * whose button reports back a boolean flag, or a fee summary that shows a requested amount, the
 * fee taken from a JSON object, and their difference. onCreate inflates the layout for the mode,
 * looks up the shared views and, in fee mode, fills the three amount lines. The confirm button
 * dismisses the dialog and then calls the listener belonging to the mode. setShowContent writes
 * into views looked up in onCreate, so it only works once the dialog has been created, for example
 * after show().
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MoneyBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.util.Map;

import org.json.JSONObject;

public class SetPayPSWDialog extends Dialog {

    Context context;
    ImageView cancel;
    Button confirm;
    TextView title;
    TextView content;
    TextView serverText;
    TextView finalAmount;
    SetPayListener setPayListener;
    ServerListener serverListener;
    boolean isGoldPay;
    boolean serverShow = false;
    JSONObject jsonObj;
    Map<Object, Object> params;

    /**
     * Plain-confirmation mode: serverShow keeps its default false, so only setPayListener is set
     * and serverListener stays null.
     */
    public SetPayPSWDialog(Context context, SetPayListener setPayListener, boolean isGoldPay) {
        super(context,R.style.SetPayDialog);
        this.context = context;
        this.setPayListener = setPayListener;
        this.isGoldPay = isGoldPay;
    }

    /**
     * Fee mode when serverShow is true; params must hold an "amount" entry and jsonObj a "fee"
     * entry, since onCreate reads both without checks.
     */
    public SetPayPSWDialog(JSONObject jsonObj, Map<Object, Object> params, Context context, ServerListener serverListener, boolean isGoldPay, boolean serverShow) {
        super(context,R.style.SetPayDialog);
        this.context = context;
        this.serverListener = serverListener;
        this.isGoldPay = isGoldPay;
        this.jsonObj = jsonObj;
        this.params = params;
        this.serverShow = serverShow;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and the chosen layout has to
        // supply every id looked up there.
        if (!serverShow) {
            setContentView(R.layout.pay_psw_dialog);
        } else {
            setContentView(R.layout.server_fee_layout);
        }
        setCanceledOnTouchOutside(false);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        serverText = (TextView) findViewById(R.id.serverText);
        finalAmount = (TextView) findViewById(R.id.finalAmount);
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (ImageView) findViewById(R.id.cancel);

        if (serverShow) {
            title.setText(context.getString(R.string.confirm_out_text));
            serverText.setVisibility(View.VISIBLE);
            finalAmount.setVisibility(View.VISIBLE);
            // All three lines take their currency unit from the first wallet in MoneyBean, so that
            // list must not be empty in fee mode.
            content.setText(context.getString(R.string.pick_out_amount_text) + ": " + ConversionHelper.tranStringToInteger(params.get("amount").toString()) + " " + MoneyBean.getMoneyBean().getWallets().get(0).getCurrencyUnit());
            // The fee string is parsed as a float and truncated to long, so "12.9" becomes 12;
            // amount is parsed as a whole long, and the final line shows amount minus fee, e.g.
            // 100 and 12 give 88.
            long fee = Float.valueOf(jsonObj.optString("fee")).longValue();
            long amount = Long.valueOf(params.get("amount").toString());
            serverText.setText(context.getString(R.string.server_fee_text) + ": " + ConversionHelper.tranStringToInteger(String.valueOf(fee)) + " " + MoneyBean.getMoneyBean().getWallets().get(0).getCurrencyUnit());
            finalAmount.setText(context.getString(R.string.final_pick_text) + ": " + ConversionHelper.tranStringToInteger(String.valueOf(amount - fee)) + " " + MoneyBean.getMoneyBean().getWallets().get(0).getCurrencyUnit());
            confirm.setText(context.getString(R.string.confirm_text));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closed; in fee mode the same jsonObj and params given to the constructor
                // are passed back.
                dismiss();
                if (serverShow) {
                    serverListener.serverDone(jsonObj, params);
                } else {
                    setPayListener.gotSetPay(isGoldPay);
                }
            }
        });
    }

    public interface SetPayListener {
        void gotSetPay(boolean isGoldPay);
    }

    public interface ServerListener {
        void serverDone(JSONObject jsonObj, Map<Object, Object> params);
    }

    /**
     * Overwrites title, body and button text; the view fields stay null until onCreate has run.
     */
    public void setShowContent(String title_string, String content_string,String confirm_string) {
        title.setText(title_string);
        content.setText(content_string);
        confirm.setText(confirm_string);
    }

    /**
     * Same as the three-argument form, and also removes the close icon from layout when hideCancel
     * is true or shows it again when false.
     */
    public void setShowContent(String title_string, String content_string,String confirm_string,boolean hideCancel) {
        title.setText(title_string);
        content.setText(content_string);
        confirm.setText(confirm_string);
        if(hideCancel){
            cancel.setVisibility(View.GONE);
        }else{
            cancel.setVisibility(View.VISIBLE);
        }

    }
}
