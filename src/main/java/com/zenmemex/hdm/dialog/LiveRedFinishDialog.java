/*
 * Shows the sender's portrait and name that LiveRedDialog passes in after the open request returns
 * code 13007. It offers two exits. Close posts SendRedOpenBean and dismisses. The details text
 * opens LiveOpenAwardDialog for the same envelope, then dismisses this dialog.
 */
package com.zenmemex.hdm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.SendRedOpenBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveRedFinishDialog extends Dialog {
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private SharedPreferences sharedPreferences;
    private Context context;
    private ImageView iv_head;
    private ImageView iv_close;
    private LinearLayout ll;
    private LinearLayout ll_open_red;

    private Button exitButton;
    private ImageView iv;
    private List<String> list = new ArrayList<>();
    private int i = -1;
    private TextView tv_name;
    private TextView tv_qiong;
    private TextView tv_red_details;
    private static final String GET_OPEN_RED_TAG = "get_red_tag";

    private String liveId;
    private String img;
    private String name;
    private String redEnvelopeId;

    /**
     * name must not be null, because onCreate calls length() on it. LiveRedDialog passes its
     * userName field, which starts empty and is set with optString, and liveId, which is null when
     * LiveRedDialog used its shorter constructor.
     */
    public LiveRedFinishDialog(Context context, String liveId, String redEnvelopeId, String name, String img) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.liveId = liveId;
        this.img = img;
        this.name = name;
        this.redEnvelopeId = redEnvelopeId;
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_red_finish_dialog);
        this.setCanceledOnTouchOutside(true); // Touch outside Dialog to take effect
        // Also lets the back key close the dialog. Unlike the close button, this path posts no
        // SendRedOpenBean.
        this.setCancelable(true);

        headPortraitGesture = context.getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        headPortraitGesture.getString("headPortraitGesture", "");

        ll_open_red = (LinearLayout) findViewById(R.id.ll_open_red);
        tv_qiong = (TextView) findViewById(R.id.tv_qiong);
        tv_red_details = (TextView) findViewById(R.id.tv_red_details);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        // img is the portrait URL from the summary answer, loaded with the same circle crop and
        // placeholder as LiveRedDialog.
        Glide.with(context).load(img).apply(options).into(iv_head);
        tv_name.setText(name);
        // Names over 6 characters are cut to 6 plus "..." inside red_who. For example, "Alexander"
        // becomes "Alexan...". This replaces the raw name set just above.
        if (name.length() > 6) {
            tv_name.setText(String.format(context.getString(R.string.red_who), name.substring(0, 6) + "..."));
        } else {
            tv_name.setText(String.format(context.getString(R.string.red_who), name));
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SendRedOpenBean());
                dismiss();
            }
        });

        tv_red_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new dialog is shown before this one is dismissed. Its boolean arguments
                // differ from the true, false pair LiveRedDialog passes on success.
                LiveOpenAwardDialog liveOpenAwardDialog = new LiveOpenAwardDialog(context, redEnvelopeId, false, false);
                liveOpenAwardDialog.show();
                dismiss();
            }
        });
    }

    /**
     * Returns the stored language code, or the configuration locale's country when none is stored.
     */
    public String getCurrentLanguage() {
        sharedPreferences = context.getSharedPreferences("languageSelect", Activity.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (!"".equals(language)) {
            return language;
        } else {
            return config.locale.getCountry();
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
