/*
 * Screen for writing and submitting a post: the user types content, optionally picks a theme and a
 * topic tag, and attaches images, then the submit button sends either a multipart upload with the
 * images or, when a checkToken extra was passed, a plain form post of title and content. onCreate
 * wires views, listeners and the image grid, then requests the topic list. That reply fills two
 * parallel lists, which a Handler message pushes into the tag cloud. Image picking runs from a
 * bottom PopupWindow into PictureSelector, whose results arrive in onActivityResult and are
 * appended to selectList, the list the grid adapter also holds. Event bus subscribers apply a
 * topic chosen on another screen or close this one, and both the bus registration and the Volley
 * queue are released in onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.GridImageAdapter;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EventCheckToken;
import com.zenmemex.hdm.bean.EventVisBean;
import com.zenmemex.hdm.bean.EventsSelectBean;
import com.zenmemex.hdm.bean.PostEventBean;
import com.zenmemex.hdm.bean.ReaBean;
import com.zenmemex.hdm.bean.SelectTopicBean;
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
import com.zenmemex.hdm.tools.HideIMEUtil;
import com.zenmemex.hdm.tools.PhotoUtils;
import com.zenmemex.hdm.tools.TextLengthUtils;
import com.zenmemex.hdm.tools.load_image.GlideLoadImage;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view registered in setListener and in the photo dialog,
 * and as the HttpRequestListener for every WebHelper.post call made here, so both callbacks switch
 * on a view id or a request tag.
 */
public class PostEditActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {

    /**
     * Request codes given to requestPermissions and matched in onRequestPermissionsResult: the
     * camera path asks for the camera with 6 and then for storage with 5, while the gallery path
     * asks for storage with 4.
     */
    private static final int CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE = 5;
    private static final int WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE = 6;
    /**
     * Request codes for the single-image camera and gallery flows started through PhotoUtils;
     * onActivityResult matches them to send the result to showImages.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int OUTPUT_X = 72;
    private static final int OUTPUT_Y = 72;
    private Uri imageUri;
    private Uri photoUri;
    private Uri cropImageUri;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Fixed capture file on external storage: it is wrapped as the camera's output Uri before
     * capture and read back by path in onActivityResult, so each new capture overwrites the
     * previous one.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri1 = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo1.jpg");
    private File fileCropUri2 = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo2.jpg");
    private File fileCropUri3 = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo3.jpg");
    /**
     * Holds the photo-source dialog built in headPortraitDialog; the cancel, take_photo and
     * select_from_album cases in onClick dismiss it, so they expect this field to be set by that
     * dialog.
     */
    private Dialog mDialog;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private TextView title;
    private ImageView leftImage;
    private TextView rightText;
    private EditText et_post_title;
    private TextView tv_post_theme;
    private EditText et_post_content;
    private RelativeLayout rl_post_img1;
    private ImageView iv_post_icon1;
    private RelativeLayout rl_post_img2;
    private ImageView iv_post_icon2;
    private RelativeLayout rl_post_img3;
    private ImageView iv_post_icon3;
    private RelativeLayout rl_choose_theme;
    private TextView tv_theme_cancle;
    private TextView tv_theme_economic;
    private TextView tv_theme_help;
    private TextView tv_theme_talk;
    private TextView tv_theme_share;
    private TextView tv_theme_official;
    private TextView tv_theme_culture;
    /**
     * sessionToken and loginToken are read from the "user" preferences in setDate, and upload
     * reads the session token again before each request.
     */
    private String sessionToken;
    private String loginToken;
    /**
     * Starts as the "theme" intent extra and is replaced when one of the six theme options is
     * clicked; it is sent as postTheme in the upload.
     */
    private String postTheme;
    /**
     * A non-empty value from the intent switches the screen to tourist posting, which hides the
     * image grid and submits through getTouristPost.
     */
    private String checkToken;
    /**
     * Volley queue built in initView with MultiPartStack so it can carry the multipart image
     * upload; it is stopped in onDestroy.
     */
    private RequestQueue mSingleQueue;

    private TextView tv_more_topic;
    private TagContainerLayout tcl_title;
    private TextView tv;
    /**
     * Tags that tell the WebHelper requests apart in httpRequestSuccess and httpRequestFail; the
     * re-login request started from upload uses the literal "login_tag".
     */
    private static final String GET_POST_REMARD = "get_post_them_list_tag";
    private static final String TOURIST_POST_TAG = "tourist_post_tag";
    /**
     * Created on the main thread, so it applies the topic list to the tag view there once
     * httpRequestSuccess has filled list; only message 1 is handled.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1){

                // With no topics the placeholder text shows and an 8f vertical interval is kept;
                // otherwise the placeholder hides and the titles become tags.
                if (list.size() ==  0){
                    tv.setVisibility(View.VISIBLE);
                    tcl_title.setVerticalInterval(8f);
                }else {
                    tv.setVisibility(View.GONE);
                    tcl_title.setVerticalInterval(0f);
                    // The tags are set in the same order as list1, so a tag's click position
                    // indexes the matching SelectTopicBean.
                    tcl_title.setTags(list);
                }
            }
        }
    };
    private PopupWindow pop;
    private long lastClick;
    /**
     * list holds each topic's display text and list1 the parsed bean at the same index; both are
     * cleared and refilled together in httpRequestSuccess.
     */
    private List<String> list = new ArrayList<>();
    private List<SelectTopicBean> list1 = new ArrayList<>();
    /**
     * Which single-image slot showImages fills: 2 and 3 pick their views and any other value uses
     * slot 1; set by the slot clicks before the dialog opens.
     */
    private int showIcon = 1;
    private RecyclerView recycler_post;
    private GridImageAdapter adapter;
    /**
     * Images chosen through PictureSelector; the adapter is given this list, and onActivityResult
     * appends each new batch to it before refreshing the grid.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Cap on images: the gallery's limit is this minus those already chosen, e.g. 9 − 4 = 5 more.
     */
    private int maxSelectNum = 9;
    /**
     * Sent as postThemeId in the upload; stays "0" until a topic tag is clicked or an
     * EventsSelectBean arrives.
     */
    private String postThemeId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView, setListener and setDate must run in this order: setListener needs the views
        // found in initView, and setDate needs its preferences and RecyclerView.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_post_edit, View.GONE, ""));
        HideIMEUtil.wrap(this);
        initView();
        setListener();
        setDate();
    }

    private void initView() {
        // Registration is undone in onDestroy; EventBus throws when the same subscriber registers
        // twice, so initView must run once per instance.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightText = (TextView) findViewById(R.id.rightText);
        leftImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.f8876FE));
        et_post_title = (EditText) findViewById(R.id.et_post_title);
        tv_post_theme = (TextView) findViewById(R.id.tv_post_theme);
        et_post_content = (EditText) findViewById(R.id.et_post_content);
        rl_post_img1 = (RelativeLayout) findViewById(R.id.rl_post_img1);
        iv_post_icon1 = (ImageView) findViewById(R.id.iv_post_icon1);
        rl_post_img2 = (RelativeLayout) findViewById(R.id.rl_post_img2);
        iv_post_icon2 = (ImageView) findViewById(R.id.iv_post_icon2);
        rl_post_img3 = (RelativeLayout) findViewById(R.id.rl_post_img3);
        iv_post_icon3 = (ImageView) findViewById(R.id.iv_post_icon3);
        rl_choose_theme = (RelativeLayout) findViewById(R.id.rl_choose_theme);
        tv_theme_cancle = (TextView) findViewById(R.id.tv_theme_cancle);
        tv_theme_economic = (TextView) findViewById(R.id.tv_theme_economic);
        tv_theme_help = (TextView) findViewById(R.id.tv_theme_help);
        tv_theme_talk = (TextView) findViewById(R.id.tv_theme_talk);
        tv_theme_share = (TextView) findViewById(R.id.tv_theme_share);
        tv_theme_official = (TextView) findViewById(R.id.tv_theme_official);
        tv_theme_culture = (TextView) findViewById(R.id.tv_theme_culture);
        recycler_post = (RecyclerView) findViewById(R.id.recycler_post);
        tv_more_topic = (TextView) findViewById(R.id.tv_more_topic);
        tcl_title = (TagContainerLayout) findViewById(R.id.tcl_title);
        tv = (TextView) findViewById(R.id.tv);

        // -1: no tag color theme
        tcl_title.setTheme(-1);
        tcl_title.setTagBorderColor(Color.GRAY);
        tcl_title.setBackgroundColor(Color.TRANSPARENT);
        tcl_title.setBorderColor(Color.TRANSPARENT);

        //创建请求队列
        mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
        // An empty or missing checkToken shows the image grid for the multipart upload; a
        // non-empty one hides it because getTouristPost sends no files.
        checkToken = getIntent().getStringExtra("checkToken");
        postTheme = getIntent().getStringExtra("theme");
        if (TextUtils.isEmpty(checkToken) ) {
            recycler_post.setVisibility(View.VISIBLE);
        } else {
            recycler_post.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        tv_post_theme.setOnClickListener(this);
        rl_post_img1.setOnClickListener(this);
        rl_post_img2.setOnClickListener(this);
        rl_post_img3.setOnClickListener(this);
        rl_choose_theme.setOnClickListener(this);
        tv_theme_cancle.setOnClickListener(this);
        tv_theme_economic.setOnClickListener(this);
        tv_theme_culture.setOnClickListener(this);
        tv_theme_share.setOnClickListener(this);
        tv_theme_help.setOnClickListener(this);
        tv_theme_talk.setOnClickListener(this);
        rightText.setOnClickListener(this);
        tv_theme_official.setOnClickListener(this);
        tv_more_topic.setOnClickListener(this);

        // Clicking a topic tag appends its text to the content and records that topic's id,
        // indexing list1 by the tag's position; long clicks do nothing.
        tcl_title.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Trimming before appending drops trailing spaces, and tag text is padded as "
                // #title# ", so "Hello " plus " #Food# " becomes "Hello #Food# ".
                et_post_content.setText(et_post_content.getText().toString().trim() + text);
                postThemeId = list1.get(position).getThemeId() + "";
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }
        });
    }

    /**
     * Reads the stored tokens, sets the header texts, builds the three-column image grid on
     * selectList, then asks for the topic list, whose reply is handled in httpRequestSuccess.
     */
    private void setDate() {
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        loginToken = mySharedPreferences.getString("loginToken", "");
        title.setText(R.string.post);
        rightText.setText(R.string.post_confirm);
        //圈子图片显示工具类
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler_post.setLayoutManager(manager);
        // The adapter calls onAddPicClickListener from its add cell, which opens the image source
        // popup; setSelectMax gets the same nine used for the gallery limit.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_post.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check skips clicks when no image is held; the media's picture type is
                // mapped to a PictureConfig type, which chooses image, video or audio preview.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(PostEditActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(PostEditActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(PostEditActivity.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The topic list is requested on each creation, so the tag cloud follows the server's
        // current topics.
        httpPostList();

    }

    /**
     * Asks for all themes ("all" = true) with the session token in the URL; the reply is matched
     * by GET_POST_REMARD.
     */
    private void httpPostList() {
        Map<Object, Object> httpParams = new HashMap<>();
        httpParams.put("all", true);
        WebHelper.post(null, this, this,
                httpParams, WebSite.postThemeList(mySharedPreferences.getString("sessionToken","")), GET_POST_REMARD);
    }

    /**
     * 返回function
     *
     * @param v
     */
    public void onBack1(View v) {
        // Closes the screen; nothing typed or selected is kept.
        PostEditActivity.this.finish();
    }


    @Override
    public void onClick(View v) {
        // One switch covers the photo dialog buttons, the theme overlay and its options, the
        // submit button, the three image slots and the topic link.
        switch (v.getId()) {
            case R.id.cancel:
                mDialog.dismiss();
                break;
            case R.id.take_photo:
                mDialog.dismiss();
                autoObtainCameraPermission();
                break;
            case R.id.select_from_album:
                mDialog.dismiss();
                autoObtainStoragePermission();
                break;
            case R.id.tv_post_theme:
                // The theme picker is an overlay in the layout; tapping its background or its
                // cancel option hides it again.
                HideIMEUtil.wrap(this);
                rl_choose_theme.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_choose_theme:
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.rightText:
                // Content must measure at least 5 by TextLengthUtils.String_length after trimming,
                // so leading and trailing whitespace does not count; shorter content only shows a
                // toast.
                String postCont = et_post_content.getText().toString().trim();
                if (TextLengthUtils.String_length(postCont) < 5){
                    Toast.makeText(this, R.string.post_content_num, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without checkToken the post goes out as a multipart upload with the chosen
                // images; with it, getTouristPost sends title and content only.
                if (TextUtils.isEmpty(checkToken)) {
                    Map<String, String> params = new HashMap<>();
                    //不是游客用户发表的帖子
                    params.put("postTitle", "");
                    // On this path postTitle is sent empty and postType fixed at "0"; the title
                    // field is read only by the tourist request.
                    params.put("postType", "0");
                    params.put("postThemeId", postThemeId);
                    params.put("postContent", et_post_content.getText().toString().trim());
                    params.put("postTheme", postTheme);
                    List<File> files = new ArrayList<>();
                    // Each image is sent from its compressed copy, since every picker here runs
                    // with compress(true); the list comes from the adapter, which holds
                    // selectList.
                    for (LocalMedia localMedia : adapter.getList()) {
                        files.add(new File(localMedia.getCompressPath()));
                    }
                    // A fresh random uiId goes with each submission, so two taps send two distinct
                    // ids.
                    params.put("uiId", UUID.randomUUID().toString());
                    upload(files, params);
                } else {
                    getTouristPost();
                }
                break;
            case R.id.tv_theme_talk:
                // Each theme option stores its code in postTheme (codes 0 to 5 across the six
                // options), shows its label followed by two spaces and closes the overlay.
                postTheme = "0";
                tv_post_theme.setText(tv_theme_talk.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_share:
                postTheme = "2";
                tv_post_theme.setText(tv_theme_share.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_help:
                postTheme = "1";
                tv_post_theme.setText(tv_theme_help.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_economic:
                postTheme = "4";
                tv_post_theme.setText(tv_theme_economic.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_culture:
                postTheme = "5";
                tv_post_theme.setText(tv_theme_culture.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_official:
                postTheme = "3";
                tv_post_theme.setText(tv_theme_official.getText().toString() + "  ");
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.tv_theme_cancle:
                rl_choose_theme.setVisibility(View.GONE);
                break;
            case R.id.rl_post_img1:
                // The slot is recorded before the dialog opens because the picked image comes back
                // later, through onActivityResult and showImages, which reads showIcon.
                showIcon = 1;
                headPortraitDialog();
                break;
            case R.id.rl_post_img2:
                showIcon = 2;
                headPortraitDialog();
                break;
            case R.id.rl_post_img3:
                showIcon = 3;
                headPortraitDialog();
                break;
            case R.id.tv_more_topic:
                // No result is requested here; a topic chosen elsewhere is applied by the
                // EventsSelectBean subscriber below.
                startActivity(new Intent(this, SelectTopicActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Tourist submission: sends title, checkToken and content as form fields with a new uiId; the
     * reply is matched by TOURIST_POST_TAG.
     */
    private void getTouristPost() {
        Map<Object, Object> httpParams = new HashMap<>();
        httpParams.put("postTitle", et_post_title.getText().toString().trim());
        httpParams.put("checkToken", checkToken);
        httpParams.put("postContent", et_post_content.getText().toString().trim());
        httpParams.put("uiId", UUID.randomUUID().toString());
        WebHelper.post(null, this, this,
                httpParams, WebSite.touristPost, TOURIST_POST_TAG);
    }


    /**
     * Builds a full-width photo-source dialog with camera, album and cancel buttons; the window
     * attributes are changed and applied through onWindowAttributesChanged before show, so size
     * and position hold on first display.
     */
    private void headPortraitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_head_portrait, null);
        mDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // The three buttons go to this activity's onClick, where each case dismisses mDialog
        // before acting.
        mDialog.findViewById(R.id.take_photo).setOnClickListener(this);
        mDialog.findViewById(R.id.select_from_album).setOnClickListener(this);
        mDialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Called from the grid adapter's add cell; it only opens the source popup, and the picking
     * itself is started in showPop.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            showPop();
        }
    };

    //弹出对话框
    private void showPop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView tvAlbum = (TextView) contentView.findViewById(R.id.tv_album);
        TextView tvCamera = (TextView) contentView.findViewById(R.id.tv_camera);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // 声明一个弹出框
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外面的控件也可以使得PopUpWindow dimiss
        pop.setBackgroundDrawable(new ColorDrawable(0));
        //设置外部可以触摸
        pop.setOutsideTouchable(true);
        //获得焦点
        pop.setFocusable(true);
        // The activity window is dimmed to half alpha while the popup shows; the dismiss listener
        // restores alpha 1 on each dismissal, from a button or an outside touch.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置背景颜色变暗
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
        //设置动画并显示在底部
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //添加按键事件监听
        View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //相册
                    case R.id.tv_album:
                        // Remaining capacity sets the gallery limits: with 9 allowed and 3 chosen
                        // up to 6 more can be picked, and at 9 chosen the else branch opens it
                        // with both limits at 0.
                        if (maxSelectNum - selectList.size() > 0) {
                            PictureSelector.create(PostEditActivity.this)
                                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(maxSelectNum - selectList.size())// 最大图片选择数量
                                    .minSelectNum(1)// 最小选择数量
                                    .imageSpanCount(3)// 每行显示个数
                                    .compress(true)// 是否压缩
                                    .cropCompressQuality(90)// 裁剪压缩质量 默认100
                                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        } else {
                            PictureSelector.create(PostEditActivity.this)
                                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(0)// 最大图片选择数量
                                    .minSelectNum(0)// 最小选择数量
                                    .compress(true)// 是否压缩
                                    .cropCompressQuality(90)// 裁剪压缩质量 默认100
                                    .imageSpanCount(3)// 每行显示个数
                                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        }
                        break;
                    //拍照
                    case R.id.tv_camera:
                        // The camera also returns with CHOOSE_REQUEST, so onActivityResult appends
                        // the shot to selectList exactly as it does gallery picks.
                        PictureSelector.create(PostEditActivity.this)
                                .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(90)// 裁剪压缩质量 默认100
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                    //取消拍照
                    case R.id.tv_cancel:
                        break;
                }
                // Each button, cancel included, closes the popup after its picker is started.
                closePopupWindow();
            }
        };
        //设置监听
        tvAlbum.setOnClickListener(mPopOnClickListener);
        tvCamera.setOnClickListener(mPopOnClickListener);
        tvCancel.setOnClickListener(mPopOnClickListener);
    }

    /**
     * Clearing pop after dismiss makes a second call do nothing; showPop builds a new PopupWindow
     * each time.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * 自动获取相机权限，此代码执行前需要检查相关版本，及动态申请相机权限
     */
    private void autoObtainCameraPermission() {
        // Camera first, then storage: a missing camera permission is requested with code 6, whose
        // handler moves on to storage; with camera held, storage is requested with code 5; with
        // both held, capture starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE);//自定义的code

        } else {
            //有相机权限，申请存储卡权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);//自定义的code

            } else {
                // Without mounted external storage nothing happens, because the capture file lives
                // there.
                if (hasSdcard()) {
                    imageUri = Uri.fromFile(fileUri);
                    //通过FileProvider创建一个content类型的Uri进行封装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                    }
                    PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                }
            }
        }
    }

    /**
     * 自动获取sdk权限
     */
    private void autoObtainStoragePermission() {
        // The gallery path needs only read storage; once it is held, PhotoUtils.openPic starts the
        // picker with CODE_GALLERY_REQUEST.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);//自定义的code

        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case resumes the step that was waiting on the permission; a denial shows a dialog
        // whose buttons and cancel each finish this activity, the positive one after opening the
        // app's system settings.
        switch (requestCode) {
            case WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE:
                // grantResults is empty when the request is interrupted, so the length is checked
                // before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri进行封装
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    }
                } else {
                    //引导用户打开设置页面开启相机或者存储卡权限
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings so the user
                                    // can grant the permission by hand.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",getApplicationContext().getPackageName(), null));
                                    startActivity(intent);
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .show();
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage granted on the gallery path, so the picker starts directly.
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",getApplicationContext().getPackageName(), null));
                                    startActivity(intent);
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .show();
                }
                break;
            case WITHOUT_STORAGE_CAMERA_PERMISSIONS_REQUEST_CODE:
                // Camera just granted: storage may still be missing, so this either chains a
                // storage request with code 5, handled in the first case, or starts capture.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WITHOUT_CAMERA_STORAGE_PERMISSIONS_REQUEST_CODE);//自定义的code

                    } else {
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(fileUri);
                            //通过FileProvider创建一个content类型的Uri进行封装
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                imageUri = FileProvider.getUriForFile(this, "com.zenmemex.hdm", fileUri);
                            }
                            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                        }
                    }
                } else {
                    //引导用户打开设置页面开启相机或者存储卡权限
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_notice))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                    startActivity(intent);
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    PostEditActivity.this.finish();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * http请求 发帖
     *
     * @param files
     * @param params
     */
    private void upload(List<File> files, Map<String, String> params) {
        // The LoadDialog stays up until one of the two listeners dismisses it, so both start with
        // dismiss.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        // Re-read because a re-login through httpRequestSuccess may have stored a newer session
        // token.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        String url = WebSite.sendPosting(sessionToken);
        Response.Listener<JSONObject> stringListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                loadDialog.dismiss();
                // Branches on retCode: "00000" shows success, posts ReaBean and closes; "00002"
                // shows a login notice and re-logs in; "00006" shows success and closes without
                // the bus event; other codes go to ServerResponseErrorCode.
                if (s.optString("retCode").equals("00000")) {
                    Toast.makeText(PostEditActivity.this,
                            R.string.post_successfully, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ReaBean());
                    CloseActivityHelper.closeActivity(PostEditActivity.this);
                }  else if (s.optString("retCode").equals("00002")) {
                    Toast.makeText(PostEditActivity.this, getString(R.string.authenticating_login), Toast.LENGTH_SHORT).show();

                    SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
                    getSharedPreferences("languageSelect", MODE_PRIVATE);
                    SharedPreferences isGesture = getSharedPreferences("isGesture", MODE_PRIVATE);

                    Map<Object, Object> httpParams = new HashMap<>();

                    // Unless the gesture flag is set, the stored loginToken is sent with
                    // "login_tag", so the reply lands in httpRequestSuccess, which saves the new
                    // tokens and opens MainActivity; the post is not resent.
                    if (!isGesture.getBoolean("isGesture", false)) {
                        httpParams.put("loginToken", user.getString("loginToken", ""));
                        WebHelper.post(null, PostEditActivity.this, PostEditActivity.this,
                                httpParams, WebSite.loginSite, "login_tag");
                    }
                }  else if (s.optString("retCode").equals("00006")) {
                    Toast.makeText(PostEditActivity.this,
                            R.string.post_successfully, Toast.LENGTH_SHORT).show();
                    CloseActivityHelper.closeActivity(PostEditActivity.this);
                } else{
                    // Passes the raw code, a portrait URL built from the session token and the
                    // whole response to the shared error handler.
                    ServerResponseErrorCode.errorServerCode(PostEditActivity.this, getApplicationContext(), s.optString("retCode"), WebSite.getPortrait(sessionToken), s);
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley failures end here with a generic server error toast; the screen stays
                // open with the content intact.
                loadDialog.dismiss();
                ToastCommon.showToast(PostEditActivity.this, PostEditActivity.this.getString(R.string.server_error_string));
            }
        };
        //照片文件的key为：imgs
        MultipartRequest1 multipartRequest = new MultipartRequest1(url, errorListener, stringListener, "imgs", files, params);
        //将request设置给队列
        mSingleQueue.add(multipartRequest);
    }

    private void showImages(final String uri) {
        // Slot 2 and 3 pick their own views and any other showIcon value uses slot 1; the same
        // default drawable is used while loading and on failure.
        ImageView target = showIcon == 2 ? iv_post_icon2 : (showIcon == 3 ? iv_post_icon3 : iv_post_icon1);
        GlideLoadImage.getInstance().loadCircleImage(this,target,
                uri, R.drawable.icon_user_setting_default_big, R.drawable.icon_user_setting_default_big);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> requestDataMaps, String tag) {
        // The tag passed as the last argument of WebHelper.post tells apart the three requests made
        // by this screen.
        if (tag.equals("login_tag")){
            // Re-login reply: parsed into UserBean, copied into the UserBean singleton and the
            // "user" preferences, then MainActivity is opened.
            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
            UserBean.getUserBean().setSessionToken(userBean.getSessionToken());
            UserBean.getUserBean().setUser(userBean.getUser());
            editor.putString("areaCode", userBean.getUser().getAreaCode());
            editor.putString("userPhone", userBean.getUser().getUserPhone());
            editor.putString("loginToken", userBean.getLoginToken());
            editor.putString("sessionToken", userBean.getSessionToken());
            // commit writes synchronously, so the new tokens are stored before MainActivity
            // starts.
            editor.commit();
            startActivity(new Intent(this, MainActivity.class));
        } else if (tag.equals(TOURIST_POST_TAG)) {
            // Only "00000" is acted on: a success toast, a PostEventBean event, then a plain
            // finish when a "type" extra was passed, otherwise CloseActivityHelper; other codes
            // leave the screen open with no message.
            if (jsonObject.optString("retCode").equals("00000")) {
                Toast.makeText(this, R.string.post_successfully, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PostEventBean());
                String type = getIntent().getStringExtra("type");
                if (!TextUtils.isEmpty(type)) {
                    finish();
                } else {
                    CloseActivityHelper.closeActivity(PostEditActivity.this);
                }
            }
        } else if (GET_POST_REMARD.equals(tag)) {
            // Both lists are cleared first so a repeated fetch replaces the topics instead of
            // adding to them.
            list.clear();
            list1.clear();
            try {
                JSONArray postThemes = jsonObject.getJSONArray("postThemes");
                for (int i = 0; i < postThemes.length(); i++) {
                    JSONObject item = postThemes.getJSONObject(i);
                    SelectTopicBean selectTopicBean = new Gson().fromJson(item.toString(), SelectTopicBean.class);
                    Log.i("tttttttttttttttttt", selectTopicBean.toString());
                    // The title follows the language tag: the Cn title for zh_CN, the Hk title for
                    // zh_TW and the En title otherwise, wrapped with spaces and hashes, e.g. "
                    // #Travel# " for an En title of Travel.
                    if ("zh_CN".equals(ZenmemexApplication.getLanguageTags(getCurrentLanguage()))) {
                        list.add(" #" + selectTopicBean.getThemeTitleCn() + "# ");
                    } else if ("zh_TW".equals(ZenmemexApplication.getLanguageTags(getCurrentLanguage()))) {
                        list.add(" #" + selectTopicBean.getThemeTitleHk() + "# ");
                    } else {
                        list.add(" #" + selectTopicBean.getThemeTitleEn() + "# ");
                    }
                    list1.add(selectTopicBean);
                }

                // Sent only after the whole array has parsed, so a JSONException skips the view
                // update.
                mHandler.sendEmptyMessage(1);

            } catch (JSONException e) {

            }
        }
    }

    /**
     * A saved "language" preference wins; when it is empty the device locale's country code is
     * returned instead, e.g. "TW", which the caller passes to getLanguageTags.
     */
    public String getCurrentLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        }
        return getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // A failed re-login clears the autoLogin flag and opens LoginActivity; a failed tourist
        // post is only logged.
        if (tag.equals("login_tag")) {
            ZenmemexApplication.autoLogin =false;
            startActivity(new Intent(this, LoginActivity.class));
        } else if (tag.equals(TOURIST_POST_TAG)) {
            Log.i("hhhhhh", volleyError.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHOOSE_REQUEST appends the picked media, from camera or gallery, to selectList and
        // refreshes the grid; the two PhotoUtils codes load one image into the current slot, only
        // on RESULT_OK.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                selectList.addAll(list);
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
                break;
            case CODE_GALLERY_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The returned Uri is turned into a path by PhotoUtils.getPath before loading.
                    showImages(PhotoUtils.getPath(this, data.getData()));
                }
                break;
            case CODE_CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to fileUri, so its path is read directly instead of from
                    // the returned Intent.
                    showImages(fileUri.getPath());
                }
                break;
        }
    }

    /**
     * token关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventCheckToken checkToken){
        // Posts EventVisBean for other subscribers and closes this screen; ThreadMode.MAIN runs
        // this on the main thread.
        EventBus.getDefault().post(new EventVisBean());
        finish();
    }

    /**
     * 选择话题后追加到内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventsSelectBean eventsSelectBean){
        // A topic chosen elsewhere replaces postThemeId and its title is appended to the trimmed
        // content, as a tag click does.
        postThemeId = eventsSelectBean.getId();
        et_post_content.setText(et_post_content.getText().toString().trim() + eventsSelectBean.getTitle());
    }

    @Override
    protected void onDestroy() {
        // Undoes the bus registration from initView and stops the queue created there.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mSingleQueue.stop();
    }

    public void onRightClick(View view) {
    }
}
