/*
 * Shows a name, a member id and a round avatar for one record, in the same way as EatDetailsDialog
 * but without the time line. getTexString only stores the three strings and onCreate applies them,
 * so it must be called before the dialog is first shown. text3 is the model Glide loads into the
 * avatar.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;

public class HxRecrodDialog extends Dialog {
    public interface ExitListener {
        void onExit();
    }

    private String text3;
    private String text2;
    private String text1;

    private ImageView iv_close;
    private TextView tv_name;
    private TextView tv_code;
    private ImageView iv;
    private  int index =-1;
    private Context context;
    private TextView exitButton;

    public HxRecrodDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    public void getTexString(String text1, String text2, String text3){
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hx_record_dialog);
        // Only outside taps are blocked; the back key can still close the dialog.
        this.setCanceledOnTouchOutside(false);
        iv_close = findViewById(R.id.iv_close);
        iv = findViewById(R.id.iv);
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        tv_name.setText(text1);
        // The member_id label is prefixed to text2, and a null value prints as "null".
        tv_code.setText(context.getString(R.string.member_id)+text2);
        iv_close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();

            }
        });
        // Circular crop with a default-avatar placeholder shown while loading; ALL caches the
        // original and the transformed image on disk.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(text3).apply(requestOptions).into(iv);



    }
}
