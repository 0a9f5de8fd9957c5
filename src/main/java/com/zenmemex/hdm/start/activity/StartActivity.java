/*
 * Runs the launch screen. It fetches parameter config into preferences and gets the user to accept
 * an agreement. It then asks for storage and camera permissions and checks the app version with
 * the server, which routes it to maintenance, an update prompt or MainActivity. Network replies
 * come back through the listener callbacks and are told apart by the tag string sent with each
 * request. The version reply rewrites the static server addresses in WebSite before MainActivity
 * is started, and several SharedPreferences files are opened once in onCreate and kept in fields
 * for the callbacks.
 */
package com.zenmemex.hdm.start.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.AdBean;
import com.zenmemex.hdm.bean.VersionInfoBean;
import com.zenmemex.hdm.dialog.AgreementDialog;
import com.zenmemex.hdm.dialog.ExitDialog;
import com.zenmemex.hdm.dialog.SystemMaintainDialog;
import com.zenmemex.hdm.dialog.UpdateDialog;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.HttpRequestListener1;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.ImageUtils;
import com.zenmemex.hdm.tools.cache.ACache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces: JSONObject replies arrive in httpRequestSuccess and
 * httpRequestFail, and JSONArray replies (the ad list) arrive in httpRequestSuccess1 and
 * httpRequestFail1.
 */
public class StartActivity extends BaseActivity implements HttpRequestListener, HttpRequestListener1{
    /**
     * Stays true until a version response passes the retCode checks without returning.
     */
    private boolean isFinish = true;
    /**
     * Set true when a version reply carries retCode 20001, 20002 or 20003 and cleared in the
     * update dialog's cancel(); the update dialog's back-key handler reads it to decide whether
     * back moves on to MainActivity.
     */
    private boolean isDialog = false;
    /**
     * Holds the "user" file; adSharedPreferences below opens the same file, so the adIsShow flag
     * committed through adEditor is the one the routing code reads here.
     */
    SharedPreferences mySharedPreferences;
    private String url;
    private AdBean adBean;
    /**
     * Starts at one and is counted down once, when the first ad in an ad reply has been parsed.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    SharedPreferences.Editor myEditor;
    private SharedPreferences myAgreementSharedPreferences;
    private SharedPreferences.Editor myAgreementEditor;
    private SharedPreferences adSharedPreferences;
    private SharedPreferences.Editor adEditor;
    private SharedPreferences mySharedPreferencesInviteCode;
    private SharedPreferences.Editor myEditorInviteCode;
    private SharedPreferences downSharedPreferences;
    private SharedPreferences.Editor downEditor;
    private SharedPreferences isGesture;
    private SharedPreferences.Editor isGestureEdit;

    private static final String CHECK_VERSION_TAG = "check_version_tag";
    /**
     * 广告信息
     */
    private static final String CHECK_AD_TAG = "check_ad_tag";
    /**
     * Static flag cleared in onCreate and set in onDestroy, so it tells whether the latest
     * StartActivity instance has been destroyed.
     */
    public static boolean start = false;
    public static boolean isFirst = true;
    private static final String LOGIN_TAG = "login_tag";
    /**
     * 版本号
     */
    TextView version;
    // 储存权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three are requested in one call; the request code REQUEST_EXTERNAL_STORAGE routes the
     * answer to onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * The "fistInstall" file, whose stored versionNum goGuild compares with the running version.
     */
    SharedPreferences startSp;
    /**
     * Copied from the version reply when the update dialog is built, so the dialog's back-key
     * handler knows whether back must close the launch screen.
     */
    boolean isMustUpdate;
    private ACache aCache;

    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(getBundle(savedInstanceState, R.layout.activity_start, View.GONE, ""));
        // When an existing task is brought to the front, the intent carries
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT; this instance then finishes at once and returns before
        // any field is set up or any request is sent.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        aCache = ACache.get(this);
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        myAgreementSharedPreferences = getSharedPreferences("agreement", Activity.MODE_PRIVATE);
        myAgreementEditor = myAgreementSharedPreferences.edit();
        // Same "user" file as mySharedPreferences, so values committed through either editor are
        // visible through both.
        adSharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        adEditor = adSharedPreferences.edit();
        mySharedPreferencesInviteCode = getSharedPreferences("incitvCode", Activity.MODE_PRIVATE);
        myEditorInviteCode = mySharedPreferencesInviteCode.edit();
        downSharedPreferences = getSharedPreferences("urlOrder", Activity.MODE_PRIVATE);
        downEditor = downSharedPreferences.edit();
        startSp = getSharedPreferences("fistInstall", Activity.MODE_PRIVATE);
        isGesture = getSharedPreferences("isGesture", Activity.MODE_PRIVATE);
        isGestureEdit = isGesture.edit();
        version = (TextView) findViewById(R.id.version);
        // Shows the running version with a "V" prefix, e.g. "V1.3.0" when AppHelper reports 1.3.0.
        version.setText("V" + AppHelper.getVersion(getApplicationContext()));

        CloseActivityHelper.closeWithOutStartActivity(getApplicationContext());
        // Reset on every creation; onDestroy sets it back to true.
        start = false;

        // The parameter request goes out before the agreement and permission checks in onResume,
        // and its reply is handled apart from the version flow.
        getParameterConfigA();

    }
    @Override
    protected void initPageView() {}

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Posts an empty parameter map; the reply reaches httpRequestSuccess under
     * GET_PARAMETER_COGIG_TAG and is copied into the "user" file, while a failure under this tag
     * is ignored by httpRequestFail.
     */
    private void getParameterConfigA() {
        Map<Object, Object> param = new HashMap<>();
        WebHelper.post(null, this, this, param, WebSite.getParameterConfig, GET_PARAMETER_COGIG_TAG);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one after the system permission dialog closes. A
        // non-empty "agreement" value means the user accepted earlier; otherwise the agreement
        // dialog is shown first.
        if (!TextUtils.isEmpty(myAgreementSharedPreferences.getString("agreement", ""))) {
            // shouldShowRequestPermissionRationale is false both on the first ask and after the
            // user chose not to be asked again; in that case the request is made and the version
            // check waits for onRequestPermissionsResult. When it is true, the version check
            // starts at once and only a toast asks for the permissions.
            if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 进行权限请求
                    ActivityCompat.requestPermissions(StartActivity.this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE);

                } else {

                    checkVersion(getApplicationContext());
                    Toast.makeText(StartActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
            } else {
                checkVersion(getApplicationContext());
            }
        }else {
            new AgreementDialog(StartActivity.this, new AgreementDialog.ExitListener() {
                @Override
                public void onExit() {
                    myAgreementEditor.putString("agreement", "yes");
                    myAgreementEditor.commit();
                    // Unlike the check in onResume, this asks only when storage and camera are
                    // both denied; if either one is already granted, the version check starts at
                    // once.
                    if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // 请求权限
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // 进行权限请求
                            ActivityCompat.requestPermissions(StartActivity.this,
                                    PERMISSIONS_STORAGE,
                                    REQUEST_EXTERNAL_STORAGE);

                        } else {

                            checkVersion(getApplicationContext());
                            Toast.makeText(StartActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        checkVersion(getApplicationContext());
                    }

                }
            }, new AgreementDialog.ExitListener1() {
                @Override
                public void onExit() {
                    // Declining finishes the launch screen; nothing is stored in this branch, so
                    // the agreement dialog appears again on the next launch.
                    finish();
                }
            }).show();
        }
    }

    /**
     * Requests the ad list for advertuserId 10; the JSONArray reply goes to httpRequestSuccess1
     * and a failure to httpRequestFail1, both under CHECK_AD_TAG.
     */
    private void cheackAd() {
        Map<Object, Object> param = new HashMap<>();
        param.put("advertuserId", 10);
        WebHelper.get(tagList, this, this, param, WebSite.getAdInfo, CHECK_AD_TAG);
    }

    /**
     * 检查版本
     */
    public void checkVersion(Context context) {
        // The response is routed back by CHECK_VERSION_TAG to httpRequestSuccess or
        // httpRequestFail.
        // A check still under way (the permission result and the next resume both check) is dropped.
        ZenmemexApplication.getHttpQueues().cancelAll(CHECK_VERSION_TAG);
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("appName", "HappyLives");
        param.put("versionNum", AppHelper.getVersion(context));
        param.put("updateWay", AppHelper.getChannelName(context));
        param.put("platformType", 0);
        WebHelper.post(tagList, this, this, param, WebSite.getVersionInfo, CHECK_VERSION_TAG);
    }

    /**
     * Goes on only with a stored loginToken; without one the activity finishes. The while loop
     * spins, logging on each pass, until the push service reports a non-null, non-empty device id.
     * With the isGesture flag set nothing further happens; otherwise the token is posted to
     * loginGesture, and a failure under LOGIN_TAG finishes the activity.
     */
    public void login() {
        if (!"".equals(mySharedPreferences.getString("loginToken", ""))) {
            while (null == ZenmemexApplication.pushService.getDeviceId()
                    || "".equals(ZenmemexApplication.pushService.getDeviceId())) {
                Log.d("devuser", "getDeviceId = " + ZenmemexApplication.pushService.getDeviceId());
            }
            if (isGesture.getBoolean("isGesture", false)) {

            } else {
                Map<Object, Object> param = new HashMap<>();
                param.put("loginToken", mySharedPreferences.getString("loginToken", ""));
                WebHelper.post(tagList, this, this, param, WebSite.loginGesture, LOGIN_TAG);
            }
        } else {
            finish();
        }
    }

    public void gotoGuidePage() {
        finish();
    }

    /**
     * Copies the server addresses from the version reply into WebSite's static fields, so later
     * requests use the addresses returned by this check. A slash is appended only to the first H5
     * address; the second and third are stored as given.
     */
    public void upDataServerUrl(VersionInfoBean info) {
        WebSite.clientSite = info.getVersionInfo().getServerUrl();
        WebSite.clientSite1 = info.getVersionInfo().getServerUrl2();

        WebSite.h5Site = info.getVersionInfo().getH5Url() + "/";

        WebSite.activitySite = info.getVersionInfo().getH5Url2();

        WebSite.goldPaySite = info.getVersionInfo().getCloudServiceUrl(); //金币支付
        WebSite.goldgoldgoldSite = info.getVersionInfo().getH5Url3();
        // The encryption flag from the reply is stored on the application class.
        ZenmemexApplication.encryption = info.getVersionInfo().isEncryption();

        new WebSite(WebSite.clientSite, WebSite.goldPaySite, WebSite.h5Site, WebSite.clientSite1);
    }

    /**
     * Shown for retCode 30001. The back key dismisses the dialog and finishes the activity, as
     * does the exit listener; the confirm listener has an empty body.
     */
    public void showSystemMaintain(final VersionInfoBean.NotificationInfo info) {
        final SystemMaintainDialog systemMaintainDialog = new SystemMaintainDialog(StartActivity.this, new SystemMaintainDialog.OnClickConfirmListener() {
            @Override
            public void onDismiss() {

            }
        }, info, new SystemMaintainDialog.ExitListener() {
            @Override
            public void onExit() {
                finish();
            }
        });
        systemMaintainDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    systemMaintainDialog.dismiss();
                    finish();
                    return true;
                } else {
                    return false;
                    //默认返回 false
                }
            }
        });
        systemMaintainDialog.show();
    }

    /**
     * Shown when the version check or the ad request fails. Back or the exit action finishes the
     * activity, and the title and text are set after show().
     */
    public void exitDialog() {
        final ExitDialog exitDialog = new ExitDialog(StartActivity.this, new SystemMaintainDialog.OnClickConfirmListener() {
            @Override
            public void onDismiss() {

            }
        }, new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                finish();
            }
        });
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exitDialog.dismiss();
                    finish();
                    return true;
                } else {
                    return false;
                    //默认返回 false
                }
            }
        });
        exitDialog.show();
        exitDialog.setTitle(this.getString(R.string.exit_dialog_title_string), this.getString(R.string.exit_dialog_content_string));
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObj, Map<Object, Object> param, String tag) {
        // The reply is parsed with Gson into VersionInfoBean, and isParam1 is saved before retCode
        // is looked at, so it is stored for every code, maintenance included.
        if (CHECK_VERSION_TAG.equals(tag)) {
            Gson gson = new Gson();
            VersionInfoBean info = gson.fromJson(jsonObj.toString(),VersionInfoBean.class);
            myEditorInviteCode.putBoolean("isParam1",info.getVersionInfo().isParam1()).commit();
            // 30001 shows maintenance and stops. 20001, 20002 and 20003 save the raw reply, switch
            // the server addresses and store h5Url2. Only 20001 goes straight to MainActivity
            // here; 20002 and 20003 fall through to the update check below.
            if (info.getRetCode().equals("30001")) {
                showSystemMaintain(info.getNotificationInfo());
                return;
            } else if (info.getRetCode().equals("20001") || info.getRetCode().equals("20002") || info.getRetCode().equals("20003")) {
                // The whole reply JSON is kept in the "version1" file under versionInfoBean.
                getSharedPreferences("version1", MODE_PRIVATE).edit().putString("versionInfoBean", jsonObj.toString()).apply();
                isDialog = true;
                upDataServerUrl(info);
                downEditor.putString("h5Url2", info.getVersionInfo().getH5Url2()).commit();
                // Whether or not this local image exists, both branches below start MainActivity
                // and finish; the bitmap only picks which branch runs.
                Bitmap bmp = ImageUtils.getLoacalBitmap("/storage/emulated/0/愉愉影迷Club/yuyu_club1.jpg");
                if (info.getRetCode().equals("20001")) {
                    if (null != bmp) {
                        afterGetVersion();
                    } else {
                        if (!mySharedPreferences.getBoolean("adIsShow", false)) {
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                        } else {
                            Intent intent = new Intent(StartActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }
            // Reads retCode again from the raw JSON with optString, which gives "" when the key is
            // absent. For 20002 or 20003 the server's versionNum is compared with the installed
            // one: a newer server version shows the update dialog, otherwise MainActivity starts.
            // Both paths return before isFinish is cleared.
            if (jsonObj.optString("retCode").equals("20002") || jsonObj.optString("retCode").equals("20003")) {
                isDialog = true;
                downEditor.putString("h5Url2", info.getVersionInfo().getH5Url2()).commit();
                if (compareVersions(info.getVersionInfo().getVersionNum(), AppHelper.getVersion(StartActivity.this))) {
                    showUpdateDialog(info);
                    return;
                }else {
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    finish();
                    return;
                }

            }
            // Reached for any other retCode, and for 20001 after MainActivity has been started.
            isFinish = false;
        } else if (GET_PARAMETER_COGIG_TAG.equals(tag)) {
            // Every value comes from the "parameters" object. getString throws JSONException on
            // any missing key, which skips the commit; puts already made stay pending in myEditor
            // and are written by its next commit.
            try {
                String minVideo = jsonObj.getJSONObject("parameters").getString("min_video_duration");
                String maxVideo = jsonObj.getJSONObject("parameters").getString("max_video_duration");
                Boolean isOnTV = jsonObj.getJSONObject("parameters").getBoolean("lotus_tv_notice");
                String listMondy = new Gson().toJson(jsonObj.getJSONObject("parameters").getString("activity_config_tip_options"));
                // Stored under short keys in the "user" file, e.g. activity_config_tip_up as maxA
                // and vip_threshold as vipT.
                myEditor.putString("maxA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_up"));
                myEditor.putString("minA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_low"));
                myEditor.putString("listA", jsonObj.getJSONObject("parameters").getString("activity_config_tip_options"));
                myEditor.putString("listRp", jsonObj.getJSONObject("parameters").getString("red_envelope_point_options"));
                myEditor.putString("listRpR", jsonObj.getJSONObject("parameters").getString("red_envelope_split_ratio_options"));
                myEditor.putString("redBgA", jsonObj.getJSONObject("parameters").getString("red_envelope_background"));
                myEditor.putString("redBgB", jsonObj.getJSONObject("parameters").getString("red_envelope_background_vip"));

                myEditor.putString("redBgBGot", jsonObj.getJSONObject("parameters").getString("red_envelope_backgroud_vip_list_got"));
                myEditor.putString("redBgAGot", jsonObj.getJSONObject("parameters").getString("red_envelope_backgroud_list_got"));

                myEditor.putString("redBgListA", jsonObj.getJSONObject("parameters").getString("red_envelope_background_list"));
                myEditor.putString("redBgListB", jsonObj.getJSONObject("parameters").getString("red_envelope_background_vip_list"));
                myEditor.putString("vipT", jsonObj.getJSONObject("parameters").getString("vip_threshold"));
                myEditor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 比较两个版本
     *
     * @param version_server
     * @param version_client
     * @return 参数一大于参数二 true
     */
    public static boolean compareVersions(String version_server,
                                          String version_client) {
        // Either string empty gives false, read by callers as "no newer version".
        if (TextUtils.equals(version_server, "")
                || TextUtils.equals(version_client, "")) {
            return false;
        }
        // split takes a regex, so the dot is escaped. Every segment goes through Integer.parseInt,
        // so a part such as "2b" throws NumberFormatException to the caller.
        String[] versionArray1 = version_server.split("\\.");
        String[] versionArray2 = version_client.split("\\.");
        // Same length: the first differing segment decides, e.g. "1.3.0" against "1.2.9" is true
        // at the second segment, and all segments equal gives false.
        if (versionArray1.length == versionArray2.length) {
            for (int i = 0; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > Integer
                        .parseInt(versionArray2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray1[i]) < Integer
                        .parseInt(versionArray2[i])) {
                    return false;
                } else {
                    int local = Integer.parseInt(versionArray1[i]);
                    int net = Integer.parseInt(versionArray2[i]);
                }
            }
            return false;
        } else {
            // Server has more segments: the shared prefix is compared first, and if it ties, any
            // non-zero extra server segment makes the server newer. So "1.2.1" against "1.2" is
            // true, while "1.2.0" against "1.2" is false.
            if (versionArray1.length > versionArray2.length) {
                for (int i = 0; i < versionArray2.length; i++) {
                    if (Integer.parseInt(versionArray1[i]) > Integer
                            .parseInt(versionArray2[i])) {
                        return true;
                    } else if (Integer.parseInt(versionArray1[i]) < Integer
                            .parseInt(versionArray2[i])) {
                        return false;
                    } else if (Integer.parseInt(versionArray1[i]) == Integer.parseInt(versionArray2[i])) {
                        if (i == versionArray2.length - 1) {
                            for (i++; i < versionArray1.length; i++) {
                                if (Integer.parseInt(versionArray1[i]) != 0) {
                                    return true;
                                } else if (i == versionArray1.length - 1) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            } else {
                // Client has more segments: only the server's segments are compared, and a tie
                // through the last of them gives false, e.g. "1.2" against "1.2.5". A one-segment
                // server version that ties, such as "1" against "1.5", skips that check and ends
                // at the final return false.
                for (int i = 0; i < versionArray1.length; i++) {
                    if (Integer.parseInt(versionArray1[i]) > Integer
                            .parseInt(versionArray2[i])) {
                        return true;
                    } else if (Integer.parseInt(versionArray1[i]) < Integer
                            .parseInt(versionArray2[i])) {
                        return false;
                    } else if (Integer.parseInt(versionArray1[i]) == Integer
                            .parseInt(versionArray2[i]) && versionArray1.length != 1) {
                        if (i == versionArray1.length - 1) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // A failed version check shows the exit dialog and a failed gesture login finishes the
        // activity; other tags, the parameter config among them, are ignored.
        if (CHECK_VERSION_TAG.equals(tag)) {
            exitDialog();
        } else if (LOGIN_TAG.equals(tag)) {
            finish();
        }

    }

    /**
     * True when "fistInstall" holds no versionNum or one that differs from the running version,
     * e.g. stored "1.2" with running "1.3"; only an exact string match gives false.
     */
    public boolean goGuild() {
        if (startSp.getString("versionNum", "").equals("")) {
            return true;
        } else if (startSp.getString("versionNum", "").equals(AppHelper.getVersion(getApplicationContext()))) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Both branches of the adIsShow check start MainActivity with no extras, then the launch
     * screen finishes.
     */
    public void afterGetVersion() {
        if (!mySharedPreferences.getBoolean("adIsShow", false)) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
        } else {
            Intent intent = new Intent(StartActivity.this,
                    MainActivity.class);
            startActivity(intent);
        }
        finish();


    }

    public void showUpdateDialog(final VersionInfoBean info) {
        // Read before the dialog is built, so the back-key handler below sees the value from this
        // reply.
        isMustUpdate = info.getVersionInfo().isMustUpdated();
        // gotoUpdate opens the update link and finishes. cancel clears isDialog and goes on to
        // MainActivity. onDismiss finishes for a forced update and otherwise goes on the same way.
        final UpdateDialog updateDialog = new UpdateDialog(currentLanguage, StartActivity.this, info, new UpdateDialog.OnConfirmListener() {
            @Override
            public void gotoUpdate(VersionInfoBean bean) {
                goUpdate(bean.getVersionInfo().getUpdateLink());
            }

            @Override
            public void cancel() {
                isDialog = false;
                Bitmap bmp = ImageUtils.getLoacalBitmap("/storage/emulated/0/愉愉影迷Club/yuyu_club1.jpg");
                if (null != bmp) {
                    afterGetVersion();
                } else {
                    if (!mySharedPreferences.getBoolean("adIsShow", false)) {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                    } else {
                        Intent intent = new Intent(StartActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }


            }

            @Override
            public void onDismiss(VersionInfoBean bean) {
                if (bean.getVersionInfo().isMustUpdated()) {
                    finish();
                } else {
                    Bitmap bmp = ImageUtils.getLoacalBitmap("/storage/emulated/0/愉愉影迷Club/yuyu_club1.jpg");
                    if (null != bmp) {
                        afterGetVersion();
                    } else {
                        if (!mySharedPreferences.getBoolean("adIsShow", false)) {
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                        } else {
                            Intent intent = new Intent(StartActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }

            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed. For an optional update it moves on while the dialog is
                // up; isDialog is set to true before this dialog is shown and is cleared only in
                // cancel().
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isMustUpdate) {
                        updateDialog.dismiss();
                        finish();
                    } else {
                        //非强制更新时点击返回进入主页
                        if (isDialog) {
                            updateDialog.dismiss();
                            Bitmap bmp = ImageUtils.getLoacalBitmap("/storage/emulated/0/愉愉影迷Club/yuyu_club1.jpg");
                            if (null != bmp) {
                                afterGetVersion();
                            } else {
                                if (!mySharedPreferences.getBoolean("adIsShow", false)) {
                                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                                } else {
                                    Intent intent = new Intent(StartActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    }
                    return true;
                } else {
                    return false;//默认返回 false
                }
            }
        });

        updateDialog.show();
    }

    public void goUpdate(String auditDownloadUrl) {
        // The link is handed to whichever app handles ACTION_VIEW for it; if none does,
        // startActivity throws ActivityNotFoundException, so finish() runs only after
        // startActivity returns.
        Uri uri = Uri.parse(auditDownloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does nothing on the launch screen itself; the dialogs handle back through their own
        // key listeners.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks this launch screen as destroyed; the next onCreate clears the flag again.
        start = true;
    }


    @Override
    public void httpRequestSuccess1(JSONArray jsonObj, Map<Object, Object> param, String tag) {
        // Only the first element of the ad array is used.
        if (CHECK_AD_TAG.equals(tag)) {
            try {
                if (jsonObj.length() != 0) {
                    JSONObject info = jsonObj.getJSONObject(0);
                    Gson gson = new Gson();
                    //获取广告信息
                    adBean = gson.fromJson(info.toString(), AdBean.class);
                    url = adBean.adBrowserAction;
                    // The latch is released before any ad preference is written.
                    countDownLatch.countDown();
                    if(adBean != null) {
                        adEditor.putBoolean("adIsShow", true);
                        adEditor.putString("adDurationTime", adBean.adDurationTime);
                        adEditor.putString("adBrowserAction", adBean.adBrowserAction);
                        adEditor.commit();
                        //存储广告图片
                        if ("1".equals(adSharedPreferences.getString("adVersion", ""))) {
                            // The image at adImageUrl plus "ad.png" is downloaded when the stored
                            // adVersion is "1" or differs from this ad's adVersion, e.g. stored
                            // "3" and new "4"; a matching version skips the download.
                            loalImg(adBean.adImageUrl + "ad.png", adBean);
                        } else if (!adBean.adVersion.equals(adSharedPreferences.getString("adVersion", ""))) {
                            loalImg(adBean.adImageUrl + "ad.png", adBean);
                        }
                    }
                } else {
                    // An empty array turns the ad off, so the routing code reading adIsShow sees
                    // false.
                    adEditor.putBoolean("adIsShow", false);
                    adEditor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loalImg(String url, final AdBean adBean) {
        // Volley decodes the image to at most 1000 by 1000 pixels in RGB_565. The bitmap is saved
        // to the gallery only while storage write permission is granted; otherwise it is dropped,
        // and load errors are ignored.
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        ImageUtils.saveImageToGallery(StartActivity.this, response);
                    }
                }, 1000, 1000, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {



                    }
                });
        // A new Volley queue is created for each image request, apart from the application's
        // shared queue.
        RequestQueue mQueue = Volley.newRequestQueue(StartActivity.this);
        mQueue.add(imageRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void httpRequestFail1(VolleyError volleyError, String tag) {
        // A failed ad request shows the same exit dialog as a failed version check.
        if (CHECK_AD_TAG.equals(tag)) {
            exitDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The version check runs whatever the user chose; grantResults is not read.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            checkVersion(getApplicationContext());
        }
    }

}
