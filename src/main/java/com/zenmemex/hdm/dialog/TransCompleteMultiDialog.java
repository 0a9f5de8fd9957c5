/*
 * Shows a result dialog with a title and up to four text lines, each passed in as a string at
 * construction. onCreate inflates the layout, sets the title, and hides every line whose string is
 * empty while showing the others. The close icon dismisses the dialog and then calls
 * CancelAllListener.cancelAll, and touches outside the dialog do not close it.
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

public class TransCompleteMultiDialog extends Dialog {

    Context context;
    CancelAllListener cancelAllListener;
    ImageView cancel;
    TextView topText;
    private TextView centerText;
    private TextView describe;
    TextView bottomText;
    TextView title_dialog;
    Button confirm;

    String title;
    String top;
    String center;
    String bottom;
    String describeText;

    /**
     * Argument order is title, top, center, describeText, bottom; an empty string for any of the
     * four lines hides its view.
     */
    public TransCompleteMultiDialog(Context context, CancelAllListener cancelAllListener, String title ,String top,String center,String describeText,String bottom) {
        super(context,R.style.SetPayDialog);
        this.context = context;
        this.title = title;
        this.top = top;
        this.center = center;
        this.bottom = bottom;
        this.describeText = describeText;
        this.cancelAllListener = cancelAllListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_trans_multi_dialog_layout);
        setCanceledOnTouchOutside(false);
        cancel = (ImageView) findViewById(R.id.cancel);
        title_dialog = (TextView) findViewById(R.id.title_dialog);
        topText = (TextView) findViewById(R.id.topText);
        centerText = (TextView) findViewById(R.id.centerText);
        describe = (TextView) findViewById(R.id.describe);
        bottomText = (TextView) findViewById(R.id.bottomText);
        title_dialog.setText(title);
        // Only an exact empty string hides a line; a null value fails the equals test, so the view
        // stays visible and null is passed to setText.
        if("".equals(top)){
            topText.setVisibility(View.GONE);
        }else{
            topText.setVisibility(View.VISIBLE);
            topText.setText(top);
        }
        if("".equals(center)){
            centerText.setVisibility(View.GONE);
        }else{
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(center);
        }
        // describeText is checked like the other lines, so any subset of the four lines can be
        // shown.
        if("".equals(describeText)){
            describe.setVisibility(View.GONE);
        }else{
            describe.setVisibility(View.VISIBLE);
            describe.setText(describeText);
        }
        if("".equals(bottom)){
            bottomText.setVisibility(View.GONE);
        }else{
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(bottom);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before cancelAll, so the listener sees the dialog already closed.
                dismiss();
                cancelAllListener.cancelAll();
            }
        });
    }

    public interface CancelAllListener {
        void cancelAll();
    }
}
