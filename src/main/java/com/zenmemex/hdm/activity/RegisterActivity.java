/*
 * Runs the sign-up screen, which has two tabs that decide what the bottom button does. The
 * invite-code tab (type "1") checks an invite code with the server and then opens
 * Register2Activity. The shareholder tab (type "2") uploads up to three picked images as a
 * multipart request. Separately, a clickable span in tv_post opens two overlay panels for a phone
 * check: identity check, SMS code with a countdown, code validation and a tourist post. Requests
 * sent through WebHelper.post carry a tag, and httpRequestSuccess picks the branch that handles
 * each response by that tag. EventBus is registered in initPageView and unregistered in onDestroy,
 * and delivers scan results and close requests to this activity.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.adapter.GridImageAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.EventReisterBean;
import com.zenmemex.hdm.bean.EventScanBean;
import com.zenmemex.hdm.bean.PostEventBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.ServerResponseErrorCode;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.http.upload.MultiPartStack;
import com.zenmemex.hdm.http.upload.MultipartRequest1;
import com.zenmemex.hdm.tools.CountrySelectListener;
import com.zenmemex.hdm.tools.FullyGridLayoutManager;
import com.zenmemex.hdm.tools.PhotoUtils;
import com.zenmemex.hdm.tools.RichTextHelp;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements HttpRequestListener, View.OnClickListener, CountrySelectListener {
    /**
     * Request tags for WebHelper calls. httpRequestSuccess compares requestTag with these strings
     * to choose a branch, so each must differ from the others.
     */
    private static final String CHECK_IDENTITY_TAG = "checkIdentity_tag";
    private static final String GET_CODE_TAG = "get_code_tag";
    private static final String CHECK_VERIFY_TAG = "get_verify_tag";
    private static final String TOURIST_POST_TAG = "tourist_post_tag";
    private static final String CHECK_INVITE_CODE_TAG = "check_invite_code_tag";
    private EditText et_invite_code;
    private Button bt_register_next;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView title;
    private TextView tv_post;
    private TextView tv_lianxi;
    private LinearLayout codeLayout;
    private ListView listView;

    private RelativeLayout bottomLayout;
    private LinearLayout ll_code_invite;

    private LinearLayout ll_invite_code;
    private TextView tv_invite_code;
    private View v_invite_code;

    private LinearLayout ll_gudong;

    private LinearLayout ll_shareholder;
    private TextView tv_shareholder;
    private View v_shareholder;
    private RecyclerView recycler_register;

    private CountryCodeAdapter countryCodeAdapter;
    private RequestQueue mSingleQueue;
    private String localLanguage;
    private String codeUrl;

    // 创建弹窗 文本
    private RelativeLayout rl_select_theme_dialog1;
    private ImageView iv_dailog1_close;
    private TextView tv_dailog1_countryCode;
    private EditText et_dailog1_phone;
    private Button bt_dialog1_next;

    // 创建弹窗 文本
    private RelativeLayout rl_select_theme_dialog2;
    private ImageView iv_dailog2_close;
    private EditText et_dialog2_identifying_code;
    private Button bt_dialog2_send;
    private Button bt_dialog2_next;

    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;

    /**
     * Length of the SMS resend countdown in handler ticks. mHandler ticks once every 1000 ms, so
     * 240 keeps the send button disabled for about four minutes. countDown is put back to this
     * value when the countdown ends and when the second panel is opened again.
     */
    int MAX_TIME = 240;
    int countDown = MAX_TIME;
    boolean getCoding = false;

    private PopupWindow pop;
    private GridImageAdapter adapter;
    /**
     * Upper bound on images in the shareholder grid. The adapter gets it through setSelectMax, and
     * the gallery picker asks for only the remaining count.
     */
    private int maxSelectNum = 3;
    /**
     * The same list instance is handed to the adapter. onActivityResult appends to it, and the
     * preview click handler indexes it by adapter position.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * Permission request codes checked in onRequestPermissionsResult. The camera flow asks for
     * CAMERA with code 6, then READ_EXTERNAL_STORAGE with code 5. The gallery flow asks for
     * storage with code 4.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE = 5;
    private static final int WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE = 6;
    /**
     * Fixed output file for camera captures in the external storage root, so each capture reuses
     * this one path. imageUri is built from it just before the camera is launched.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private LinearLayout ll_select_country;
    private Uri imageUri;

    /**
     * Captured from the first panel when the identity check reports an unregistered number,
     * because that panel's phone field is cleared straight afterwards. getCode and getValidate
     * send these saved values, not the live field.
     */
    private String phone, code;
    /**
     * Read when the bottom button is clicked to choose between the invite-code check and the image
     * upload. Only the two tab clicks in onClick change it.
     */
    private String type = "1";//1邀请码 2股东身份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_register, View.GONE, ""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Subscribes both Event methods. It is paired with unregister in onDestroy, and EventBus
        // throws if the same object registers twice.
        EventBus.getDefault().register(this);
        et_invite_code = findViewById(R.id.et_invite_code);
        bt_register_next = findViewById(R.id.bt_register_next);
        leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        title = findViewById(R.id.title);
        ll_select_country = findViewById(R.id.ll_select_country);
        title.setText(getString(R.string.register_user_text));
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        tv_lianxi = findViewById(R.id.tv_lianxi);
        tv_post = findViewById(R.id.tv_post);
        tv_lianxi.setText(RichTextHelp.getClickableSpanLian(RegisterActivity.this, currentLanguage));
        // ClickableSpan regions only react to taps when the TextView uses LinkMovementMethod.
        // tv_post is given the same setting below.
        tv_lianxi.setMovementMethod(LinkMovementMethod.getInstance());
        codeLayout = findViewById(R.id.codeLayout);
        listView = findViewById(R.id.listView);

        bottomLayout = findViewById(R.id.bottomLayout);
        ll_code_invite = findViewById(R.id.ll_code_invite);
        ll_invite_code = findViewById(R.id.ll_invite_code);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        v_invite_code = findViewById(R.id.v_invite_code);

        //股东登记
        ll_gudong = findViewById(R.id.ll_gudong);
        // The shareholder section starts hidden, matching the default type "1" (invite code).
        ll_gudong.setVisibility(View.GONE);
        ll_shareholder = findViewById(R.id.ll_shareholder);
        tv_shareholder = findViewById(R.id.tv_shareholder);
        v_shareholder = findViewById(R.id.v_shareholder);
        recycler_register = findViewById(R.id.recycler_register);

        rl_select_theme_dialog1 = findViewById(R.id.rl_select_theme_dialog1);
        iv_dailog1_close = findViewById(R.id.iv_dailog1_close);
        tv_dailog1_countryCode = findViewById(R.id.tv_dailog1_countryCode);
        et_dailog1_phone = findViewById(R.id.et_dailog1_phone);
        bt_dialog1_next = findViewById(R.id.bt_dialog1_next);

        rl_select_theme_dialog2 = findViewById(R.id.rl_select_theme_dialog2);
        iv_dailog2_close = findViewById(R.id.iv_dailog2_close);
        et_dialog2_identifying_code = findViewById(R.id.et_dialog2_identifying_code);
        bt_dialog2_send = findViewById(R.id.bt_dialog2_send);
        bt_dialog2_next = findViewById(R.id.bt_dialog2_next);

        // Holds either the saved language choice or the system country code. getTouristPost maps
        // it through getServerRequireLanguage. Note that the span below is built from the base
        // class's currentLanguage, not from this value.
        localLanguage = getCurrentLanguage();
        tv_post.setText(getClickableSpanPost(RegisterActivity.this, currentLanguage));
        tv_post.setMovementMethod(LinkMovementMethod.getInstance());

        ll_shareholder.setOnClickListener(this);
        ll_invite_code.setOnClickListener(this);
        rl_select_theme_dialog1.setOnClickListener(this);
        iv_dailog1_close.setOnClickListener(this);
        bt_dialog1_next.setOnClickListener(this);
        rl_select_theme_dialog2.setOnClickListener(this);
        iv_dailog2_close.setOnClickListener(this);
        bt_dialog2_send.setOnClickListener(this);
        bt_dialog2_next.setOnClickListener(this);
        // Every view registered here is handled by the id switch in onClick(View). The two overlay
        // roots have no case there, but giving them a listener makes them clickable, so taps on an
        // overlay's background stop there instead of reaching the page underneath.
        ll_select_country.setOnClickListener(this);//选择国家码

        // One Volley queue built on MultiPartStack, used for the shareholder multipart upload.
        // onDestroy stops it.
        mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());

        // Three-column image grid for the shareholder tab. onAddPicClickListener is a field set
        // when the object is constructed, so it is already non-null when it is passed to the
        // adapter here.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler_register.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_register.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position is used as an index into selectList directly, so adapter positions
                // are expected to line up with that list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Turns the picture's mime string into a PictureConfig type constant. Only
                    // image, video and audio get a preview, and any other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(RegisterActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(RegisterActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(RegisterActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });


    }

    /**
     * 获取本地语言
     */
    public String getCurrentLanguage() {
        // Assigns the base class's sharedPreferences field. An empty saved value means no choice
        // was made, so the code falls back to the locale's country code rather than its language
        // code. For example, a zh_TW locale returns "TW".
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        }
        //获取当前系统的语言设置
        Locale locale = getResources().getConfiguration().locale;
        //获取当前国家
        String country = locale.getCountry();
        return country;
    }


    /**
     * 设置颜色和点击事件
     */
    public SpannableString getClickableSpanPost(final Context context, String currentLanguage) {
        String post = context.getString(R.string.community_page);
        //需要设置点击事件的字符串
        SpannableString sp = new SpannableString(context.getString(R.string.community_page));

        // Same four region codes that getServerRequireLanguage maps to a Chinese server locale.
        if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            sp.setSpan(new ClickableSpan() {  //可变字符串点击
                @Override
                public void onClick(View widget) {
                    rl_select_theme_dialog1.setVisibility(View.VISIBLE);
                    tv_dailog1_countryCode.setText("+86");
                }
            }, post.length() - 2, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f8876FE)), post.length() - 2, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//可变字符串加颜色
            sp.setSpan(new StyleSpan(Typeface.BOLD), post.length() - 2, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            sp.setSpan(new ClickableSpan() {  //可变字符串点击
                @Override
                public void onClick(View widget) {
                    rl_select_theme_dialog1.setVisibility(View.VISIBLE);
                    tv_dailog1_countryCode.setText("+86");
                }
            }, post.length() - 8, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f8876FE)), post.length() - 8, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//可变字符串加颜色
            sp.setSpan(new StyleSpan(Typeface.BOLD), post.length() - 8, post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return sp;

    }

    /**
     * 显示选择头像的底部dialog
     */
    private void showPop() {
        // Bottom sheet offering album, camera and cancel. While it is shown the window alpha drops
        // to 0.5, and the dismiss listener sets it back to 1.
        final View v = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView tv_album = (TextView) v.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) v.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable (transparent here), together with outside-touchable and focusable,
        // lets taps outside the popup and the back key dismiss it. Each dismissal runs the
        // alpha-restoring listener.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.5f;
        getWindow().setAttributes(wl);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().setAttributes(wl);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        // The picker allows only the free slots. With maxSelectNum 3 and one image
                        // already chosen, it accepts 1 to 2 more. When the grid is already full,
                        // the else branch opens the gallery with a maximum of 0.
                        if (maxSelectNum - selectList.size() > 0) {
                            PictureSelector.create(RegisterActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(maxSelectNum - selectList.size())
                                    .minSelectNum(1)
                                    .imageSpanCount(3)
                                    .compress(true)
                                    .cropCompressQuality(90)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        } else {
                            PictureSelector.create(RegisterActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(0)
                                    .minSelectNum(0)
                                    .compress(true)
                                    .cropCompressQuality(90)
                                    .imageSpanCount(3)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                        }
                        break;
                    case R.id.tv_camera:
                        // Camera captures come back under the same CHOOSE_REQUEST code as gallery
                        // picks, so onActivityResult appends both to selectList the same way.
                        PictureSelector.create(RegisterActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .cropCompressQuality(90)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;

                    case R.id.tv_cancel:
                        break;

                    default:
                        break;
                }
                // Each option, cancel included, closes the popup, which also restores the window
                // alpha through the dismiss listener.
                closePopupWindow();
            }
        };

        tv_album.setOnClickListener(onClickListener);
        tv_camera.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

    }

    /**
     * Called by the grid adapter's add tile. It only opens the source-choice popup; the picking
     * itself happens in showPop.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            showPop();
        }
    };

    public void closePopupWindow() {
        // pop is cleared after dismissal, so a second call does nothing and the next showPop
        // builds a new window.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventScanBean event) {
        if (!TextUtils.isEmpty(event.result)) {
            codeUrl = event.result;
            et_invite_code.setText(getInviteCode(codeUrl));
        }
    }

    /**
     * Takes the text after the first "?" (the whole string when there is none, because -1 + 1 is
     * 0), splits it on "&", and returns the first piece containing "inviteCode" with "inviteCode="
     * removed. For example, "x?a=1&inviteCode=AB12" gives "AB12". If no piece matches, it returns
     * "".
     */
    private String getInviteCode(String result) {
        String inviteCode = "";
        String string = result.substring(result.indexOf("?")+1);
        String[] split = string.split("&");
        for (String s : split) {
            if (s.contains("inviteCode")){
                inviteCode = s.replace("inviteCode=","");
                break;
            }
        }
        return inviteCode;
    }


    // 缺少相机和储存卡权限的情况请求权限
    private void autoObtainCameraPermission() {
        // Asks for one missing permission per call, camera first and then storage.
        // onRequestPermissionsResult continues the chain and finally launches the capture. When
        // both are already granted it launches the capture right away.
        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //若没有权限，申请权限
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //若没有权限，申请权限
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // When external storage is not mounted, no capture starts and no message is shown.
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M onward a content Uri from FileProvider is passed to the camera. The
                    // authority "com.zenmemex.hdm" must match the provider declared for this app.
                    imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            }
        }
    }

    /**
     * 检查储存卡权限
     */
    private void autoObtainStoragePermission() {
        // Opens the system gallery through PhotoUtils once read access is granted. Otherwise it
        // asks for the permission, and the result arrives under STORAGE_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //若没有权限，申请权限
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    public static boolean hasSdcard() {
        // Returns true only for the MEDIA_MOUNTED state, so a read-only mount or removed storage
        // counts as unavailable.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the permission prompt is interrupted, so each branch
        // checks the length before reading index 0. Every denial dialog ends the activity
        // whichever way the user leaves it: opening settings, pressing cancel, or dismissing it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Gallery flow: once storage is granted, the picker opens straight away.
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    new AlertDialog.Builder(RegisterActivity.this).setMessage(getString(R.string.permission_notice_album)).setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            RegisterActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterActivity.this.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            RegisterActivity.this.finish();
                        }
                    }).show();
                }
                break;
            // Last step of the camera chain. Storage has just been granted, and camera was checked
            // earlier, so the capture is launched directly.
            case WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    }
                } else {
                    new AlertDialog.Builder(RegisterActivity.this).setMessage(getString(R.string.permission_notice_album)).setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            RegisterActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterActivity.this.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            RegisterActivity.this.finish();
                        }
                    }).show();

                }
                break;
            // Camera has been granted but storage may still be missing. In that case storage is
            // requested with code 5, and the flow resumes in the case above.
            case WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //若没有权限，申请权限
                        ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);
                    } else {
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(fileUri);
                            //通过FileProvider创建一个content类型的Uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                            }
                            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                        }
                    }
                } else {
                    // Uses the general permission_notice text; the two storage cases use the album
                    // notice.
                    new AlertDialog.Builder(RegisterActivity.this).setMessage(getString(R.string.permission_notice)).setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            RegisterActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterActivity.this.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            RegisterActivity.this.finish();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The isParam1 flag in the "incitvCode" preferences decides whether an invite code is
        // optional. When it is false, an empty code shows a toast. When it is true, an empty code
        // goes straight to Register2Activity without an inviteCode extra. The hint text reflects
        // which case applies.
        SharedPreferences mySharedPreferences = getSharedPreferences("incitvCode", Context.MODE_PRIVATE);
        mySharedPreferences.edit();
        if (!mySharedPreferences.getBoolean("isParam1", false)) {
            et_invite_code.setHint(getString(R.string.invitation));
        } else {
            et_invite_code.setHint(getString(R.string.invitation_select));
        }
        rightImage.setImageResource(R.drawable.saomiaoico);
        // The listener is replaced on every resume. It captures this local preferences object and
        // reads the flag again at click time.
        bt_register_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    if (!mySharedPreferences.getBoolean("isParam1", false)) {

                        if (TextUtils.isEmpty(et_invite_code.getText().toString().trim())) {
                            Toast.makeText(RegisterActivity.this, getString(R.string.invite_code_enter), Toast.LENGTH_SHORT).show();
                        } else {
                            httpVeifInviteCde();
                        }
                    } else {

                        if (TextUtils.isEmpty(et_invite_code.getText().toString().trim())) {
                            startActivity(new Intent(RegisterActivity.this, Register2Activity.class));
                        } else {
                            httpVeifInviteCde();
                        }
                    }
                } else {
                    // Shareholder path. It builds files from the compressed paths, which exist
                    // because the picker was opened with compress(true). An empty grid shows a
                    // toast and no request is sent.
                    List<File> ivList = new ArrayList<>();
                    List<LocalMedia> list = adapter.getList();//图片list
                    for (LocalMedia img : list) {
                        String picturePath = img.getCompressPath();
                        ivList.add(new File(picturePath));
                    }
                    if (ivList.size() != 0) {
                        Map<String, String> params = new HashMap<>();
                        upload(ivList, params);
                    } else {
                        Toast.makeText(RegisterActivity.this, getString(R.string.one_image), Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

    }

    private void upload(final List<File> files, final Map<String, String> param) {
        // Shows a loading dialog, prepares the file list on a worker thread, and queues one
        // multipart POST to addShareholder with the files under the "imgs" field plus the given
        // params (empty from the caller). Both response listeners dismiss the dialog first.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        new Thread() {
            @Override
            public void run() {
                List<File> afterFiles = new ArrayList<>();
                for (File f : files) {
                    // Files at or below 1.5 GiB (1.5 * 1024^3 bytes) are sent unchanged. Larger
                    // ones are re-encoded as JPEG with a quality taken from the threshold-to-size
                    // ratio. If compress throws an IOException, that file is left out of the
                    // upload.
                    if (f.length() > 1.5 * 1024 * 1024 * 1024) {
                        try {
                            double fileSize = (1.5 * 1024 * 1024 * 1024) / f.length();
                            File tempFile = compress(Bitmap.CompressFormat.JPEG, f, (int) fileSize);
                            afterFiles.add(tempFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        afterFiles.add(f);
                    }
                }
                MultipartRequest1 multipartRequest = new MultipartRequest1(
                        WebSite.addShareholder, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadDialog.dismiss();

                        ToastCommon.showToast(RegisterActivity.this, getString(R.string.server_error_string));
                    }
                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        loadDialog.dismiss();

                        // "00000" opens Register2Activity with the returned shareholderId. If that
                        // key is missing, getString throws JSONException, which is caught, and the
                        // screen stays where it is. "00002" shows a toast and, unless the
                        // isGesture flag is set, posts the stored loginToken to loginSite. "00006"
                        // shows a toast and closes the activity through CloseActivityHelper. Any
                        // other code goes to ServerResponseErrorCode.
                        if (jsonObject.optString("retCode").equals("00000")) {
                            try {
                                startActivity(new Intent(RegisterActivity.this, Register2Activity.class).putExtra("shareholderId", jsonObject.getString("shareholderId")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (jsonObject.optString("retCode").equals("00002")) {
                            Toast.makeText(RegisterActivity.this, getString(R.string.authenticating_login), Toast.LENGTH_SHORT).show();
                            SharedPreferences mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
                            //自动登录
                            SharedPreferences isGestures = getSharedPreferences("isGesture", Context.MODE_PRIVATE);
                            Map<Object, Object> map = new HashMap<>();
                            if (!isGestures.getBoolean("isGesture", false)) {
                                map.put("loginToken", mySharedPreferences.getString("loginToken", ""));
                                WebHelper.post(null, RegisterActivity.this, RegisterActivity.this, map, WebSite.loginSite, "login_tag");
                            }
                        } else if(jsonObject.optString("retCode").equals("00006")) {
                            Toast.makeText(RegisterActivity.this, R.string.post_successfully, Toast.LENGTH_SHORT).show();
                            CloseActivityHelper.closeActivity(RegisterActivity.this);
                        } else {
                            ServerResponseErrorCode.errorServerCode(RegisterActivity.this, getApplicationContext(), jsonObject.optString("retCode"), WebSite.addShareholder, jsonObject);

                        }
                    }
                }, "imgs", afterFiles, param);

                // Volley's RequestQueue accepts requests from any thread. Responses are delivered
                // on the main thread, which is why the listeners can touch views and show toasts.
                mSingleQueue.add(multipartRequest);
            }
        }.start();

    }


    /**
     * 压缩图片
     *
     * @param format  图片格式,JPEG,PNG等
     * @param file    图片文件
     * @param quality 压缩比例
     * @throws IOException ioException
     */
    public static File compress(final Bitmap.CompressFormat format, File file, final int quality) throws IOException {
        // Decodes the whole file into a Bitmap, encodes it in memory at the given quality
        // (Bitmap.compress takes 0 to 100), and writes the bytes to a new file named with a
        // timestamp under a "yuyu" folder in external storage. If that folder does not exist,
        // FileOutputStream throws FileNotFoundException, an IOException that the caller catches.
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, quality, out);
        File outputDir = Environment.getExternalStorageDirectory();
        File resultImg = new File(outputDir.getAbsolutePath() + File.separator + "yuyu" + File.separator +
                System.currentTimeMillis() + "resultImg.jpg");
        FileOutputStream fileOutputStream = new FileOutputStream(resultImg);
        fileOutputStream.write(out.toByteArray());
        fileOutputStream.flush();
        fileOutputStream.close();
        return resultImg;
    }

    private void httpVeifInviteCde() {
        // Sends the field text as typed. The caller only trims it to test whether it is empty, so
        // surrounding spaces reach the server.
        Map<Object, Object> params = new HashMap<>();
        params.put("inviteCode", et_invite_code.getText().toString());
        WebHelper.post(tagList, this, this, params, WebSite.checkInviteCode, CHECK_INVITE_CODE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String requestTag) {
        if (requestTag.equals(CHECK_INVITE_CODE_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                // Forwards the untrimmed field text, the same value that was just checked, as the
                // inviteCode extra.
                startActivity(new Intent(RegisterActivity.this, Register2Activity.class).putExtra("inviteCode", et_invite_code.getText().toString()));

            }

        } else if (requestTag.equals(CHECK_IDENTITY_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                getTouristPost(result.optString("checkToken"));

            } else if (result.optString("retCode").equals("05002")) {//用户未注册
                phone = et_dailog1_phone.getText().toString();
                code = tv_dailog1_countryCode.getText().toString();
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");
                rl_select_theme_dialog2.setVisibility(View.VISIBLE);

                bt_dialog2_send.setText(getString(R.string.register_get_verify_code_text));
                bt_dialog2_send.setEnabled(true);
                // Stops any countdown still running from an earlier number, so that restarting
                // from MAX_TIME does not leave two self-rescheduling message chains.
                mHandler.removeMessages(0);
                countDown = MAX_TIME;
            } else if (result.optString("retCode").equals("05001")) {//已注册
                Toast.makeText(RegisterActivity.this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            }

        } else if (requestTag.equals(GET_CODE_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                // One message starts the countdown. handleMessage then schedules the next tick
                // itself.
                mHandler.sendEmptyMessage(0);
            } else if (result.optString("retCode").equals("05004")) {
                Toast.makeText(RegisterActivity.this, getString(R.string.verified_by_sms), Toast.LENGTH_SHORT).show();
            }

        } else if (requestTag.equals(CHECK_VERIFY_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                getTouristPost(result.optString("checkToken"));
            }
        } else if (requestTag.equals(TOURIST_POST_TAG)) {
            if (result.optString("retCode").equals("00000")) {
                rl_select_theme_dialog1.setVisibility(View.GONE);
                rl_select_theme_dialog2.setVisibility(View.GONE);
                Toast.makeText(RegisterActivity.this, R.string.post_successfully, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PostEventBean());
            }
        }

    }

    public static String getServerRequireLanguage(String type) {
        // Maps a country code to the locale string the server expects: "CN" gives zh_CN, "TW",
        // "HK" and "MO" give zh_TW, and anything else gives en_US. Because the constant is on the
        // left of equals, a null input also gives en_US.
        String language = "en_US";
        if ("CN".equals(type)) {
            language = "zh_CN";
        } else if ("TW".equals(type) || "HK".equals(type) || "MO".equals(type)) {
            language = "zh_TW";
        }
        return language;
    }

    /**
     * 游客上传
     * @param checkToken token
     */
    private void getTouristPost(String checkToken) {
        Map<Object, Object> params = new HashMap<>();
        params.put("checkToken", checkToken);
        params.put("language", getServerRequireLanguage(localLanguage));
        // A new random UUID is generated on every call, so a repeated tourist post carries a
        // different uiId.
        params.put("uiId", UUID.randomUUID().toString());
        WebHelper.post(null, this, this, params, WebSite.touristPost, TOURIST_POST_TAG);
    }

    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {

    }

    public void onRightClick(View v) {
        // Starts the QR scanner under REQUESTCODE. Its result is read in onActivityResult only
        // when the scanner returns result code 2.
        startActivityForResult(new Intent(this, ScanQRCodeActivity.class), REQUESTCODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventReisterBean roundAction) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, removes pending countdown messages so the handler cannot
        // touch views after destruction, and stops the Volley queue.
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(0);
        mSingleQueue.stop();
    }

    private final static int REQUESTCODE = 1;//扫描返回的请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 marks a scan result, which must carry a non-null intent with "codeUrl".
        // The local variable named type hides the tab field and does not change the selected tab.
        // If the URL has no inviteCode parameter, get returns null and the field is cleared.
        if (resultCode == 2) {
            if (requestCode == REQUESTCODE) {
                String type = data.getStringExtra("codeUrl");
                Map<String, String> result = getParameters(type);
                et_invite_code.setText(result.get("inviteCode"));

            }
        } else {
            //图片选择
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Appends instead of replacing. The gallery limit computed in showPop keeps
                    // gallery picks within maxSelectNum.
                    this.selectList.addAll(selectList);
                    adapter.setList(this.selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }
    /**
     * Builds a query-parameter map from a URL. The whole string is URL-decoded first, so encoded
     * "&" or "=" inside values act as separators. There must be exactly one "?" followed by
     * non-blank text. Each "&" piece must contain "="; "a=" maps a to "", and pieces splitting
     * into more than two parts are skipped. For example, "x?inviteCode=AB&k" gives
     * {inviteCode=AB}. Null or blank input, or no query, gives an empty map. A malformed percent
     * escape makes URLDecoder throw IllegalArgumentException, which reaches the caller.
     */
    public Map<String, String> getParameters(String pui) {
        String p = pui;
        Map<String, String> rs = new HashMap<String, String>();
        if (p == null || "".equals(p.trim())) {
            return rs;
        }
        try {
            p = URLDecoder.decode(p, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] pui_split = p.split("[?]");
        if (pui_split.length != 2 || "".equals(pui_split[1].trim())) {
            return rs;
        }
        String[] parameters = pui_split[1].split("&");
        if (parameters == null || parameters.length == 0) {
            return rs;
        }
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null || parameters[i].trim().contains("=") == false) {
                continue;
            }
            String[] para = parameters[i].split("=");
            if (para.length == 1) {
                rs.put(para[0], "");
            } else if (para.length == 2 && !"".equals(para[0].trim())) {
                rs.put(para[0], para[1]);
            }
        }
        return rs;
    }

    @Override
    public void onClick(View view) {
        // Closing the first panel clears its phone field. Closing the second clears the code field
        // but leaves the countdown running. The next button on the second panel validates only a
        // non-blank code.
        switch (view.getId()) {
            case R.id.iv_dailog1_close:
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");
                break;
            case R.id.bt_dialog1_next:
                getResult();
                break;
            case R.id.iv_dailog2_close:
                et_dialog2_identifying_code.setText("");
                rl_select_theme_dialog2.setVisibility(View.GONE);
                break;
            case R.id.bt_dialog2_send:
                getCode();
                break;
            case R.id.bt_dialog2_next:
                if (!TextUtils.isEmpty(et_dialog2_identifying_code.getText().toString().trim())) {
                    getValidate();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_verify_empty_string), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_country:
                // Hides the soft keyboard before showing the country list overlay, so the list is
                // not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                codeLayout.setVisibility(View.VISIBLE);
                Resources res = getResources();
                // The two arrays are paired by index, so selectCountry must have at least as many
                // entries as countrycode, or the loop throws ArrayIndexOutOfBoundsException.
                String[] countryCodes = res.getStringArray(R.array.countrycode);
                String[] countryNames = res.getStringArray(R.array.selectCountry);
                List<CountryBean> countryBeans = new ArrayList<>();
                for (int i = 0; i < countryCodes.length; i++) {
                    CountryBean bean = new CountryBean();
                    bean.setCountryName(countryNames[i]);
                    bean.setCountryCode(countryCodes[i]);
                    countryBeans.add(bean);
                }
                // This activity is passed as the CountrySelectListener, and selectCountry hides
                // the list and fills in the area code.
                countryCodeAdapter = new CountryCodeAdapter(this, countryBeans, this);
                listView.setAdapter(countryCodeAdapter);

                break;

            case R.id.ll_invite_code:
                rightImage.setVisibility(View.VISIBLE);
                type = "1";
                // getColor first resets both tabs to the unselected look. The clicked tab is then
                // highlighted and its section shown, and the other tab's section is hidden.
                getColor();
                title.setText(getString(R.string.qualification));
                tv_invite_code.setTextColor(getResources().getColor(R.color.title_color));
                v_invite_code.setVisibility(View.VISIBLE);

                recycler_register.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                ll_code_invite.setVisibility(View.VISIBLE);
                ll_gudong.setVisibility(View.GONE);
                bt_register_next.setText(getString(R.string.next_text));

                break;

            case R.id.ll_shareholder:
                type = "2";
                getColor();
                title.setText(getString(R.string.qualification));
                tv_shareholder.setTextColor(getResources().getColor(R.color.title_color));
                v_shareholder.setVisibility(View.VISIBLE);


                recycler_register.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                ll_code_invite.setVisibility(View.GONE);
                ll_gudong.setVisibility(View.VISIBLE);
                bt_register_next.setText(getString(R.string.confirm));

                break;
        }

    }

    /**
     * Runs the send-button countdown. Each message with countDown above 0 shows the value,
     * disables the button, decrements it and schedules the next message 1000 ms later. For
     * example, the first tick shows 240, and after 240 ticks the button shows the re-send text and
     * is enabled again. The field is created when the activity is constructed on the main thread,
     * so the Handler posts to the main looper.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (countDown > 0) {
                bt_dialog2_send.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));
                bt_dialog2_send.setEnabled(false);
                //倒计时
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                bt_dialog2_send.setText(getString(R.string.register_re_send));
                bt_dialog2_send.setEnabled(true);
                countDown = MAX_TIME;
                //停止
                mHandler.removeMessages(0);
            }
        }

    };

    public void onHideView(View v) {
        // Hides the country list overlay without changing the chosen area code.
        codeLayout.setVisibility(View.GONE);

    }

    /**
     * ErrorNoticeHelper.phoneError returning true stops the request. Otherwise the area code and
     * phone are posted to checkIdentity, and the answer decides in httpRequestSuccess whether the
     * SMS step is needed.
     */
    public void getResult() {
        /**
         * 手机号错误
         */
        if (ErrorNoticeHelper.phoneError(RegisterActivity.this, et_dailog1_phone.getText().toString(), tv_dailog1_countryCode.getText().toString())) {
            return;
        }
        Map<Object, Object> params = new HashMap<>();
        params.put("areaCode", tv_dailog1_countryCode.getText().toString());
        params.put("userPhone", et_dailog1_phone.getText().toString());

        WebHelper.post(null, this, this, params, WebSite.checkIdentity, CHECK_IDENTITY_TAG);
    }

    /**
     * Sends the phone and area code saved when the identity check reported an unregistered number.
     * Before that response both are still null. A "00000" answer starts the countdown in
     * httpRequestSuccess.
     */
    public void getCode() {
        getCoding = true;
        Map<Object, Object> params = new HashMap<>();
        params.put("areaCode", code);
        params.put("userPhone", phone);
        WebHelper.post(null, this, this, params, WebSite.getCode, GET_CODE_TAG);
    }

    /**
     * Sends the entered code together with the saved phone and area code. A "00000" answer returns
     * a checkToken that is passed on to getTouristPost.
     */
    public void getValidate() {
        Map<Object, Object> params = new HashMap<>();
        params.put("areaCode", code);
        params.put("userPhone", phone);
        params.put("verifyCode", et_dialog2_identifying_code.getText().toString());
        WebHelper.post(null, this, this, params, WebSite.checkVerify, CHECK_VERIFY_TAG);
    }

    private void getColor() {
        //重置两个选项的颜色
        tv_invite_code.setTextColor(getResources().getColor(R.color.color_999));
        v_invite_code.setVisibility(View.INVISIBLE);
        tv_shareholder.setTextColor(getResources().getColor(R.color.color_999));
        v_shareholder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void selectCountry(String code, String name) {
        // Callback from the country list: closes the overlay and writes the chosen code into the
        // first panel, replacing the "+86" default.
        codeLayout.setVisibility(View.GONE);
        tv_dailog1_countryCode.setText(code);
    }
}
