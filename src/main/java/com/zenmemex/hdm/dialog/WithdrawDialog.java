/*
 * Shows a withdrawal confirmation listing the received amount and the fee, each appended to a
 * string-resource label, with confirm and cancel texts. Cancel dismisses the dialog. Confirm only
 * calls ExitListener.onExit and leaves the dialog showing, so closing it is up to the listener.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class WithdrawDialog extends Dialog {


    private TextView tv_cancel, tv_true;
    private String account, commission;
    private TextView tv_money, tv_commission;
    public ExitListener exitListener;
    private Context context;

    /**
     * Uses the default dialog theme; account and commission are shown exactly as given, with no
     * number formatting.
     */
    public WithdrawDialog(Context context, String account, String commission, ExitListener exitListener) {
        super(context);
        this.account = account;
        this.commission = commission;
        this.exitListener = exitListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw);
        tv_money = findViewById(R.id.tv_money);
        tv_commission = findViewById(R.id.tv_commission);
        tv_true = findViewById(R.id.tv_true);
        tv_cancel = findViewById(R.id.tv_cancel);

        // Label and value are joined with no separator, so the label text must carry any colon or
        // space before the value.
        tv_money.setText(context.getString(R.string.amount_received) + account);
        tv_commission.setText(context.getString(R.string.with_draw_fee1) + commission);

        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, unlike cancel; the dialog stays open unless onExit closes it.
                exitListener.onExit();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public interface ExitListener {
        void onExit();
    }
}
