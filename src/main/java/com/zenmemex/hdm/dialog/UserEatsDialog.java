/*
 * Shows a QR code built from a code string, in a dialog that only its close icon can dismiss. The
 * encoded content is the code with an "order_" prefix, drawn at 1000 by 1000.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.tools.EncodingUtils;

public class UserEatsDialog extends Dialog {
    Context context;
    Bitmap bitmap = null;
    private String code;

    public UserEatsDialog(Context context, String code) {
        super(context, R.style.MyDialog1);
        this.context = context;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.use_eat_dialog);
        // Disables dismissal by the back key and by touches outside, so the close icon handles
        // closing.
        setCancelable(false);
        ImageView CloseW = (ImageView) findViewById(R.id.iv_close);
        ImageView im = (ImageView) findViewById(R.id.iv);
        // For code "42" the encoded text is "order_42"; the bitmap field is null when passed as
        // the last argument.
        im.setImageBitmap(EncodingUtils.createQRCode("order_"+code, 1000, 1000, bitmap));
        CloseW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dismiss();
            }
        });
    }

}
