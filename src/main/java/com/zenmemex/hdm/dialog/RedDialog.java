/*
 * Presents a red-packet invitation with the user's saved avatar and a region-specific artwork, and
 * routes the open tap by login state. onCreate reads the avatar URL from the headPortraitGesture
 * preferences and picks the artwork through getCurrentLanguage. The open area then checks isLogin
 * in the user preferences and starts either RedListActivity or LoginActivity. The close icon and
 * the logged-in open path both post SendRedOpenBean on the default EventBus before dismissing, so
 * subscribers learn the prompt was handled.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.RedListActivity;
import com.zenmemex.hdm.bean.SendRedOpenBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RedDialog extends Dialog {
    private List<String> list = new ArrayList<>();
    private Button exitButton;
    private int i = -1;
    private ImageView iv_close;
    private ImageView iv;
    private LinearLayout ll;
    private LinearLayout ll_open_red;
    private ImageView iv_qiong;
    private TextView tv_red_details;
    private SharedPreferences sharedPreferences;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    /**
     * context is stored because the click listeners and getCurrentLanguage use it after
     * construction; the user preferences are opened once here and reused for the login check.
     */
    public RedDialog(Context context){
        super(context, R.style.MyDialog2);
        this.context=context;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_dialog);
        // Tapping outside does not close the dialog; the back key still can, and that path posts
        // no SendRedOpenBean.
        setCanceledOnTouchOutside(false);
        headPortraitGesture = context.getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        String headPortrait = headPortraitGesture.getString("headPortraitGesture", "");
        ll_open_red = findViewById(R.id.ll_open_red);
        iv_qiong = findViewById(R.id.iv_qiong);
        tv_red_details = findViewById(R.id.tv_red_details);
        iv_close = findViewById(R.id.iv_close);
        iv = findViewById(R.id.iv);
        RequestOptions options = new RequestOptions()
                .circleCrop()//圆形
                .placeholder(R.drawable.icon_user_setting_default_big)//加载的默认占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL);//启用图片缓存功能
        Glide.with(context)
                .load(headPortrait)
                .apply(options)
                .into(iv);
        // CN gets qiang_red, TW, HK and MO get qiang_redtw, and every other code, including an
        // empty country, gets qiang_reden; getCurrentLanguage is re-read for each comparison.
        if ("CN".equals(getCurrentLanguage())) {
            Glide.with(context)
                    .load(R.drawable.qiang_red)
                    .into(iv_qiong);
        } else if ("TW".equals(getCurrentLanguage()) || "HK".equals(getCurrentLanguage()) || "MO".equals(getCurrentLanguage())) {
            Glide.with(context)
                    .load(R.drawable.qiang_redtw)
                    .into(iv_qiong);
        } else {
            Glide.with(context)
                    .load(R.drawable.qiang_reden)
                    .into(iv_qiong);
        }


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SendRedOpenBean());
                dismiss();
            }
        });
        ll_open_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing isLogin key counts as logged out. Only the logged-in path posts
                // SendRedOpenBean; the login path dismisses without posting.
                Boolean loginState = mySharedPreferences.getBoolean("isLogin", false);
                if (loginState) {
                    EventBus.getDefault().post(new SendRedOpenBean());
                    Intent intent = new Intent(context, RedListActivity.class);
                    context.startActivity(intent);
                    dismiss();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    dismiss();
                }
            }
        });
    }

    private Context context;

    //获取当前语言
    public String getCurrentLanguage() {
        // A saved value under language in languageSelect wins; an empty or missing one falls back
        // to the device locale's country, so a device set to zh_TW with no saved choice returns TW
        // and shows the TW artwork.
        sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return context.getResources().getConfiguration().locale.getCountry();
        }
    }

    public interface ExitListener {
        public void onExit();
    }

    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;

}
