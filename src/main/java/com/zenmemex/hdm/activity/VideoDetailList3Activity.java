/*
 * Shows a vertical, page-at-a-time list of video posts, starting from the list, index and page
 * number passed in the launching intent's extras, and plays the video in the first laid-out child.
 * MyLayoutManager reports page changes: the player in the outgoing child is stopped and the one
 * now at child 0 is started. playVideo wires up the seek bar, the play/pause control and a polling
 * thread, which runs until releaseVideo clears the seek bar's tag or onDestroy clears isAlive.
 * MyAdapter binds each post and sends like, collect and paging requests through WebHelper. When
 * those responses return, it updates the shared list and the holder that was tapped.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RepliesAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostCollect;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MyLayoutManager;
import com.zenmemex.hdm.tools.OnViewPagerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides hosting the list, it is an HttpRequestListener whose handler reacts only to responses
 * tagged POST_DETAILS_TAG.
 */
public class VideoDetailList3Activity extends Activity implements HttpRequestListener {

    private static final String TAG = "dongnao";
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Replaced in initView by the list from the launch bundle; the adapter reads it on every bind
     * and appends pages of posts to it.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private List<RepliesBean> list1 = new ArrayList<>();
    private int currentPage = 1;
    private int praised = 0;//0代表未点赞
    private int collected = 0;//0代表未收藏
    /**
     * The item at this index is scrolled to the top, so it becomes child 0, which the first
     * playVideo(0) starts.
     */
    private int index = 0;//从列表指定位置开始直接播放
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private ImageView iv_back;
    private int hostId;
    private int postId;
    private String sessionToken;
    /**
     * Boxed so it can hold null: null, set by the post-details response, stops paging entirely,
     * and 0, the value when the extra is absent, never matches the page check in onBindViewHolder.
     */
    private Integer mPageNum = 0;
    MyLayoutManager myLayoutManager;
    /**
     * Lets onResume skip its first call, since initView already schedules the first playVideo.
     */
    private boolean isFirst = true;
    /**
     * Pads seconds to two digits for getTime, so 5 seconds shows as 05.
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Checked by every progress polling thread and cleared in onDestroy, so those loops stop after
     * the activity goes away.
     */
    private boolean isAlive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_detail);
        initView();
        initListener();
    }

    /**
     * Must run after setContentView because it looks up views; it reads the post list, start index
     * and page number from the intent's extras bundle, so launching without extras would throw
     * here.
     */
    private void initView() {
        CloseActivityHelper.activityList.add(this);
        // The private "user" preferences also hold the isLogin flag that the adapter checks before
        // likes, collects and opening a profile.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        Intent intent = getIntent();
        // hostId is the user whose posts are paged in getPostDeeatils; it is 0 if the extra is
        // missing.
        hostId = intent.getIntExtra("hostId", 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        myLayoutManager = new MyLayoutManager(this, OrientationHelper.VERTICAL, false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        Bundle bundle = getIntent().getExtras();
        list = (List<CommunityBean>) bundle.getSerializable("communityBean");
        index = bundle.getInt("index");
        mPageNum = bundle.getInt("mPageNum");
        // A zero offset places the chosen item at the very top, so it is laid out as child 0.
        myLayoutManager.scrollToPositionWithOffset(index,0);
        myLayoutManager.setStackFromEnd(true);
        //延迟播放视频
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(0);
            }
        },500);
    }


    private void initListener() {
        // Paging callbacks from the layout manager drive playback: each release stops one child's
        // player and each selection starts child 0.
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean next, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + next);
                //释放视频 当前索引
                int index = 0;
                if (next) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + isBottom);
                // Plays child 0 rather than the reported position, relying on the selected page
                // being the first laid-out child once the page settles.
                playVideo(0);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static final String POST_DETAILS_TAG = "post_details_tag";
    private static final String COLLECTION_TAG = "collection_tag";
    private CommunityBean communityBean;
    private RepliesBean repliesBean;
    private RepliesAdapter adapter;


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (tag.equals(POST_DETAILS_TAG)) {
            try {
                JSONObject post = response.getJSONObject("post");
                //查询当前用户是否点赞
                praised = response.getInt("praised");
                collected = response.getInt("collected");
                JSONArray replies = response.getJSONArray("replies");
                Gson gson = new Gson();
                communityBean = gson.fromJson(post.toString(), CommunityBean.class);
                // currentPage is reset to 1 after every successful like, so a later details
                // response replaces the whole list with this one post and, by nulling mPageNum,
                // makes onBindViewHolder stop requesting pages.
                if (currentPage == 1) {
                    list.clear();
                    list.add(communityBean);
                    mPageNum = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    //释放视频播放器
    private void releaseVideo(int index) {
        // index counts laid-out children; getChildAt returns null when fewer children exist, and
        // findViewById would then throw.
        View itemView = mRecyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        SeekBar sb_progress = itemView.findViewById(R.id.sb_progress);
        // A false tag ends the polling loop started in playVideo at its next check, within about
        // 500 ms.
        sb_progress.setTag(false);
        // stopPlayback releases the VideoView's MediaPlayer, so the page needs a new playVideo
        // call before it can play again.
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which follows onCreate where a delayed playVideo is already
        // scheduled; later resumes, such as returning from the login, reply or profile screens,
        // restart child 0.
        if (isFirst){
            isFirst = false;
        }else {
            playVideo(0);
        }
    }

    //播放视频
    private void playVideo(final int position) {
        View itemView = mRecyclerView.getChildAt(position);
        final VideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView iv_control = itemView.findViewById(R.id.iv_control);
        final TextView tv_end = itemView.findViewById(R.id.tv_end);
        final TextView tv_start = itemView.findViewById(R.id.tv_start);
        final SeekBar sb_progress = itemView.findViewById(R.id.sb_progress);
        RelativeLayout rootView = itemView.findViewById(R.id.root_view);
        videoView.start();
        //加载动画
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller = controllerBuilder.setAutoPlayAnimations(true).setUri(Uri.parse("res://"+getPackageName()+"/"+R.drawable.video_loading)).build();
        final SimpleDraweeView loadImg  = itemView.findViewById(R.id.loadImg);
        loadImg.setController(controller);
        loadImg.setVisibility(View.VISIBLE);

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mp, int what, int extra) {
                // This is the first point where the MediaPlayer is reachable, so looping is set
                // here; the video then restarts at its end instead of stopping.
                mp.setLooping(true);
                iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the VideoView's state but acts on the MediaPlayer directly; if
                        // starting throws, the whole playVideo setup is redone for the same child
                        // index.
                        if (videoView.isPlaying()){
                            mp.pause();
                        }else {
                            try {
                                mp.start();
                            } catch (Exception e) {
                                playVideo(position);
                            }
                        }
                    }
                });
                int duration = mp.getDuration();
                // The seek bar range is the duration in milliseconds, so progress values map
                // directly to player positions.
                sb_progress.setMax(duration);
                tv_end.setText(getTime(duration));
                sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Any progress change, including those pushed by the polling thread, hides
                        // the loading animation.
                        loadImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (mp != null) {
                            int progress = seekBar.getProgress();
                            // Seeks only when the user releases the thumb, not while dragging.
                            mp.seekTo(progress);
                        }
                    }
                });
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The tag doubles as a run flag shared with releaseVideo; it is set true
                        // here before the loop first reads it.
                        sb_progress.setTag(true);
                        try {
                            // Polls every 500 ms while the activity is alive and the tag is true;
                            // an exception thrown in the loop, for example by a released player,
                            // is caught outside it and ends the thread.
                            while (isAlive && (Boolean) sb_progress.getTag()) {
                                int progress = mp.getCurrentPosition();
                                sb_progress.setProgress(progress);
                                // The text change is posted to the UI thread because TextView must
                                // be updated there.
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
                // Returning false reports the info event as not handled.
                return false;
            }

            //转时间
            private String getTime(int duration) {
                int cruSec = duration / 1000;//秒
                int min = cruSec / 60;//分钟
                int sec = cruSec % 60;
                return min + ":" + df.format(sec);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading animation once the media is prepared; the seek bar listener
                // may already have hidden it.
                loadImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every polling thread at its next check of isAlive.
        isAlive = false;
    }

    /**
     * 视频适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements HttpRequestListener {
        private ViewHolder viewHolder;
        /**
         * Like count of the last bound item.
         */
        private long numOfLike;
        /**
         * Holder and post of the latest like or collect tap, read when the matching response
         * arrives; a second tap before that replaces them.
         */
        private ViewHolder likeHolder;
        private ViewHolder collectHolder;
        private CommunityBean likeBean;
        private CommunityBean collectBean;

        public MyAdapter() {
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The first entry of the post's imgs array is used as the video URI; an empty array
            // would throw here.
            holder.videoView.setVideoURI(Uri.parse(list.get(position).getImgs()[0]));
            //显示头像
            showImages(list.get(position).getPicture(), holder.iv_header);
            holder.tv_name.setText(list.get(position).getFloorHostName());
            holder.tv_video_title.setText(list.get(position).getPostTitle());
            // postId, numOfLike, praised, collected and viewHolder are shared fields, so they end
            // up holding the last bound item. The like and collect responses update the tapped holder.
            postId = list.get(position).getPostId();
            holder.tv_thumbs_up.setText(list.get(position).getNumOfLike()+"");
            numOfLike = list.get(position).getNumOfLike();
            //获取是否点赞，是否收藏
            if (list.get(position).getCollected() == 0) {
                holder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_bef);
            } else {
                holder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_after);
            }
            praised = list.get(position).getPraised();
            collected = list.get(position).getCollected();
            if (list.get(position).getPraised() == 0) {
                holder.iv_thumbs_up.setImageResource(R.drawable.icon_play_like_bef);
            } else {
                holder.iv_thumbs_up.setImageResource(R.drawable.icon_play_llike_after);
            }
            //点赞
            viewHolder = holder;
            holder.iv_thumbs_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking requires the isLogin flag in preferences; otherwise the login screen
                    // opens and no request is sent.
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        likeHolder = holder;
                        likeBean = list.get(position);
                        // Sends the post's current praised flag as the request type; the success
                        // handler then flips that flag locally.
                        getThumbsUp(likeBean.getPostId(),likeBean.getPraised());
                    } else {
                        startActivity(new Intent(VideoDetailList3Activity.this,LoginActivity.class));
                    }

                }
            });

            //收藏
            holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        collectHolder = holder;
                        collectBean = list.get(position);
                        // Sends the current collected flag as the type, the same way as likes, and
                        // the success handler flips it.
                        getCollected(collectBean.getPostId(), collectBean.getCollected(), "");
                    } else {
                        startActivity(new Intent(VideoDetailList3Activity.this,LoginActivity.class));
                    }
                }
            });
            //发帖
            holder.iv_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoDetailList3Activity.this, PostThemeActivity.class);
                    startActivity(intent);
                }
            });

            //点击屏幕响应
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shows ll_poss; nothing in this adapter hides it again.
                    holder.ll_poss.setVisibility(View.VISIBLE);
                }
            });

            //打开新页面回复
            holder.iv_video_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoDetailList3Activity.this, VideoReplyActivity.class);
                    intent.putExtra("postId", list.get(position).getPostId());
                    startActivity(intent);
                }
            });

            //跳转用户界面
            holder.iv_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        Intent intent = new Intent(VideoDetailList3Activity.this, UserPensonActivity.class);
                        // hostId is passed as a String here, while this activity reads its own
                        // hostId extra as an int.
                        intent.putExtra("hostId", list.get(position).getFloorHostId() + "");
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(VideoDetailList3Activity.this,LoginActivity.class));
                    }
                }
            });

            // Requests the next page when the item five from the end is bound. A size that is not
            // a multiple of 10 means the last page was partial, so paging stops. position/10 ==
            // mPageNum-1 ties the trigger to the newest page, so rebinding an item never requests
            // twice. Example: with 20 items and mPageNum 2, binding 15 gives 15/10 = 1 = 2-1, so
            // mPageNum becomes 3 and page 3 is requested; rebinding 15 gives 1 != 2 until ten more
            // posts make position 25 the trigger.
            if(position == list.size()-5){
                if (mPageNum == null){
                    return;
                }
                if (list.size()%10 == 0){
                    if (position/10 == mPageNum-1){
                        mPageNum++;
                        getPostDeeatils(hostId, mPageNum);
                    }
                }
            }
        }

        /**
         * Requests one page of ten posts of postType 1 by the given user, reading the session
         * token fresh from preferences; the response is tagged GET_OTHER_DETAIL and its posts are
         * appended to the list.
         */
        private void getPostDeeatils(int floorHostId,int pageNum) {
            Map<Object, Object> parameters = new HashMap<>();
            parameters.put("currentPage", pageNum);
            parameters.put("pageSize", 10);
            parameters.put("postType", 1);
            parameters.put("userId", floorHostId);
            WebHelper.post(null,VideoDetailList3Activity.this ,this, parameters, WebSite.getListAboutOtherByPage(mySharedPreferences.getString("sessionToken", "")), GET_OTHER_DETAIL);
        }

        private static final String GET_OTHER_DETAIL = "get_other_detail";

        private static final String THUNBS_UP_TAG = "thumbs_up_tag";
        private static final String POST_SEND_TAG = "post_send_tag";

        /**
         * Posts a top-level reply (repliedId 0, empty replySource) to the given post; on success
         * the response handler shows a toast.
         */
        private void getSend(int postId, String content) {
            Map<Object, Object> parameters = new HashMap<>();
            parameters.put("answerContent", content);
            parameters.put("postId", postId);
            parameters.put("repliedId", 0);
            parameters.put("replySource", "");
            WebHelper.post(null,VideoDetailList3Activity.this ,this, parameters, WebSite.getSend(sessionToken), POST_SEND_TAG);
        }


        /**
         * Glide loads the URL into the view as a circle, showing the default avatar while loading
         * and caching on disk.
         */
        private void showImages(String imageUrl, ImageView imageView) {
            RequestOptions options = new RequestOptions()
                    .circleCrop()//圆形
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(VideoDetailList3Activity.this)
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }

        //点赞
        private void getThumbsUp(final int postId,int praised) {
            final Map<Object, Object> parameters = new HashMap<>();
            parameters.put("postId",postId);
            parameters.put("type", praised);
            WebHelper.post(null,VideoDetailList3Activity.this ,this, parameters, WebSite.getThumbsUp(sessionToken), THUNBS_UP_TAG);
        }

        //收藏
        private void getCollected(int postId, int collected, String title) {
            Map<Object, Object> parameters = new HashMap<>();
            parameters.put("postId", postId);
            parameters.put("type", collected);
            parameters.put("postTitle", "");
            WebHelper.post(null,VideoDetailList3Activity.this ,this, parameters, WebSite.getCollection(sessionToken), COLLECTION_TAG);
        }

        @Override
        public int getItemCount() {
            // Counts every post in the shared list, including pages appended by the
            // GET_OTHER_DETAIL response.
            return list.size();
        }


        @Override
        public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
            if (tag.equals(POST_SEND_TAG)) {
                String retCode = response.optString("retCode");
                if (retCode.equals("00000")) {//回复成功
                    Toast.makeText(VideoDetailList3Activity.this, "提交成功", Toast.LENGTH_SHORT).show();
                }
            } else if (tag.equals(COLLECTION_TAG)) {//收藏
                String retCode = response.optString("retCode");
                if (retCode.equals("00000")) {
                    // Flips the collected flag and the icon on the tapped holder.
                    if (collectBean.getCollected() == 0) {
                        collectBean.setCollected(1);
                        collectHolder.iv_collect.setImageResource(R.drawable.icon_collection_after);
                    } else {

                        collectBean.setCollected(0);
                        collectHolder.iv_collect.setImageResource(R.drawable.icon_collection);
                    }
                    // Posts an EventPostCollect on the default EventBus after the flag changes,
                    // for whatever subscribers are registered.
                    EventBus.getDefault().post(new EventPostCollect());
                }
            } else if (tag.equals(THUNBS_UP_TAG)) {//帖子点赞
                String retCode = response.optString("retCode");
                if (retCode.equals("00000")) {
                    if (mPageNum!=0){
                        // The VideoEvent carries mPageNum when it is nonzero; otherwise the
                        // no-argument event is sent.
                        EventBus.getDefault().post(new VideoEvent(mPageNum));
                    }else {
                        EventBus.getDefault().post(new VideoEvent());
                    }
                    // Flips the local praised flag and moves the count by one: a post with 7 likes
                    // and praised 0 becomes praised 1 with 8 shown, and a second successful tap
                    // returns it to 7.
                    if (likeBean.getPraised() == 0) {
                        likeBean.setPraised(1);
                        likeBean.setNumOfLike(likeBean.getNumOfLike()+1);
                        likeHolder.iv_thumbs_up.setImageResource(R.drawable.icon_like_after);
                        likeHolder.tv_thumbs_up.setText(likeBean.getNumOfLike()+"");
                    } else {
                        likeBean.setPraised(0);
                        likeBean.setNumOfLike(likeBean.getNumOfLike()-1);
                        likeHolder.iv_thumbs_up.setImageResource(R.drawable.icon_like);
                        likeHolder.tv_thumbs_up.setText(likeBean.getNumOfLike()+"");
                    }
                    currentPage = 1;
                }


            } else if (tag.equals(GET_OTHER_DETAIL)){
                String retCode = response.optString("retCode");
                if (retCode.equals("00000")) {
                    try {
                        // Each post is parsed with Gson and appended in order; a bad entry throws
                        // out of the loop, keeping the posts already added, and the adapter is
                        // then not notified.
                        JSONArray posts = response.getJSONArray("posts");
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject object = posts.getJSONObject(i);
                            Gson gson = new Gson();
                            CommunityBean communityBean = gson.fromJson(object.toString(), CommunityBean.class);
                            list.add(communityBean);
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void httpRequestFail(VolleyError error, String tag) {

        }

        /**
         * Caches the item's views once per inflated layout, so binds and the like and collect
         * responses reach them without further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * 视频播放
             */
            VideoView videoView;
            RelativeLayout rootView;
            /**
             * 用户名
             */
            TextView tv_name;
            /**
             * 头像
             */
            ImageView iv_header;
            /**
             * 视频标题
             */
            TextView tv_video_title;
            /**
             * 点赞
             */
            ImageView iv_thumbs_up;
            /**
             * 收藏
             */
            ImageView iv_collect;
            /**
             * 发帖
             */
            ImageView iv_release;
            ImageView img_thumb;
            TextView et_video_replay;
            ImageView img_play;

            ImageView iv_video_replay;
            LinearLayout ll_poss;
            TextView tv_thumbs_up;
            LinearLayout ll_my_replay;
            RelativeLayout rl_replay_list;
            TextView tv_no_reply;

            /**
             * The ids looked up here must exist in item_view_pager, otherwise the fields stay null
             * and later binds throw.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                videoView = itemView.findViewById(R.id.video_view);
                rootView = itemView.findViewById(R.id.root_view);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_header = itemView.findViewById(R.id.iv_header);
                tv_video_title = itemView.findViewById(R.id.tv_video_title);

                iv_thumbs_up = itemView.findViewById(R.id.iv_thumbs_up);
                iv_collect = itemView.findViewById(R.id.iv_collect);
                iv_release = itemView.findViewById(R.id.iv_release);
                iv_video_replay = itemView.findViewById(R.id.iv_video_replay);
                ll_poss = itemView.findViewById(R.id.ll_poss);
                ll_my_replay = itemView.findViewById(R.id.ll_my_replay);
                rl_replay_list = itemView.findViewById(R.id.rl_replay_list);
                tv_no_reply = itemView.findViewById(R.id.tv_no_reply);
                tv_thumbs_up = itemView.findViewById(R.id.tv_thumbs_up);
            }
        }

    }

}
