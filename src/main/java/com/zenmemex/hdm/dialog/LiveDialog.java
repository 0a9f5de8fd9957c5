/*
 * Shows a dialog with a title and two actions for one live session id. Both actions dismiss the
 * dialog and then finish the host activity passed to the constructor. Closing posts a
 * SendRedOpenBean on the default EventBus. Opening the details starts LiveBugActivity with the id
 * as the "liveId" extra instead.
 */
package com.zenmemex.hdm.dialog;

import android.app.Activity;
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

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.bean.SendRedOpenBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveDialog extends Dialog {
    private ImageView iv_close;//关闭
    private ImageView iv;
    private ImageView iv_qiong;
    private LinearLayout ll;
    private LinearLayout ll_open_red;
    private TextView tv_title;
    private Button exitButton;//退出按钮
    private Context context;
    private Activity activity;
    private int i = -1;
    private List<String> list = new ArrayList<>();
    private TextView tv_red_details;
    private String title;
    private String id;
    private SharedPreferences sharedPreferences;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    /**
     * The context is used to start activities and the activity is the one finished by either
     * action; they are kept separate, so they may be different objects.
     */
    public LiveDialog(Context context, Activity activity, String title, String id) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Outside touches are turned off below, but the dialog stays cancelable, so the back key
        // can still close it; that bypasses both listeners, so no event is posted and the activity
        // is not finished.
        super.onCreate(savedInstanceState);
        //设置Dialog的布局
        setContentView(R.layout.live_dialog);
        //设置点击外部是否可以隐藏Dialog
        setCanceledOnTouchOutside(false);
        //初始化控件
        ll_open_red = findViewById(R.id.ll_open_red);
        iv_close = findViewById(R.id.iv_close);
        tv_title = findViewById(R.id.tv_title);
        // The title comes from the constructor and is set once; later changes to the field do not
        // reach the view.
        tv_title.setText(title);
        //判断关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SendRedOpenBean());
                // dismiss() runs before finish() so the dialog's window is closed while the
                // activity that owns it is still alive.
                dismiss();
                activity.finish();
            }
        });

        //打开详情
        ll_open_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id from the constructor is passed under the key "liveId", which
                // LiveBugActivity must read under that same key.
                context.startActivity(new Intent(context, LiveBugActivity.class).putExtra("liveId", id));
                dismiss();
                // The host activity finishes after the new one starts, so leaving LiveBugActivity
                // does not return to it.
                activity.finish();
            }
        });
    }

    public interface ExitListener {
        void onExit();
    }
}
