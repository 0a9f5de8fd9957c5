/*
 * Presents a non-cancelable membership prompt in the MyDialog1 style with two exits: tapping the
 * member text calls exitListener1.onExit1, and tapping the close icon calls exitListener.onExit.
 * Each handler runs its callback before dismissing, so the callback runs while the dialog is still
 * showing.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class BecomeMemberDialog extends Dialog {
    Context context;
    public ExitListener exitListener;
    public Exit1Listener exitListener1;
    // 在你的类中定义一个回调接口
    public interface OnClickConfirmListener {
        void onDismiss();
    }
    TextView tv_member;
    ImageView iv_close;
    Button exitButton;
    SystemMaintainDialog.OnClickConfirmListener onClickConfirmListener;

    public BecomeMemberDialog(Context context, BecomeMemberDialog.ExitListener exitListener, Exit1Listener exitListener1){
        super(context, R.style.MyDialog1);
        this.context = context;
        this.exitListener = exitListener;
        this.exitListener1 = exitListener1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_become_member);
        // Back press cannot close the dialog, so the user leaves it only through the two views
        // below, and each of them fires a callback.
        this.setCancelable(false);
        tv_member = findViewById(R.id.tv_member);
        iv_close = findViewById(R.id.iv_close);
        tv_member.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Both listeners come from the constructor and must be non-null, or the tap throws
                // before dismiss is reached.
                exitListener1.onExit1();
                dismiss();

            }
        });
        iv_close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                exitListener.onExit();
                dismiss();

            }
        });
    }

    public interface ExitListener {
        void onExit();
    }
    public interface Exit1Listener {
        void onExit1();
    }
}
