/*
 * Shows one video post full screen in a vertically paged RecyclerView and plays it through the
 * item's VideoView. The post comes either from the launching intent or from a network fetch by
 * postId, and either path then schedules playVideo on the first attached child once it is laid
 * out. A listener on the layout manager stops playback on a released page and starts it on a
 * selected page. onPause and onResume save and restore the position through the shared player
 * field mp and the isAutoPause and seekTo fields. Playback progress is polled on a background
 * thread until isAlive is cleared or the seek bar's tag turns false.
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
import android.support.v7.widget.OrientationHelper;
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
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RepliesAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.VideoEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailList2Activity extends Activity {
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private static final String TAG = "dongnao";
    private static final String THUNBS_UP_TAG = "thumbs_up_tag";
    private static final String VIDEO_VOTE_TAG = "video_vote_tag";
    private static final String ADD_BROWSE_NUM_TAG = "add_browse_num_tag";

    /**
     * True only after onPause paused a playing player; the next onResume clears it and resumes
     * from seekTo.
     */
    private boolean isAutoPause;

    private RecyclerView mRecyclerView;
    /**
     * Player captured from the VideoView's info callback; it stays null until playback first
     * reports info, so onPause does nothing before then.
     */
    private MediaPlayer mp;
    private ImageView iv_back;

    private MyAdapter mAdapter;
    private String userPhone;
    private int userId;
    private String sessionToken;
    private String areaCode;
    private int noticeId;
    private String token;
    private int postId;
    private int videoId;

    private VideoVoteBean communityBean;
    private List<CommunityBean> list = new ArrayList<CommunityBean>();
    private int currentPage = 1;
    private int collected = 0;

    /**
     * 保存一些数据的工具类
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Adapter position to scroll to, read from the extras in initView.
     */
    private int index = 0;
    /**
     * Sent inside a VideoEvent after a like reply when it is non-zero.
     */
    private Integer mPageNum = 0;
    /**
     * Lets the first onResume, which follows onCreate, skip playback because initView already
     * scheduled it.
     */
    private boolean isFirst = true;
    /**
     * Pads the seconds part of a time label to two digits, so 7 becomes "07".
     */
    private DecimalFormat df = new DecimalFormat("00");
    MyLayoutManager myLayoutManager;
    private RepliesAdapter adapter;
    private RepliesBean repliesBean;
    /**
     * Millisecond position saved by onPause and used by onResume to resume.
     */
    private int seekTo;
    /**
     * Cleared in onDestroy; every polling thread checks it before each tick.
     */
    private boolean isAlive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_detail);
        initView();
        initListener();
    }

    private void initView() {
        // Registers this activity in the helper's shared static list.
        CloseActivityHelper.activityList.add(this);
        // Login values saved under the "user" preferences; missing keys read as empty strings and
        // userId 0.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        areaCode = mySharedPreferences.getString("areaCode", "");
        userId = mySharedPreferences.getInt("userId", 0);
        userPhone = mySharedPreferences.getString("userPhone", "");

        // Used by getPost only when no bean is passed; defaults to 0 when the extra is missing.
        postId = getIntent().getIntExtra("postId", 0);
        noticeId = getIntent().getIntExtra("noticeId", 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        myLayoutManager = new MyLayoutManager(this, OrientationHelper.VERTICAL, false);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // Extras must be present, because the bundle reads below would throw on a null bundle.
        Bundle bundle = getIntent().getExtras();
        // The list always starts empty, so it holds exactly one post, the one passed as
        // "communityBean1" or fetched by its id, and the adapter shows a single page.
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
            if (getIntent().hasExtra("communityBean1")) {
                list.add((CommunityBean) getIntent().getSerializableExtra("communityBean1"));
            } else {
                // A message notice passes only the post's id, so the post is fetched.
                getPost();
            }
        }
        // Absent keys read as 0 for the ints and null for the token.
        index = bundle.getInt("index");
        mPageNum = bundle.getInt("mPageNum");
        token = bundle.getString("token");
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Scrolls to the passed index before stacking from the end, so the requested page is the
        // one laid out.
        myLayoutManager.scrollToPositionWithOffset(index, 0);
        myLayoutManager.setStackFromEnd(true);
        // Plays child 0 after a delay rather than right away. playVideo reads an attached child
        // view, so it needs at least one laid-out item: a fetched post starts it on arrival.
        if (list.size() > 0) {
            playLater();
        }
        // The warning also shows when there is no active network at all, since isWifi returns
        // false then.
        if (!isWifi(this)) {
            Toast.makeText(this, this.getString(R.string.network_to_watch), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The 500 ms delay gives the RecyclerView time to attach child 0; if it is still missing,
     * playVideo just returns.
     */
    private void playLater() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(0, 0);
            }
        }, 500);
    }

    /**
     * Posts postId to the getPost1 endpoint with the session token. On success the "post" object
     * is parsed by Gson into a CommunityBean, appended, shown and scheduled for playback. A reply
     * without "post", or a failed request, leaves the list empty, so nothing plays.
     */
    private void getPost() {
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", postId);
        WebHelper.post(null, this, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
                JSONObject post = response.optJSONObject("post");
                if (post != null) {
                    list.add(new Gson().fromJson(post.toString(), CommunityBean.class));
                    mAdapter.notifyDataSetChanged();
                    playLater();
                }
            }

            @Override
            public void httpRequestFail(VolleyError error, String tag) {
            }
        }, params, WebSite.getPost1(sessionToken), POST_DETAILS_TAG);
    }

    /**
     * Returns true only when an active network exists and its type is TYPE_WIFI; mobile data,
     * other types or no connection give false.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private void initListener() {
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // These are indices among the attached child views, not adapter positions: moving
                // to the next page releases child 0 and moving back releases child 1.
                int index;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + isBottom);
                // Always plays attached child 0, whatever position was selected.
                playVideo(0, 0);

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 释放资源
     *
     * @param position
     */
    private void releaseVideo(int position) {
        // Needs an attached child at that index, because itemView is used without a null check.
        View itemView = mRecyclerView.getChildAt(position);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        SeekBar mSeekBar = itemView.findViewById(R.id.sb_progress);
        // A false tag ends that item's polling loop within its next 500 ms tick.
        mSeekBar.setTag(false);
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first call only clears the flag. Later calls resume child 0 from seekTo when onPause
        // paused it, and otherwise start it from 0.
        if (isFirst) {
            this.isFirst = false;
        } else {
            if (isFirst) {
                this.isFirst = false;
            } else {
                if (mp != null && isAutoPause) {
                    isAutoPause = false;
                    // For example, a pause at 12345 ms sets seekTo to 12345, and playback restarts
                    // there.
                    playVideo(0, seekTo);
                }else{
                    playVideo(0,0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position is recorded and the player paused only if it is playing; anything the player
        // throws is printed and swallowed.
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
     * 播放
     *
     * @param position
     */
    private void playVideo(final int position, int seekToPosition) {
        // position is an index among attached children; a child that is not yet laid out makes
        // this a silent no-op.
        View itemView = mRecyclerView.getChildAt(position);
        if (itemView == null) {
            return;
        }
        final VideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView iv_control = itemView.findViewById(R.id.iv_control);
        final TextView tv_start = itemView.findViewById(R.id.tv_start);
        final TextView tv_end = itemView.findViewById(R.id.tv_end);
        final SeekBar sb_progress = itemView.findViewById(R.id.sb_progress);
        final RelativeLayout root_view = itemView.findViewById(R.id.root_view);

        // The seek runs before start and only for a positive value, so 0 keeps the view's current
        // start point.
        if (seekToPosition > 0) {
            videoView.seekTo(seekToPosition);
        }
        videoView.start();
        // Shows the animated video_loading drawable over the video until it is prepared or the
        // seek bar moves.
        AbstractDraweeController ddc = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true) // 自动播放gif动画
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.video_loading))
                .build();
        final SimpleDraweeView loadImg = itemView.findViewById(R.id.loadImg);
        loadImg.setController(ddc);
        loadImg.setVisibility(View.VISIBLE);


        // Every info event rebinds the control button, the duration labels and the seek bar
        // listener. Only the rendering-start event launches a polling thread.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Stored so that onPause can read the position from the same player.
                VideoDetailList2Activity.this.mp = mp;
                mp.setLooping(true);
                iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles playback. If mp.start throws, the whole item is replayed from 0
                        // through playVideo.
                        if (videoView.isPlaying()) {
                            mp.pause();
                            iv_control.setImageResource(R.drawable.icon_video_pause);
                        } else {
                            try {
                                mp.start();
                                iv_control.setImageResource(R.drawable.icon_video_play);
                            } catch (Exception e) {
                                playVideo(position, 0);
                            }
                        }
                    }
                });
                // Duration is in milliseconds, so 95000 gives the seek bar a max of 95000 and the
                // label "1:35".
                int duration = mp.getDuration();
                sb_progress.setMax(duration);
                tv_end.setText(getTime(duration));
                sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Fires on every progress change, including the polling thread's updates,
                        // so the loading image goes once playback advances.
                        loadImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the user lets go of the thumb, to the millisecond value
                        // it was left at.
                        if (mp != null) {
                            int progress = seekBar.getProgress();
                            mp.seekTo(progress);
                        }
                    }
                });

                // The rendering-start event starts a polling thread. Each thread checks the same
                // tag and isAlive flag.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // A true tag marks this item's polling as active; releaseVideo sets it
                        // false.
                        sb_progress.setTag(true);
                        try {
                            while (isAlive && (boolean) sb_progress.getTag()) {
                                final int progress = mp.getCurrentPosition();
                                sb_progress.setProgress(progress);
                                // The label text is posted to the main thread, because the
                                // TextView can only be changed there.
                                tv_start.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_start.setText(getTime(progress));
                                    }
                                });
                                try {
                                    Thread.sleep(500);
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
                // Returning false reports the info event as not handled.
                return false;
            }

            // Converts milliseconds to minutes and zero-padded seconds: 65432 ms gives 65 s, so
            // "1:05".
            private String getTime(int progress) {
                int second = progress / 1000;
                int fen = second / 60;
                int miao = second % 60;
                return fen + ":" + df.format(miao);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Preparation hides the loading image even before any progress update.
                loadImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling threads stop at their next check, at most about 500 ms later.
        isAlive = false;
    }

    /**
     * Binds each post to a full-screen page. It also acts as the reply listener for its own
     * requests, which are told apart by tag in httpRequestSuccess.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements HttpRequestListener {
        /**
         * The most recently bound holder; like replies update this holder, whichever item it
         * shows.
         */
        private ViewHolder viewHolder;
        /**
         * Starts at 0 and changes only by the like replies, not from the post's data.
         */
        private int likeNum;

        public MyAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager1, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The first entry of getImgs is used as the video URL, so each post needs at least one
            // entry.
            holder.videoView.setVideoURI(Uri.parse(list.get(position).getImgs()[0]));
            String headPic = list.get(position).getPicture();
            showImages(headPic, holder.iv_header);
            holder.tv_name.setText(list.get(position).getFloorHostName());
            holder.tv_video_title.setText(list.get(position).getPostTitle());
            // The like icon and count are hidden on every bound item.
            holder.iv_thumbs_up.setVisibility(View.GONE);
            holder.tv_thumbs_up.setVisibility(View.GONE);
            viewHolder = holder;
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing shown here hides ll_poss again once it is revealed.
                    holder.ll_poss.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Requests one page of ten entries; without a session token, "1" is passed to auditionList
         * in its place.
         */
        private void httpGetVideoVote(int page) {
            Map<Object, Object> params = new HashMap<>();
            params.put("currentPage", page);
            params.put("pageSize", 10);
            if (!TextUtils.isEmpty(sessionToken)) {
                WebHelper.post(null, VideoDetailList2Activity.this, this, params, WebSite.auditionList(sessionToken), VIDEO_VOTE_TAG);
            } else {
                WebHelper.post(null, VideoDetailList2Activity.this, this, params, WebSite.auditionList("1"), VIDEO_VOTE_TAG);
            }
        }

        private void showImages(String pictureUrl, ImageView imageView) {
            // Crops to a circle, shows the default avatar until loading finishes, and caches both
            // the source and the transformed image on disk.
            final RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(VideoDetailList2Activity.this)
                    .load(pictureUrl)
                    .apply(options)
                    .into(imageView);
        }

        //点赞
        private void getThumbsUp(int postFloor) {
            // All request values come from activity fields.
            Map<Object, Object> params = new HashMap<>();

            params.put("videoId", videoId);
            params.put("areaCode", areaCode);
            params.put("userPhone", userPhone);
            params.put("userId", userId);
            WebHelper.post(null, VideoDetailList2Activity.this, this, params, WebSite.getThumbsUp1(sessionToken),
                    THUNBS_UP_TAG);
        }

        //浏览量
        private void getAddBrowse(int postId, String postTheme) {
            Map<Object, Object> params = new HashMap<>();
            params.put("postId", postId);
            // postTheme is sent only when it is exactly "T"; any other value, empty or null, is
            // left out.
            if ((!TextUtils.isEmpty(postTheme)) && "T".equals(postTheme)) {
                params.put("postTheme", postTheme);
            }
            WebHelper.post(null, VideoDetailList2Activity.this, this, params, WebSite.addBrowseNum, ADD_BROWSE_NUM_TAG);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
            // For a like reply, a retCode of "00000" posts a VideoEvent (with mPageNum when it is
            // non-zero) and then reads "like": true adds one to likeNum, so 3 becomes 4, and false
            // subtracts one. A missing "like" key is printed and leaves the count unchanged. A
            // retCode of "50001" only shows a toast.
            if (tag.equals(THUNBS_UP_TAG)) {
                if (jsonObject.optString("retCode").equals("00000")) {
                    if (mPageNum != 0) {
                        EventBus.getDefault().post(new VideoEvent(mPageNum));
                    } else {
                        EventBus.getDefault().post(new VideoEvent());
                    }
                    try {
                        if (jsonObject.getBoolean("like")) {
                            viewHolder.iv_thumbs_up.setImageResource(R.drawable.good);
                            likeNum = likeNum + 1;
                            viewHolder.tv_thumbs_up.setText("" + likeNum);
                        } else {
                            likeNum = likeNum - 1;
                            viewHolder.iv_thumbs_up.setImageResource(R.drawable.no_good);
                            viewHolder.tv_thumbs_up.setText("" + likeNum);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (jsonObject.optString("retCode").equals("50001")) {
                    ToastCommon.showToast(VideoDetailList2Activity.this, getString(R.string.the_thumb_up_invalid));
                }
            }else if (tag.equals(ADD_BROWSE_NUM_TAG)){

            }
        }

        @Override
        public void httpRequestFail(VolleyError error, String tag) {

        }

        /**
         * Caches the item's views once at creation; playVideo looks the player views up again from
         * the attached child.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            VideoView videoView;

            /**
             * 根布局
             */
            RelativeLayout rootView;
            /**
             * 名字
             */
            TextView tv_name;
            /**
             * 头像
             */
            ImageView iv_header;
            /**
             * 点赞
             */
            ImageView iv_thumbs_up;
            /**
             * 点赞数量
             */
            TextView tv_thumbs_up;
            /**
             * 视频标题
             */
            Button bt_video_title;
            TextView tv_video_title;
            /**
             * head
             */
            LinearLayout ll_head;

            LinearLayout ll_poss;

            ImageView iv_release;
            SimpleDraweeView loadImg;

            public ViewHolder(View itemView) {
                super(itemView);

                videoView = itemView.findViewById(R.id.video_view);

                rootView = itemView.findViewById(R.id.root_view);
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
