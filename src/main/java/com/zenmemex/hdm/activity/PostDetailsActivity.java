/*
 * Shows one community post with its paged replies, and lets a logged-in member reply, like,
 * collect, report or block it. onCreate runs initView, setListener and setDate in that order;
 * setDate reads the session token and intent extras, then sends the browse-count request, the
 * details request and, when a notice id is present, the notice-check request. Every request goes
 * through WebHelper.post with this activity as listener and a tag string, and httpRequestSuccess
 * or httpRequestFail branch on that tag to update the header, the reply list and the like and
 * collect toggles. Paging state lives in currentPage and REFRESH_LOADMORE, which the XListView
 * callbacks, the retry button and an EventBus subscriber all change. Other EventBus subscribers
 * close the screen when the post is deleted or when another screen asks.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CommunityAdapter;
import com.zenmemex.hdm.adapter.RepliesAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BlockPostEvent;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventDetailsBean;
import com.zenmemex.hdm.bean.EventDetelBean;
import com.zenmemex.hdm.bean.EventPostCollect;
import com.zenmemex.hdm.bean.PostDeleteBean;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.RepliesDeleteBean;
import com.zenmemex.hdm.bean.ReplyEnevt;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, HTTP and list listener, so all three interfaces dispatch by view id or
 * tag into this one object.
 */
public class PostDetailsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener, XListView.IXListViewListener {

    /**
     * Each tag is passed with its request and comes back as className, so the tags must stay
     * distinct for the dispatch in the two response callbacks.
     */
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private ImageView iv_back;
    private ImageView iv_attention;
    private ImageView iv_collect;
    private TextView tv_post_details_title;
    private TextView tv_post_details_time;
    private TextView tv_post_details_browse;
    private TextView tv_post_details_attention;
    private TextView tv_post_details_publisher;
    private TextView tv_post_details_content;
    private ImageView iv_post_details_icon1;
    private ImageView iv_post_details_icon2;
    private ImageView iv_post_details_icon3;
    private XListView lv_post_details_comment;
    private EditText et_post_details_reply;
    private TextView tv_post_details_reply;
    /**
     * Read once from the intent in setDate; it is 0 when the extra is absent, and every request
     * then carries 0.
     */
    private int postId;
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String ADD_BROWSE_NUM_TAG = "add_browse_num_tag";
    private static final String THUNBS_UP_TAG = "thumbs_up_tag";
    private static final String COLLECTION_TAG = "collection_tag";
    private static final String CHECK_REPLY_TAG = "ckeck_reply_tag";
    private static final String BLOCK_POST_TAG = "block_Post_tag";
    private ImageView iv_big_icon;
    private LinearLayout ll_big_icon;
    /**
     * Preferences file "user" supplies the login flag, the member flag and the tokens read by the
     * click handlers and request builders.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Read once in setDate and put into the endpoint URLs of the reply, like, collect, check and
     * block requests; the details request reads the preference again instead.
     */
    private String sessionToken;
    private String loginToken;
    private ImageView iv_big_icon1;
    private LinearLayout ll_big_icon1;
    private ImageView iv_big_icon2;
    private LinearLayout ll_big_icon2;
    /**
     * Backing list shared with RepliesAdapter: page 1 clears it, later pages append to it, and a
     * freshly sent reply is inserted at index 0.
     */
    private List<RepliesBean> list = new ArrayList<>();
    private RepliesAdapter adapter;
    private RepliesBean repliesBean;
    /**
     * 1-based page of replies. onLoadMore increments it before requesting, and a failed load-more
     * decrements it back.
     */
    private int currentPage = 1;
    private static final int REFRESH_COMPLETE = 1;
    private Handler mHandler;
    private TextView tv_post_details_collect;
    private LoadDialog loadDialog;
    private RelativeLayout rl;
    private ImageView iv_complaint;
    private LinearLayout ll_report;
    private TextView tv_report;
    private LinearLayout ll_post_details_icon;
    private String theme;
    private int noticeId;
    private TextView tv_block_message;
    private TextView tv_cancel;
    /**
     * Mode of the current details request. "REFRESH1" is the first load and the retry button,
     * which show and dismiss loadDialog. "REFRESH" is pull-to-refresh, which does not show it.
     * "LOADMORE" is paging, and a failure in that mode rolls currentPage back.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    private View ll_not_net;
    private TextView tv_net_refer;
    private CommunityBean communityBean;
    /**
     * Both fields are set from the parsed post in httpRequestSuccess.
     */
    private boolean isTouristPost;
    private int floorHostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id and flags go through BaseActivity.getBundle before super.onCreate. The
        // three calls that follow must stay in this order, because setListener and setDate use the
        // views and preferences that initView sets up.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_post_details, View.GONE, ""));
        initView();
        setListener();
        setDate();
    }

    /**
     * Current like and collect state as 0 or 1, taken from the details response and sent unchanged
     * as the type of the next toggle request; the success handler then flips it. For example,
     * praised 0 is sent as type 0 and becomes 1 with the filled icon.
     */
    private int praised = 0;
    private int collected = 0;

    private void initView() {
        // Created on the main thread, so runnables it posts, such as the delayed event in the
        // EventDetailsBean subscriber, run on the main looper.
        mHandler = new Handler();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        loadDialog = new LoadDialog(this);

        // Registered here and unregistered in onDestroy; the Subscribe methods below receive
        // events only between the two calls.
        EventBus.getDefault().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ll_not_net = findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) findViewById(R.id.tv_net_refer);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_post_details_title = (TextView) findViewById(R.id.tv_post_details_title);
        tv_post_details_time = (TextView) findViewById(R.id.tv_post_details_time);
        tv_post_details_browse = (TextView) findViewById(R.id.tv_post_details_browse);
        tv_post_details_attention = (TextView) findViewById(R.id.tv_post_details_attention);
        tv_post_details_publisher = (TextView) findViewById(R.id.tv_post_details_publisher);
        tv_post_details_content = (TextView) findViewById(R.id.tv_post_details_content);
        iv_post_details_icon1 = (ImageView) findViewById(R.id.iv_post_details_icon1);
        iv_post_details_icon2 = (ImageView) findViewById(R.id.iv_post_details_icon2);
        iv_post_details_icon3 = (ImageView) findViewById(R.id.iv_post_details_icon3);
        lv_post_details_comment = (XListView) findViewById(R.id.lv_post_details_comment);
        et_post_details_reply = (EditText) findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = (TextView) findViewById(R.id.tv_post_details_reply);
        ll_post_details_icon = (LinearLayout) findViewById(R.id.ll_post_details_icon);
        ll_big_icon = (LinearLayout) findViewById(R.id.ll_big_icon);
        iv_big_icon = (ImageView) findViewById(R.id.iv_big_icon);
        tv_post_details_collect = (TextView) findViewById(R.id.tv_post_details_collect);
        ll_big_icon1 = (LinearLayout) findViewById(R.id.ll_big_icon1);
        iv_big_icon1 = (ImageView) findViewById(R.id.iv_big_icon1);
        ll_big_icon2 = (LinearLayout) findViewById(R.id.ll_big_icon2);
        iv_big_icon2 = (ImageView) findViewById(R.id.iv_big_icon2);
        iv_complaint = (ImageView) findViewById(R.id.iv_complaint);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_block_message = (TextView) findViewById(R.id.tv_block_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Pull-to-refresh calls onRefresh and reaching the end calls onLoadMore, with this
        // activity as the listener. Load-more is switched off later when a page returns fewer than
        // 10 replies.
        lv_post_details_comment.setPullRefreshEnable(true);
        lv_post_details_comment.setPullLoadEnable(true);
        lv_post_details_comment.setAutoLoadEnable(true);
        lv_post_details_comment.setXListViewListener(this);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_attention.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_post_details_icon1.setOnClickListener(this);
        iv_post_details_icon2.setOnClickListener(this);
        iv_post_details_icon3.setOnClickListener(this);
        tv_post_details_reply.setOnClickListener(this);
        ll_big_icon.setOnClickListener(this);
        ll_big_icon1.setOnClickListener(this);
        ll_big_icon2.setOnClickListener(this);
        iv_complaint.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_block_message.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_net_refer.setOnClickListener(this);
    }

    private void setDate() {
        // Both tokens default to an empty string when nothing has been stored.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        loginToken = mySharedPreferences.getString("loginToken", "");
        postId = getIntent().getIntExtra("postId", 0);
        // A noticeId of 0 means there is no notice to mark, so getCheckReply is skipped.
        noticeId = getIntent().getIntExtra("noticeId", 0);
        // A theme of "T" selects the postTheme parameter and the getSend1 reply endpoint; null and
        // any other value take the default path.
        theme = getIntent().getStringExtra("theme");
        // The browse-count and details requests go out together and may answer in either order;
        // the browse response changes nothing on screen.
        getAddBrowse(postId, theme);
        getPostDeeatils(postId, currentPage);
        if (noticeId != 0) {
            getCheckReply(postId, noticeId);
        }
        // Sets the initial complaint icon: it is hidden when the intent carries a non-empty "type"
        // extra or the theme is "T". httpRequestSuccess recomputes this after the post loads and
        // also hides the icon for the user's own post.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            iv_complaint.setVisibility(View.GONE);
        } else {
            if ("T".equals(theme)) {
                iv_complaint.setVisibility(View.GONE);
            } else {
                iv_complaint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getAddBrowse(int postId, String theme) {
        Map<Object, Object> map = new HashMap<>();
        map.put("postId", postId);
        // postTheme is sent only for theme "T"; any other theme sends just postId.
        if (!TextUtils.isEmpty(theme)) {
            if ("T".equals(theme)) {
                map.put("postTheme", theme);
            }
        }
        WebHelper.post(null, this, this, map, WebSite.addBrowseNum, ADD_BROWSE_NUM_TAG);
    }

    private void getCheckReply(int postId, int noticeId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("postId", postId);
        map.put("noticeId", noticeId);
        WebHelper.post(null, this, this, map, WebSite.getCheckRely(sessionToken), CHECK_REPLY_TAG);
    }

    /**
     * type is the current praised value, so the same call both likes and unlikes.
     */
    private void getThumbsUp(int postId, int type) {
        Map<Object, Object> map = new HashMap<>();
        map.put("postId", postId);
        map.put("type", type);
        WebHelper.post(null, this, this, map, WebSite.getThumbsUp(sessionToken), THUNBS_UP_TAG);
    }

    /**
     * Called from the collect click with an empty postTitle; type is the current collected value.
     */
    private void getCollected(int postId, int type, String postTitle) {
        Map<Object, Object> map = new HashMap<>();
        map.put("postId", postId);
        map.put("type", type);
        map.put("postTitle", postTitle);
        WebHelper.post(null, this, this, map, WebSite.getCollection(sessionToken), COLLECTION_TAG);
    }

    private void getPostDeeatils(int postId, int currentPage) {
        // Only the "REFRESH1" mode shows the blocking dialog; pull-to-refresh and load-more rely
        // on the list's own indicators.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        // A pageSize of 10 matches the check in httpRequestSuccess that turns load-more off when
        // fewer than 10 replies return.
        map.put("pageSize", 10);
        if (!TextUtils.isEmpty(theme)) {
            if ("T".equals(theme)) {
                map.put("postTheme", theme);
            }
        }
        map.put("postId", postId);
        // The token is read from preferences here with default "1", rather than from the cached
        // sessionToken field.
        WebHelper.post(null, this, this, map, WebSite.getPostDetails(mySharedPreferences.getString("sessionToken", "1")), POST_DETAILS_TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reply gate. Without login it opens LoginActivity, and when logged in without
            // vipStatus it shows the membership dialog. Empty or whitespace-only text shows a
            // toast. Otherwise the trimmed text goes to getSend1 for theme "T" and to getSend for
            // any other or empty theme.
            case R.id.tv_post_details_reply://回复
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        if (!TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                            if (TextUtils.isEmpty(theme)) {
                                getSend(postId, et_post_details_reply.getText().toString().trim());
                            } else {
                                if ("T".equals(theme)) {
                                    getSend1(postId, et_post_details_reply.getText().toString().trim());
                                } else {
                                    getSend(postId, et_post_details_reply.getText().toString().trim());
                                }
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_back://返回
                finish();
                break;
            // Like and collect use the same login and membership gate as reply, without the text
            // check.
            case R.id.iv_attention://点赞
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        getThumbsUp(postId, praised);
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.iv_collect://收藏
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        getCollected(postId, collected, "");
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Each thumbnail opens its own full-screen overlay with the matching image index,
            // after the Glide caches are wiped, so the full image is fetched again. Thumbnails
            // that setUi leaves INVISIBLE receive no clicks, which keeps the index inside the
            // image array.
            case R.id.iv_post_details_icon1://相片 1
                clearImageAllCache(this);
                showBigImage(0, ll_big_icon, iv_big_icon);
                break;
            case R.id.iv_post_details_icon2://相片 2
                clearImageAllCache(this);
                showBigImage(1, ll_big_icon1, iv_big_icon1);
                break;
            case R.id.iv_post_details_icon3://相片 3
                clearImageAllCache(this);
                showBigImage(2, ll_big_icon2, iv_big_icon2);
                break;
            // Tapping an overlay hides it again.
            case R.id.ll_big_icon://隐藏 相片 1
                ll_big_icon.setVisibility(View.GONE);
                break;
            case R.id.ll_big_icon1://隐藏 相片 2
                ll_big_icon1.setVisibility(View.GONE);
                break;
            case R.id.ll_big_icon2://隐藏 相片 3
                ll_big_icon2.setVisibility(View.GONE);
                break;
            // For logged-in users the complaint icon opens the report, block and cancel panel;
            // each of the three panel actions closes it again.
            case R.id.iv_complaint:
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    ll_report.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_report:
                Intent intent = new Intent(this, ReportActivtiy.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
                ll_report.setVisibility(View.GONE);
                break;
            case R.id.tv_block_message:
                blockPostDialog();
                ll_report.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                ll_report.setVisibility(View.GONE);
                break;
            // Retry from the no-network view restarts at page 1 in "REFRESH1" mode, so the
            // blocking dialog shows again.
            case R.id.tv_net_refer:
                REFRESH_LOADMORE = "REFRESH1";
                currentPage = 1;
                getPostDeeatils(postId, 1);
                break;
        }
    }

    //会成员提示
    public void showTwo() {
        // Shown where an action needs membership, that is, when the user is logged in but
        // vipStatus is false.
        BugMerberDialog dialog = new BugMerberDialog(this);
        dialog.show();
    }

    private void blockPostDialog() {
        AlertDialog.Builder bulder = new AlertDialog.Builder(this);
        bulder.setMessage(getString(R.string.block_this_user));
        bulder.setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                blockPost();
            }
        });
        // With setCancelable(false) the dialog closes only through its buttons, and only the
        // positive button sends the block request.
        bulder.setNegativeButton(getString(R.string.cancel_text), null);
        bulder.create();
        bulder.setCancelable(false);
        bulder.show();
    }

    private void blockPost() {
        Map<Object, Object> map = new HashMap<>();
        map.put("postId", postId);
        // On success, httpRequestSuccess shows a toast, posts BlockPostEvent with postId and
        // theme, and closes the screen.
        WebHelper.post(null, this, this, map, WebSite.getBlockPost(sessionToken), BLOCK_POST_TAG);
    }

    /**
     * Loads the styled thumbnail first, then uses it as the placeholder while the full-size image
     * loads. The local dialog is dismissed when the full image is ready or either load fails. The overlay
     * becomes visible at once, before either load finishes.
     */
    private void showBigImage(final int i, final View view, final ImageView imageView) {
        // A separate LoadDialog is created for each tap and captured by the callbacks, so
        // dismissing it never touches the activity's loadDialog field. communityBean must already
        // hold more than i image URLs.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        // If this styled load fails, the full-size load never starts and the overlay stays empty,
        // but it has already been made visible below.
        Glide.with(this).load(communityBean.getImgs()[i] + "?x-oss-process=style/a-community-body").into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Glide.with(PostDetailsActivity.this).load(communityBean.getImgs()[i]).apply(new RequestOptions()
                        .placeholder(resource)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadDialog.dismiss();
                        // Returning false lets Glide continue with its normal handling of the
                        // target after the dialog closes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadDialog.dismiss();
                        return false;
                    }
                }).into(imageView);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loadDialog.dismiss();
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 清除图片磁盘缓存
     */
    public void clearImageDiskCache(final Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread. On the main looper it runs
            // on a new thread and this method returns before clearing ends; on any other thread it
            // runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * * 清理内存缓存和磁盘缓存数据
     */
    public void clearImageAllCache(Context context) {
        // Order: disk clear (possibly still running in the background), then memory clear, then a
        // manual delete of the image cache folder under the external cache directory.
        clearImageDiskCache(context);
        clearImageMemoryCache(context);//清理内存缓存
        deleteFolderFile(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
        getCacheSize(context);
    }

    /**
     * 获取glide占用的缓存大小
     */
    public String getCacheSize(Context context) {
        try {
            // Any exception ends in "", so the caller gets an empty string instead of a size.
            return getFormatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 清除图片内存缓存
     */
    public void clearImageMemoryCache(Context context) {
        try {
            // Glide requires clearMemory on the main thread, so calls from any other thread do
            // nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定文件夹大小
     *
     * @throws Exception
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing folder or a plain file. The resulting exception
            // is caught here, and the sum so far is returned, which is 0 at that point.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                /*------向下循环遍历文件，同时累加------*/
                if (fileList[i].isDirectory()) {
                    /*------递归调用方法继续查询------*/
                    size = size + getFolderSize(fileList[i]);
                } else {
                    // Files add their byte length and subfolders recurse, so the total covers the
                    // whole tree.
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath    要删除的目录或文件
     * @param deleteThisPath 是否删除当前目录或文件
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Null or empty paths do nothing. Children are deleted depth first, so each directory
        // should be empty by the time deleteThisPath checks it. A directory that still holds
        // something that failed to delete is kept.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    // 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        // 如果是文件，删除
                        file.delete();
                    } else {
                        // 目录
                        if (file.listFiles().length == 0) {
                            // 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字节数格式化为带单位的字符串
     *
     * @param size 文件大小
     * @return 计算好的带B、KB、MB、GB、TB的字符串
     */
    private static String getFormatSize(double size) {
        // Each unit divides by 1024, and the first quotient below 1 picks the previous unit. For
        // example, 1536 gives kiloByte 1.5 and megaByte about 0.0015, so the result is "1.50KB".
        // 512 gives "512.0Byte", because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the BigDecimal to the printed digits before
            // HALF_UP rounding to two places, so 1.005 becomes 1.01.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


    /**
     * 贴回复
     */
    private void getSend(int postId, String content) {
        // Sends answerContent with repliedId 0 and an empty replySource. getSend1 instead sends
        // only repltContent and postId to its own endpoint. Both use POST_SEND_TAG, so success is
        // handled the same way.
        Map<Object, Object> map = new HashMap<>();
        map.put("answerContent", content);
        map.put("postId", postId);
        map.put("repliedId", 0);
        map.put("replySource", "");
        WebHelper.post(null, this, this, map, WebSite.getSend(sessionToken), POST_SEND_TAG);
    }

    private void getSend1(int postId, String content) {
        Map<Object, Object> map = new HashMap<>();
        map.put("repltContent", content);
        map.put("postId", postId);
        WebHelper.post(null, this, this, map, WebSite.getSend1(sessionToken), POST_SEND_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String className) {
        // Any successful response, whatever its tag, hides the no-network view and shows the
        // content.
        ll_not_net.setVisibility(View.GONE);
        rl.setVisibility(View.VISIBLE);
        if (className.equals(POST_DETAILS_TAG)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            try {
                //贴
                JSONObject postObj = response.getJSONObject("post");
                // praised and collected are applied to the icons by setUi on page 1 only; later
                // pages overwrite the fields without redrawing the icons.
                praised = response.getInt("praised");
                collected = response.getInt("collected");
                //回复
                JSONArray repliesJsonArray = response.getJSONArray("replies");
                Gson gson = new Gson();
                communityBean = gson.fromJson(postObj.toString(), CommunityBean.class);
                floorHostId = communityBean.getFloorHostId();
                // Posts with theme "T" hide like, collect and complaint. For other posts the
                // complaint icon follows setDate's rule, and the user's own post also hides it.
                if ("T".equals(communityBean.getPostTheme())) {
                    iv_collect.setVisibility(View.GONE);
                    iv_attention.setVisibility(View.GONE);
                    isTouristPost = true;
                    iv_complaint.setVisibility(View.GONE);
                } else {
                    iv_collect.setVisibility(View.VISIBLE);
                    iv_attention.setVisibility(View.VISIBLE);
                    isTouristPost = false;
                    //判断自己的贴去 投诉
                    if (communityBean.isSelf()) {//自己的贴
                        iv_complaint.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            iv_complaint.setVisibility(View.GONE);
                        } else {
                            if ("T".equals(theme)) {
                                iv_complaint.setVisibility(View.GONE);
                            } else {
                                iv_complaint.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Page 1, reached by first load, refresh, retry or a reply deletion, replaces the
                // list and redraws the header; later pages only append.
                if (currentPage == 1) {
                    list.clear();
                    setUi(communityBean);
                }
                for (int i = 0; i < repliesJsonArray.length(); i++) {
                    JSONObject repliesBeanObj = repliesJsonArray.getJSONObject(i);
                    RepliesBean bean = new Gson().fromJson(repliesBeanObj.toString(), RepliesBean.class);
                    list.add(bean);
                }
                // The adapter is built on the first successful details response; later responses
                // hand it the latest post and notify it.
                if (adapter != null) {
                    adapter.upDate(communityBean);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new RepliesAdapter(list, this, communityBean);
                    lv_post_details_comment.setAdapter(adapter);
                }

                // A short page means no more replies. Page 3 with 7 replies turns load-more off,
                // while exactly 10 leaves it on even if page 4 comes back empty.
                if (repliesJsonArray.length() < 10) {
                    lv_post_details_comment.setPullLoadEnable(false);
                } else {
                    lv_post_details_comment.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                // A malformed response stops paging, but onLoad below still stops the indicators.
                e.printStackTrace();
                lv_post_details_comment.setPullLoadEnable(false);
            }
            onLoad();
        } else if (className.equals(POST_SEND_TAG)) {
            // The input clears as soon as a send succeeds, before the reply is parsed.
            et_post_details_reply.setText("");
            try {
                JSONObject reply = response.getJSONObject("reply");
                repliesBean = new Gson().fromJson(reply.toString(), RepliesBean.class);
                // The new reply goes to the top of the list. If no adapter exists yet, it appears
                // only once a details load builds one.
                list.add(0, repliesBean);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (className.equals(ADD_BROWSE_NUM_TAG)) {
        } else if (className.equals(COLLECTION_TAG)) {
            // The response body is not read here; success just flips the local 0/1 state and icon,
            // then posts EventPostCollect to other subscribers.
            if (collected == 0) {
                collected = 1;
                iv_collect.setImageResource(R.drawable.icon_collection_after);
            } else {
                collected = 0;
                iv_collect.setImageResource(R.drawable.icon_collection);
            }
            EventBus.getDefault().post(new EventPostCollect());
        } else if (className.equals(THUNBS_UP_TAG)) {
            if (praised == 0) {
                praised = 1;
                iv_attention.setImageResource(R.drawable.icon_like_after);
            } else {
                praised = 0;
                iv_attention.setImageResource(R.drawable.icon_like);
            }
        } else if (className.equals(CHECK_REPLY_TAG)) {
            // Marking the notice only posts ReplyEnevt; nothing on this screen changes.
            EventBus.getDefault().post(new ReplyEnevt());
        } else if (className.equals(BLOCK_POST_TAG)) {
            Toast.makeText(this, getString(R.string.block_success), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new BlockPostEvent(postId, theme));
            finish();
        }
    }

    private void setUi(CommunityBean con) {
        tv_post_details_title.setText(con.getPostTitle());
        long postingTime = con.getPostingTime();
        Date date = new Date(postingTime);
        CommunityAdapter.dateToString(date, "MM-dd hh:mm");
        // "JUST" shows its string alone. Every other type prefixes getNum, so MINUTE_AGO with 5
        // gives "5" followed by the minute string. An unknown type gives the number with no
        // suffix.
        if ("JUST".equals(con.getPostDate().getType())) {
            String text = getString(R.string.just);
            tv_post_details_time.setText(text);
        } else {
            String text = "";
            if ("SECOND_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.second_age);
            } else if ("MINUTE_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.min_age);
            } else if ("HOUR_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.hour_age);
            } else if ("DAY_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.day_age);
            } else if ("MONTH_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.mou_age);

            } else if ("YEAR_AGO".equals(con.getPostDate().getType())) {
                text = getString(R.string.year_age);
            }
            tv_post_details_time.setText(con.getPostDate().getNum() + text);
        }

        // Counts below 1000 are shown as they are. Up to 9999 they are divided by 1000 and
        // truncated to one decimal with "k", so 1234 shows "1.2k". From 10000 on they are divided
        // by 10000 with "w", so 25678 shows "2.5w".
        if (con.getNumOfLike() < 1000) {
            tv_post_details_attention.setText(con.getNumOfLike() + "");
        } else if (con.getNumOfLike() >= 1000 && con.getNumOfLike() < 10000) {
            BigDecimal large = BigDecimal.valueOf(con.getNumOfLike() / (double) 1000).setScale(1, BigDecimal.ROUND_DOWN);
            tv_post_details_attention.setText(large + "k");
        } else {
            BigDecimal large = BigDecimal.valueOf(con.getNumOfLike() / (double) 10000).setScale(1, BigDecimal.ROUND_DOWN);
            tv_post_details_attention.setText(large + "w");
        }

        // Page views use the same thresholds and truncation as likes.
        if (con.getPageViews() < 1000) {
            tv_post_details_browse.setText(con.getPageViews() + "");
        } else if (con.getPageViews() >= 1000 && con.getPageViews() < 10000) {
            BigDecimal large = BigDecimal.valueOf(con.getPageViews() / (double) 1000).setScale(1, BigDecimal.ROUND_DOWN);
            tv_post_details_browse.setText(large + "k");
        } else {
            BigDecimal large = BigDecimal.valueOf(con.getPageViews() / (double) 10000).setScale(1, BigDecimal.ROUND_DOWN);
            tv_post_details_browse.setText(large + "w");
        }
        tv_post_details_publisher.setText(con.getFloorHostName());
        tv_post_details_content.setText(con.getPostContent());
        // The icons follow the praised and collected values parsed just before setUi was called.
        if (praised == 0) {
            iv_attention.setImageResource(R.drawable.icon_like);
        } else {
            iv_attention.setImageResource(R.drawable.icon_like_after);
        }
        if (collected == 0) {
            iv_collect.setImageResource(R.drawable.icon_collection);
        } else {
            iv_collect.setImageResource(R.drawable.icon_collection_after);
        }
        // A null image array leaves the thumbnail row as the layout had it, and an empty one hides
        // the row. Unused slots are INVISIBLE rather than GONE, so the shown thumbnails keep their
        // positions. With more than three images only the first three appear.
        if (con.getImgs() != null) {
            if (con.getImgs().length <= 0) {
                ll_post_details_icon.setVisibility(View.GONE);
            } else if (con.getImgs().length == 1) {
                ll_post_details_icon.setVisibility(View.VISIBLE);
                iv_post_details_icon1.setVisibility(View.VISIBLE);
                iv_post_details_icon2.setVisibility(View.INVISIBLE);
                iv_post_details_icon3.setVisibility(View.INVISIBLE);
                Glide.with(this).load(con.getImgs()[0] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon1);

            } else if (con.getImgs().length == 2) {
                ll_post_details_icon.setVisibility(View.VISIBLE);
                iv_post_details_icon1.setVisibility(View.VISIBLE);
                iv_post_details_icon2.setVisibility(View.VISIBLE);
                iv_post_details_icon3.setVisibility(View.INVISIBLE);
                Glide.with(this).load(con.getImgs()[0] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon1);
                Glide.with(this).load(con.getImgs()[1] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon2);
            } else {
                ll_post_details_icon.setVisibility(View.VISIBLE);
                iv_post_details_icon1.setVisibility(View.VISIBLE);
                iv_post_details_icon2.setVisibility(View.VISIBLE);
                iv_post_details_icon3.setVisibility(View.VISIBLE);
                Glide.with(this).load(con.getImgs()[0] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon1);
                Glide.with(this).load(con.getImgs()[1] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon2);
                Glide.with(this).load(con.getImgs()[2] + "?x-oss-process=style/a-community-body").apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(iv_post_details_icon3);
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String className) {
        // A null error is treated as no connection and swaps the content for the no-network view
        // with its retry button.
        if (volleyError == null) {
            rl.setVisibility(View.GONE);
            ll_not_net.setVisibility(View.VISIBLE);
        }
        // The dialog is dismissed for any failing tag while in "REFRESH1" mode, since only that
        // mode showed it.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        if (className.equals(POST_DETAILS_TAG)) {
            // A failed load-more undoes the increment from onLoadMore, so the next attempt asks
            // for the same page. For example, if page 2 fails, currentPage returns to 1 and the
            // next load-more requests page 2 again.
            if ("LOADMORE".equals(REFRESH_LOADMORE)) {
                currentPage--;
            }
            onLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without the blocking dialog.
        REFRESH_LOADMORE = "REFRESH";
        currentPage = 1;
        getPostDeeatils(postId, currentPage);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        currentPage++;
        getPostDeeatils(postId, currentPage);
    }

    /**
     * 停止刷新或添加更多结束调用此方法
     */
    private void onLoad() {
        // Both indicators are stopped, whichever one was running.
        lv_post_details_comment.stopRefresh();
        lv_post_details_comment.stopLoadMore();
    }

    /**
     * 删除单个回复，刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RepliesDeleteBean repliesDeleteBean) {
        // After a reply deletion the list reloads from page 1. The mode is left as it was, so the
        // dialog appears only while it is still "REFRESH1".
        currentPage = 1;
        getPostDeeatils(postId, currentPage);
    }

    /**
     * 删除贴，界面关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostDeleteBean postDeleteBean) {
        // A deleted post closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EntryBean logoutBean) {
        // Any EntryBean event closes this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventDetailsBean eventDetailsBean) {
        // EventDetelBean goes out 2 seconds later through mHandler, after finish has already run.
        // Until then the runnable keeps a reference to this activity, and it reads postId only
        // when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventDetelBean(postId));
            }
        }, 2000);
        finish();
    }
}
