/*
 * Shows a completion dialog with a title, an optional top line and a bottom line, all passed in at
 * construction. Only the top line is hidden when its string is empty. The close icon dismisses the
 * dialog and then calls CancelAllListener.cancelAll, and outside touches are ignored.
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

public class TransactionCompleteDialog extends Dialog {

    Context context;
    CancelAllListener cancelAllListener;
    ImageView cancel;
    TextView topText;
    TextView bottomText;
    TextView title_dialog;
    Button confirm;

    String title;
    String top;
    String bottom;

    public TransactionCompleteDialog(Context context,CancelAllListener cancelAllListener, String title ,String top,String bottom) {
        super(context,R.style.SetPayDialog);
        this.context = context;
        this.title = title;
        this.top = top;
        this.bottom = bottom;
        this.cancelAllListener = cancelAllListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_transaction_dialog_layout);
        setCanceledOnTouchOutside(false);
        cancel = (ImageView) findViewById(R.id.cancel);
        title_dialog = (TextView) findViewById(R.id.title_dialog);
        topText = (TextView) findViewById(R.id.topText);
        bottomText = (TextView) findViewById(R.id.bottomText);
        title_dialog.setText(title);
        // An empty top string hides the view; a null one leaves it visible and passes null to
        // setText.
        if("".equals(top)){
            topText.setVisibility(View.GONE);
        }else{
            topText.setVisibility(View.VISIBLE);
            topText.setText(top);
        }
        // The bottom line is set without any check, so an empty bottom string leaves a visible but
        // blank view.
        bottomText.setText(bottom);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so cancelAll runs after the dialog has closed.
                dismiss();
                cancelAllListener.cancelAll();
            }
        });
    }

    public interface CancelAllListener {
        void cancelAll();
    }
}
