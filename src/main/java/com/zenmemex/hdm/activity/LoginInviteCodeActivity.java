/*
 * Runs a login step in one of two modes chosen by two tabs. Mode "1" posts an invite code, typed
 * in or taken from a scanned QR link, through WebHelper. Mode "2" sends the picked images as a
 * multipart Volley request to WebSite.addShareholder. Both routes can end in the same login
 * handling: the invite-code check and the follow-up login post share LOGIN_INVITE_CODE_TAG, and
 * httpRequestSuccess answers both by storing the returned user in SharedPreferences and opening
 * MainActivity. initView registers this object on EventBus, builds the upload queue and binds the
 * image grid to selectList, and onDestroy undoes the registration and stops the queue.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.GridImageAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventScanBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ServerResponseErrorCode;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.http.upload.MultiPartStack;
import com.zenmemex.hdm.http.upload.MultipartRequest1;
import com.zenmemex.hdm.tools.FullyGridLayoutManager;
import com.zenmemex.hdm.tools.PhotoUtils;
import com.zenmemex.hdm.tools.RichTextHelp;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginInviteCodeActivity extends BaseActivity implements HttpRequestListener, View.OnClickListener {

    private ImageView iv_back;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String areaCode;
    private String userPhone;
    private String userPassword;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private SharedPreferences phoneShare;
    private SharedPreferences.Editor phoneShareEdit;
    private EditText et_invite_code;
    private RelativeLayout bottomLayout;
    /**
     * Tag shared by the invite-code check and the login post made after an upload, so
     * httpRequestSuccess treats both replies the same way; a reply under any other tag is ignored
     * there.
     */
    private static final String LOGIN_INVITE_CODE_TAG = "login_invite_code_tag";
    private Button login_next;
    private ImageView leftImage, rightImage;
    /**
     * Request code for ScanQRCodeActivity; onActivityResult reads its "codeUrl" extra only when
     * the result code is 2.
     */
    private static final int REQUESTCODE = 1;
    private String codeUrl;
    private TextView tv_lianxi;
    private TextView tv_post;
    private String userId;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;//相册读取权限请求码
    private static final int WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE = 5;//拍照时的存储权限请求码
    private static final int WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE = 6;//拍照时的摄像头权限请求码
    private Uri imageUri;
    /**
     * Fixed target for camera shots in the external storage root, so each capture taken through
     * PhotoUtils.takePicture writes to the same photo.jpg file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private PopupWindow pop;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_GALLERY_REQUEST = 160;
    private RecyclerView recycler_register;
    private GridImageAdapter adapter;
    /**
     * The same list object is handed to the adapter, so appending to it in onActivityResult
     * changes what the grid shows once notifyDataSetChanged runs.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the grid through setSelectMax and sets how many images the gallery may still add: with
     * 1 already chosen, 3 - 1 = 2 remain.
     */
    private int maxSelectNum = 3;
    private RequestQueue mSingleQueue;
    private LinearLayout ll_gudong, ll_code_invite, ll_shareholder, ll_invite_code;
    /**
     * Current tab. "1" sends the invite code on confirm, and any other value (the shareholder tab
     * sets "2") uploads the chosen images; onClick switches it.
     */
    private String type = "1";
    private TextView tv_shareholder, tv_invite_code;
    private View v_shareholder, v_invite_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_login_invite_code, View.GONE, ""));
        // Three separate preference files are opened once here, and httpRequestSuccess writes the
        // login result through these editors.
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        headPortraitGesture = getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        phoneShare = getSharedPreferences("phoneShare", Activity.MODE_PRIVATE);
        phoneShareEdit = phoneShare.edit();
        initView();
    }

    private void initView() {
        // Pairs with the unregister in onDestroy; without this registration, scan results posted
        // as EventScanBean would never reach Event.
        EventBus.getDefault().register(this);
        leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        bottomLayout = findViewById(R.id.bottomLayout);
        et_invite_code = findViewById(R.id.et_invite_code);
        login_next = findViewById(R.id.bt_register_next);
        login_next.setText(getString(R.string.confirm));
        rightImage.setImageResource(R.drawable.saomiaoico);
        tv_lianxi = findViewById(R.id.tv_lianxi);
        tv_post = findViewById(R.id.tv_post);
        tv_lianxi.setText(RichTextHelp.getClickableSpanLian(this,currentLanguage));//文案切换
        // LinkMovementMethod is what lets the clickable spans set by RichTextHelp respond to taps;
        // the same holds for tv_post below.
        tv_lianxi.setMovementMethod(LinkMovementMethod.getInstance());
        tv_post.setText(RichTextHelp.getClickableSpanPost(this,currentLanguage));//文案切换
        tv_post.setMovementMethod(LinkMovementMethod.getInstance());
        ll_gudong = findViewById(R.id.ll_gudong);
        ll_code_invite = findViewById(R.id.ll_code_invite);
        ll_invite_code = findViewById(R.id.ll_invite_code);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        v_invite_code = findViewById(R.id.v_invite_code);
        // The screen starts on the invite-code layout, and the shareholder section stays hidden
        // until its tab is tapped.
        ll_gudong.setVisibility(View.GONE);
        ll_shareholder = findViewById(R.id.ll_shareholder);
        tv_shareholder = findViewById(R.id.tv_shareholder);
        v_shareholder = findViewById(R.id.v_shareholder);
        recycler_register = findViewById(R.id.recycler_register);

        ll_shareholder.setOnClickListener(this);
        ll_invite_code.setOnClickListener(this);


        // A dedicated queue built on MultiPartStack carries only the multipart upload from
        // upload(); the invite-code and login posts go through WebHelper instead.
        mSingleQueue = Volley.newRequestQueue(this,new MultiPartStack());
        // Three columns per row, matching imageSpanCount(3) used in the gallery picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(LoginInviteCodeActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recycler_register.setLayoutManager(manager);

        // onAddPicClickListener is already set here because field initialisers run when the
        // activity object is built, before onCreate.
        adapter = new GridImageAdapter(LoginInviteCodeActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_register.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Guards against an empty list; position comes from the adapter, which holds this
                // same selectList.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // The value returned by pictureToVideo picks the preview, image, video or
                    // audio, as the case comments mark; any other value opens nothing.
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(LoginInviteCodeActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(LoginInviteCodeActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(LoginInviteCodeActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // initListener only wires the invite-code field and the confirm button.
        initListener();
    }

    /**
     * Called by the adapter when its add cell is tapped, and opens the album/camera popup.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            showPop();
        }
    };

    /**
     * Builds a fresh bottom popup on each tap and overwrites pop; closePopupWindow later dismisses
     * it and clears the field.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touch and focus lets a tap outside or the back key
        // dismiss the popup, which also fires the dismiss listener below.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is up. The dismiss
        // listener restores 1f, so every way of closing the popup has to go through dismiss.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener itemOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tv_camera://用户选择拍照
                        // The camera route passes no count limit. Its result still comes back as
                        // CHOOSE_REQUEST and is appended to selectList in onActivityResult.
                        PictureSelector.create(LoginInviteCodeActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(90)// int 裁剪压缩质量 默认90 int
                                .selectionMode(PictureConfig.MULTIPLE)// 单选或多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_album://用户选择相册
                        // Remaining room sets the gallery limits: with 0 chosen it allows up to 3,
                        // and with 2 chosen up to 1. When no room is left, the else branch opens
                        // it with both limits at 0.
                        if ((maxSelectNum - selectList.size()) > 0) {
                            PictureSelector.create(LoginInviteCodeActivity.this)
                                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum((maxSelectNum - selectList.size()))// int
                                    .minSelectNum(1)// 最小选择数量 int
                                    .imageSpanCount(3)// 每行显示个数 int
                                    .compress(true)// 是否压缩 true or false
                                    .cropCompressQuality(90)// int 裁剪压缩质量 默认90 int
                                    .selectionMode(PictureConfig.MULTIPLE)// 单选or多选 单选 PictureConfig.SINGLE or 多选.PictureConfig.MULTIPLE
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            PictureSelector.create(LoginInviteCodeActivity.this)
                                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(0)// int
                                    .minSelectNum(0)// 最小选择数量 int
                                    .compress(true)// 是否压缩 true or false
                                    .cropCompressQuality(90)// int 裁剪压缩质量 默认90 int
                                    .imageSpanCount(3)// 每行显示个数 int
                                    .selectionMode(PictureConfig.MULTIPLE)// 单选or多选 单选 PictureConfig.SINGLE or 多选.PictureConfig.MULTIPLE
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        }
                        break;
                    case R.id.tv_cancel://用户选择取消
                        break;

                }
                // Runs after every choice, cancel included, so the popup never stays open behind
                // the camera or gallery.
                closePopupWindow();//点击完成相应的操作后，关闭该窗口
            }
        };
        mAlbum.setOnClickListener(itemOnClick);
        mCamera.setOnClickListener(itemOnClick);
        mCancel.setOnClickListener(itemOnClick);
    }

    /**
     * 关闭弹出框
     */
    public void closePopupWindow() {
        // pop is nulled after dismiss, so a second call does nothing; the dismiss listener has
        // already restored the window alpha by then.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * 自动申请摄像头权限,其他需求权限注意调整
     */
    private void autoObtainCameraPermission() {
        // Asks for one permission at a time: camera first under code 6, then storage under code 5.
        // The camera opens only once both are granted, and each request resumes in
        // onRequestPermissionsResult at the matching case.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // If external storage is not mounted, nothing is launched and no message is shown.
            if (hasSdcard()) {
                // Below Android 6.0 a plain file Uri is passed. From 6.0 on it is replaced by a
                // FileProvider content Uri, and that authority string must match the provider
                // declared for the app, or getUriForFile throws.
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上,使用FileProvider获取Uri
                    imageUri = FileProvider.getUriForFile(LoginInviteCodeActivity.this, "com.zenmemex.hdm", fileUri);
                }
                //通过相机获取图片
                PhotoUtils.takePicture(LoginInviteCodeActivity.this, imageUri, CODE_CAMERA_REQUEST);
            }
        }
    }

    /**
     * 自动申请读写权限,其他需求权限注意调整
     */
    private void autoObtainStoragePermission() {
        // The gallery route needs only read access. Once it is granted, now or later under code 4,
        // PhotoUtils.openPic starts the picker with CODE_GALLERY_REQUEST.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            //通过相册获取图片
            PhotoUtils.openPic(LoginInviteCodeActivity.this, CODE_GALLERY_REQUEST);
        }
    }

    //供选择图片窗口使用
    public static boolean hasSdcard() {
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 权限申请结果回调。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE://只有相册权限
                // grantResults is empty when the request is interrupted, so the length check sends
                // that case to the denial branch too.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //通过相册获取图片
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    // Every button of this dialog, and cancelling it, finishes the activity, so a
                    // denial ends this login step. The positive button first opens the system
                    // settings page.
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
//                                      引导用户到设置中去进行设置
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" scheme with this app's package name points
                                    // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
                                    // details page.
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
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
            // Reached after the storage request made while preparing a photo, either straight from
            // autoObtainCameraPermission or from the camera case below once the camera was
            // granted.
            case WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE://拍照时的存储权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上,使用FileProvider获取Uri
                            imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                        }
                        //通过相机获取图片
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    }
                } else {
                    // Shows the same album notice text as the gallery case, with the same exits
                    // that all finish the activity.
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
//                                      引导用户到设置中去进行设置
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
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
            // A granted camera is not enough to take a picture. Storage is checked next, and if it
            // is still missing it is requested under code 5, so the flow continues in the case
            // above.
            case WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE://摄像头以及SDCard权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);
                    } else {
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(fileUri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上,使用FileProvider获取Uri
                                imageUri = FileProvider.getUriForFile(LoginInviteCodeActivity.this, "com.zenmemex.hdm", fileUri);
                            }
                            //通过相机获取图片
                            PhotoUtils.takePicture(LoginInviteCodeActivity.this, imageUri, CODE_CAMERA_REQUEST);
                        }
                    }
                } else {//权限回调失败。
                    //利用dialog的形式给用户一个失败的响应
                    //利用对话框指引用户打开权限
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
//                                    引导用户到设置中去进行设置
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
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
        }
    }

    //上传股东认证图片及相关参数
    private void upload(List<File> imgPath, Map<String, String> map) {
        // Both listeners dismiss the loading dialog first, so it closes whether the request fails
        // or returns any retCode.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        // MultipartRequest1 gets the URL, the error and success listeners, the file part name
        // "imgs", the files and the text fields; the success listener receives the reply as a
        // JSONObject.
        MultipartRequest1 mPartRequest = new MultipartRequest1(WebSite.addShareholder, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求失败的响应，
                loadDialog.dismiss();
                ToastCommon.showToast(LoginInviteCodeActivity.this, getString(R.string.server_error_string));
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadDialog.dismiss();
                // retCode decides the outcome. 00000 opens the blocking dialog from showDialog,
                // and 00002 triggers a login with the saved token. 00006 and 01019 toast and call
                // CloseActivityHelper, and 01019 also posts EntryBean and finishes. Any other
                // code, including a missing one, which optString reads as "", goes to
                // ServerResponseErrorCode.
                if (response.optString("retCode").equals("00000")) {
                    showDialog(LoginInviteCodeActivity.this, getString(R.string.under_review));
                } else if (response.optString("retCode").equals("00002")) {
                    //提交成功进入登陆接口
                    Toast.makeText(LoginInviteCodeActivity.this, getString(R.string.authenticating_login), Toast.LENGTH_SHORT).show();
                    //拿到用户token以及属性进行接口调用
                    //1.通过上下文拿到shareprefs的保存的登陆信息进行解析相应的数据
                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    getSharedPreferences("languageSelect", MODE_PRIVATE);
                    //手势未打开时才用保存的loginToken登录
                    SharedPreferences isGesture = getSharedPreferences("isGesture", Activity.MODE_PRIVATE);
                    //获取shareprefs中值
                    Map<Object, Object> params = new HashMap<>();
                    // When the stored isGesture flag is true, no login is posted and the user
                    // stays on this screen after the toast.
                    if (!isGesture.getBoolean("isGesture", false)) {
                        params.put("loginToken", sp.getString("loginToken", ""));
                        // The login reply comes back under LOGIN_INVITE_CODE_TAG, so
                        // httpRequestSuccess logs the user in as it does for an invite code.
                        WebHelper.post(null, LoginInviteCodeActivity.this, LoginInviteCodeActivity.this, params, WebSite.loginSite, LOGIN_INVITE_CODE_TAG);
                    }
                } else if (response.optString("retCode").equals("00006")) {
                    Toast.makeText(LoginInviteCodeActivity.this, getString(R.string.post_successfully), Toast.LENGTH_SHORT).show();
                    CloseActivityHelper.closeActivity(LoginInviteCodeActivity.this);
                } else if (response.optString("retCode").equals("01019")) {
                    EventBus.getDefault().post(new EntryBean());
                    Toast.makeText(LoginInviteCodeActivity.this, getString(R.string.under_review), Toast.LENGTH_SHORT).show();
                    CloseActivityHelper.closeActivity(LoginInviteCodeActivity.this);
                    finish();
                } else {
                    //判断不满足的错误提示如下
                    ServerResponseErrorCode.errorServerCode(LoginInviteCodeActivity.this, getApplicationContext(), response.optString("retCode"), WebSite.addShareholder, response);
                }
            }
        }, "imgs", imgPath, map);
        // Volley.newRequestQueue already started the queue, so adding the request is enough to
        // send it.
        mSingleQueue.add(mPartRequest);
    }

    /**
     * setCancelable(false) below stops back and outside taps from closing this dialog. The only
     * exit is the button, which posts EntryBean, calls CloseActivityHelper and finishes.
     */
    private void showDialog(Context context, String mag) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(mag)
                .setNegativeButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EntryBean());
                        dialog.dismiss();
                        CloseActivityHelper.closeActivity(LoginInviteCodeActivity.this);
                        finish();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void getData() {
        super.getData();
        Intent intent = getIntent();
        // Filled from the launching Intent; each value is null if the caller set no such extra.
        // userId is sent with the invite code.
        areaCode = intent.getStringExtra("areaCode");
        userPhone = intent.getStringExtra("userPhone");
        userPassword = intent.getStringExtra("userPassword");
        userId = intent.getStringExtra("userId");
    }

    private void initListener() {
        initEditTextAction();
    }

    public void initEditTextAction() {//文本框焦点及按钮点击监听

        et_invite_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    bottomLayout.setBackgroundResource(R.drawable.input_layout_shape);
                }
            }
        });
        // Switches the input frame to the focused background when the field gains focus; losing
        // focus leaves the background as it is.
        et_invite_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    bottomLayout.setBackgroundResource(R.drawable.input_on_force_shape);
                }
            }
        });
        login_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In invite mode the trimmed code must be non-empty. It is then posted with
                // userId, and the reply reaches httpRequestSuccess under LOGIN_INVITE_CODE_TAG.
                if ("1".equals(type)) {
                    if (!TextUtils.isEmpty(et_invite_code.getText().toString().trim())) {
                        //确认邀请码是否正确
                        Map<Object, Object> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("inviteCode", et_invite_code.getText().toString().trim());
                        WebHelper.post(tagList, LoginInviteCodeActivity.this, LoginInviteCodeActivity.this, params, WebSite.loginInviteCodeSite, LOGIN_INVITE_CODE_TAG);
                    } else {
                        Toast.makeText(LoginInviteCodeActivity.this, getString(R.string.invite_code_enter), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    List<File> filesPath = new ArrayList<>();
                    // Reads the adapter's list, which is selectList, and uses each item's
                    // compressed path. With no images picked, the toast below asks for one instead
                    // of uploading.
                    for (LocalMedia media : adapter.getList()) {
                        //将所选图片的压缩路径转换为file文件
                        filesPath.add(new File(media.getCompressPath()));
                    }
                    if (filesPath.size() != 0) {
                        //传参进行图形式上传
                        Map<String, String> text_params = new HashMap<>();
                        // shareholderId is added only when the launching Intent carries a
                        // non-empty one; otherwise the upload carries no text fields.
                        if(!TextUtils.isEmpty(getIntent().getStringExtra("shareholderId"))) {
                            text_params.put("shareholderId", getIntent().getStringExtra("shareholderId"));
                        }
                        //将用户选择的图片以及相关信息传递到接口中进行访问请求进行后续操作。
                        upload(filesPath, text_params);
                    } else {
                        Toast.makeText(LoginInviteCodeActivity.this, getString(R.string.one_image), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject o, Map<Object, Object> params, String tag) {
        //邀请码网络请求成功
        if (tag.equals(LOGIN_INVITE_CODE_TAG)) {
            // Only 00000 and 01019 are acted on; other codes get no message here.
            if (o.optString("retCode").equals("00000")) {
                //记录注册统计
                MobclickAgent.onProfileSignIn(o.optString("userId"));
                // Gson maps the whole reply onto a new UserBean. Its session token and user are
                // then copied into the instance returned by UserBean.getUserBean().
                UserBean userBean = new Gson().fromJson(o.toString(), UserBean.class);
                UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
                UserBean.getUserBean().setUser(userBean.getUser());
                myEditor.putString("areaCode", userBean.getUser().getAreaCode());
                myEditor.putString("userPhone", userBean.getUser().getUserPhone());
                myEditor.putString("loginToken", userBean.getLoginToken());
                myEditor.putString("sessionToken", userBean.getSessionToken());
                myEditor.putString("userName", userBean.getUser().getUserName());
                // memberCode is turned into a string with + "" and stored under the key
                // "menberId".
                myEditor.putString("menberId", userBean.getUser().getMemberCode() + "");
                myEditor.putInt("userId", userBean.getUser().getUserId());
                myEditor.putBoolean("redEnvelopeVipStatus", userBean.getUser().isRedEnvelopeVipStatus());
                myEditor.putBoolean("redEnvelopeStatus", userBean.getUser().isRedEnvelopeStatus());
                //保存登陆标识
                myEditor.putBoolean("isLogin", true);
                headPortraitGestureEdit.putString("headPortraitGesture", userBean.getUser().getUserPortrait());
                // commit writes synchronously, so all three preference files are saved before
                // MainActivity is started below.
                headPortraitGestureEdit.commit();
                myEditor.commit();
                phoneShareEdit.putString("userPhone", userBean.getUser().getUserPhone());//用户手机号
                phoneShareEdit.putString("areaCode", userBean.getUser().getAreaCode());
                phoneShareEdit.commit();
                //页面跳转
                EventBus.getDefault().post(new EntryBean());
                CloseActivityHelper.closeActivity(LoginInviteCodeActivity.this);
                startActivity(new Intent(LoginInviteCodeActivity.this, MainActivity.class));

            } else if (o.optString("retCode").equals("01019")) {
                Toast.makeText(this, getString(R.string.under_review), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EntryBean());
                CloseActivityHelper.closeActivity(LoginInviteCodeActivity.this);
                finish();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    public void onRightClick(View v) {
        // Starts the scanner for a result, which onActivityResult reads when it returns result
        // code 2. Scan results posted as EventScanBean arrive through Event instead.
        startActivityForResult(new Intent(this, ScanQRCodeActivity.class), REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code. A code of 2 goes to the scanner
        // switch, and the picker branch runs for CHOOSE_REQUEST only when the code is not 2.
        if (resultCode == 2) {
            switch (requestCode) {
                case REQUESTCODE:
                    codeUrl = data.getStringExtra("codeUrl");
                    et_invite_code.setText(getInviteCode(codeUrl));
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            selectList.addAll(list);
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取二维码邀请码
     */
    private String getInviteCode(String codeUrl) {
        // Takes everything after the first "?"; with no "?", indexOf gives -1, so the whole string
        // is parsed. For "x?a=1&inviteCode=AB12", the split gives "a=1" and "inviteCode=AB12", and
        // the first segment containing "inviteCode" yields "AB12".
        String nextParams = codeUrl.substring(codeUrl.indexOf("?") + 1);//获取参数集
        String[] split = nextParams.split("&");//根据&拆分参数
        // Stays empty when no segment contains inviteCode, and the caller then writes that empty
        // string into the input field.
        String inviteCode = "";
        for (String content : split) {
            if (content.contains("inviteCode")) {
                inviteCode = content.replace("inviteCode=", "");
                break;
            }
        }
        return inviteCode;
    }

    // 扫码回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventScanBean scanBean) {
        if (!TextUtils.isEmpty(scanBean.result)) {
            codeUrl = scanBean.result;
            et_invite_code.setText(getInviteCode(codeUrl));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView, so EventBus no longer holds a reference to
        // this activity.
        EventBus.getDefault().unregister(this);
        if (mSingleQueue != null) {
            // The queue exists only once initView has run, hence the null check before stopping
            // its dispatcher threads.
            mSingleQueue.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets type, resets both tabs through getColor, highlights itself and swaps the
        // visible sections. The invite tab shows the code input and hides the image grid; the
        // shareholder tab does the reverse.
        int id = v.getId();
        switch (id) {
            case R.id.ll_invite_code:
                type = "1";
                getColor();
                tv_invite_code.setTextColor(getResources().getColor(R.color.title_color));
                v_invite_code.setVisibility(View.VISIBLE);
                recycler_register.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                ll_code_invite.setVisibility(View.VISIBLE);
                ll_gudong.setVisibility(View.GONE);
                break;
            case R.id.ll_shareholder:
                type = "2";
                getColor();
                tv_shareholder.setTextColor(getResources().getColor(R.color.title_color));
                v_shareholder.setVisibility(View.VISIBLE);
                recycler_register.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                ll_code_invite.setVisibility(View.GONE);
                ll_gudong.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Greys both tab labels and hides both underlines with INVISIBLE, which keeps their space so
     * the tab row does not shift when one is shown again.
     */
    private void getColor() {
        tv_invite_code.setTextColor(getResources().getColor(R.color.color_999));
        v_invite_code.setVisibility(View.INVISIBLE);
        tv_shareholder.setTextColor(getResources().getColor(R.color.color_999));
        v_shareholder.setVisibility(View.INVISIBLE);
    }
}
