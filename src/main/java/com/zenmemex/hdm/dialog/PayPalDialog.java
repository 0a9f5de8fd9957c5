/*
 * Shows a dialog with a cancel icon, a left button and a bottom text line, and forwards each tap
 * to a CommonInterFace callback together with the JSONObject and map supplied at construction,
 * dismissing afterwards. The payload objects are only passed through and never read here.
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

import java.util.Map;

import org.json.JSONObject;

public class PayPalDialog extends Dialog implements View.OnClickListener {

    public PayPalDialog(Context context, JSONObject jsonObject, Map<Object, Object> map, CommonInterFace commonInterFace) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.commonInterFace = commonInterFace;
        this.jsonObject = jsonObject;
        this.map = map;
    }

    Context context;
    CommonInterFace commonInterFace;
    JSONObject jsonObject;
    Map<Object, Object> map;

    ImageView cancelImage;
    TextView bottomText;
    Button leftButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelImage:
                commonInterFace.cancel(jsonObject, map);
                dismiss();
                break;
            case R.id.leftButton:
                commonInterFace.leftClick(jsonObject, map);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pal_dialog);
        bottomText = findViewById(R.id.bottomText);
        leftButton = findViewById(R.id.leftButton);
        cancelImage = findViewById(R.id.cancelImage);
        cancelImage.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    /**
     * bottomText is looked up in onCreate, so this must be called after the dialog has been shown;
     * before that the field is null.
     */
    public void setTextLayout(String text) {
        bottomText.setText(text);
    }


    /**
     * Both methods receive the untouched jsonObject and map from the constructor.
     */
    public interface CommonInterFace {
        void cancel(JSONObject jsonObject, Map<Object, Object> map);

        void leftClick(JSONObject jsonObject, Map<Object, Object> map);

    }


}
