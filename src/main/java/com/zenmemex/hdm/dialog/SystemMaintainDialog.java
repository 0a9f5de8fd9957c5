/*
 * Shows a maintenance notice whose text is a string resource filled with the notification's end
 * time, converted by TimeHelper.stampToDate, plus one exit button. The button dismisses the dialog
 * and then calls ExitListener.onExit.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.VersionInfoBean;
import com.zenmemex.hdm.help.TimeHelper;

public class SystemMaintainDialog extends Dialog {

    Context context;
    OnClickConfirmListener onClickConfirmListener;
    VersionInfoBean.NotificationInfo notificationInfo;
    ExitListener exitListener;
    TextView maintainText;

    Button exitButton;

    public SystemMaintainDialog(Context context, OnClickConfirmListener onClickConfirmListener, VersionInfoBean.NotificationInfo notificationInfo, ExitListener exitListener) {
        super(context,R.style.dialog);
        this.onClickConfirmListener = onClickConfirmListener;
        this.notificationInfo = notificationInfo;
        this.context = context;
        this.exitListener = exitListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_maintain_dialog);
        maintainText = (TextView) findViewById(R.id.maintainText);
        // String.format puts the converted end time into the placeholder of maintain_time_text;
        // notificationInfo must be non-null when the dialog is created.
        maintainText.setText(String.format(context.getResources().getString(R.string.maintain_time_text), TimeHelper.stampToDate(notificationInfo.getEndTime())));
        exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when onExit reacts, for
                // example by closing the screen.
                dismiss();
                exitListener.onExit();
            }
        });
    }

    public interface OnClickConfirmListener {
        void onDismiss();
    }

    public interface ExitListener {
        void onExit();
    }
}
