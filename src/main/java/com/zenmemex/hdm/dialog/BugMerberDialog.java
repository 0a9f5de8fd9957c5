/*
 * Non-cancelable prompt that either sends the user to the membership purchase screen or closes.
 * The underlined remark text starts OpenMembershipActivity with vipStatus set to false and then
 * dismisses, while the cancel button only dismisses. Neither path calls a listener, so callers
 * learn the outcome only through the launched activity or a dismiss listener set on the dialog.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.OpenMembershipActivity;

public class BugMerberDialog extends Dialog {
    Context context;
    public interface OnClickConfirmListener {
        void onDismiss();
    }
    TextView tv_remark;
    ImageView cancel_button;
    Button exitButton;
    SystemMaintainDialog.OnClickConfirmListener onClickConfirmListener;
    public BugMerberDialog.ExitListener exitListener;

    public BugMerberDialog(Context context) {
        super(context);
        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bug_member);
        this.setCancelable(false);
        tv_remark = findViewById(R.id.tv_remark);
        // Underlining makes the remark read as a link; it is the only route from this dialog to
        // the purchase screen.
        tv_remark.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                dismiss();
                dismiss();
            }
        });
        tv_remark.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(context, OpenMembershipActivity.class);
                // The receiving activity reads this boolean extra, and this dialog always sends
                // false.
                intent.putExtra("vipStatus",false);
                // The activity starts before dismiss runs, so the prompt is already gone when the
                // user returns.
                context.startActivity(intent);
                dismiss();
            }
        });

    }

    public interface ExitListener {
        void onExit();
    }

}
