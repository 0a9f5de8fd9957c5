/*
 * Shows one community post with its author, time, content, counters and images, and below it a
 * pager with comment and like lists and a reply box. onCreate binds the views and listeners, then
 * setDate reads the tokens and post id and starts the detail request. Every network reply comes
 * back to httpRequestSuccess or httpRequestFail and is told apart by the tag constants. The detail
 * reply fills postBean, which the reply, like, delete, image and comment-count handlers then read.
 * A non-empty "typeS" intent extra switches the screen to a second mode with a different pager
 * adapter, different endpoints and reply key, no like controls and no view count.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CommunityAdapter;
import com.zenmemex.hdm.adapter.PosDetail1Adapter;
import com.zenmemex.hdm.adapter.PosDetailAdapter;
import com.zenmemex.hdm.adapter.PostDetailsGvAdapter;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.EventDetelReBean;
import com.zenmemex.hdm.bean.PostBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.ReaBean;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.bean.VideoReplyBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.FolderTextView2;
import com.zenmemex.hdm.widget.TextEditTextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class PostDetils1Activity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {

    /**
     * Each WebHelper.post passes one of these tags, and httpRequestSuccess and httpRequestFail
     * compare against them to tell the replies apart, so every kind of request needs its own
     * distinct value.
     */
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String GET_LIKE = "get_like_tag";
    private static final String DELETE_POST_TAG = "deletePost_tag";

    /**
     * Set only by the POST_DETAILS_TAG reply. The reply, like, delete, big-image and comment-count
     * handlers all dereference it, so they depend on that reply having arrived first.
     */
    private PostBean postBean;
    private ImageView iv_post_details_icon1;
    private ImageView iv_post_details_icon2;
    private ImageView iv_post_details_icon3;
    private LinearLayout ll_big_icon;
    private LinearLayout ll_big_icon1;
    private LinearLayout ll_big_icon2;
    private ImageView iv_big_icon;
    private ImageView iv_big_icon1;
    private ImageView iv_big_icon2;
    private LinearLayout ll_comment;
    private TextView tv_comment;
    private View v_commit;
    private LinearLayout ll_zan;
    private TextView tv_zan;
    private View v_zan;
    private ImageView tv_post_zan;
    private LinearLayout ll_my_replay;
    private TextEditTextView et_post_details_reply;
    private TextView tv_post_details_reply;
    private ViewPager viewPage;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private String loginToken;
    /**
     * Comes from the "postId" intent extra, or 0 when the extra is absent. The detail, page-view
     * and like requests use it, while the reply and delete requests take postBean.getPostId()
     * instead.
     */
    private int postId;
    private int noticeId;
    /**
     * Holds the image URLs copied from the post in setUi. A tap on a grid cell hands the list to
     * PhotoViewActivity.
     */
    private ArrayList<String> resultList;
    private GridView gv_post_details_img;
    private ImageView iv_item_user_head_portrait;
    private TextView tv_replies_name;
    private TextView tv_replies_time;
    private FolderTextView2 tv_content;
    private String theme;
    private boolean isLogin;
    private Replies1Bean repliesBean;

    private CoordinatorLayout mainContent;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collaps;
    private ImageView iv_post_details_icon11;
    private ImageView iv_post_details_icon21;
    private ImageView iv_post_details_icon31;
    private LinearLayout ll_post_details_icon1;
    private ImageView iv_post_details_icon12;
    private ImageView iv_post_details_icon22;
    private ImageView iv_post_details_icon32;
    private LinearLayout ll_post_details_icon2;
    private LinearLayout ll_post_details_icon;
    private TextView tv_see_num;
    private static final String PREIVIEW_TAG = "preview_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView assigns mySharedPreferences and the views that setListener
        // and setDate use, so it must run before both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details1);
        initView();
        setListener();
        setDate();
    }

    private int currentPage=1;
    private void setDate() {
        // Both tokens fall back to the empty string when they were never stored.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        loginToken = mySharedPreferences.getString("loginToken", "");
        postId = getIntent().getIntExtra("postId", 0);
        noticeId = getIntent().getIntExtra("noticeId" , 0);
        // This call also sets isLogin. onClick reads it again, so the reply and like handlers see
        // a login made while the screen is open.
        getPostDeeatils(postId);
        // Page views are counted only in the ordinary mode. With "typeS" set, no increment is sent
        // and the counter stays hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
            pageViewIncrement(postId);
            tv_see_num.setVisibility(View.VISIBLE);
        } else {
            tv_see_num.setVisibility(View.GONE);
        }
    }

    public void onRightClick(View view){
        // Asks for confirmation before deleting. Only the positive button sends the request, and
        // because the dialog is not cancelable it closes only through one of its buttons.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.detel_post))
                .setNegativeButton(getString(R.string.cancel_text),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.offline_confirm_text),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Takes the id from the loaded postBean.
                                HttpDetelePost(postBean.getPostId());
                            }
                        });

        alertDialog.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void pageViewIncrement(int postId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", postId);
        // The reply returns under PREIVIEW_TAG, and httpRequestSuccess accepts it without doing
        // anything.
        WebHelper.post(null, this, this, params, WebSite.pageViewIncrement, PREIVIEW_TAG);
    }

    private void HttpDetelePost(String postId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("postId" , postId);
        String token = mySharedPreferences.getString("sessionToken","");
        // The session token is built into the endpoint by WebSite.deletePost. On success the
        // screen shows a toast, posts ReaBean on EventBus and closes itself. On failure it only
        // shows a toast.
        WebHelper.post(null, this, this, params, WebSite.deletePost(token), DELETE_POST_TAG);
    }

    /**
     * 帖子详情
     *
     * @param postId
     */
    private void getPostDeeatils(int postId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", postId);
        // isLogin is refreshed here on every detail request, before the endpoint is chosen.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        // In the ordinary mode the like tab is shown and the request goes to getPost1, built with
        // the session token when the user is logged in and with the literal "1" otherwise. In the
        // "typeS" mode the like tab is hidden and the request goes to getTourist, which takes no
        // token.
        if (TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
            ll_zan.setVisibility(View.VISIBLE);
            if (isLogin) {
                WebHelper.post(null, this, this, params, WebSite.getPost1(sessionToken), POST_DETAILS_TAG);
            } else {
                WebHelper.post(null, this, this, params, WebSite.getPost1("1"), POST_DETAILS_TAG);
            }
        } else {
            ll_zan.setVisibility(View.GONE);
            WebHelper.post(null, this, this, params, WebSite.getTourist, POST_DETAILS_TAG);
        }
    }

    private void setListener() {
        // Keeps the tab headers in step with swipes. getColor first resets both headers, then the
        // selected page's header gets the highlight colour and its underline. The reply bar is
        // shown only on page 0, and any page past 1 changes nothing.
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    getColor();
                    tv_comment.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_commit.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    getColor();
                    tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                    v_zan.setVisibility(View.VISIBLE);
                    ll_my_replay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        // The activity is registered here and unregistered in onDestroy, so Event receives
        // EventDetelReBean posts only while the screen exists.
        EventBus.getDefault().register(this);
        // The "user" preferences hold the tokens and the login and VIP flags that the handlers
        // below read.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mainContent = this.findViewById(R.id.main_content);
        appbar = this.findViewById(R.id.appbar);
        collaps = this.findViewById(R.id.collaps);
        ll_my_replay = this.findViewById(R.id.ll_my_replay);
        et_post_details_reply = this.findViewById(R.id.et_post_details_reply);
        tv_post_details_reply = this.findViewById(R.id.tv_post_details_reply);
        title = this.findViewById(R.id.title);
        title.setText(getString(R.string.details));
        leftImage = this.findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rightImage = this.findViewById(R.id.rightImage);
        // Whether the delete icon is visible is decided later in setUi, from postBean.isSelf().
        rightImage.setImageResource(R.drawable.delect);
        iv_post_details_icon1 = this.findViewById(R.id.iv_post_details_icon1);
        iv_post_details_icon2 = this.findViewById(R.id.iv_post_details_icon2);
        iv_post_details_icon3 = this.findViewById(R.id.iv_post_details_icon3);
        ll_post_details_icon1 = this.findViewById(R.id.ll_post_details_icon1);
        iv_post_details_icon11 = this.findViewById(R.id.iv_post_details_icon11);
        iv_post_details_icon21 = this.findViewById(R.id.iv_post_details_icon21);
        iv_post_details_icon31 = this.findViewById(R.id.iv_post_details_icon31);
        ll_post_details_icon2 = this.findViewById(R.id.ll_post_details_icon2);
        iv_post_details_icon12 = this.findViewById(R.id.iv_post_details_icon12);
        iv_post_details_icon22 = this.findViewById(R.id.iv_post_details_icon22);
        iv_post_details_icon32 = this.findViewById(R.id.iv_post_details_icon32);
        ll_big_icon = this.findViewById(R.id.ll_big_icon);
        iv_big_icon = this.findViewById(R.id.iv_big_icon);
        ll_big_icon1 = this.findViewById(R.id.ll_big_icon1);
        iv_big_icon1 = this.findViewById(R.id.iv_big_icon1);
        ll_big_icon2 = this.findViewById(R.id.ll_big_icon2);
        iv_big_icon2 = this.findViewById(R.id.iv_big_icon2);
        ll_comment = this.findViewById(R.id.ll_comment);
        tv_comment = this.findViewById(R.id.tv_comment);
        v_commit = this.findViewById(R.id.v_commit);
        gv_post_details_img = this.findViewById(R.id.gv_post_details_img);
        ll_zan = this.findViewById(R.id.ll_zan);
        tv_zan = this.findViewById(R.id.tv_zan);
        v_zan = this.findViewById(R.id.v_zan);
        tv_post_zan = this.findViewById(R.id.tv_post_zan);
        iv_item_user_head_portrait = this.findViewById(R.id.iv_item_user_head_portrait);
        tv_replies_name = this.findViewById(R.id.tv_replies_name);
        tv_replies_time = this.findViewById(R.id.tv_replies_time);
        tv_see_num = this.findViewById(R.id.tv_see_num);
        tv_content = this.findViewById(R.id.tv_content);
        ll_post_details_icon = this.findViewById(R.id.ll_post_details_icon);
        tv_comment = this.findViewById(R.id.tv_comment);
        viewPage = this.findViewById(R.id.viewPage);
        // The callback ignores the value it is given and always sets the text back to folded.
        tv_content.setOnFulderListener(new FolderTextView2.FulderListener() {
            @Override
            public void onFolder(boolean isFolder) {
                tv_content.setmIsFold(true);
            }
        });
        iv_post_details_icon1.setOnClickListener(this);
        iv_post_details_icon2.setOnClickListener(this);
        iv_post_details_icon3.setOnClickListener(this);
        iv_post_details_icon11.setOnClickListener(this);
        iv_post_details_icon21.setOnClickListener(this);
        iv_post_details_icon31.setOnClickListener(this);
        iv_post_details_icon12.setOnClickListener(this);
        iv_post_details_icon22.setOnClickListener(this);
        iv_post_details_icon32.setOnClickListener(this);
        tv_post_zan.setOnClickListener(this);
        ll_big_icon.setOnClickListener(this);
        ll_big_icon1.setOnClickListener(this);
        ll_big_icon2.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        tv_post_details_reply.setOnClickListener(this);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        theme = getIntent().getStringExtra("theme");
        // The mode decides which pager adapter is used. The "typeS" mode also hides both like
        // controls, while the ordinary mode shows them.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
            tv_post_zan.setVisibility(View.GONE);
            ll_zan.setVisibility(View.GONE);
            PosDetail1Adapter fragmentAdapter = new PosDetail1Adapter(supportFragmentManager);
            viewPage.setAdapter(fragmentAdapter);
        } else {
            PosDetailAdapter fragmentAdapter = new PosDetailAdapter(supportFragmentManager);
            tv_post_zan.setVisibility(View.VISIBLE);
            ll_zan.setVisibility(View.VISIBLE);
            viewPage.setAdapter(fragmentAdapter);
        }
        // Keeps up to four pages on each side of the current one alive, so both tabs keep their
        // state when the user swipes between them.
        viewPage.setOffscreenPageLimit(4);
        // Hiding the keyboard takes the focus away from the box, and that triggers the focus
        // listener below, which swaps the send button back for the like button.
        et_post_details_reply.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                et_post_details_reply.clearFocus();
            }
        });
        gv_post_details_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the full image list in PhotoViewActivity, starting at the tapped index.
                Intent intent = new Intent(PostDetils1Activity.this, PhotoViewActivity.class);
                intent.putStringArrayListExtra("url", resultList);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
        // While the reply box has focus, the send button replaces the like button. When focus
        // leaves, the like button comes back only in the ordinary mode.
        et_post_details_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tv_post_details_reply.setVisibility(View.VISIBLE);
                    tv_post_zan.setVisibility(View.GONE);
                } else {
                    tv_post_details_reply.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
                        tv_post_zan.setVisibility(View.GONE);
                    } else {
                        tv_post_zan.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView title;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PostDetils1Activity.this);
    }

    @Override
    public void onClick(View v) {
        // The login flag is read again on every click, so a login made on another screen counts
        // without reopening this one.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        switch (v.getId()) {
            // Each of the first three thumbnails opens its own full-size overlay with the image at
            // the same index, and the first one also clears Glide's caches before loading. A tap
            // on an overlay hides it again.
            case R.id.iv_post_details_icon1: {
                clearImageAllCache(PostDetils1Activity.this);
                showBigImage(0, ll_big_icon, iv_big_icon);
                break;
            }
            case R.id.iv_post_details_icon2: {
                showBigImage(1, ll_big_icon1, iv_big_icon1);
                break;
            }
            case R.id.iv_post_details_icon3: {
                showBigImage(2, ll_big_icon2, iv_big_icon2);
                break;
            }
            case R.id.ll_big_icon: {
                ll_big_icon.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_big_icon1: {
                ll_big_icon1.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_big_icon2: {
                ll_big_icon2.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_comment: {
                // Does the same tab switch as onPageSelected, but here the header drives the pager
                // instead of a swipe.
                getColor();
                tv_comment.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_commit.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(0);
                ll_my_replay.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.ll_zan: {
                getColor();
                tv_zan.setTextColor(getResources().getColor(R.color.ef8E98A4));
                v_zan.setVisibility(View.VISIBLE);
                viewPage.setCurrentItem(1);
                ll_my_replay.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_post_details_reply: {
                // The send button passes three gates in turn. A user who is not logged in goes to
                // LoginActivity, a logged-in user without VIP gets BugMerberDialog, and empty text
                // shows a toast. Only then does the mode choose between getSend and getSend1.
                if (isLogin) {
                    boolean vipStatus = mySharedPreferences.getBoolean("vipStatus", false);
                    if (vipStatus) {
                        if (!TextUtils.isEmpty(et_post_details_reply.getText().toString())) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
                                getSend(postBean.getPostId(), et_post_details_reply.getText().toString());
                            } else {
                                getSend1(postBean.getPostId(), et_post_details_reply.getText().toString());
                            }
                        } else {
                            Toast.makeText(PostDetils1Activity.this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(PostDetils1Activity.this, LoginActivity.class));
                }
                break;
            }
            case R.id.tv_post_zan: {
                // Applies the same login and VIP gates as the send button before httpLikea runs.
                if (isLogin) {
                    boolean vipStatus = (boolean) mySharedPreferences.getBoolean("vipStatus", false);
                    if (vipStatus) {
                        httpLikea();
                    } else {
                        showTwo();
                    }
                } else {
                    startActivity(new Intent(PostDetils1Activity.this, LoginActivity.class));
                }
                break;
            }
        }
    }

    public void showTwo() {
        // Shown whenever a logged-in user without the "vipStatus" flag tries to reply or like.
        new BugMerberDialog(PostDetils1Activity.this).show();
    }

    /**
     * 发送评论
     */
    private void getSend(String postId, String answer) {
        // Sends the text under "answerContent" with parentReplyId 0, which makes it a top-level
        // reply. The result comes back under POST_SEND_TAG.
        Map<Object, Object> params = new HashMap<>();
        params.put("answerContent", answer);
        params.put("postId", postId);
        params.put("parentReplyId", 0);
        String token = mySharedPreferences.getString("sessionToken", "");
        WebHelper.post(null, this, this, params, WebSite.getSend(token), POST_SEND_TAG);
    }

    private void getSend1(String postId, String answer) {
        // Works like getSend but for the "typeS" mode: the text key is "repltContent" and the
        // endpoint is WebSite.getSend1. Both share POST_SEND_TAG, so their replies are handled the
        // same way.
        Map<Object, Object> params = new HashMap<>();
        params.put("repltContent", answer);
        params.put("postId", postId);
        params.put("parentReplyId", 0);
        String token = mySharedPreferences.getString("sessionToken", "");
        WebHelper.post(null, this, this, params, WebSite.getSend1(token), POST_SEND_TAG);
    }

    /**
     * 给帖子点赞
     */
    private void httpLikea() {
        // "type" carries the post's current praised value. For example, praised "0" sends type
        // "0", and on retCode "00000" the handler flips it to "1" and adds one like.
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("type", postBean.getPraised());
        String token = mySharedPreferences.getString("sessionToken" , "");
        WebHelper.post(null, this, this, params, WebSite.getThumbsUp(token), GET_LIKE);
    }

    /**
     * First loads the image into a plain target, then loads it again into imageView with that
     * first drawable as placeholder. The overlay is made visible at once, before either load
     * finishes. The loading dialog closes when either load fails or the second load succeeds. postBean.getImgs()
     * must hold more than `position` entries.
     */
    private void showBigImage(final int position, final View view, final ImageView imageView) {
        // A fresh dialog is created on every tap and is closed only by the Glide callbacks below.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        Glide.with(this).load(postBean.getImgs()[position]).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Glide.with(PostDetils1Activity.this).load(postBean.getImgs()[position]).apply(new RequestOptions().placeholder(resource))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loadDialog.dismiss();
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
        // Makes the overlay visible right away, so it appears empty or with an older image until
        // the load finishes.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public void clearImageAllCache(Context context) {
        // Clears Glide's disk cache, then its memory cache, then deletes the
        // image_manager_disk_cache folder under the external cache directory.
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
        String ImageExternalCatchDir = context.getExternalCacheDir() + "/image_manager_disk_cache";
        deleteFolderFile(ImageExternalCatchDir, true);
        getCacheSize(context);
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public void clearImageDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so a call from the main
            // thread moves it onto a new thread, while a call from any other thread runs it
            // directly. Any exception is only printed.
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

    public String getCacheSize(Context context) {
        // Measures the image_manager_disk_cache folder in the internal cache directory and formats
        // the size with getFormatSize. Any exception gives "".
        try {
            return getFormatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     * @throws Exception
     */
    private long getFolderSize(File file) throws Exception {
        // Adds up the file lengths, recursing into subdirectories. If the path is not a readable
        // directory, listFiles returns null, the loop throws, and the catch returns what was
        // summed so far, which is 0 at the top level.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // An empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // Deletes depth-first, removing every child before the parent is checked. A
                // directory is deleted only if it ends up empty, so one whose children could not
                // all be removed stays.
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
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
     * 转换文件大小
     *
     * @param size
     * @return
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 step by step, stops at the first unit where the value is at least 1 and
        // rounds half up to two decimals. For example 2048 gives 2.0 KB and so "2.00KB", and 500
        // stays below 1 KB and gives "500.0Byte" because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public void clearImageMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复成未选中的状态
     */
    private void getColor() {
        // Resets both tab headers to the unselected colour and hides both underlines. Every caller
        // then highlights exactly one tab.
        tv_comment.setTextColor(getResources().getColor(R.color.f8E98A4));
        tv_zan.setTextColor(getResources().getColor(R.color.f8E98A4));
        v_commit.setVisibility(View.INVISIBLE);
        v_zan.setVisibility(View.INVISIBLE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (POST_DETAILS_TAG.equals(tag)) {
            try {
                // The "post" object maps onto PostBean. Its nested "postDate" is parsed separately
                // and attached with setPpostDate, and setUi needs it for the time label. A
                // JSONException closes the screen.
                JSONObject post = response.getJSONObject("post");
                Gson gson = new Gson();
                postBean = gson.fromJson(post.toString(), PostBean.class);
                JSONObject postDate = post.getJSONObject("postDate");
                Gson gson2 = new Gson();
                PostBean.PostDate postDateBean = gson2.fromJson(postDate.toString(), PostBean.PostDate.class);
                postBean.setPpostDate(postDateBean);
                setUi(postBean);
                // Hands the loaded post to EventBus subscribers after the header is drawn.
                EventBus.getDefault().post(new EvenPostDetail(postBean));
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        } else if (POST_SEND_TAG.equals(tag)) {
            // Clears the input before parsing, so the text is gone even if the reply object is
            // missing.
            et_post_details_reply.setText("");
            try {
                JSONObject reply = response.getJSONObject("reply");
                Gson gson = new Gson();
                repliesBean = gson.fromJson(reply.toString(), Replies1Bean.class);
                EventBus.getDefault().post(new VideoReplyBean(repliesBean));
                // Adds one to the count locally instead of fetching it again. Below 1000 the count
                // shows as it is. From 1000 to 9999 it is divided by 1000, cut to one decimal and
                // given a "k", and from 10000 up it is divided by 10000 and given a "w". For
                // example, 1234 shows as "1.2k" and 25678 as "2.5w".
                postBean.setNumOfPosts(postBean.getNumOfPosts() + 1);
                if (postBean.getNumOfPosts() < 1000) {
                    tv_comment.setText(getString(R.string.comments) + " " + postBean.getNumOfPosts());
                } else if (postBean.getNumOfPosts() >= 1000 && postBean.getNumOfPosts() < 10000) {
                    double numK = postBean.getNumOfPosts();
                    double k = numK / 1000;
                    BigDecimal numString = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
                    tv_comment.setText(getString(R.string.comments) + " " + numString + "k");
                } else {
                    double numOfPosts = postBean.getNumOfPosts();
                    double w = numOfPosts / 10000;
                    BigDecimal numString = BigDecimal.valueOf(w).setScale(1, BigDecimal.ROUND_DOWN);
                    tv_comment.setText(getString(R.string.comments) + " " + numString + "w");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (GET_LIKE.equals(tag)) {
            // Only retCode "00000" changes the local like state. PostZanBean is posted afterwards
            // whatever the code was.
            String retCode = response.optString("retCode");
            if ("00000".equals(retCode)) {
                // Toggles the like. "0" becomes "1" with one more like and the zanico icon, and
                // any other value becomes "0" with one fewer like and the zanico1 icon.
                if ("0".equals(postBean.getPraised())) {
                    postBean.setPraised("1");
                    postBean.setNumOfLike(postBean.getNumOfLike() + 1);
                    tv_post_zan.setImageResource(R.drawable.zanico);
                    Toast.makeText(PostDetils1Activity.this, getString(R.string.zan_succeeded), Toast.LENGTH_SHORT).show();
                } else {
                    postBean.setPraised("0");
                    Toast.makeText(PostDetils1Activity.this, getString(R.string.zan_cancel), Toast.LENGTH_SHORT).show();
                    postBean.setNumOfLike(postBean.getNumOfLike() - 1);
                    tv_post_zan.setImageResource(R.drawable.zanico1);
                }

                // A count that drops to -1 after an unlike is shown as 0.
                if (postBean.getNumOfLike() == -1) {
                    tv_zan.setText(getString(R.string.like) + " 0");
                } else if (postBean.getNumOfLike() < 1000) {
                    tv_zan.setText(getString(R.string.like) + " " + postBean.getNumOfLike());
                } else {
                    if (postBean.getNumOfLike() >= 1000 && postBean.getNumOfLike() < 10000) {
                        double numK = postBean.getNumOfLike();
                        double k = numK / 1000;
                        BigDecimal numString = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(getString(R.string.like) + " " + numString + "k");
                    } else {
                        double numOfLike = postBean.getNumOfLike();
                        double w = numOfLike / 10000;
                        BigDecimal numString = BigDecimal.valueOf(w).setScale(1, BigDecimal.ROUND_DOWN);
                        tv_zan.setText(getString(R.string.like) + " " + numString + "w");
                    }
                }
            }
            EventBus.getDefault().post(new PostZanBean());
        }else if (PREIVIEW_TAG.equals(tag)){

        } else if (DELETE_POST_TAG.equals(tag)){
            Toast.makeText(this,getString(R.string.delete_succeeded) , Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ReaBean());
            finish();
        }
    }

    @Subscribe
    public void Event(EventDetelReBean eventDetelReBean) {
        // Each EventDetelReBean lowers the local comment count by one and redraws it with the same
        // k/w thresholds used after a reply. It reads postBean, so it expects the detail to be
        // loaded already.
        postBean.setNumOfPosts(postBean.getNumOfPosts() - 1);
        if (postBean.getNumOfPosts() < 1000) {
            tv_comment.setText(getString(R.string.comments) + " " + postBean.getNumOfPosts());
        } else if (postBean.getNumOfPosts() >= 1000 && postBean.getNumOfPosts() < 10000) {
            double numK = postBean.getNumOfPosts();
            double k = numK / 1000;
            BigDecimal numString = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
            tv_comment.setText(getString(R.string.comments) + " " + numString + "k");
        } else {
            double numOfPosts = postBean.getNumOfPosts();
            double w = numOfPosts / 10000;
            BigDecimal numString = BigDecimal.valueOf(w).setScale(1, BigDecimal.ROUND_DOWN);
            tv_comment.setText(getString(R.string.comments) + " " + numString + "w");
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Only a failed delete is reported to the user. Any other failure leaves the screen as it
        // is.
        if (DELETE_POST_TAG.equals(tag)){
            Toast.makeText(this,getString(R.string.delete_fail) , Toast.LENGTH_SHORT).show();
        }
    }

    private void setUi(PostBean postBean) {
        // Ordinary posts show the content here and the alternate mode shows the title.
        if (TextUtils.isEmpty(getIntent().getStringExtra("typeS"))) {
            tv_content.setText(postBean.getPostContent());
        } else {
            tv_content.setText(postBean.getPostTitle());
        }
        long time = postBean.getPostingTime();
        Date date = new Date(time);
        CommunityAdapter.dateToString(date, "MM-dd hh:mm");
        tv_replies_name.setText(postBean.getFloorHostName());
        // The avatar is circle-cropped, shows the default icon until it loads, and is cached on
        // disk in both source and transformed form.
        RequestOptions options = new RequestOptions().circleCrop().
                placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(PostDetils1Activity.this).load(postBean.getPicture()).apply(options).into(iv_item_user_head_portrait);
        // Builds the time label from postDate. "JUST" shows the "just" string alone. Other types
        // put the number before a unit string, so HOUR_AGO with num 3 shows "3" followed by the
        // hour string. A type not listed here leaves the number with no unit.
        if ("JUST".equals(postBean.getPpostDate().getType())) {
            String timeAgo = getString(R.string.just);
            tv_replies_time.setText(timeAgo);
        } else {
            String timeAgo = "";
            if ("SECOND_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.second_age);
            } else if ("MINUTE_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.min_age);
            } else if ("HOUR_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.hour_age);
            } else if ("DAY_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.day_age);
            } else if ("MONTH_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.mou_age);
            } else if ("YEAR_AGO".equals(postBean.getPpostDate().getType())) {
                timeAgo = getString(R.string.year_age);
            }
            tv_replies_time.setText(postBean.getPpostDate().getNum() + timeAgo);
        }
        // Uses the same thresholds as the comment count; this path has no -1 case.
        if (postBean.getNumOfLike() < 1000) {
            tv_zan.setText(getString(R.string.like) + " " + postBean.getNumOfLike());
        } else {
            if (postBean.getNumOfLike() >= 1000 && postBean.getNumOfLike() < 10000) {
                double numK = postBean.getNumOfLike();
                double k = numK / 1000;
                BigDecimal numString = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
                tv_zan.setText(getString(R.string.like) + " " + numString + "k");
            } else {
                double numOfLike = postBean.getNumOfLike();
                double w = numOfLike / 10000;
                BigDecimal numString = BigDecimal.valueOf(w).setScale(1, BigDecimal.ROUND_DOWN);
                tv_zan.setText(getString(R.string.like) + " " + numString + "w");
            }
        }
        if (postBean.getNumOfPosts() < 1000) {
            tv_comment.setText(getString(R.string.comments) + " " + postBean.getNumOfPosts());
        } else if (postBean.getNumOfPosts() >= 1000 && postBean.getNumOfPosts() < 10000) {
            double numK = postBean.getNumOfPosts();
            double k = numK / 1000;
            BigDecimal numString = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
            tv_comment.setText(getString(R.string.comments) + " " + numString + "k");
        } else {
            double numOfPosts = postBean.getNumOfPosts();
            double w = numOfPosts / 10000;
            BigDecimal numString = BigDecimal.valueOf(w).setScale(1, BigDecimal.ROUND_DOWN);
            tv_comment.setText(getString(R.string.comments) + " " + numString + "w");
        }
        // The delete icon appears only when the post belongs to the viewer.
        boolean self = this.postBean.isSelf();
        if (self == true) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
        // "0" means the post is not liked and gets the zanico1 icon; any other value gets zanico.
        // This matches the toggle in the GET_LIKE handler.
        if ("0".equals(this.postBean.getPraised())) {
            tv_post_zan.setImageResource(R.drawable.zanico1);
        } else {
            tv_post_zan.setImageResource(R.drawable.zanico);
        }
        // Uses the same thresholds, but the number comes before the suffix string. For example,
        // 15000 views give "1.5w" followed by the pageviews string.
        if (postBean.getPageViews() < 1000) {
            tv_see_num.setText(postBean.getPageViews() + getString(R.string.post_pageviews));
        } else if (postBean.getPageViews() >= 1000 && postBean.getPageViews() < 10000) {
            double k = postBean.getPageViews();
            k = k/1000;
            BigDecimal w = BigDecimal.valueOf(k).setScale(1, BigDecimal.ROUND_DOWN);
            tv_see_num.setText(w + "k" + getString(R.string.post_pageviews));
        } else {
            double v = postBean.getPageViews();
            v= v/10000;
            BigDecimal w = BigDecimal.valueOf(v).setScale(1, BigDecimal.ROUND_DOWN);
            tv_see_num.setText(w + "w" + getString(R.string.post_pageviews));
        }
        // The list is rebuilt on every detail load, so it always matches the current post's
        // images.
        resultList = new ArrayList<>();
        if (postBean.getImgs() != null) {
            for (String url : postBean.getImgs()) {
                resultList.add(url);
            }
        }
        // A post without images gets an empty grid.
        String[] imgs = postBean.getImgs() != null ? postBean.getImgs() : new String[0];
        PostDetailsGvAdapter adp = new PostDetailsGvAdapter(this, imgs);
        // A single image takes the full row, while no images or several images use three columns.
        if (imgs.length == 1) {
            gv_post_details_img.setNumColumns(1);
        } else {
            gv_post_details_img.setNumColumns(3);
        }
        gv_post_details_img.setAdapter(adp);
    }
}
