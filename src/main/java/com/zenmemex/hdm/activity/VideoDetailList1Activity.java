/*
 * Shows a vertically paged list of videos and plays whichever item is the first attached child of
 * the RecyclerView. The list, the starting index and a page number arrive in the launching
 * Intent's extras. initView scrolls to that index and schedules playVideo(0, 0) after layout has
 * attached the child views. MyLayoutManager's page callbacks stop the outgoing item's VideoView
 * and start the incoming one, while onPause and onResume save and restore the playback position
 * through the shared mp and seekTo fields. The inner MyAdapter posts vote-list, browse-count and
 * thumbs-up requests through WebHelper, and the activity rebuilds the list from VIDEO_VOTE_TAG
 * replies.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RepliesAdapter;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MyLayoutManager;
import com.zenmemex.hdm.tools.OnViewPagerListener;
import com.zenmemex.hdm.widget.ToastCommon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailList1Activity extends Activity implements HttpRequestListener {

    /**
     * Backing data for MyAdapter.getItemCount; initView replaces this list with the one serialized
     * into the Intent extras.
     */
    private List<VideoVoteBean> list = new ArrayList<>();
    private ImageView iv_back;
    private RecyclerView mRecyclerView;
    private static final String POST_DETAILS_TAG = "post_details_tag";
    MyLayoutManager myLayoutManager;
    private int currentPage = 1;
    /**
     * MediaPlayer captured by the OnInfoListener of the most recently played VideoView; it stays
     * null until the first info event, and onPause and onResume use it to save and resume the
     * position.
     */
    private MediaPlayer mp;
    private int collected = 0;
    /**
     * Adapter position shown first, read from the "index" extra; bundle.getInt yields 0 when the
     * key is absent.
     */
    private int index = 0;
    /**
     * Boxed so that a page-1 vote reply can set it to null.
     */
    private Integer mPageNum = 0;
    /**
     * Lets onResume skip the call that directly follows onCreate, because initView has already
     * scheduled playback.
     */
    private boolean isFirst = true;
    private static final String VIDEO_VOTE_TAG = "video_vote_tag";
    private VideoVoteBean communityBean;
    /**
     * Pads seconds to two digits for getTime, so 5 seconds prints as "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Cleared in onDestroy so that each progress-polling thread leaves its loop after at most one
     * more 500 ms sleep.
     */
    private boolean isAlive = true;
    private static final String TAG = "dongnao";

    private String sessionToken;
    private String areaCode;
    private int userId;
    private String userPhone;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private static final String THUNBS_UP_TAG = "thumbs_up_tag";
    private static final String ADD_BROWSE_NUM_TAG = "add_browse_num_tag";
    private RepliesAdapter adapter;
    private RepliesBean repliesBean;
    private int noticeId;
    /**
     * Playback position in milliseconds, saved by onPause and handed back to playVideo by
     * onResume.
     */
    private int seekTo;
    /**
     * Set only when onPause actually paused a playing player, so onResume resumes at seekTo
     * instead of restarting.
     */
    private boolean isAutoPause;
    private String token;
    private int postId;
    private int videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_detail);
        initView();
        initListener();
    }

    private void initView() {
        // Adds this activity to the static CloseActivityHelper.activityList, which is shared
        // across screens.
        CloseActivityHelper.activityList.add(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        areaCode = mySharedPreferences.getString("areaCode", "");
        userId = mySharedPreferences.getInt("userId", 0);
        userPhone = mySharedPreferences.getString("userPhone", "");
        // postId and noticeId default to 0 when the Intent lacks them, and 0 skips the
        // post-details request below.
        postId = getIntent().getIntExtra("postId", 0);
        noticeId = getIntent().getIntExtra("noticeId", 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        //            创建竖向布局管理器
        myLayoutManager = new MyLayoutManager(this, RecyclerView.VERTICAL,
                false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //获取传过来的数据
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, so the launcher must always
        // supply this Bundle along with the list, index, mPageNum and token.
        list = (List<VideoVoteBean>) bundle.getSerializable("ideoVoteBean");
        index = bundle.getInt("index");
        mPageNum = bundle.getInt("mPageNum");
        token = bundle.getString("token");
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(myLayoutManager);//设置布局
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        if (noticeId != 0) {
            // Passes 10 as the currentPage argument, not as the page size.
            getPostDeeatils(postId, 10);
        }
        //跳到指定的位置
        myLayoutManager.scrollToPositionWithOffset(index, 0);
        myLayoutManager.setStackFromEnd(true);

        // The 500 ms delay gives the RecyclerView time to lay out its children; before that
        // getChildAt(0) returns null and playVideo returns without doing anything.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(0, 0);
            }
        }, 500);

        // isFirstWifi is static, so the mobile-network toast appears at most once per process,
        // across every instance of this activity.
        if (isFirstWifi) {
            if (!isWifi(this)) {
                isFirstWifi = false;
                Toast.makeText(this, getString(R.string.network_to_watch), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static boolean isFirstWifi = true;

    /**
     * 判断是否是WiFi连接
     *
     * @param context
     * @return
     */
    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no connection, and that case counts as
        // not Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Posts postId, the given page and a fixed page size of 10; a missing session token falls back
     * to "3". Replies come back under POST_DETAILS_TAG.
     */
    private void getPostDeeatils(int postId, int currentPage) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);
        params.put("postId", postId);
        String sessionToken = mySharedPreferences.getString("sessionToken", "3");
        String site = WebSite.getPostDetails(sessionToken);
        WebHelper.post(null, this, this, params,
                site, POST_DETAILS_TAG);
    }

    private void initListener() {
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Moving forward stops child 0, and moving back stops child 1, the two children
                // attached while a page change is in progress.
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);


            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + isNext);
                // Always plays child 0 from the start, ignoring the reported position.
                playVideo(0, 0);

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> code, String Tag) {
        switch (Tag) {
            case VIDEO_VOTE_TAG:
                // Only retCode "00000" is parsed; the "rows" object becomes a single
                // VideoVoteBean, and a JSONException is only logged.
                String retCode = response.optString("retCode");
                if (retCode.equals("00000")){
                    try {
                        JSONObject videoVote = response.getJSONObject("rows");
                        communityBean = new Gson().fromJson(videoVote.toString(), VideoVoteBean.class);
                        // Nothing in this class changes currentPage from 1, so a successful reply
                        // replaces the whole list with that one bean before the adapter refreshes.
                        if (currentPage == 1){
                            list.clear();
                            list.add(communityBean);
                            mPageNum = null;
                        }
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String Tag) {

    }


    private void releaseVideo(int index) {
        // Returns quietly if no child is attached at that slot.
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView == null) {
            return;
        }
        VideoView videoView = (VideoView) itemView.findViewById(R.id.video_view);
        SeekBar sb_progress = (SeekBar) itemView.findViewById(R.id.sb_progress);
        // Setting the seek bar tag to false makes that item's progress thread leave its loop at
        // its next check.
        sb_progress.setTag(false);
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, where playback was already scheduled, so nothing is
        // started here.
        if (isFirst) {
            isFirst = false;
            return;
        }
        if (isFirst) {
            isFirst = false;
            return;
        }
        // Resumes at the saved position only if onPause paused a player; e.g. pausing at 42000 ms
        // resumes with playVideo(0, 42000).
        if (mp!=null && isAutoPause) {
            isAutoPause = false;
            playVideo(0, seekTo);
            return;
        }
        // Otherwise the top video restarts from 0.
        playVideo(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MediaPlayer calls throw IllegalStateException on a player in the wrong state, for
        // example after stopPlayback, and the catch keeps onPause from crashing.
        try {
            if (mp != null && mp.isPlaying()) {
                seekTo = mp.getCurrentPosition();
                mp.pause();
                isAutoPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every shown caller passes index 0. The method starts the VideoView in that attached child,
     * shows a loading animation, and wires the player events to the item's controls.
     */
    private void playVideo(final int index, final int seekTo) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView == null) {
            return;
        }
        final VideoView videoView = (VideoView) itemView.findViewById(R.id.video_view);
        final ImageView iv_control = (ImageView) itemView.findViewById(R.id.iv_control);
        final TextView tv_start = (TextView) itemView.findViewById(R.id.tv_start);
        final TextView tv_end = (TextView) itemView.findViewById(R.id.tv_end);
        final SeekBar sb_progress = (SeekBar) itemView.findViewById(R.id.sb_progress);
        RelativeLayout rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);

        // Seeks only for positive positions, so 0 plays from the beginning.
        if (seekTo > 0) {
            videoView.seekTo(seekTo);
        }
        videoView.start();
        //加载中的占位动画
        String defaultFrame = "res://" + getPackageName() + "/" + R.drawable.video_loading;
        AbstractDraweeController ctrlr = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(defaultFrame))
                .build();
        final SimpleDraweeView loadImg = (SimpleDraweeView) itemView.findViewById(R.id.loadImg);
        loadImg.setController(ctrlr);
        loadImg.setVisibility(View.VISIBLE);

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mp, int what, int extra) {
                // Publishes this player to the activity field so that onPause and the seek bar act
                // on the video now shown; looping replays the clip without a completion step.
                VideoDetailList1Activity.this.mp = mp;
                mp.setLooping(true);
                // Each info event re-registers this listener, and the latest registration replaces
                // earlier ones.
                iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            mp.pause();
                            iv_control.setImageResource(R.drawable.icon_video_pause);
                        } else {
                            try{
                                mp.start();
                                iv_control.setImageResource(R.drawable.icon_video_play);
                            }catch (Exception e){
                                // If resuming the player throws, playback is rebuilt from the
                                // start on the same child.
                                playVideo(index, 0);
                            }
                        }
                    }
                });
                // The duration in milliseconds sets the seek bar range and the end label; for
                // example, 95000 ms gives a maximum of 95000 and "1:35".
                int duration = mp.getDuration();
                sb_progress.setMax(duration);
                tv_end.setText(getTime(duration));

                sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        //进度变化时，隐藏图片
                        loadImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the user lets go of the thumb, not on every progress
                        // change.
                        if (mp != null) {
                            int progress = seekBar.getProgress();
                            mp.seekTo(progress);
                        }
                    }
                });
                // Only the rendering-start event starts a progress thread.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // A true tag keeps the polling loop running until releaseVideo sets it to false.
                sb_progress.setTag(true);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Polls the position every 500 ms; any exception from the player, such
                            // as one after release, ends the thread through the outer catch.
                            while (isAlive && (boolean) sb_progress.getTag()) {
                                int progress = mp.getCurrentPosition();
                                sb_progress.setProgress(progress);
                                //设置当前的时间
                                tv_start.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_start.setText(getTime(progress));
                                    }
                                });
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                }
                // Returning false leaves the info event for the VideoView's own handling.
                return false;
            }


            // Turns milliseconds into m:ss without wrapping the minutes, e.g. 3725000 ms becomes
            // 3725 s, which is 62 min and 5 s, so "62:05".
            private String getTime(int duration) {
                int s = duration / 1000;
                int min = s / 60;
                s = s % 60;

                return min + ":" + df.format(s);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every progress thread at its next loop check.
        isAlive = false;
    }


    private MyAdapter mAdapter;

    /**
     * Binds one page per list item and sends its own network requests, with itself as the listener
     * for the thumbs-up and browse replies.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements HttpRequestListener {
        private ViewHolder viewHolder;
        private int likeNum;

        public MyAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager1, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 获取视频投票接口参数
         *
         * @param id
         */
        private void httpGetVideoVote(int id) {
            // The id is sent as the page number, and an empty session token is replaced by "1" in
            // the request URL.
            Map<Object, Object> params = new HashMap<>();
            params.put("currentPage", id);
            params.put("pageSize", 10);
            if (!TextUtils.isEmpty(sessionToken)) {
                WebHelper.post(null, VideoDetailList1Activity.this, this, params,
                        WebSite.auditionList(sessionToken), VIDEO_VOTE_TAG);
            } else {
                WebHelper.post(null, VideoDetailList1Activity.this, this, params,
                        WebSite.auditionList("1"), VIDEO_VOTE_TAG);
            }
        }

        /**
         * 将图片转化为圆形图片
         *
         * @param uri
         * @param ivTarget
         */
        private void showImages(String uri, ImageView ivTarget) {
            // Circle-crops the avatar, shows the default user image until it loads, and caches
            // both the source and transformed images on disk.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(VideoDetailList1Activity.this)
                    .load(uri)
                    .apply(requestOptions)
                    .into(ivTarget);
        }

        private void getAddBrowse(int id, String theme) {
            Map<Object, Object> params = new HashMap<>();
            params.put("postId", id);
            // postTheme is sent only when theme is exactly "T".
            if (!TextUtils.isEmpty(theme) && "T".equals(theme)) {
                params.put("postTheme", theme);
            }
            WebHelper.post(null, VideoDetailList1Activity.this, this, params,
                    WebSite.addBrowseNum, ADD_BROWSE_NUM_TAG);
        }

        private void getThumbsUp(int communityCircleNinetyFourEquals, int position) {
            Map params = new HashMap();
            params.put("videoId", communityCircleNinetyFourEquals);
            params.put("areaCode", areaCode);
            params.put("userPhone", userPhone);
            params.put("userId", userId);
            // Appending the position to the tag lets httpRequestSuccess match the reply with
            // startsWith and still know which item it belongs to.
            WebHelper.post(null, VideoDetailList1Activity.this, this, params,
                    WebSite.getThumbsUp1(sessionToken), THUNBS_UP_TAG + position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void httpRequestSuccess(JSONObject response, Map<Object, Object> code, String Tag) {
            if (Tag.startsWith(THUNBS_UP_TAG)) {
                String retCode = response.optString("retCode");
                // Only retCode "50001" shows the invalid thumbs-up toast; every other code,
                // including success, is silent.
                if (!retCode.equals("00000") && retCode.equals("50001")) {
                    ToastCommon.showToast(VideoDetailList1Activity.this, getString(R.string.the_thumb_up_invalid));
                }
            } else if (Tag.equals(ADD_BROWSE_NUM_TAG)) {

            }
        }

        @Override
        public void httpRequestFail(VolleyError error, String Tag) {

        }

        /**
         * Holds the views looked up once from item_view_pager1, so binding does not repeat the
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            VideoView videoView;
            RelativeLayout rootView;
            TextView tv_name;
            ImageView iv_header;
            ImageView iv_thumbs_up;
            LinearLayout ll_poss;
            Button bt_video_title;
            TextView tv_thumbs_up,tv_video_title;
            LinearLayout ll_head;
            ImageView iv_release;
            SimpleDraweeView loadImg;

            public ViewHolder(View itemView) {
                super(itemView);
                videoView = (VideoView) itemView.findViewById(R.id.video_view);
                rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_header = itemView.findViewById(R.id.iv_header);
                iv_thumbs_up = itemView.findViewById(R.id.iv_thumbs_up);
                ll_poss = itemView.findViewById(R.id.ll_poss);
                bt_video_title = itemView.findViewById(R.id.bt_video_title);
                tv_thumbs_up = itemView.findViewById(R.id.tv_thumbs_up);
                tv_video_title = itemView.findViewById(R.id.tv_video_title);
                ll_head = itemView.findViewById(R.id.ll_head);
            }
        }
    }

}
