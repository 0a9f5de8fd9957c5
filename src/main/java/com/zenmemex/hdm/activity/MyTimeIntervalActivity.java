/*
 * Shows the signed-in user's own videos in a two-column grid, loaded 12 at a time from a list
 * endpoint and filtered by the "time" extra when it is present. Without a "type" extra the screen
 * works as a picker: tapping a cell's select icon highlights the confirm text, and onRightClick
 * returns the chosen video together with the caller's position, clipId and slotId. With a "type"
 * extra the cells show delete icons instead. The take button records a clip of fixed length, using
 * either the passed duration or one picked from a server-supplied option list. Delete events from
 * the adapter arrive over EventBus and reload page one; after such a reload in picker mode, the
 * first returned video is sent back to the caller automatically.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.apsaravideo.recorder.bean.UploadDetails1Bean;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.android.volley.VolleyError;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.SelectTimeAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MyVideo1Bean;
import com.zenmemex.hdm.bean.SelectVideoEventBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.PullFooter;
import com.zenmemex.hdm.widget.PullHeader;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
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
 * Serves as its own HTTP callback for both request tags, and as the refresh and load-more listener
 * of the swipe layout.
 */
public class MyTimeIntervalActivity  extends BaseActivity implements HttpRequestListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener{
    private TextView title,tv_sever_book,tv_yins_book;
    private ImageView leftImage,iv_cloose;
    private SharedPreferences mySharedPreferences,timeSharedPreferences;
    private SharedPreferences.Editor myEditor,timeEditor;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private PullHeader pullHeader;
    private PullFooter pullFooter;
    private boolean isLogin;
    private TextView rightText;
    private ListView lv;
    private LinearLayout ll_no_post,ll_take;
    private String time;
    private RelativeLayout rl_select_time;
    private SelectTimeAdapter adapter1;

    private RxPermissions mRxPermissions;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private RecyclerView rv;
    private MyTimeIntervalAdapter adapter;
    private List<MyVideo1Bean> list = new ArrayList<>();
    private List<String> list1  = new ArrayList<>();

    /**
     * Holds "REFRESH1" for the first load, "REFRESH" for a pull or event reload, and "LOADMORE"
     * for a next-page request. Only "REFRESH" clears the list before rows are added, so the first
     * load simply fills the empty list.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * The page sent as currentPage. It starts at 1, onLoadMore increments it, and a failed
     * load-more rolls it back.
     */
    private int mPageNum = 1;
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";
    private static final String MY_VIDEO_LIST_TAG = "my_video_list_tag";
    /**
     * These two tags tell httpRequestSuccess and httpRequestFail which request a response belongs
     * to.
     */
    private static final String MY_VIDEO_time_TAG = "my_video_time_tag";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_time_interval,
                View.GONE, ""));
        // Registered here and unregistered in onDestroy. Both subscriber methods run on the main
        // thread.
        EventBus.getDefault().register(this);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.my_video));
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullHeader = new PullHeader(this);
        pullFooter = new PullFooter(this);
        swipeRefreshLayout.setHeaderView(pullHeader.getHeaderView());
        swipeRefreshLayout.setFooterView(pullFooter.getHeaderView());
        rv = (RecyclerView)findViewById(R.id.rv);
        ll_take = findViewById(R.id.ll_take);
        ll_no_post = findViewById(R.id.ll_no_post);

        lv = findViewById(R.id.lv);
        rl_select_time = findViewById(R.id.rl_select_time);
        iv_cloose = findViewById(R.id.iv_cloose);
        // When non-empty, this value filters the list by videoDuration and fixes the recording
        // length, so the duration-options request is skipped.
        time = getIntent().getStringExtra("time");

        rightText = (TextView)findViewById(R.id.rightText);
        rightText.setText(R.string.confirm_text);
        rightText.setVisibility(View.VISIBLE);


        GridLayoutManager manager = new GridLayoutManager(this,2);
        rv.setLayoutManager(manager);
        adapter = new MyTimeIntervalAdapter(this);

        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        rightText.setTextColor(getResources().getColor(R.color.eb8b8b8));

        timeSharedPreferences  =getSharedPreferences("timeVideo", Activity.MODE_PRIVATE);
        timeEditor = timeSharedPreferences.edit();

        // A non-empty "type" extra selects management mode: the confirm text is hidden and the
        // adapter shows delete icons. The mode is also stored as "mine" or "nomine" in the
        // "timeVideo" preferences and committed at once.
        if ( !TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            rightText.setVisibility(View.GONE);
            timeEditor.putString("type","mine");

        }else{
            rightText.setVisibility(View.VISIBLE);
            timeEditor.putString("type","nomine");
        }
        timeEditor.commit();

        // Tapping a cell opens its detail page. Selection for the picker happens only through the
        // select icon, not through this tap.
        adapter.setOnItemClickListener(new MyTimeIntervalAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(MyTimeIntervalActivity.this,VideoDetailActivity.class);
                intent.putExtra("img",list.get(position).getVideoCover());
                intent.putExtra("videoVid",list.get(position).getVideoVid());
                intent.putExtra("title",list.get(position).getVideoTitle());
                intent.putExtra("into","mine");
                startActivity(intent);
            }
        });

        ll_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra must be an integer number of seconds, because Integer.parseInt throws
                // on any other text.
                if (!TextUtils.isEmpty(time)){
                    timeEditor.putString("timeLong",time+"");
                    timeEditor.commit();
                    takeCamera(Integer.parseInt(time));
                }else{
                    // Without a fixed duration, the allowed durations are fetched first; the
                    // MY_VIDEO_time_TAG branch of httpRequestSuccess then starts the recording.
                    HttpSelecttIime();
                }
            }
        });
        iv_cloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_select_time.setVisibility(View.GONE);
            }
        });


        swipeRefreshLayout.setOnPullRefreshListener(this);
        swipeRefreshLayout.setOnPushLoadMoreListener(this);
        rv.setAdapter(adapter);
        setDate();

    }

    /**
     * Sends an empty body; the session token from the "user" preferences is built into the URL.
     */
    private void HttpSelecttIime() {
        HashMap<Object, Object> map = new HashMap<>();
        WebHelper.post(null, this, this, map, WebSite.getVideoDurationOption(mySharedPreferences.getString("sessionToken", "")),
                MY_VIDEO_time_TAG);
    }

    public void onRightClick(View view) {
        // Does nothing until a cell has been selected. The caller's extras are echoed back,
        // defaulting to -1 when they are absent.
        if (adapter.getSelectItem() != null){
            Intent intent = new Intent();
            intent.putExtra("video",adapter.getSelectItem());

            position = getIntent().getIntExtra("position", -1);
            int clipId = getIntent().getIntExtra("clipId", -1);
            int slotId = getIntent().getIntExtra("slotId", -1);
            intent.putExtra("position", position);
            intent.putExtra("slotId", slotId);
            intent.putExtra("clipId", clipId);

            MyTimeIntervalActivity.this.setResult(RESULT_OK, intent);
            MyTimeIntervalActivity.this.finish();
        }
    }
    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        // Only "REFRESH" clears the list. Load-more responses are appended, so the rows of page n
        // follow those of page n-1.
        if (tag.equals(MY_VIDEO_LIST_TAG) ){
            if (REFRESH_LOADMORE.equals("REFRESH") ) {
                list.clear();

            }
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject rows = jsonArray.getJSONObject(i);

                    MyVideo1Bean bean = new Gson().fromJson(rows.toString(), MyVideo1Bean.class);
                    list.add(bean);
                }

                // Picker mode (no "type" extra) shows select icons; management mode shows delete
                // icons.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                    adapter.setSelect(false);
                }else{
                    adapter.setSelect(true);
                }


                if (adapter == null) {
                    adapter = new MyTimeIntervalAdapter(this);
                    adapter.setList(list);
                    rv.setAdapter(adapter);

                }else{
                    // The adapter holds this same list object, so a notify after setList shows
                    // every page loaded so far.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                }
                // On an empty list both indicators stop. An empty page after page 1 leaves the
                // rows already shown in place.
                if (list.size() > 0 && list != null) {

                    ll_no_post.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadMore(false);
                    // An empty result on page 1 swaps the grid for the empty view and returns
                    // here, so the auto-return below is not reached.
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        ll_no_post.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        return;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }

            // Reached when the list has rows, or when an empty page arrives after page 1.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);

            // type is 1 only after an UploadDetails1Bean event. In picker mode the first row of
            // the reloaded list is returned and the activity finishes.
            if (type ==1 && !list.isEmpty()){
                if ( TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                    Intent intent = new Intent();
                    intent.putExtra("video",list.get(0));
                    position = getIntent().getIntExtra("position", -1);
                    int clipId = getIntent().getIntExtra("clipId", -1);
                    int slotId = getIntent().getIntExtra("slotId", -1);
                    intent.putExtra("position", position);
                    intent.putExtra("slotId", slotId);
                    intent.putExtra("clipId", clipId);

                    MyTimeIntervalActivity.this.setResult(RESULT_OK, intent);
                    MyTimeIntervalActivity.this.finish();

                }
            }
        }else if (MY_VIDEO_time_TAG.equals(tag)){
            // Cleared on every response so repeated taps do not duplicate options. adapter1 shares
            // this list, so notifyDataSetChanged shows the new values.
            list1.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("videoDurationOption");
                for (int i = 0;i<jsonArray.length();i++){
                    String s = jsonArray.getString(i);
                    list1.add(s);
                }

                // A single option records at once without showing the chooser. For example, ["15"]
                // stores timeLong "15" and calls takeCamera(15), which gives 15000 ms.
                if (list1.size() == 1){
                    rl_select_time.setVisibility(View.GONE);
                    timeEditor.putString("timeLong",list1.get(0));
                    timeEditor.commit();

                    takeCamera(Integer.parseInt(list1.get(0)));
                }else{

                    rl_select_time.setVisibility(View.VISIBLE);
                    if (adapter1 == null) {
                        adapter1 = new SelectTimeAdapter(list1,this);
                        lv.setAdapter(adapter1);
                    }else{
                        adapter1.notifyDataSetChanged();
                    }
                    // The listener is set again on every response. A tap stores the chosen
                    // seconds, hides the chooser and starts recording.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            timeEditor.putString("timeLong",list1.get(i));
                            timeEditor.commit();
                            rl_select_time.setVisibility(View.GONE);
                            takeCamera(Integer.parseInt(list1.get(i)));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍摄，录制时长固定为传入的秒数
     */
    public void takeCamera(int time) {
        // The login flag is re-read on every call, so a login completed since the last attempt
        // takes effect.
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        isLogin = mySharedPreferences.getBoolean("isLogin", false);

        mRxPermissions = new RxPermissions(MyTimeIntervalActivity.this);
        // RxPermissions emits true only when all four permissions are granted.
        mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribe(d);
                    }
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Login is checked only after the permission result arrives; a signed-out
                        // user is sent to the login screen whatever the result.
                        if (isLogin) {
                            if (aBoolean) {
                                // Every minimum and maximum duration is set to time*1000, so a
                                // clip can be neither shorter nor longer than requested; for
                                // example, 10 seconds gives 10000 ms for each limit.
                                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                        .setResolutionMode(1)
                                        .setRatioMode(2)
                                        .setRecordMode(2)
                                        .setBeautyLevel(80)
                                        .setBeautyStatus(true)
                                        .setCameraType(CameraType.FRONT)
                                        .setFlashType(FlashType.ON)
                                        .setNeedClip(true)//设置是否需要支持片段录制, 如果设置为true, 则可以多次录制
                                        .setMaxDuration(time*1000)//设置录制最大时长
                                        .setMinDuration(time*1000)//设置录制最小时长
                                        .setMinVideoDuration(time*1000)
                                        .setMaxVideoDuration(time*1000)
                                        .setMinCropDuration(time*1000)
                                        .setVideoQuality(VideoQuality.HD)//设置视频质量
                                        .setGop(250)//设置关键帧间隔
                                        .setVideoCodec(VideoCodecs.H264_HARDWARE)//设置编码模式
                                        .setFrameRate(25)//设置帧率
                                        .setCropMode(VideoDisplayMode.FILL)//设置视频填充模式
                                        .setSortMode(0)
                                        .build();

                                // The launch is skipped when FastClickUtil.isFastClickActivity
                                // returns true for the recorder's class name.
                                if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                    AliyunVideoRecorder.startRecord(MyTimeIntervalActivity.this, recordParam, "", "", -1, -1);
                                }
                            } else {
                                Toast.makeText(MyTimeIntervalActivity.this, getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            //未登录，跳转登录界面
                            startActivity(new Intent(MyTimeIntervalActivity.this, LoginActivity.class));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {}
                });

    }

    /**
     * Collected here so that onDestroy disposes any pending permission subscription.
     */
    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and marks the response as a refresh, so the list is replaced rather
        // than extended.
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate();
    }

    private void setDate() {
        HashMap<Object, Object> map = new HashMap<>();
        // Twelve rows per page. videoDuration is sent only when a fixed duration was passed in.
        map.put("currentPage", mPageNum);
        map.put("pageSize", 12);
        if (!TextUtils.isEmpty(time)){
            map.put("videoDuration", time);
        }
        WebHelper.post(null, this, this, map, WebSite.listMyVideo1(mySharedPreferences.getString("sessionToken", "")),
                MY_VIDEO_LIST_TAG);
    }

    @Override
    public void onPullDistance(int distance) {
        Log.i("tag-----------",""+distance);
        // Once the pull returns to zero distance, the header resets to its normal state.
        if (distance == 0) {
            pullHeader.setState(PullHeader.STATE_NORMAL);
        }
    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        pullFooter.setState(PullFooter.STATE_LOADING);
        // The page number is advanced before the request, and httpRequestFail undoes the step.
        REFRESH_LOADMORE = "LOADMORE";
        mPageNum += 1;
        setDate();
    }

    @Override
    public void onPushDistance(int distance) {
        if (distance == 0) {
            pullFooter.setState(PullFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // A failed load-more rolls the page back. For example, if page 3 fails, mPageNum returns
        // to 2 and the next load-more asks for page 3 again.
        if (MY_VIDEO_LIST_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE")) {
            mPageNum -= 1;
            swipeRefreshLayout.setLoadMore(false);
        } else if (MY_VIDEO_LIST_TAG.equals(tag)) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }
    /**
     * Stays -1 until an UploadDetails1Bean event sets it to 1, which turns on the auto-return in
     * httpRequestSuccess.
     */
    private int type = -1;
    /**
     * Set from the "position" extra just before it is copied into a result intent.
     */
    private int position;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UploadDetails1Bean event) {
        pullHeader.setState(PullHeader.STATE_REFRESHING);
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        type = 1;
        setDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposes any permission subscriptions still pending.
        mDisposables.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SelectVideoEventBean event) {
        if (adapter.getSelectItem() !=null){
            rightText.setTextColor(getResources().getColor(R.color.f33661));
        }else{
            rightText.setTextColor(getResources().getColor(R.color.eb8b8b8));

        }
    }

}
