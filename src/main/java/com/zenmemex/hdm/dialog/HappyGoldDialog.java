/*
 * Shows three labeled time values and a close button. The values can be supplied before or after
 * the dialog is shown. getTexString stores them and writes them at once when the text views
 * already exist, and onCreate writes the stored values when the layout is first set. Each line is
 * a localized label from tq_time, yx_time or dz_time followed by the raw string.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class HappyGoldDialog extends Dialog {
    public interface ExitListener {
        void onExit();
    }

    private String text3;
    private String text2;
    private String text1;

    private TextView titleText;
    private TextView maintainText1;
    private TextView maintainText2;
    private TextView exitButton;
    private TextView maintainText;
    private  int index =-1;
    private Context context;

    public HappyGoldDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    /**
     * The views are looked up again here so the method can update a dialog that is already
     * showing. Before onCreate sets the content view, maintainText is not found, the writes are
     * skipped, and onCreate applies the stored text later. The null check covers only maintainText
     * and assumes the other two views exist whenever it does.
     */
    public void getTexString(String text1, String text2, String text3){
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        maintainText = findViewById(R.id.maintainText);
        maintainText1 = findViewById(R.id.maintainText1);
        maintainText2 = findViewById(R.id.maintainText2);
        if (maintainText!=null){
            maintainText.setText(context.getString(R.string.tq_time) + text1);
            maintainText1.setText(context.getString(R.string.yx_time) + text2);
            maintainText2.setText(context.getString(R.string.dz_time) + text3);
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.happy_gold_dialog);
        // Outside taps do not close the dialog, but back press still does.
        this.setCanceledOnTouchOutside(false);
        titleText = findViewById(R.id.titleText);
        exitButton = findViewById(R.id.exitButton);
        maintainText = findViewById(R.id.maintainText);
        maintainText1 = findViewById(R.id.maintainText1);
        maintainText2 = findViewById(R.id.maintainText2);
        // If getTexString was never called, the fields are null and each line shows its label
        // followed by "null".
        maintainText.setText(context.getString(R.string.tq_time) + text1);
        maintainText1.setText(context.getString(R.string.yx_time) + text2);
        maintainText2.setText(context.getString(R.string.dz_time) + text3);
        exitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();

            }
        });

    }
}
