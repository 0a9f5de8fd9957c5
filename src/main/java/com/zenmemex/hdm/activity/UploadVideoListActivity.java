/*
 * Shows the user's reserved slots as a paged list split into three tabs, and plays one live stream
 * in a small player or a rotated full-screen player. A tab click, pull-to-refresh or load-more
 * sets REFRESH_LOADMORE and mPageNum and then calls httpVideoList. The shared httpRequestSuccess
 * callback reads those same two fields to decide whether to clear and rebuild the list or append
 * to it. Playback starts on an OldDate1Bean EventBus event and is expanded or collapsed by clicks,
 * and the lifecycle methods pause, resume or stop whichever player is visible. A ShareEventBean
 * event opens ShareActivity for a result, guarded by the static select flag.
 */
package com.zenmemex.hdm.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.UploadVideoListAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.ListMySlotBean;
import com.zenmemex.hdm.bean.OldDate1Bean;
import com.zenmemex.hdm.bean.ReservationFailBean;
import com.zenmemex.hdm.bean.ShareEventBean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Config;
import com.zenmemex.hdm.widget.ToastCommon;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoListActivity extends BaseActivity implements XListView.IXListViewListener, HttpRequestListener,View.OnClickListener{

    private ImageView leftImage;
    private TextView title;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Mode of the request in flight. It is "REFRESH1" for the first load and tab switches,
     * "REFRESH" for pull-to-refresh and "LOADMORE" for the next page. httpRequestSuccess clears
     * the list only in the first two modes on page 1, and onLoad stops the header only for
     * "REFRESH".
     */
    private String REFRESH_LOADMORE="REFRESH1";
    private XListView lv_my_post;
    /**
     * One-based page sent as currentPage. onLoadMore raises it and httpRequestFail lowers it again
     * after a failed load-more.
     */
    private int mPageNum=1;
    /**
     * Tag that httpRequestSuccess and httpRequestFail match to tell list responses from the
     * "login_tag" request sent by handler.
     */
    private static final String BUG_TIME_LIST_TAG = "buy_time_list_tag";

    private LinearLayout ll_video_upload;
    private TextView tv_video_upload;
    private View v_video_upload;

    private UploadVideoListAdapter adapter;
    /**
     * Holds every page loaded so far and is handed to the adapter by reference. It is cleared only
     * when a page-1 response arrives in a refresh mode.
     */
    private List<ListMySlotBean> list = new ArrayList<>();
    /**
     * Runs the delayed refresh and load-more requests. Tab clicks clear it so that a pending
     * runnable cannot bump mPageNum or send a request after the reset.
     */
    private Handler mHandler;
    private LinearLayout ll_video_live;
    private TextView tv_video_live;
    private View v_video_live;
    /**
     * Tab selector sent as the "type" parameter and passed to each new adapter: "0", "1" or "2"
     * for the three tab views.
     */
    private String type = "0";
    private LinearLayout ll_live_end;
    private TextView tv_live_end;
    private View v_live_end;
    private LinearLayout ll_no_post;
    private RelativeLayout plVideoRl;
    private ImageView cancelVideoIv;
    private PLVideoTextureView plVideoView;
    private ImageView interceptIv;
    private ImageView expandVideoIv;
    private PLVideoTextureView plVideoExpand;
    private ImageView viseoMaskBg;
    private LinearLayout exitExpandVideoLl;
    private AVOptions options;
    /**
     * Read only in onCreate: it sets KEY_LIVE_STREAMING, and the cache directory is applied only
     * while it is false.
     */
    private boolean mIsLiveStreaming;
    /**
     * Display orientation given to the full-screen player, paired with the -90 to 0 rotation
     * animation in onClick.
     */
    private int mRotation = 270;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the isRegistered check and unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_upload_video_list, View.GONE, ""));

        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor=mySharedPreferences.edit();
        title= (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.reserved));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        //预约已上传视频

        ll_video_upload = (LinearLayout) findViewById(R.id.ll_video_upload);
        tv_video_upload = (TextView) findViewById(R.id.tv_video_upload);
        v_video_upload = findViewById(R.id.v_video_upload);

        ll_video_live = (LinearLayout) findViewById(R.id.ll_video_live);
        tv_video_live= (TextView) findViewById(R.id.tv_video_live);
        v_video_live = findViewById(R.id.v_video_live);

        ll_live_end = (LinearLayout) findViewById(R.id.ll_live_end);
        tv_live_end= (TextView) findViewById(R.id.tv_live_end);
        v_live_end = findViewById(R.id.v_live_end);


        lv_my_post = (XListView) findViewById(R.id.lv_my_post);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        // Pull-to-refresh starts off and is switched on only once a non-empty page arrives.
        // Load-more, including auto-load at the list end, starts on.
        lv_my_post.setPullRefreshEnable(false);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);

        ll_video_upload.setOnClickListener(this);
        ll_video_live.setOnClickListener(this);
        ll_live_end.setOnClickListener(this);

        // Must exist before any onRefresh, onLoadMore or tab click, because they all use it.
        mHandler = new Handler();
        // Sends the first request: page 1 of type "0" in "REFRESH1" mode, so the success callback
        // clears the list and builds the adapter.
        setDate();


        plVideoRl = (RelativeLayout)findViewById(R.id.pl_video_rl);
        cancelVideoIv = (ImageView)findViewById(R.id.cancel_video_iv);
        cancelVideoIv.setOnClickListener(this);
        plVideoView = (PLVideoTextureView) findViewById(R.id.pl_video_view);
        interceptIv = (ImageView)findViewById(R.id.intercept_iv);
        interceptIv.setOnClickListener(this);
        expandVideoIv = (ImageView)findViewById(R.id.expand_video_iv);
        plVideoExpand = (PLVideoTextureView)findViewById(R.id.pl_video_expand);
        plVideoExpand.setOnClickListener(this);
        viseoMaskBg = (ImageView) findViewById(R.id.viseo_mask_bg);
        exitExpandVideoLl = (LinearLayout)findViewById(R.id.exit_expand_video_ll);
        exitExpandVideoLl.setOnClickListener(this);
        expandVideoIv.setOnClickListener(this);
        // A single options object is shared by both players. onClick applies it again to each
        // player before restarting playback.
        options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);


        // Player settings come from Intent extras. When an extra is absent the defaults are codec
        // 0, log level 0, no cache and no data callbacks.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);

        options.setInteger(AVOptions.KEY_LIVE_STREAMING, mIsLiveStreaming ? 1 : 0);

        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        // disable-log set to true gives log level 5; otherwise the level is 0.
        options.setInteger(AVOptions.KEY_LOG_LEVEL, disableLog ? 5 : 0);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        // A cache directory is set only for non-live playback that was asked for through the
        // "cache" extra.
        if (!mIsLiveStreaming && cache) {
            options.setString(AVOptions.KEY_CACHE_DIR, Config.DEFAULT_CACHE_DIR);
        }

        if (getIntent().getBooleanExtra("video-data-callback", false)) {
            options.setInteger(AVOptions.KEY_VIDEO_DATA_CALLBACK, 1);
        }

        if (getIntent().getBooleanExtra("audio-data-callback", false)) {
            options.setInteger(AVOptions.KEY_AUDIO_DATA_CALLBACK, 1);
        }

        plVideoView.setAVOptions(options);

        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
        plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
    }


    /**
     * Three exits. A non-empty typeUpload starts TvMainActivity with typeUpload "1" without
     * finishing. Otherwise a non-empty status is posted as a ReservationFailBean before finishing.
     * Otherwise the activity just finishes. onKeyDown repeats this logic for the back key.
     */
    @Override
    public void onBack(View view) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
            startActivity(new Intent(UploadVideoListActivity.this, TvMainActivity.class).putExtra("typeUpload", "1"));
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                EventBus.getDefault().post(new ReservationFailBean("" + getIntent().getStringExtra("status")));
                finish();
            } else {
                finish();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_upload:
                // Every tab is reset to the unselected colour and underline first, so only the
                // clicked tab ends up highlighted.
                getColorRes();
                tv_video_upload.setTextColor(getResources().getColor(R.color.color_d5ab66));
                v_video_upload.setVisibility(View.VISIBLE);
                type = "0";
                // Drops pending delayed refresh or load-more runnables, stops the refresh header,
                // and restarts at page 1 in "REFRESH1" mode. The response then replaces the list
                // and rebuilds the adapter with the new type.
                mHandler.removeCallbacksAndMessages(null);
                lv_my_post.stopRefresh();
                REFRESH_LOADMORE = "REFRESH1";
                mPageNum = 1;
                httpVideoList();
                break;
            case R.id.ll_video_live:
                getColorRes();
                tv_video_live.setTextColor(getResources().getColor(R.color.color_d5ab66));
                v_video_live.setVisibility(View.VISIBLE);
                type = "1";
                mHandler.removeCallbacksAndMessages(null);
                lv_my_post.stopRefresh();
                REFRESH_LOADMORE = "REFRESH1";
                mPageNum = 1;
                httpVideoList();
                break;
            case R.id.ll_live_end:
                getColorRes();
                tv_live_end.setTextColor(getResources().getColor(R.color.color_d5ab66));
                v_live_end.setVisibility(View.VISIBLE);
                type = "2";
                mHandler.removeCallbacksAndMessages(null);
                lv_my_post.stopRefresh();
                REFRESH_LOADMORE = "REFRESH1";
                mPageNum = 1;
                httpVideoList();
                break;
            case R.id.expand_video_iv:
                    // Switches to full screen: stops and hides the small player, then shows the
                    // large player together with the transparent interceptor that catches taps on
                    // it.
                    plVideoView.stopPlayback();
                    plVideoRl.setVisibility(View.GONE);
                    cancelVideoIv.setVisibility(View.GONE);
                    expandVideoIv.setVisibility(View.GONE);
                    plVideoExpand.setVisibility(View.VISIBLE);
                    interceptIv.setVisibility(View.VISIBLE);
                    //隐藏系统状态栏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    viseoMaskBg.setVisibility(View.VISIBLE);
                    exitExpandVideoLl.setVisibility(View.VISIBLE);
                    // The exit bar auto-hides after 3500 ms unless a tap on the interceptor has
                    // already hidden it.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                                        exitExpandVideoLl.setVisibility(View.GONE);
                                    }
                                }
                            }, 3500);
                    plVideoExpand.setAVOptions(options);
                    plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                    plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                    plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                    plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                    plVideoExpand.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                    plVideoExpand.setLooping(getIntent().getBooleanExtra("loop", false));
                    plVideoExpand.setVideoPath("rtmp://live.example/live/stream");
                    plVideoExpand.setDisplayOrientation(mRotation);//顺时针旋转270

                    // Rotates the large view from -90 to 0 degrees over 300 ms while the stream
                    // starts.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(plVideoExpand, "rotation", -90, 0);
                    animator.setDuration(300);
                    animator.start();
                    plVideoExpand.start();

                break;
            case R.id.intercept_iv:
                // Clears pending what-0 messages on handler, which would otherwise trigger the
                // login request in handleMessage.
                handler.removeMessages(0);
                // A tap toggles the exit bar. Showing it schedules another 3500 ms auto-hide.
                if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                    exitExpandVideoLl.setVisibility(View.GONE);
                } else {
                    exitExpandVideoLl.setVisibility(View.VISIBLE);
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (exitExpandVideoLl.getVisibility() == View.VISIBLE) {
                                        exitExpandVideoLl.setVisibility(View.GONE);
                                    }
                                }
                            }, 3500);
                }
                break;
            case R.id.exit_expand_video_ll:
                // Reverses the entry animation, 0 to -90 degrees over 300 ms, and stops the large
                // stream.
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(plVideoExpand, "rotation", 0f, -90);
                animator2.setDuration(300);
                animator2.start();
                plVideoExpand.stopPlayback();
                // The view swap back to the small player runs at 290 ms, just before the 300 ms
                // rotation finishes, so the rotation is visible while the views change.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                plVideoExpand.setVisibility(View.GONE);
                                interceptIv.setVisibility(View.GONE);
                                plVideoRl.setVisibility(View.VISIBLE);
                                expandVideoIv.setVisibility(View.VISIBLE);
                                cancelVideoIv.setVisibility(View.VISIBLE);
                                handler.removeMessages(0);
                            }
                        }, 290);
                // Full screen and the overlay are removed at once; only the view swap waits for
                // the delay.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viseoMaskBg.setVisibility(View.GONE);
                exitExpandVideoLl.setVisibility(View.GONE);

                // The small player is set up again and restarted on the same stream the large
                // player showed.
                plVideoView.setAVOptions(options);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_ORIGIN);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_4_3);
                plVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
                plVideoView.setLooping(getIntent().getBooleanExtra("loop", false));
                plVideoView.setVideoPath("rtmp://live.example/live/stream");
                plVideoView.start();

                break;
            case R.id.cancel_video_iv:
                // Stops and hides the small player. Because the container is now hidden, a later
                // OldDate1Bean event starts it again.
                plVideoView.stopPlayback();
                plVideoRl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts all three tabs into the unselected state, with colour color_444 and hidden underlines.
     */
    private void getColorRes() {

        tv_video_upload.setTextColor(getResources().getColor(R.color.color_444));
        v_video_upload.setVisibility(View.GONE);

        tv_video_live.setTextColor(getResources().getColor(R.color.color_444));
        tv_live_end.setTextColor(getResources().getColor(R.color.color_444));
        v_video_live.setVisibility(View.GONE);
        v_live_end.setVisibility(View.GONE);
    }

    /**
     * Initial load, using the default type "0" and page 1.
     */
    private void setDate() {
        httpVideoList();
    }

    /**
     * Requests one page of ten slots for the current type, with the stored sessionToken ("" if
     * absent). The response arrives in httpRequestSuccess or httpRequestFail under
     * BUG_TIME_LIST_TAG.
     */
    private void httpVideoList() {
        Map<Object, Object> listMyPostParams = new HashMap<>();
        listMyPostParams.put("currentPage", mPageNum);
        listMyPostParams.put("pageSize", 10);
        listMyPostParams.put("type", type);
        WebHelper.post(null, UploadVideoListActivity.this, UploadVideoListActivity.this, listMyPostParams, WebSite.listMySlot(mySharedPreferences.getString("sessionToken", "")), BUG_TIME_LIST_TAG);
    }

    /**
     * Example: the first load returns 10 slots, so the list is cleared and filled to 10, a new
     * adapter is set and load-more stays on. Load-more then returns 4, so the list grows to 14,
     * the adapter is notified and load-more turns off.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (BUG_TIME_LIST_TAG.equals(tag)) {
            // Page 1 in either refresh mode replaces the list. A load-more response appends
            // instead.
            if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1||REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1) {
                list.clear();
            }
            try {
                // A missing "slots" key throws JSONException, which the catch handles by turning
                // load-more off.
                JSONArray jsonArray = response.getJSONArray("slots");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // Each array element goes back to a JSON string and Gson maps it to a
                    // ListMySlotBean.
                    ListMySlotBean listMySlotBean = new Gson().fromJson(jb.toString(), ListMySlotBean.class);
                    list.add(listMySlotBean);
                }
                // The adapter is rebuilt over the whole accumulated list for a first page, as the
                // tab's type may have changed; a load-more page only notifies it.
                if (adapter == null || !REFRESH_LOADMORE.equals("LOADMORE")) {
                    adapter = new UploadVideoListAdapter(list, this,type);
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty first page swaps the list for the empty view, stops loading and
                // returns, skipping the load-more toggle below.
                if (list.size() <= 0) {
                    if(REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1||REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1){
                        lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // Fewer than the requested 10 rows means this was the last page. Exactly 10 allows
                // another request, which may come back empty; the list then stays shown and
                // load-more turns off.
                if (jsonArray.length() < 10) {
                    lv_my_post.setPullLoadEnable(false);
                } else {
                    lv_my_post.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                lv_my_post.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for every tag, the login response included, so the header or footer is always
        // stopped.
        onLoad();
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (BUG_TIME_LIST_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum = mPageNum - 1;
        }
        onLoad();
    }

    @Override
    public void onRefresh() {

        // The mode is set at once, but the page reset and the request wait 1000 ms on mHandler.
        REFRESH_LOADMORE = "REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                httpVideoList();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

        // The page is incremented only when the delayed runnable runs, right before its request is
        // sent. A tab click during the wait cancels both.
        REFRESH_LOADMORE = "LOADMORE";

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = mPageNum + 1;
                httpVideoList();
            }
        }, 1000);

    }
    /**
     * Only "REFRESH" stops the header. "REFRESH1" and "LOADMORE" both stop the footer.
     */
    private void onLoad() {
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_my_post.stopRefresh();
        } else {
            lv_my_post.stopLoadMore();
        }
    }
    /**
     * The back key follows onBack and returns true to consume the event. In the typeUpload case
     * the activity is not finished and stays on the stack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
                startActivity(new Intent(UploadVideoListActivity.this, TvMainActivity.class).putExtra("typeUpload", "1"));
            } else {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                    EventBus.getDefault().post(new ReservationFailBean("" + getIntent().getStringExtra("status")));
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Starts playback only when the small player's container is hidden, so a repeated event does
     * not restart a stream already on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OldDate1Bean event) {
        if (plVideoRl.getVisibility() != View.VISIBLE) {
            play();
        }
    }

    private long end;
    private long start;
    private long[] time = new long[2];
    /**
     * Created at field initialisation, so it is bound to the thread that builds the activity. It
     * handles the what-0 login request and also runs the delayed view updates posted from onClick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferences share = getSharedPreferences("user", Activity.MODE_PRIVATE);
                Map<Object, Object> loginParams = new HashMap<>();
                // Sends the stored loginToken ("" if absent) to the login endpoint with tag
                // "login_tag". httpRequestSuccess does not parse that response beyond calling
                // onLoad.
                loginParams.put("loginToken", share.getString("loginToken", ""));
                WebHelper.post(null, UploadVideoListActivity.this, UploadVideoListActivity.this, loginParams, WebSite.loginSite, "login_tag");
            }
        }
    };

    /**
     * Opens the stream in the small player and shows its container. onResume relies on that
     * container being visible to restart playback.
     */
    public void play() {
        plVideoView.setVideoPath("rtmp://live.example/live/stream");
        plVideoView.start();
        plVideoRl.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ShareEventBean event) {
        // Builds the share link from the slot at the event's position in list, the stored userId
        // (0 if absent) and the H5 language code for currentLanguage. The static select flag
        // blocks a second launch once one has been made.
        if (!select) {
            getShareUrlFromClient(WebSite.shareTvUrl + "?" + "slotId=" + list.get(event.getPosition()).getSlotId() + "&userId=" + mySharedPreferences.getInt("userId", 0) + "&local="+ AppHelper.getH5Language(currentLanguage));
        }
    }
    public void getShareUrlFromClient(String urlY) {
        // Setting select here stops further ShareEventBean events from opening another
        // ShareActivity.
        select = true;
        startActivityForResult(new Intent(this, ShareActivity.class).putExtra("inviteCode1", urlY), REQUEST_CODE);
    }
    /**
     * Request code that onActivityResult checks before showing a share toast.
     */
    private static final int REQUEST_CODE = 2;
    public static boolean select;

    /**
     * Result codes 3, 4 and 5 show the success, failure and cancel toasts respectively, but only
     * for REQUEST_CODE. Any other result code shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_success_string));
            }
        } else if (resultCode == 4) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_fail_string));
            }

        } else if(resultCode == 5){
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(this, getString(R.string.share_cancel_string));
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only views currently visible are resumed; the small player also needs its container shown.
        if(plVideoRl.getVisibility()==View.VISIBLE&&plVideoView.getVisibility()==View.VISIBLE){
            plVideoView.start();
        }
        if(plVideoExpand.getVisibility()==View.VISIBLE){
            plVideoExpand.start();
        }
    }

    @Override
    protected void onPause() {
        // Each player is paused only if its view is visible. The small player is checked by its
        // own visibility, not by its container's.
        super.onPause();
        if(plVideoView.getVisibility()==View.VISIBLE){
            plVideoView.pause();
        }
        if(plVideoExpand.getVisibility()==View.VISIBLE){
            plVideoExpand.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any visible player and unregisters from EventBus. The isRegistered check keeps
        // unregister from being called on an activity that is not registered.
        super.onDestroy();
        if(plVideoView.getVisibility()==View.VISIBLE){
            plVideoView.stopPlayback();
        }
        if(plVideoExpand.getVisibility()==View.VISIBLE){
            plVideoExpand.stopPlayback();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
