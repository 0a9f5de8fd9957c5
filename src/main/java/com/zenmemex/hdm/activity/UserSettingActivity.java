/*
 * Settings screen for the logged-in user: it shows name, member number, avatar and app language,
 * and lets the user log out, rename, open the QR code page, or replace the avatar. Every WebHelper
 * reply comes back to httpRequestSuccess, which chooses the action by the tag string the request
 * was sent with. The avatar flow runs as a chain: a permission step, then PhotoUtils opens the
 * camera or gallery, onActivityResult starts a square crop, and upload sends the cropped file as
 * multipart through the static Volley queue. Later steps read the fields imageUri, fileCropUri and
 * cropImageUri set by earlier ones, so the steps must run in that order. The avatar URL is kept in
 * the "headPortraitGesture" preferences so that onResume can show it again.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.UploadPortraitBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.help.ServerResponseErrorCode;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.http.upload.MultiPartStack;
import com.zenmemex.hdm.http.upload.MultipartRequest1;
import com.zenmemex.hdm.tools.PhotoUtils;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HttpRequestListener, so the WebHelper calls here pass this as the listener. It
 * also handles clicks for the user row and for the three buttons of the avatar dialog.
 */
public class UserSettingActivity extends NewBaseActivity implements HttpRequestListener, View.OnClickListener {

    /**
     * Tag strings passed to WebHelper.post and compared in httpRequestSuccess to decide which
     * reply arrived. Each request needs its own tag or its reply would go to the wrong branch.
     */
    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";
    private static final String CHANGE_NAME_TAG = "change_name_tag";
    TextView language, userName;
    String localLanguage;
    private Dialog mDialog;
    /**
     * "user" preferences. This code reads userId and sessionToken from them and writes maxD, the
     * rename interval from the parameter config. Logout wipes all of them.
     */
    SharedPreferences shared;
    SharedPreferences.Editor ed;
    private static final String LOGOUT_TAG = "logout_tag";
    private RelativeLayout userLayout;
    private ImageView headPortraitIv;
    private TextView userName1;
    private TextView user_num;
    private LinearLayout rightImageLl;
    private ImageView rightImageIv;
    private RelativeLayout rl_two_dimensional_code;
    /**
     * Request codes that onActivityResult switches on: gallery pick, camera capture and crop
     * result, in that order.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    //头像设置成的像素
    private static final int OUTPUT_X = 250;
    /**
     * Crop output size in pixels. It goes to PhotoUtils.cropImageUri together with a 1:1 aspect
     * ratio, so the cropped avatar is 250 by 250.
     */
    private static final int OUTPUT_Y = 250;
    private Uri imageUri;//原图uri
    private Uri cropImageUri;//裁剪后的uri
    /**
     * Fixed file under the app's external "user" directory that the camera writes into. It is
     * deleted after each successful upload.
     */
    private File fileUri;//原图路径
    /**
     * Replaced with a new file from PhotoUtils.createImageFile before each crop. upload sends
     * whatever file this holds when the crop result arrives.
     */
    private File fileCropUri;//裁剪后的路径

    /**
     * Holds the server URL of the current avatar under the key "headPortraitGesture". upload
     * writes it on success, onResume reads it, and logout clears it.
     */
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    /**
     * Codes matched in onRequestPermissionsResult. The gallery path requests with
     * STORAGE_PERMISSIONS_REQUEST_CODE, and the camera-retry branch requests with
     * WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE. The main camera path uses XXPermissions
     * callbacks instead of these codes.
     */
    private static final int CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE = 3;//拍照相关权限
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;//读写相关权限
    private static final int WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE= 5;//选择从相册获取权限是拒绝弹出
    private static final int WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE= 6;//打开相机权限拒绝弹出
    /**
     * Static, so one queue built with MultiPartStack is shared by every instance of this screen.
     */
    private static RequestQueue mSingleQueue;
    private int REQUEST_CODE = 20;
    private String TAG = "test";

    /**
     * Logs the raw string reply under the tag "test2".
     */
    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            Log.i(TAG + "2", s.toString());
        }
    };

    /**
     * Logs the error body only when Volley got an HTTP response. Timeouts and connection failures
     * have no networkResponse and are skipped.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (volleyError != null && volleyError.networkResponse != null) {
                Log.i(TAG + "3", " error " + new String(volleyError.networkResponse.data));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_user_setting, R.drawable.main_back, "", getString(R.string.user_set_text), "", 0));
        // Editor fetched once and reused. Each write site calls commit itself, so the writes reach
        // storage before the code moves on.
        shared = getSharedPreferences("user", MODE_PRIVATE);
        ed = shared.edit();
        //原始图片的文件
        fileUri = new File(getExternalFilesDir("user"), "photo1.jpg");
        //裁剪后图片的文件
        fileCropUri = new File(getExternalFilesDir("user"), "crop_photo.jpg");

        // Kept apart from the "user" preferences, so the avatar URL has its own store and its own
        // clear call at logout.
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
    }


    @Override
    public void initPageView() {
        userName1 = findViewById(R.id.user_name);
        rightImageLl = findViewById(R.id.rightImage_ll);
        rightImageIv = findViewById(R.id.rightImage_iv);
        userLayout = findViewById(R.id.user_layout);
        userLayout.setOnClickListener(this);
        headPortraitIv = findViewById(R.id.head_portrait_img);
        userName = findViewById(R.id.userName);
        user_num = findViewById(R.id.user_num);
        language = findViewById(R.id.language);
        rl_two_dimensional_code = findViewById(R.id.rl_two_dimensional_code);
        // The QR code row only opens MyCodeActivity. It has its own listener, unlike the row
        // handled in onClick.
        rl_two_dimensional_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingActivity.this,MyCodeActivity.class));
            }
        });

        // The queue is static and built once, then reused by later initPageView calls. It uses
        // MultiPartStack so that multipart requests such as the portrait upload can be sent through it.
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new MultiPartStack());
        }
        // 得到当前的应用语言，好显示做显示选择
        showLanguage(baseLanguage);
        //获取修改昵称参数
        getParameterConfigA();

    }

    /**
     * Logout confirmation. Confirm posts the stored userId (0 when none is stored) to the logout
     * URL built from the session token; the reply is handled in the LOGOUT_TAG branch. Because the
     * dialog cannot be cancelled, only its two buttons close it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.log_out))
                .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<Object, Object> params = new HashMap<>();
                        params.put("userId", shared.getInt("userId", 0));
                        WebHelper.post(tagList, UserSettingActivity.this, UserSettingActivity.this, params, WebSite.getLogout(shared.getString("sessionToken", "")), LOGOUT_TAG);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Public and taking a View, so it can be bound from the layout. It only opens the avatar
     * source sheet.
     */
    public void onSetHeadPortrait(View view) {
        headPortraitDialog();

    }

    /**
     * Bottom sheet with take-photo, album and cancel buttons. The dialog is kept in mDialog so
     * onClick can dismiss it before starting the chosen flow.
     */
    private void headPortraitDialog(){
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_head_portrait, null);
        mDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the full-width, wrap-content window to the
        // bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // The button lookups run after show and go through the dialog, because the buttons live in
        // the dialog's inflated view and not in the activity layout.
        mDialog.findViewById(R.id.take_photo).setOnClickListener(this);
        mDialog.findViewById(R.id.select_from_album).setOnClickListener(this);
        mDialog.findViewById(R.id.cancel).setOnClickListener(this);
    }
    /**
     * 获取修改昵称的参数配置
     */
    private void getParameterConfigA() {
        // Sends an empty parameter map. The only value taken from the reply is
        // parameters.change_name_time.
        final HashMap<Object, Object> params = new HashMap<>();
        WebHelper.post(null,
                UserSettingActivity.this,
                UserSettingActivity.this,
                params,
                WebSite.getParameterConfig,
                GET_PARAMETER_COGIG_TAG);
    }

    /**
     * Maps a region or language code to a label. For example, "HK" gives traditional Chinese. "fr"
     * with currentLanguage "zh" gives simplified Chinese, and two unknown codes give English. A
     * null argument matches no literal, so it falls through to currentLanguage.
     */
    private void showLanguage(String language_id) {
        // 优先按传入的语言显示
        if ("CN".equals(language_id) || "zh".equals(language_id)) {
            language.setText(getString(R.string.simple_china_text));
        } else if ("TW".equals(language_id) || "HK".equals(language_id) || "MO".equals(language_id)) {
            language.setText(getString(R.string.tradition_china_text));
        } else if ("US".equals(language_id) || "en".equals(language_id)) {
            language.setText(getString(R.string.english_text));
        } else {

            // 否则按当前语言显示
            if ("CN".equals(currentLanguage) || "zh".equals(currentLanguage)) {
                language.setText(getString(R.string.simple_china_text));
            } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
                language.setText(getString(R.string.tradition_china_text));
            } else if ("US".equals(currentLanguage) || "en".equals(currentLanguage)) {
                language.setText(getString(R.string.english_text));
            } else {
                language.setText(getString(R.string.english_text));
            }

        }
    }

    /**
     * Runs on every return to the screen, so a name changed in SetNameActivity or an avatar URL
     * written after upload appears again. Nothing is set unless both the UserBean singleton and
     * its user are present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserBean.getUserBean() != null) {
            if (UserBean.getUserBean().getUser() != null) {
                //登陆了
                userName.setText(mySharedPreferences.getString("userName", ""));
                user_num.setText(mySharedPreferences.getString("menberId", ""));

                //显示本地保存的头像
                String headPortraitUrl = headPortraitGesture.getString("headPortraitGesture", "");
                showImages(headPortraitUrl);
            }
        }
    }

    /**
     * Opens the language picker. The label here updates through showLanguage when initPageView
     * runs again.
     */
    public void onSetLanguage(View view) {

        startActivity(new Intent(this, ChooseLanguageActivity.class));

    }

    public void onLogOut(View view) {
        showDialog();
    }

    /**
     * Dispatches on flag. Logout wipes local session state and returns to login. The rename check
     * either opens SetNameActivity or explains when renaming becomes possible. The config reply
     * stores the rename interval.
     */
    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> param, String flag) {
        if (LOGOUT_TAG.equals(flag)) {
            ed.putBoolean("isLogin",false);
            // clear removes every key, including the isLogin value just put, userId and
            // sessionToken. commit writes synchronously, so the login screen started below sees
            // empty preferences.
            ed.clear();
            ed.commit();

            // Clearing the avatar URL keeps the next user from seeing this user's picture in
            // onResume.
            headPortraitGestureEdit.clear();
            headPortraitGestureEdit.commit();

            // Resets the in-memory user held by the singleton, so the onResume check no longer
            // treats anyone as logged in.
            UserBean.getUserBean().setUserBeanNull();
            /**
             * 通知首页各个模块更新显示状态
             * */
            EventBus.getDefault().post(new EntryBean());
            EventBus.getDefault().post(new VideoEvent(1));
            EventBus.getDefault().post(new RemardBean());
            // finish removes this screen, so Back from the login page does not return to the
            // settings of a logged-out user.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (CHANGE_NAME_TAG.equals(flag)) {
            //获取是否可以修改昵称
            if(jsonObject.optString("retCode").equals("00000")){
                startActivity(new Intent(this, SetNameActivity.class));
            }else if("01023".equals(jsonObject.optString("retCode"))){
                //暂时不能修改昵称，提示上次修改昵称的时间
                try {
                    String time = jsonObject.getJSONArray("opts").get(0).toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Long lg = new Long(time);
                    String changeTime = sdf.format(new Date(lg));
                    // maxD is "" when the parameter config reply has not been stored yet, so the
                    // toast then shows an empty interval.
                    ToastCommon.showToast(this, String.format(getString(R.string.curr_name_time), shared.getString("maxD",""),changeTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (GET_PARAMETER_COGIG_TAG.equals(flag)) {
            try {
                // When parameters or change_name_time is missing, getJSONObject or getString
                // throws. The catch only prints it, and maxD keeps its earlier value.
                ed.putString("maxD", jsonObject.getJSONObject("parameters").getString("change_name_time"));
                ed.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Shows the given text in a dialog that cannot be cancelled and has a single confirm button.
     */
    private void shoeReplyDetel(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(content)
                .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String flag) {

    }


    @Override
    public void onClick(View v) {
        // The name row asks the server first and does not open the editor itself. Each dialog
        // button dismisses the sheet before starting its flow, so the sheet is gone when the
        // camera, gallery or permission UI appears.
        switch (v.getId()) {
            case R.id.user_layout:
                setUserName();
                break;
            case R.id.take_photo:
                mDialog.dismiss();
                autoObtainCameraPermission();
                break;
            case R.id.select_from_album:
                mDialog.dismiss();
                autoObtainStoragePermission();
                break;
            case R.id.cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the nickname may change now. The token travels in the URL and the
     * body is empty. The reply is handled in the CHANGE_NAME_TAG branch.
     */
    private void setUserName(){
        HashMap<Object,Object> params=new HashMap<>();
        WebHelper.post(tagList,
                UserSettingActivity.this,
                UserSettingActivity.this,
                params,
                WebSite.checkChangeName(shared.getString("sessionToken","")),
                CHANGE_NAME_TAG);
    }

    /**
     * 申请拍照所需权限后拍照
     **/
    private void autoObtainCameraPermission() {

        // The check passes only if all three permissions are held. Otherwise all three are
        // requested together through XXPermissions, and the photo is taken from its callback.
        if (!XXPermissions.isGranted(UserSettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)//存储权限获取
                    .permission(Manifest.permission.CAMERA)//相机权限获取
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The photo flow starts only when every requested permission was
                            // granted. When only some were, this callback takes no action.
                            if (all) {
                                if (hasSdcard()) {
                                    imageUri = Uri.fromFile(fileUri);
                                    //通过FileProvider创建一个content类型的Uri
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // On API 23 and above, the file Uri is replaced by a
                                        // content Uri from FileProvider so the camera app can
                                        // write into fileUri. The authority string must match a
                                        // provider declared for the app.
                                        imageUri = FileProvider.getUriForFile(mContext, "com.zenmemex.hdm", fileUri);
                                    }
                                    PhotoUtils.takePicture(UserSettingActivity.this, imageUri, CODE_CAMERA_REQUEST);
                                } else {
                                    //跳转到系统去授权
                                    XXPermissions.startPermissionActivity(UserSettingActivity.this, permissions);
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // 拒绝授权后去系统授权
                            XXPermissions.startPermissionActivity(UserSettingActivity.this, permissions);
                        }
                    });
        } else {
            // Permissions are already held: same steps as the granted callback. When no external
            // storage is mounted, nothing happens.
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageUri = FileProvider.getUriForFile(mContext, "com.zenmemex.hdm", fileUri);
                }
                PhotoUtils.takePicture(UserSettingActivity.this, imageUri, CODE_CAMERA_REQUEST);
            }
        }
    }

    /**
     * Only write permission is checked. When it is missing, the result comes back in
     * onRequestPermissionsResult under STORAGE_PERMISSIONS_REQUEST_CODE, which opens the gallery
     * on a grant.
     */
    private void autoObtainStoragePermission() {

        // 读写内存权限申请
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);

        }
    }
    // 判断内存卡是否存在
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED. Storage mounted read-only, or any other state, returns
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 权限处理回调
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code here comes from a single-permission request, so only grantResults[0] is
        // checked. An empty array, which can occur when the request is interrupted, counts as a
        // denial.
        switch (requestCode) {
            case CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE:

                break;

            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // 判断权限结果，打开相册选择照片
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    // Permission Denied
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开当前应用的详情页，用户授权然后返回当前页面，关闭当前页面
                                    Intent localIntent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts(
                                            "package",
                                            getApplicationContext()
                                                    .getPackageName(), null));
                                    startActivity(localIntent);
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .show();
                }
                break;

            // A grant here means storage was the missing permission on the camera retry path, so
            // the camera opens with a FileProvider Uri on API 23 and above.
            case WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imageUri = FileProvider.getUriForFile(mContext, "com.zenmemex.hdm", fileUri);
                        }
                        PhotoUtils.takePicture(UserSettingActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    }
                } else {
                    // Permission Denied
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开当前应用的详情页，用户授权然后返回当前页面，关闭当前页面
                                    Intent localIntent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts(
                                            "package",
                                            getApplicationContext()
                                                    .getPackageName(), null));
                                    startActivity(localIntent);
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .show();
                }
                break;
            // After a camera grant, write access is checked again. When it is missing, it is
            // requested under WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE, which then opens
            // the camera in the case above. Otherwise the camera opens directly with a file Uri.
            case WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 读写内存权限申请

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);
                    } else {
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(fileUri);
                            PhotoUtils.takePicture(UserSettingActivity.this, imageUri, CODE_CAMERA_REQUEST);
                        }
                    }
                } else {
                    // Permission Denied
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开当前应用的详情页，用户授权然后返回当前页面，关闭当前页面
                                    Intent localIntent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts(
                                            "package",
                                            getApplicationContext()
                                                    .getPackageName(), null));
                                    startActivity(localIntent);
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择相册图片或拍照后的回调，裁剪后上传
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chain of results: a gallery pick or camera capture starts a crop into a new file, and
        // the crop result triggers the upload. Each crop writes a fresh fileCropUri that the
        // upload step reads.
        switch (requestCode) {
            // data is null when the user backs out of the picker, and a picked file may have no
            // path; then no crop is started.
            case CODE_GALLERY_REQUEST:
                if (hasSdcard()) {
                    String albumPath = data != null ? PhotoUtils.getPath(this, data.getData()) : null;
                    if (albumPath != null) {
                        //获取裁剪后的图片路径
                        fileCropUri = PhotoUtils.createImageFile(UserSettingActivity.this, true);
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Uri imagealbumUri = Uri.parse(albumPath);
                        // The album path is turned into a FileProvider content Uri on API 23 and
                        // above, and used as parsed below that. The crop is 1:1 and written at
                        // OUTPUT_X by OUTPUT_Y into cropImageUri.
                        PhotoUtils.cropImageUri(UserSettingActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (FileProvider.getUriForFile(this, "com.zenmemex.hdm", new File(imagealbumUri.getPath()))) : imagealbumUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    }
                } else {
                    ToastCommon.showToast(this, "设备没有SD卡！");
                }
                break;
            case CODE_CAMERA_REQUEST:
                // A cancelled capture leaves no photo in fileUri, so no crop is started.
                if (resultCode != RESULT_OK) break;
                //获取裁剪后的图片路径
                fileCropUri = PhotoUtils.createImageFile(UserSettingActivity.this, true);
                cropImageUri = Uri.fromFile(fileCropUri);
                // The crop reads imageUri as set before the camera was opened. That field must
                // still hold the capture target when this result arrives.
                PhotoUtils.cropImageUri(UserSettingActivity.this, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST:
                // Decoding the crop output checks that an image was produced. When it yields null,
                // for example after a cancelled crop, nothing is uploaded. The upload itself sends
                // the file, not this bitmap.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);

                if (bitmap != null) {
                    Map<String, File> fileMap = new HashMap<String, File>();
                    fileMap.put("filedata1", fileCropUri);

                    Map<String, String> params = new HashMap<>();
                    // The upload key is the current time in milliseconds plus ".jpg". For example,
                    // 123456 gives "123456.jpg".
                    params.put("key", System.currentTimeMillis() + ".jpg");
                    upload(fileCropUri, params);
                }
                break;
        }
    }

    /**
     * 上传头像，失败时按返回的 retCode 统一处理错误
     **/
    private void upload(File file, Map<String, String> params1) {
        //加上当前用户的令牌
        MultipartRequest1 multipartRequest = new MultipartRequest1(WebSite.getPortrait(shared.getString("sessionToken", "")), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                // On "00000", Gson maps the reply to UploadPortraitBean for the new avatar URL.
                // The URL is stored first and then shown, so onResume shows the same picture
                // later.
                if (s.optString("retCode").equals("00000")) {

                    String headIcon = new Gson().fromJson(s.toString(), UploadPortraitBean.class).getUserPortrait();
                    headPortraitGestureEdit.putString("headPortraitGesture", headIcon);
                    headPortraitGestureEdit.commit();
                    //头像上传成功
                    ToastCommon.showToast(UserSettingActivity.this, getString(R.string.op_success_string));
                    showImages(headIcon);
                    //上传成功后删除本地的裁剪图片和拍照原图
                    final String filePath = file.toString();
                    if (!TextUtils.isEmpty(filePath)) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file1 = new File(filePath);
                        Uri uri = Uri.fromFile(file1);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        file1.delete();
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // fileUri is deleted even when the image came from the gallery. In that case
                    // the file may not exist, and delete simply returns false.
                    File file12 = new File(fileUri.getPath());
                    Uri uri = Uri.fromFile(file12);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    file12.delete();

                } else {
                    // Any other retCode goes to ServerResponseErrorCode with the request URL and
                    // the full reply, which handles it in one place.
                    ServerResponseErrorCode.errorServerCode(UserSettingActivity.this, getApplicationContext(), s.optString("retCode"), WebSite.getPortrait(shared.getString("sessionToken", "")), s);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                // Network or HTTP failure: only a generic server error toast is shown, and the
                // local files are kept.
                ToastCommon.showToast(UserSettingActivity.this, getString(R.string.server_error_string));
            }
        }, "file", file, params1);


        // The request goes through the shared queue built in initPageView with MultiPartStack, so
        // initPageView must have run before any upload.
        mSingleQueue.add(multipartRequest);
    }

    // 在媒体库中创建一条图片记录并返回其Uri
    private Uri createImageUri(Context context){
        // Inserts a MediaStore image row named with the current milliseconds plus "photo.jpg",
        // under Pictures/0/. The row goes into the external collection when storage is mounted and
        // into the internal one otherwise. It returns the new row's Uri, which can be null if the
        // insert fails.
        String external = Environment.getExternalStorageState();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis()+"photo.jpg");
        // 设置文件类型
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put("relative_path", Environment.DIRECTORY_PICTURES + "/0/");
        // 执行insert操作，向系统添加一条记录
        if (external.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    // 根据输入的url路径显示图片
    private void showImages(String url) {
        // Loads the URL into the round avatar view, with a placeholder during loading and disk
        // caching of both source and result. Glide.with(this) ties the load to this activity's
        // lifecycle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big) //占位符，也就是加载提示，显示加载中的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(this)
                .load(url)
                .apply(options)
                .into(headPortraitIv);

    }

    /**
     * 将图片路径转化为 ContentUri
     *
     * @param context
     * @param path
     * @return Uri
     */
    public static Uri getImageContentUri(Context context, String path) {
        // Looks up the media row whose DATA column equals the path. When one is found, its id is
        // appended to the external images content Uri.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);// 返回 content://media/external/images/media/<id>
        } else {
            // No matching row: the cursor is closed, and a new row is inserted only when the file
            // exists on disk. When it does not, the method returns null.
            if (cursor != null) {
                cursor.close();
            }
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 根据Uri获取图片
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // Opens the Uri read-only through the content resolver and decodes a bitmap from its file
        // descriptor. Any exception, including a null descriptor, is printed and returns null.
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
