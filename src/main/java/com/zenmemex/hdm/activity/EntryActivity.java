/*
 * Landing screen for a signed-out user. On creation it clears the "user", "headPortraitGesture"
 * and "isGesture" preference files, then offers login, registration in a web page, and leaving.
 * Leaving by the back key or the back button closes the activities tracked by CloseActivityHelper
 * and posts an EntryBean over EventBus. The back button skips this when a PostThemeActivity is in
 * the list and closes only this screen.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import org.greenrobot.eventbus.EventBus;

public class EntryActivity extends BaseActivity {
    private Button loginEntry;
    public SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences headPortraitGesture,isGesture;
    private SharedPreferences.Editor headPortraitGestureEdit,isGestureEdit;
    private static final int REQUESTCODE = 0x0002;
    private String type;
    private String activityName;
    private long mExitTime;
    @Override
    protected void getData() {
        // Missing extras become "", so later equals checks never see null.
        if(getIntent().getStringExtra("type") == null){
            type = "";
        }else{
            type = getIntent().getStringExtra("type");
        }
        if(getIntent().getStringExtra("activityName") == null){
            activityName = "";
        }else{
            activityName = getIntent().getStringExtra("activityName");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_entry,View.GONE,""));
        // Confirms a password change when the caller named itself SetPSWActivity.
        if("SetPSWActivity".equals(activityName)){
            ToastCommon.showToast(this, getString(R.string.modify_psw_success_string));
        }
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();

        isGesture = getSharedPreferences("isGesture", Activity.MODE_PRIVATE);
        isGestureEdit = isGesture.edit();
        // All three stores are wiped each time this screen is created, removing the stored session
        // and gesture settings.
        myEditor.clear();
        myEditor.commit();
        headPortraitGestureEdit.clear();;
        headPortraitGestureEdit.commit();
        isGestureEdit.clear();;
        isGestureEdit.commit();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes the same path as back(View) but without the PostThemeActivity check. It returns
        // true, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            CloseActivityHelper.closeActivity(this);
            EventBus.getDefault().post(new EntryBean());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The public void signature with one View parameter is the form android:onClick layout
     * handlers need; back and onRegister share it.
     */
    public void onLogin(View v) {
        Intent intent = new Intent(EntryActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    public void back(View v) {
        for(Activity activity : CloseActivityHelper.activityList){ //循环所有ActivityList的类名，判断是否有PostThemeActivity。。有代表从此Activity进来，就直接finish掉
            if(activity.getClass().getName().contains("PostThemeActivity")){
                finish();
                return;
            }
        }
        CloseActivityHelper.closeActivity(this);
        EventBus.getDefault().post(new EntryBean());
        finish();
    }

    public void onRegister(View v) {
        // Registration runs as a web page inside SingleH5Activity at WebSite.register.
        Intent intent = new Intent(EntryActivity.this, SingleH5Activity.class);
        intent.putExtra("title", getString(R.string.register_user_text));
        intent.putExtra("webAddress", WebSite.register);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the toast only when both the request code 0x0002 and result code 3 match.
        if (resultCode == 3 && requestCode == REQUESTCODE) {
            ToastCommon.showToast(EntryActivity.this,getString(R.string.contact_success_string));
        }
    }
}
