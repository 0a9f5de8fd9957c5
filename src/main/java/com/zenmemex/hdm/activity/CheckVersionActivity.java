/*
 * Checks with the server whether this app build may keep running, and acts on the retCode in the
 * reply. getData posts the app name, version, channel and platform. Code "30001" shows a
 * maintenance dialog, and leaving it ends the process. Codes "20002" and "20003" show an update
 * dialog. Any other code, or a failed request, just closes this screen. In the update dialog a
 * mandatory update makes cancel, dismiss and back all close the activities and kill the process,
 * while an optional one only finishes this screen. Choosing to update opens the link and then
 * kills the process in both cases.
 */
package com.zenmemex.hdm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.VersionInfoBean;
import com.zenmemex.hdm.dialog.SystemMaintainDialog;
import com.zenmemex.hdm.dialog.UpdateDialog;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckVersionActivity extends BaseActivity implements HttpRequestListener{
    /**
     * Tags the version request; the success and failure handlers do not check it, so every reply
     * is treated as a version reply.
     */
    private static final String  CHECK_VERSION_TAG  = "check_version_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_check_version, View.GONE, ""));
    }

    @Override
    public void getData(){
        Map<Object,Object> map = new HashMap<>();
        map.put("appName", "HappyLives");
        map.put("versionNum", AppHelper.getVersion(this));
        map.put("updateWay", AppHelper.getChannelName(this));
        // platformType is sent as the integer 0, while the other values come from AppHelper for
        // this install.
        map.put("platformType", 0);
        WebHelper.post(tagList, this,this, map, WebSite.getVersionInfo, CHECK_VERSION_TAG);
    }



    @Override
    public void httpRequestSuccess(JSONObject data, Map<Object, Object> params, String tag) {
        VersionInfoBean versionInfoBean = new Gson().fromJson(data.toString(), VersionInfoBean.class);
        // This check reads retCode through the parsed bean, so a reply without retCode throws a
        // NullPointerException here. The next branch reads the raw JSON with optString, which
        // gives "" for a missing code and falls through to finish.
        if (versionInfoBean.getRetCode().equals("30001")){
            VersionInfoBean.NotificationInfo notificationInfo = versionInfoBean.getNotificationInfo();
            showSystemMaintain(notificationInfo);
        }else if (data.optString("retCode").equals("20002") || data.optString("retCode").equals("20003")){
            showUpdateDialog(versionInfoBean);
        } else {
            finish();
        }
    }


    /**
     * On failure this screen closes itself, as it does for any other code.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        finish();
    }



    public void showSystemMaintain(VersionInfoBean.NotificationInfo notificationInfo){
        final SystemMaintainDialog dialog = new SystemMaintainDialog(this, new SystemMaintainDialog.OnClickConfirmListener() {
            @Override
            public void onDismiss() {
            }
        }, notificationInfo, new SystemMaintainDialog.ExitListener() {
            @Override
            public void onExit() {
                // The helper closes activities first and the process is killed after it, so the
                // app cannot continue past a maintenance notice.
                CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and exits the same way as the exit button; returning
                // true consumes the key, and other keys return false so normal handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public void showUpdateDialog(final VersionInfoBean versionInfoBean){
        // Read once and reused by cancel and the back key, while onDismiss reads the flag again
        // from the bean it is handed.
        final boolean isMustUpdate = versionInfoBean.getVersionInfo().isMustUpdated();
        final UpdateDialog dialog = new UpdateDialog(currentLanguage,this, versionInfoBean, new UpdateDialog.OnConfirmListener() {
            @Override
            public void gotoUpdate(VersionInfoBean versionInfoBean) {
                goUpdate(versionInfoBean.getVersionInfo().getUpdateLink());
            }

            @Override
            public void cancel() {
                if(isMustUpdate){
                    CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    finish();
                }
            }

            @Override
            public void onDismiss(VersionInfoBean versionInfoBean) {
                if(versionInfoBean.getVersionInfo().isMustUpdated()) {
                    CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    finish();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (isMustUpdate) {
                        CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public void goUpdate(String downloadUrl){
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The view intent is started before the process is killed, so the link opens even though
        // the app exits right after, whether or not the update was mandatory. Uri.parse throws if
        // the link is null.
        startActivity(intent);
        CloseActivityHelper.closeWithHomeActivity(CheckVersionActivity.this);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
