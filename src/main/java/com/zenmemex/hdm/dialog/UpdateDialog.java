/*
 * Shows an app update notice whose text is picked by a region code, with an update button and,
 * only for optional updates, a working close icon. The update button dismisses the dialog and
 * passes the version info to gotoUpdate. When the version info marks the update as mandatory, the
 * close icon is hidden and given no listener, leaving the update button as the dialog's only
 * button.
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
import com.zenmemex.hdm.bean.VersionInfoBean;

public class UpdateDialog extends Dialog {

    TextView notice;
    RelativeLayout layout;
    ImageView cancel;
    OnConfirmListener onConfirmListener;
    VersionInfoBean versionInfoBean;
    Button online;
    String currentLanguage;

    /**
     * The context is only passed to the superclass and is not kept; the language code decides the
     * text shown.
     */
    public UpdateDialog(String language, Context context, VersionInfoBean versionInfoBean, OnConfirmListener onConfirmListener) {
        super(context,R.style.dialog);
        this.onConfirmListener = onConfirmListener;
        this.versionInfoBean = versionInfoBean;
        this.currentLanguage = language;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        layout = (RelativeLayout) findViewById(R.id.dialog_layout);
        notice = (TextView) findViewById(R.id.dialog_notice_text);
        cancel = (ImageView) findViewById(R.id.cancel_button);
        online = (Button) findViewById(R.id.online_button);
        // Clicks on the layout itself are swallowed and do nothing
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // "CN" picks the Chinese text, "TW", "HK" or "MO" the Hong Kong text, and any other value,
        // including null or lower-case "cn" since equals is case-sensitive, the English text.
        if ("CN".equals(currentLanguage)) {
            notice.setText(versionInfoBean.getVersionInfo().getUpdateContentCn());
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            notice.setText(versionInfoBean.getVersionInfo().getUpdateContentHk());
        } else {
            notice.setText(versionInfoBean.getVersionInfo().getUpdateContentEn());
        }
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener handles the update with the
                // dialog closed.
                dismiss();
                onConfirmListener.gotoUpdate(versionInfoBean);
            }
        });

        // For a mandatory update the close icon is removed and never wired, so
        // onConfirmListener.cancel cannot be reached from this dialog.
        if (versionInfoBean.getVersionInfo().isMustUpdated()) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onConfirmListener.cancel();
                }
            });
        }

    }

    public interface OnConfirmListener {
        void onDismiss(VersionInfoBean versionInfoBean);
        void cancel();
        void gotoUpdate(VersionInfoBean versionInfoBean);
    }
}
