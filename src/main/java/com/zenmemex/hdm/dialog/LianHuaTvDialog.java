/*
 * Shows a notice dialog that the back key and outside touches cannot dismiss, so its two buttons
 * are the only way out. Both buttons post a new LianHuaBean on the default EventBus before
 * dismissing, and the exit button also starts LoginActivity through the stored context.
 * getTexString writes three values into the dialog's text views, each prefixed with a localized
 * label.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.bean.LianHuaBean;

import org.greenrobot.eventbus.EventBus;

public class LianHuaTvDialog extends Dialog {
    private ImageView iv_cloose;
    private TextView exitButton;//退出按钮
    /**
     * Kept from the constructor because both click handlers and getTexString need it to reach
     * resources and start activities.
     */
    private Context context;
    private int i = -1;
    private String text1;
    private String text2;
    private String text3;
    private TextView maintainText;
    private TextView maintainText1;
    private TextView maintainText2;
    private TextView titleText;

    public LianHuaTvDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }


    /**
     * Only updates the views if the layout is already set: findViewById returns null when no view
     * has the id, and the null check then skips all three setText calls. For example, a call made
     * after show() labels the three texts at once.
     */
    public void getTexString(String text1, String text2, String text3) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        maintainText = findViewById(R.id.maintainText);
        maintainText1 = findViewById(R.id.maintainText1);
        maintainText2 = findViewById(R.id.maintainText2);
        if (maintainText != null) {
            // Each line is the localized label followed directly by the value, with no separator
            // added here.
            maintainText.setText(context.getString(R.string.tq_time) + text1);
            maintainText1.setText(context.getString(R.string.yx_time) + text2);
            maintainText2.setText(context.getString(R.string.dz_time) + text3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Dialog的布局
        setContentView(R.layout.lianhua_tv_dialog);
        //设置点击外部是否可以隐藏Dialog
        setCancelable(false);
        //初始化控件
        iv_cloose = findViewById(R.id.iv_cloose);
        exitButton = findViewById(R.id.exitButton);
        //关闭按钮
        iv_cloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event goes out before dismiss(), so listeners are told even though the
                // dialog closes right after.
                EventBus.getDefault().post(new LianHuaBean());
                dismiss();
            }
        });
        //跳转登录
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting first, then starting LoginActivity, then dismissing keeps the same event
                // order as the close button, with navigation added in between.
                EventBus.getDefault().post(new LianHuaBean());
                context.startActivity(new Intent(context, LoginActivity.class));
                dismiss();
            }
        });
    }

    public interface ExitListener {
        void onExit();
    }

}
