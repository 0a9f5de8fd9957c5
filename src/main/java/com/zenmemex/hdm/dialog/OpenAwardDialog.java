/*
 * Shows a titled award prompt with two buttons: the online button dismisses the dialog and then
 * hands the id given at construction to OnConfirmListener.gotoUpdate, while the cancel icon only
 * dismisses. Views are looked up and wired in onCreate, so the title is applied when the dialog is
 * first shown, not when it is constructed.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class OpenAwardDialog extends Dialog {

    OnConfirmListener onConfirmListener;
    private TextView tv_title;

    RelativeLayout layout;
    TextView notice;
    ImageView cancel;
    Button online;
    String currentLanguage;
    /**
     * Carried unchanged from the constructor to gotoUpdate; the dialog never reads it otherwise.
     */
    private String id;
    private String title;

    /**
     * onConfirmListener must be non-null, because the online button calls it without a check.
     */
    public OpenAwardDialog(Context context, String id, OnConfirmListener onConfirmListener, String title) {
        super(context, R.style.dialog1);
        this.onConfirmListener = onConfirmListener;
        this.currentLanguage = currentLanguage;
        this.id = id;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.award_dialog_layout);
        layout = findViewById(R.id.dialog_layout);
        notice = findViewById(R.id.dialog_notice_text);
        cancel = findViewById(R.id.cancel_button);
        online = findViewById(R.id.online_button);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        // Swallow clicks on the dialog body
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage)) {
        } else if ("MO".equals(currentLanguage)) {
        } else {
        }
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // screen does so with this one already gone.
                dismiss();
                onConfirmListener.gotoUpdate(id);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Callback for the online button; it receives the id passed to the constructor.
     */
    public interface OnConfirmListener {
        void gotoUpdate(String id);
    }
}
