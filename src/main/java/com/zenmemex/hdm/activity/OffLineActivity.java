/*
 * Shown when the session ends, either as an offline notice with a time or, when a "type" extra is
 * present, as an account-frozen notice. Before the base setup runs, onCreate erases both the
 * "user" and "headPortraitGesture" preference files, removing the session token other screens read
 * from "user". Leaving goes through CloseActivityHelper and an EntryBean event, then opens the
 * login or customer-service screen.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.help.CloseActivityHelper;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;

public class OffLineActivity extends NewBaseActivity {
    String time;
    SharedPreferences.Editor myEditor;
    SharedPreferences mySharedPreferences;
    private TextView tv_title;
    TextView content;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // commit writes synchronously, so the cleared values are stored before the page is built.
        myEditor.clear();
        myEditor.commit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture",
                Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        headPortraitGestureEdit.clear();
        headPortraitGestureEdit.commit();
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_off_line, 0, "", "", "", 0);
        super.onCreate(bundle);
    }

    @Override
    protected void getData() {
        // Inserted between the two offline text resources in initPageView.
        time = getIntent().getStringExtra("time");
    }

    @Override
    protected void initPageView() {
        tv_title = findViewById(R.id.tv_title);
        content = findViewById(R.id.content);
        confirm = findViewById(R.id.confirm);
        // Apache's TextUtils.isEmpty is true for null or a zero-length string, so a missing "type"
        // extra selects the offline variant.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            tv_title.setText(getString(R.string.offline_title));
            content.setText(getString(R.string.offline_content_1_text) + time + getString(R.string.offline_content_2_text));
        } else {
            tv_title.setText(getString(R.string.account_frozen));
            content.setText(getString(R.string.customer_service));
            confirm.setText(getString(R.string.lianxi_us));
        }

    }

    /**
     * Both variants close activities and post EntryBean first. Only the offline variant calls
     * finish after opening login; the frozen variant opens customer service without finishing.
     */
    public void onGoEntry(View view) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            CloseActivityHelper.closeActivity(getApplicationContext());
            EventBus.getDefault().post(new EntryBean());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            CloseActivityHelper.closeActivity(getApplicationContext());
            EventBus.getDefault().post(new EntryBean());
            startActivity(new Intent(this, ContactCustomServiceActivity.class));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to the login screen even in the frozen variant, and returning true skips
            // the default back handling.
            CloseActivityHelper.closeActivity(getApplicationContext());
            EventBus.getDefault().post(new EntryBean());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
