/*
 * Lets the user pick what kind of post to write, and each tile leads down its own path. The six
 * topic tiles open the post editor for logged-in members and offer membership to everyone else.
 * The visitor tile runs a phone check in two overlay dialogs, and the video tile asks for storage,
 * audio and camera permission before it opens the recorder. Every server call goes through
 * WebHelper.post with a tag, and httpRequestSuccess dispatches on that tag, so each reply drives
 * the next step. The visitor flow is checkIdentity, then either an immediate tourist post or
 * getCode plus checkVerify. A successful tourist post broadcasts PostEventBean and closes the
 * screen, login state is reread in onResume, and the recording time limits come from the
 * parameter-config request started in initView.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.android.volley.VolleyError;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CountryCodeAdapter;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.EventVisBean;
import com.zenmemex.hdm.bean.PostEventBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.CountrySelectListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, HTTP-reply and country-selection callbacks itself, so the activity is
 * passed as the listener to its views, to WebHelper and to CountryCodeAdapter.
 */
public class PostThemeActivity extends NewBaseActivity implements View.OnClickListener, HttpRequestListener, CountrySelectListener {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Copied from the "user" preferences in onResume; it gates the member topics and the video
     * path, and decides whether the visitor tiles are shown.
     */
    private boolean isLogin;
    private GridView gv_member_area, gv_not_member_area,gv_video;
    /**
     * Labels for the three grids: six topics, one invitation tile and one upload tile. Array order
     * fixes the grid positions that the click listeners read.
     */
    private String[] imageIds, imageIds1, imageIds2;
    private TextView tv_not_member_area,tv_video;
    private RelativeLayout rl_select_theme_dialog1, rl_select_theme_dialog2;
    private ImageView iv_dailog1_close, iv_dailog2_close;
    private TextView tv_dailog1_countryCode;
    private EditText et_dailog1_phone, et_dialog2_identifying_code;
    private Button bt_dialog2_send,bt_dialog1_next, bt_dialog2_next;
    /**
     * Static, so the area code and phone saved on a "05002" reply are shared by every instance
     * until overwritten; getCode and getValidate send these rather than the live text fields.
     */
    private static String code;
    private static String phone;
    private LinearLayout codeLayout;
    private ListView listView;
    private CountryCodeAdapter countryCodeAdapter;
    private SharedPreferences lcsharedPreferences;
    private String language;
    private String localLanguage;
    private RxPermissions mRxPermissions;
    /**
     * Countdown length in one-second ticks: 60 * 4 = 240, so the resend button stays disabled for
     * about four minutes.
     */
    int MAX_TIME = 60 * 4;
    int countDown = 60 * 4;
    /**
     * Each message redraws the send button. While countDown is above zero it shows the count,
     * decrements it and reposts itself a second later; at zero it re-enables the button and resets
     * countDown to MAX_TIME. Starting at 240, the button shows 240 down to 1 and unlocks on the
     * 241st tick.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDown > 0) {
                bt_dialog2_send.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));
                bt_dialog2_send.setBackgroundResource(R.drawable.verify_code_sharp);
                bt_dialog2_send.setEnabled(false);
                countDown--;
                mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            } else {
                bt_dialog2_send.setText(getString(R.string.register_re_send));
                bt_dialog2_send.setBackgroundResource(R.drawable.verify_enable_shape);
                bt_dialog2_send.setEnabled(true);
                countDown = MAX_TIME;
                mHandler.removeMessages(0);
            }
        }

        ;
    };
    boolean getCoding = false;
    /**
     * Topic code passed to PostEditActivity: "0" to "5" from the member grid position, or "T" on
     * the visitor path after the SMS check.
     */
    private String theme;
    /**
     * Request tags; httpRequestSuccess compares the tag of each reply against these to decide
     * which step it completes.
     */
    private static final String CHECK_IDENTITY_TAG = "checkIdentity_tag";
    private static final String CHECK_VERIFY_TAG = "get_verify_tag";
    private static final String GET_CODE_TAG = "get_code_tag";
    private static final String CHECK_PARAMS_TAG = "get_pamars_tag";
    private static final String TOURIST_POST_TAG = "tourist_post_tag";

    /**
     * Recording limits in seconds from the parameter-config reply. Both are null until that reply
     * parses, and takeCamera will not start recording while either is null.
     */
    private Integer maxTime;
    private Integer minTime;
    /**
     * Key passed to FastClickUtil.isFastClickActivity, which must return false for the recorder to
     * be started.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the layout, back-arrow icon and post_object title to the base activity before the
        // views below are looked up.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_post_theme, R.drawable.icon_back_arrow_main, "",
                getString(R.string.post_object), "", 0));
        initView();
        setLisener();
    }

    private void initView() {
        //注册
        EventBus.getDefault().register(this);
        gv_member_area = findViewById(R.id.gv_member_area);
        gv_not_member_area = findViewById(R.id.gv_not_member_area);
        tv_not_member_area = findViewById(R.id.tv_not_member_area);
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
        codeLayout = findViewById(R.id.codeLayout);
        listView = findViewById(R.id.listView);
        tv_video=findViewById(R.id.tv_video);
        gv_video=findViewById(R.id.gv_video);

        //初始化数据- 讨论/求助/分享/官务/经济/文娱
        imageIds = new String[]{getString(R.string.post_discussion),getString(R.string.post_help),getString(R.string.post_sharing)
                ,getString(R.string.post_official),getString(R.string.post_economic), getString(R.string.post_culture)};
        //邀请数据
        imageIds1 = new String[]{getString(R.string.invitation)};
        //上传数据
        imageIds2 = new String[]{getString(R.string.upload)};


        //装载数据
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        // Each map holds one label under the key that the matching SimpleAdapter binds to
        // R.id.tv_item_member.
        for (int i = 0; i < imageIds.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", imageIds[i]);
            data_list.add(map);
        }
        //装载数据
        List<Map<String, Object>> data_list1 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imageIds1.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image1", imageIds1[i]);
            data_list1.add(map);
        }
        //装载数据
        List<Map<String, Object>> data_list2 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imageIds2.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image2", imageIds2[i]);
            data_list2.add(map);
        }
        //创建适配器
        SimpleAdapter adapter = new SimpleAdapter(this, data_list, R.layout.item_member_area, new String[]{"image"}, new int[]{R.id.tv_item_member});
        gv_member_area.setAdapter(adapter);
        //创建适配器
        SimpleAdapter adapter1 = new SimpleAdapter(this, data_list1, R.layout.item_no_member_area, new String[]{"image1"}, new int[]{R.id.tv_item_member});
        gv_not_member_area.setAdapter(adapter1);
        //创建适配器
        SimpleAdapter adapter2 = new SimpleAdapter(this, data_list2, R.layout.item_no_member_area, new String[]{"image2"}, new int[]{R.id.tv_item_member});
        gv_video.setAdapter(adapter2);
        // Starts fetching the video duration limits early, so they are usually ready before the
        // upload tile is tapped.
        initdate();

        // A non-empty "type" extra opens the phone dialog at once with +86 preset. The same extra
        // is forwarded to PostEditActivity and also decides how the screen closes after a tourist
        // post.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            rl_select_theme_dialog1.setVisibility(View.VISIBLE);
            tv_dailog1_countryCode.setText("+86");
        }
    }

    private void setLisener() {
        gv_member_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to the topic code; for example, tapping the fourth
                // tile (position 3) sends theme "3".
                if (position == 0) {
                    theme = "0";
                } else if (position == 1) {
                    theme = "1";
                } else if (position == 2) {
                    theme = "2";
                } else if (position == 3) {
                    theme = "3";
                } else if (position == 4) {
                    theme = "4";
                } else if (position == 5) {
                    theme = "5";
                }

                // isLogin and mySharedPreferences are set in onResume, which runs before any tap
                // can arrive.
                if (isLogin) {
                    //判断是否为会员
                    boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                    if (vipStatus) {
                        Intent intent = new Intent(PostThemeActivity.this, PostEditActivity.class);
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                        }
                        intent.putExtra("theme", theme);
                        startActivity(intent);
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(PostThemeActivity.this, LoginActivity.class));
                }
            }
        });
        gv_not_member_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets the area code to +86 on every open; the phone field was cleared when the
                // dialog was last closed.
                rl_select_theme_dialog1.setVisibility(View.VISIBLE);
                tv_dailog1_countryCode.setText("+86");
            }
        });
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                takeCamera(view);
            }
        });
        // The two overlay backgrounds get listeners whose onClick cases do nothing, so taps on
        // them are consumed instead of reaching the grids beneath.
        rl_select_theme_dialog1.setOnClickListener(this);
        iv_dailog1_close.setOnClickListener(this);
        bt_dialog1_next.setOnClickListener(this);
        rl_select_theme_dialog2.setOnClickListener(this);
        iv_dailog2_close.setOnClickListener(this);
        bt_dialog2_send.setOnClickListener(this);
        bt_dialog2_next.setOnClickListener(this);

        //获取多语言信息
        lcsharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        language = lcsharedPreferences.getString("language", "");
        //选择语言
        chooseLanguage();
        // Cached once here; getTouristPost converts it to the server's language format.
        localLanguage = getCurrentLanguage();
    }

    /**
     * Returns the value saved under "language" in the "languageSelect" preferences, or the
     * locale's country code (such as "CN") when nothing is saved.
     */
    public String getCurrentLanguage() {
        //获取多语言信息
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            String locCountry = getResources().getConfiguration().locale.getCountry();
            return locCountry;
        }
    }

    /**
     * 显示购买vip会员
     */
    public void showTwo() {
        BugMerberDialog bugMerberDialog = new BugMerberDialog(this);
        bugMerberDialog.show();
    }

    public void takeCamera(View v){
        // Requests storage, audio and camera together; RxPermissions emits one combined Boolean
        // that is true only if all three are granted.
        mRxPermissions = new RxPermissions(PostThemeActivity.this);
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscribe(d);
            }

            @Override
            public void onNext(Boolean aPermission) {
                if (isLogin) {
                    if (aPermission) {
                        // If the limits have not arrived yet, this asks the server again and
                        // returns, so the user must tap the tile again after the reply.
                        if (maxTime == null || minTime == null) {
                            initdate();
                            return;
                        }
                        // Every duration setter takes milliseconds, so a max_video_duration of 60
                        // becomes 60000.
                        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                //分辨率
                                .setResolutionMode(1)
                                //视频比例模式
                                .setRatioMode(2)

                                //拍摄模式(按住拍摄或者单击拍摄)
                                .setRecordMode(2)
                                //美颜等级
                                .setBeautyLevel(80)
                                //美颜是否开启
                                .setBeautyStatus(true)
                                //前后置摄像头
                                .setCameraType(CameraType.FRONT)
                                //闪光灯
                                .setFlashType(FlashType.ON)
                                //是否需要保留片段
                                .setNeedClip(true)
                                //最大时长
                                .setMaxDuration(maxTime * 1000)
                                //拍摄的最小时长，小于此时长，无法录制
                                .setMinDuration(minTime * 1000)
                                //设置视频最小时长
                                .setMinVideoDuration(minTime * 1000)
                                //设置视频最大时长
                                .setMaxVideoDuration(maxTime * 1000)
                                //设置最小裁剪时长
                                .setMinCropDuration(minTime * 1000)
                                //设置视频质量
                                .setVideoQuality(VideoQuality.HD)
                                //视频Gop大小
                                .setGop(250)
                                //设置视频编码
                                .setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG)
                                //视频帧率
                                .setFrameRate(25)
                                //设置裁剪模式
                                .setCropMode(VideoDisplayMode.FILL)
                                //设置音乐选择排序模式
                                .setSortMode(0).build();
                        //跳转到录制页面
                        if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                            AliyunVideoRecorder.startRecord(PostThemeActivity.this, recordParam,
                                    "", "", -1, -1);
                        }
                    } else {
                        Toast.makeText(PostThemeActivity.this, getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(PostThemeActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取能录制的最大最小时间
     */
    private void initdate() {
        // Sends an empty parameter map; the reply is handled under CHECK_PARAMS_TAG.
        Map<Object, Object> params = new HashMap<Object, Object>();
        WebHelper.post(null, PostThemeActivity.this, this, params, WebSite.getParameterConfig, CHECK_PARAMS_TAG);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_theme_dialog1:
                break;
            case R.id.iv_dailog1_close:
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");
                break;
            case R.id.bt_dialog1_next:
                getResult();
                break;
            case R.id.rl_select_theme_dialog2:
                break;
            case R.id.iv_dailog2_close:
                et_dialog2_identifying_code.setText("");
                rl_select_theme_dialog2.setVisibility(View.GONE);
                break;
            case R.id.bt_dialog2_send:
                getCode();
                break;
            case R.id.bt_dialog2_next:
                // trim() rejects codes made only of spaces before any request is sent.
                if (!TextUtils.isEmpty(et_dialog2_identifying_code.getText().toString().trim())) {
                    getValidate();
                } else {
                    Toast.makeText(this, getString(R.string.register_verify_empty_string), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //获取验证结果
    public void getResult() {
        // Only proceeds when phoneError returns false for the typed phone and area code.
        boolean isEmty = ErrorNoticeHelper.phoneError(this, et_dailog1_phone.getText().toString(), tv_dailog1_countryCode.getText().toString());
        if (!isEmty) {
            Map<Object, Object> paramsMap = new HashMap<Object, Object>();
            paramsMap.put("areaCode", tv_dailog1_countryCode.getText().toString());
            paramsMap.put("userPhone", et_dailog1_phone.getText().toString());
            WebHelper.post(tagList, PostThemeActivity.this, this, paramsMap, WebSite.checkIdentity, CHECK_IDENTITY_TAG);
        }
    }

    public void getValidate() {
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        // Uses the static code and phone captured from the "05002" reply, not the dialog-one
        // fields, which were cleared by then.
        paramsMap.put("areaCode", code);
        paramsMap.put("userPhone", phone);
        paramsMap.put("verifyCode", et_dialog2_identifying_code.getText().toString());
        WebHelper.post(tagList, PostThemeActivity.this, this, paramsMap, WebSite.checkVerify, CHECK_VERIFY_TAG);
    }

    public void getCode() {
        getCoding = true;
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("areaCode", code);
        paramsMap.put("userPhone", phone);
        WebHelper.post(tagList, PostThemeActivity.this, this, paramsMap, WebSite.getCode, GET_CODE_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from LoginActivity updates isLogin and the
        // visitor tiles without recreating the screen.
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        //判断是否登录
        if (isLogin) {
            //游客发帖不显示该布局
            tv_not_member_area.setVisibility(View.GONE);
            gv_not_member_area.setVisibility(View.GONE);
        } else {
            //游客发帖显示该布局
            tv_not_member_area.setVisibility(View.VISIBLE);
            gv_not_member_area.setVisibility(View.VISIBLE);
        }
    }

    public void onHideView(View view) {
        codeLayout.setVisibility(View.GONE);
    }

    @Override
    public void httpRequestSuccess(JSONObject jo, Map<Object, Object> map, String tag) {
        // Each branch handles one tag; a reply with any other retCode falls through with no
        // visible effect.
        if (tag.equals(CHECK_IDENTITY_TAG)) {
            //老用户/游客验证验证成功
            if (jo.optString("retCode").equals("00000")) {
                // A known number is posted at once with the returned checkToken, skipping the SMS
                // step.
                getTouristPost(jo.optString("checkToken"));

                //新用户/游客验证验证成功
            } else if (jo.optString("retCode").equals("05002")) {
                // The number and area code are captured into the statics before the field is
                // cleared, because the SMS requests read them later.
                phone = et_dailog1_phone.getText().toString();
                code = tv_dailog1_countryCode.getText().toString();
                rl_select_theme_dialog1.setVisibility(View.GONE);
                et_dailog1_phone.setText("");

                rl_select_theme_dialog2.setVisibility(View.VISIBLE);
                bt_dialog2_send.setText(getString(R.string.register_get_verify_code_text));
                bt_dialog2_send.setBackgroundResource(R.drawable.verify_enable_shape);
                bt_dialog2_send.setEnabled(true);
                // Stops any countdown left from an earlier attempt, so the button starts enabled
                // and the next countdown runs from the full 240.
                mHandler.removeMessages(0);
                countDown = MAX_TIME;

                //游客判断注册手机已被注册
            } else if (jo.optString("retCode").equals("05001")) {
                Toast.makeText(this, getString(R.string.been_registered), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (tag.equals(GET_CODE_TAG)) {
            if (jo.optString("retCode").equals("00000")) {
                // Removing first keeps only one chain of ticks running even when a code is
                // requested twice.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);

                //游客发送验证码验证成功
            } else if (jo.optString("retCode").equals("05004")) {
                Toast.makeText(this, getString(R.string.verified_by_sms), Toast.LENGTH_SHORT).show();
                // Here the SMS check has already passed, so the editor opens with theme "T" and
                // the checkToken instead of posting directly.
                theme = "T";
                Intent intent = new Intent(this, PostEditActivity.class);
                intent.putExtra("checkToken", jo.optString("checkToken"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                }
                intent.putExtra("theme", theme);
                startActivity(intent);
            }
        } else if (tag.equals(CHECK_VERIFY_TAG)) {
            //获取验证成功
            if (jo.optString("retCode").equals("00000")) {
                getTouristPost(jo.optString("checkToken"));
            }
        }else if (tag.equals(CHECK_PARAMS_TAG)) {
            //读取视频最小/最大时长
            if (jo.optString("retCode").equals("00000")) {
                try {
                    // Both fields are read before either is assigned, so a missing key throws
                    // before any assignment and leaves the earlier limits untouched.
                    String min_video = jo.getJSONObject("parameters").getString("min_video_duration");
                    String max_video= jo.getJSONObject("parameters").getString("max_video_duration");
                    minTime=Integer.valueOf(min_video);
                    maxTime=Integer.valueOf(max_video);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.equals(TOURIST_POST_TAG)) {
            //判断判断自己的发帖是否成功
            if (jo.optString("retCode").equals("00000")) {
                Toast.makeText(this, R.string.post_successfully, Toast.LENGTH_SHORT).show();
                //通知发帖完成
                EventBus.getDefault().post(new PostEventBean());
                // Screens opened with a "type" extra only finish themselves; otherwise
                // CloseActivityHelper.closeActivity decides what closes.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    finish();
                } else {
                    CloseActivityHelper.closeActivity(this);
                }
            }
        }
    }

    private void getTouristPost(String checkToken) {
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("checkToken", checkToken);
        paramsMap.put("language", getServerRequireLanguage(localLanguage));
        // A fresh random UUID is generated for each request and sent as uiId.
        paramsMap.put("uiId", UUID.randomUUID().toString());
        WebHelper.post(null, PostThemeActivity.this, this, paramsMap, WebSite.touristPost, TOURIST_POST_TAG);
    }

    /**
     * 将本地语言转成服务器需要的格式
     *
     * @param localLanguage 本地语言或国家代码
     * @return 服务器需要的语言
     */
    public static String getServerRequireLanguage(String localLanguage) {
        // Defaults to en_US, so any unlisted code such as "JP" maps to en_US, while "HK" or "MO"
        // map to zh_TW.
        String language = "en_US";
        if ("CN".equals(localLanguage)) {
            language = "zh_CN";
        } else if ("TW".equals(localLanguage) || "HK".equals(localLanguage) || "MO".equals(localLanguage)) {
            language = "zh_TW";
        } else if ("US".equals(localLanguage)) {
            language = "en_US";
        }
        return language;
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (tag.equals(CHECK_IDENTITY_TAG)) {
        } else if (tag.equals(GET_CODE_TAG)) {
        }
    }

    /**
     * 选择语言区号
     *
     * @param v
     */
    public void onSelectCountryCode(View v) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard before the country list is shown.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        codeLayout.setVisibility(View.VISIBLE);
        Resources res = getResources();
        //读取国别代码
        String[] countrycodes = res.getStringArray(R.array.countrycode);
        //读取国家名称
        String[] selectCountryArr = res.getStringArray(R.array.selectCountry);
        List<CountryBean> countryList = new ArrayList<>();
        // The two arrays are paired index by index, so entry i of selectCountry names the code at
        // entry i of countrycode; the loop length comes from countrycode.
        for (int i = 0; i < countrycodes.length; i++) {
            CountryBean cb = new CountryBean();
            cb.setCountryName(selectCountryArr[i]);
            cb.setCountryCode(countrycodes[i]);
            countryList.add(cb);
        }
        countryCodeAdapter = new CountryCodeAdapter(this, countryList, this);
        listView.setAdapter(countryCodeAdapter);
    }

    @Override
    public void selectCountry(String countryCode, String countryName) {
        // Called back by CountryCodeAdapter after a pick; only the code is shown and the country
        // name is not used.
        codeLayout.setVisibility(View.GONE);
        tv_dailog1_countryCode.setText(countryCode);
    }

    //重新显示手机号输入框，隐藏验证码输入框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventVisBean eventBean) {
        // Going back to dialog one also resets the area code to +86.
        rl_select_theme_dialog1.setVisibility(View.VISIBLE);
        et_dailog1_phone.setText("");
        tv_dailog1_countryCode.setText("+86");
        rl_select_theme_dialog2.setVisibility(View.GONE);
    }
    //发帖完成后关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostEventBean postEventBean) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the countdown from updating the button after the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }
}
