/*
 * Single-button notice dialog that reuses the system_maintain_dialog layout. The caller sets its
 * heading and body with the two-string setTitle, and the exit button dismisses the dialog and then
 * calls exitListener.onExit. setTitle writes to views found in onCreate, so it must be called
 * after show().
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zenmemex.hdm.R;

//定义弹出框
public class ExitDialog extends Dialog {
    Context context;
    public ExitListener exitListener;
    public interface OnClickConfirmListener {
        void onDismiss();
    }
    TextView titleText;
    TextView maintainText;
    Button exitButton;
    SystemMaintainDialog.OnClickConfirmListener onClickConfirmListener;

    public ExitDialog(Context context, SystemMaintainDialog.OnClickConfirmListener onClickConfirmListener, ExitDialog.ExitListener exitListener){
        super(context, R.style.dialog);
        this.onClickConfirmListener = onClickConfirmListener;
        this.context = context;
        this.exitListener = exitListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.system_maintain_dialog);
        titleText = findViewById(R.id.titleText);
        maintainText = findViewById(R.id.maintainText);
        exitButton = findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                // The listener runs after dismiss is requested, and a null listener throws here.
                exitListener.onExit();
            }
        });
    }
    /**
     * Overload of Dialog.setTitle with two parameters: topString becomes the heading and
     * bottomString the body text.
     */
    public void setTitle(String topString,String bottomString){
        titleText.setText(topString);
        maintainText.setText(bottomString);
    }

    public interface ExitListener {
        void onExit();
    }
}
