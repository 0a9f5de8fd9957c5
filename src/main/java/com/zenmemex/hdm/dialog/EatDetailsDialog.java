/*
 * Shows one record's detail card: a name, a member id, a sent time and a round avatar.
 * getTexString only stores the values and onCreate reads them, so it must be called before the
 * dialog is first shown; later calls do not update views that are already filled. The avatar is
 * loaded with Glide from text3, with a circular crop and a placeholder.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class EatDetailsDialog extends Dialog {
    public interface ExitListener {
        void onExit();
    }

    private String text3;
    private String text2;
    private String text1;

    private ImageView iv_close;
    private TextView tv_name;
    private TextView tv_code;
    private TextView tv_time;
    private ImageView iv;
    private TextView maintainText1;
    private TextView maintainText2;
    private TextView exitButton;
    private TextView maintainText;
    private  int index =-1;
    private Context context;
    /**
     * Epoch milliseconds, displayed through stampToDate.
     */
    private long time;

    public EatDetailsDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    public void getTexString(String text1, String text2, String text3, long time){
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.time = time;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.eat_details_dialog);
        // Outside taps are ignored, but back press still closes the dialog because cancelability
        // keeps its default.
        this.setCanceledOnTouchOutside(false);
        iv_close = findViewById(R.id.iv_close);
        iv = findViewById(R.id.iv);
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        tv_time = findViewById(R.id.tv_time);
        tv_name.setText(text1);
        // The localized label is prefixed to the raw value, and a null text2 shows as "null"
        // through string concatenation.
        tv_code.setText(context.getString(R.string.member_id)+text2);
        tv_time.setText(context.getString(R.string.sent_time)+ stampToDate(time));
        iv_close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();

            }
        });
        // DiskCacheStrategy.ALL caches both the downloaded original and the cropped result, so
        // reopening the dialog for the same URL can skip the network.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(text3).apply(requestOptions).into(iv);



    }

    /**
     * Reads s as milliseconds since the epoch and formats it in the device's default time zone;
     * for example, 0 gives "1970-01-01 00:00:00" when that zone is UTC. Each call creates its own
     * formatter, so concurrent calls share no state.
     */
    public static String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }
}
