/*
 * Shows a list of video posts as a vertical pager, one post per page, using MyLayoutManager and
 * its OnViewPagerListener to start the video on the page that comes into view and stop the one
 * that leaves. The starting list, position and page number come from the launching intent; when a
 * notice id is passed, the post details are fetched and the list is replaced by that single post.
 * The inner adapter binds each page and handles like, collect and reply taps, sending requests
 * through WebHelper.post and reacting in its own httpRequestSuccess, chosen by request tag. The
 * fields postId, praised, collected, numOfLike and viewHolder carry the state of the tapped item
 * from the tap to its response. The lifecycle methods store and restore the playback position, and
 * isAlive lets the progress threads end after destroy.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zenmemex.hdm.adapter.VideoRepliesAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostCollect;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.fragment.CommunityFragment;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MyLayoutManager;
import com.zenmemex.hdm.tools.OnViewPagerListener;
import com.zenmemex.hdm.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailListActivity extends Activity implements HttpRequestListener {

    private static final String TAG = "dongnao";
    private RecyclerView mRecyclerView;
    /**
     * Items the pager shows; initView replaces it with the intent's list, the activity's details
     * response replaces it with one post, and a list response appends to it.
     */
    private List<CommunityBean> list = new ArrayList<>() ;
    private MyAdapter mAdapter;
    /**
     * MediaPlayer last reported through onInfo of a playing VideoView; onPause and onResume use it
     * to tell whether playback has begun.
     */
    private MediaPlayer mp;
    // 记录暂停的时候的播放位置
    private int seekTo;
    // true：页面暂停时自动暂停了播放
    private boolean isAutoPause;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Each request passes one of these tags to WebHelper.post, and the success and failure
     * handlers receive it back as httpType to pick their branch.
     */
    private static final String POST_SEND_TAG = "post_send_tag";
    private static final String THUNBS_UP_TAG = "thumbs_up_tag";
    private static final String LIST_SEND_TAG = "list_send_tag";
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private static final String ADD_BROWSE_NUM_TAG = "add_browse_num_tag";
    private static final String COMMNUITY_TAG = "Community_tag";
    private static final String COLLECTION_TAG = "collection_tag";
    /**
     * Only ever set to 1 in this code, so the activity's details branch always rebuilds the list.
     */
    private  int  currentPage=1;
    private String sessionToken;
    /**
     * Starts as the intent's post id, then is overwritten on every bind and reply tap; the reply
     * popup's refresh and load-more page through this post.
     */
    private  int  postId;
    /**
     * Like count of the item in viewHolder; a confirmed like adds or removes one.
     */
    private  long  numOfLike;
    /**
     * Adapter position to scroll to first, read from the intent bundle.
     */
    private  int  index=0;
    private int noticeId;
    /**
     * Page number the list came from; non-zero is sent inside VideoEvent, zero sends a VideoEvent
     * without it. It is reset to 0 whenever the list becomes a single post.
     */
    private Integer mPageNum=0;
    private CommunityBean communityBean;
    private ImageView iv_back;
    private boolean isFirst=true;
    /**
     * When null or empty, bind hides the reply, collect and like controls.
     */
    private String isShow;
    /**
     * 0 or 1 flags for the item in viewHolder; each is sent as the request type and flipped when
     * the request succeeds.
     */
    private int praised=0;
    private int collected =0;
    /**
     * Pads seconds to two digits, so 5 becomes "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Cleared in onDestroy; every progress thread checks it on each pass and ends once it is
     * false.
     */
    private boolean isAlive=true;
    /**
     * Replies shown in the reply popup; the replies adapter is built over this list.
     */
    private  List<RepliesBean> list1 =new ArrayList<>() ;
    private RepliesBean repliesBean;
    private VideoRepliesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_detail);
        // initView must run first, because it creates myLayoutManager and finds iv_back, which
        // initListener attaches listeners to.
        initView();
        initListener();


    }

    private void initView(){
        // Registers this activity in CloseActivityHelper.activityList.
        CloseActivityHelper.activityList.add(this);
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Empty string when no token was stored.
        sessionToken=mySharedPreferences.getString("sessionToken", "");
        //获取帖子id
        postId = getIntent().getIntExtra("postId", 0);
        //获取消息id
        noticeId = getIntent().getIntExtra("noticeId", 0);
        mRecyclerView = findViewById(R.id.recycler);
        myLayoutManager = new MyLayoutManager(this,OrientationHelper.VERTICAL,false);
        iv_back = findViewById(R.id.iv_back);
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        //获得intent中的传值
        Bundle bundle = getIntent().getExtras();
        // A missing or empty list falls back to a one-item list built from the "communityBean1"
        // extra, with mPageNum set to 0.
        list = (List<CommunityBean>) bundle.getSerializable("communityBean");
        index = bundle.getInt("index");
        mPageNum = bundle.getInt("mPageNum");
        isShow = getIntent().getStringExtra("isShow");
        if (list==null || list.size()<=0){
            list = new ArrayList<>();
            list.add((CommunityBean) getIntent().getSerializableExtra("communityBean1"));
            mPageNum=0;
        }
        //不为空，则是从消息跳转过来的
        if(noticeId!=0){
            // The activity's own getPostDeeatils passes the activity as listener, so its
            // httpRequestSuccess handles the answer and swaps the list for this post.
            getPostDeeatils(postId,10);
        }
        // Puts the item at index at the top of the pager before the first playback.
        myLayoutManager.scrollToPositionWithOffset(index,0);
        myLayoutManager.setStackFromEnd(true);
        // The delay lets the RecyclerView lay out its children first, since playVideo looks up
        // child 0 and reads its views.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(0,0);
            }
        }, 1000);



    }

    /**
     * Sends currentPage, a page size of 10 and the post id; the URL uses the stored session token,
     * or "3" when none is stored. The activity is the listener, unlike the adapter's method of the
     * same name.
     */
    private void getPostDeeatils(int postId, int currentPage) {
        Map<Object, Object> maps = new HashMap<>();
        maps.put("currentPage",currentPage);
        maps.put("pageSize", 10);
        maps.put("postId", postId);
        WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.getPostDetails(mySharedPreferences.getString("sessionToken", "3")), POST_DETAILS_TAG);
    }

    private  void  initListener(){
        // Release picks the first attached child when moving to the next page and the second when
        // moving back; selection always plays child 0 from the start.
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                int index;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + bottom);
                playVideo(0,0);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailListActivity.this.finish();

            }
        });

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String httpType) {
        // Only the details tag is handled here. A missing "post", "praised", "collected" or
        // "replies" key throws JSONException, which is caught and leaves the list as it was.
        if (httpType.equals(POST_DETAILS_TAG)){
            try {
                JSONObject communityBean2 = response.getJSONObject("post");
                praised = response.getInt("praised");
                collected = response.getInt("collected");
                JSONArray jsonArray = response.getJSONArray("replies");

                // Gson maps the "post" object straight onto CommunityBean.
                communityBean = new Gson().fromJson(communityBean2.toString(), CommunityBean.class);
                // With currentPage at 1, the list becomes just this post and later events are sent
                // without a page number.
                if(currentPage==1){
                    list.clear();
                    list.add(communityBean);
                    mPageNum = 0;
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the page at the given child index without touching the shared mp field.
     */
    private void releaseVideo(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        SeekBar sb_progress = itemView.findViewById(R.id.sb_progress);
        //标记
        sb_progress.setTag(false);
        sb_progress.setProgress(0);
        // 释放VideoView
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate already posts the first playVideo, so the first resume skips it; later resumes
        // restart child 0.
        if(isFirst){
            //解决第一次进详情页面就播放两次的问题
            isFirst=false;
        }else {
            // Only a pause made by onPause resumes at the stored position; otherwise playback
            // starts from 0. playVideo applies the position only when onInfo reports a different
            // MediaPlayer than mp.
            if (mp != null && isAutoPause) {
                isAutoPause = false;
                playVideo(0, seekTo);
            } else {
                playVideo(0, 0);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The catch keeps a player error from escaping onPause.
        try {
            // Pausing is recorded only when something is actually playing; isAutoPause also makes
            // the progress loop skip its position reads.
            if (mp != null && mp.isPlaying()) {
                // 记录播放位置
                seekTo = mp.getCurrentPosition();
                mp.pause();
                isAutoPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in initView and used by initListener to receive page changes.
     */
    MyLayoutManager myLayoutManager;

    /**
     * Works on the attached child at index: starts its VideoView, shows an animated loading image,
     * and on the first info event from the player wires the play toggle, seek bar and progress
     * thread. The seekTo argument shadows the field of the same name.
     */
    private void playVideo(int index, int seekTo) {
        View itemView = mRecyclerView.getChildAt(index);
        final VideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView iv_control = itemView.findViewById(R.id.iv_control);
        final RelativeLayout root_view = itemView.findViewById(R.id.root_view);
        final TextView tv_start = itemView.findViewById(R.id.tv_start);
        final TextView tv_end = itemView.findViewById(R.id.tv_end);
        final SeekBar sb_progress = itemView.findViewById(R.id.sb_progress);
        videoView.start();
        Uri draweeUri = Uri.parse("res://"+getPackageName()+"/"+R.drawable.video_loading);

        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(draweeUri)
                .build();
        final SimpleDraweeView loadImg = itemView.findViewById(R.id.loadImg);
        loadImg.setController(draweeController);
        loadImg.setVisibility(View.VISIBLE);
        // onInfo can fire several times during one playback; each call re-installs the listeners
        // and starts a fresh progress thread, which takes the seek bar from the older one.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Seeking only for a new player keeps later info events from jumping back;
                // resuming with seekTo 42000 seeks once to 42 seconds.
                boolean isNewPlayer = mp != mediaPlayer;
                mp = mediaPlayer;
                // Looping keeps a page replaying without a completion handler.
                mediaPlayer.setLooping(true);
                // 跳转到指定位置
                if (isNewPlayer) {
                    mediaPlayer.seekTo(seekTo);
                }

                // Toggles pause and play; if start throws, child 0 is restarted from the
                // beginning.
                iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (videoView.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            try {
                                mediaPlayer.start();
                            }catch (Exception e){
                                playVideo(0,0);
                            }

                        }
                    }
                });
                // 视频时长
                int duration = mediaPlayer.getDuration();
                sb_progress.setMax(duration);
                tv_end.setText(getTime(duration));
                sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Any progress change, including the thread's updates, hides the loading
                        // image.
                        loadImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        try {
                            if (mediaPlayer != null) {
                                int progress = seekBar.getProgress();
                                // Seeks the player to where the user let go of the bar.
                                mediaPlayer.seekTo(progress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // 创建子线程
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // 标记
                        sb_progress.setTag(this);
                        try {
                            // The loop runs until onDestroy clears isAlive or this SeekBar's tag
                            // no longer holds this thread, as when releaseVideo sets it to false or
                            // a newer thread takes the bar. While isAutoPause is set, it skips the
                            // position reads so a paused player is not polled.
                            while (isAlive && sb_progress.getTag() == this) {
                                if (!isAutoPause) {
                                    final int progress = mediaPlayer.getCurrentPosition();
                                    sb_progress.setProgress(progress);
                                    // The label text is set through post so it runs on the UI
                                    // thread.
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
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
                thread.start();
                // Returning false reports the info event as not handled to MediaPlayer.
                return false;
            }

            // 将毫秒转成分:秒
            private String getTime(int ms) {
                // Integer division drops the remainder: 125400 ms gives 125 s, 2 minutes and 5
                // seconds, so "2:05".
                int second = ms/1000;
                int m = second/60;
                int s = second%60;
                return m+":"+df.format(s);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides the loading image once the player is prepared, even before any progress
                // update.
                loadImg.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress threads see this on their next check and stop.
        isAlive = false;
    }

    @Override
    public void httpRequestFail(VolleyError error, String httpType) {

    }

    /**
     * Binds each page from list and acts as its own request listener for likes, collects, replies,
     * the post list and browse counts, and as the XListView listener that pages replies in the
     * popup.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements HttpRequestListener, XListView.IXListViewListener {
        /**
         * Holder whose icons the next like or collect result updates.
         */
        private  ViewHolder viewHolder;
        /**
         * Input box of the most recently opened reply popup; cleared after a reply is sent.
         */
        private EditText et_post_details_reply;
        /**
         * Replies page number; page 1 rebuilds list1 and its adapter, higher pages append.
         */
        private  int  currentPage1=1;
        /**
         * Last direction the popup list was pulled; a failed load-more rolls the page back only
         * when this is "LOADMORE".
         */
        private String REFRESH_LOADMORE="REFRESH";
        /**
         * List view of the most recently opened reply popup; reply responses and onLoad act on it.
         */
        public XListView lv_popup_reply;

        public MyAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            return new ViewHolder(vItem);
        }

        /**
         * Each bind overwrites postId, numOfLike, praised, collected and viewHolder. A like or
         * collect tap first takes back its own item's state (takeItem), so its result is applied
         * to that item.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Controls are only hidden here, never made visible again in bind.
            if (TextUtils.isEmpty(isShow)){
                holder.ll_my_replay.setVisibility(View.GONE);
                holder.iv_collect.setVisibility(View.GONE);
                holder.iv_thumbs_up.setVisibility(View.GONE);
                holder.tv_thumbs_up.setVisibility(View.GONE);
            }
            // The first entry of getImgs() is used as the video address.
            final String img_url = list.get(position).getImgs()[0];
            holder.videoView.setVideoURI(Uri.parse(img_url));
            //获取头像
            showImages(list.get(position).getPicture(), holder.iv_header);
            // 用户名
            holder.tv_name.setText(list.get(position).getFloorHostName());
            //标题
            holder.tv_video_title.setText(list.get(position).getPostTitle());
            //回复数量
            holder.tv_post_reply.setText(list.get(position).getNumOfPosts()+"");
            //帖子Id
            postId = list.get(position).getPostId();
            //点赞数量
            holder.tv_thumbs_up.setText(list.get(position).getNumOfLike()+"");
            // Overwritten by every bind, so it matches the last bound item until takeItem restores
            // a tapped one.
            numOfLike = list.get(position).getNumOfLike();
            //收藏
            if(list.get(position).getCollected()==0){
                holder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_bef);
            }else {
                holder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_after);
            }
            praised = list.get(position).getPraised();
            collected = list.get(position).getCollected();
            //点赞
            if (list.get(position).getPraised() == 0){
                holder.iv_thumbs_up.setImageResource(R.drawable.no_good);
            }else {
                holder.iv_thumbs_up.setImageResource(R.drawable.good);
            }
            viewHolder=holder;
            //点赞
            holder.iv_thumbs_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to LoginActivity instead of sending the request.
                    boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                    if (isLogin){
                        takeItem(holder, position);
                        // The current praised flag is sent as the type; the success handler then
                        // flips it.
                        getThumbsUp(list.get(position).getPostId(),praised);
                    }else {
                        Intent loginIntent = new Intent(VideoDetailListActivity.this, LoginActivity.class);
                        VideoDetailListActivity.this.startActivity(loginIntent);
                    }
                }
            });
            //收藏
            holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                    if (isLogin){
                        takeItem(holder, position);
                        // The current collected flag is sent as the type; the success handler then
                        // flips it.
                        getCollected(list.get(position).getPostId(),collected,"");
                    }else {
                        Intent loginIntent = new Intent(VideoDetailListActivity.this, LoginActivity.class);
                        VideoDetailListActivity.this.startActivity(loginIntent);
                    }
                }
            });
            //图标发布
            holder.iv_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(VideoDetailListActivity.this,PostThemeActivity.class));

                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the page shows ll_poss; nothing in this adapter hides it again.
                    holder.ll_poss.setVisibility(View.VISIBLE);

                }
            });
            //回复
            holder.ll_my_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a full-screen reply popup, wires close and send, then loads the first
                    // page of replies for this item into list1.
                    View view = LayoutInflater.from(VideoDetailListActivity.this).inflate(R.layout.item_popup_reply, null);
                    ImageView iv_close = view.findViewById(R.id.iv_close);
                    lv_popup_reply = view.findViewById(R.id.lv_popup_reply);
                    et_post_details_reply = view.findViewById(R.id.et_post_details_reply);
                    final TextView tv_post_details_reply = view.findViewById(R.id.tv_post_details_reply);
                    // Pull-refresh and load-more call back into this adapter's onRefresh and
                    // onLoadMore.
                    lv_popup_reply.setPullRefreshEnable(true);
                    lv_popup_reply.setPullLoadEnable(true);
                    lv_popup_reply.setAutoLoadEnable(true);
                    lv_popup_reply.setXListViewListener(MyAdapter.this);
                    // The last argument makes the window focusable, which the reply box needs to
                    // take input.
                    final PopupWindow photoPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    photoPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoPopWindow.dismiss();
                        }
                    });
                    tv_post_details_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                            if (isLogin) {
                                // A blank or whitespace-only reply shows a toast instead of a
                                // request.
                                if (TextUtils.isEmpty(et_post_details_reply.getText().toString().trim())) {
                                    Toast.makeText(VideoDetailListActivity.this, getString(R.string.enter_a_response), Toast.LENGTH_SHORT).show();
                                } else {
                                    getSend(list.get(position).getPostId(), et_post_details_reply.getText().toString().trim());
                                }
                            }else {
                                Intent loginIntent = new Intent(VideoDetailListActivity.this, LoginActivity.class);
                                VideoDetailListActivity.this.startActivity(loginIntent);
                            }
                        }
                    });
                    // postId must point at this item so later refresh and load-more page the same
                    // post's replies.
                    postId = list.get(position).getPostId();
                    currentPage1 = 1;
                    getPostDeeatils(list.get(position).getPostId(),currentPage1);
                }
            });



        }

        /**
         * Same request body as the activity's version, but this adapter is the listener, so the
         * response fills the popup's replies; the URL uses "1" when no token is stored.
         */
        private void getPostDeeatils(int postId,int currentPage) {
            Map<Object, Object> maps = new HashMap<>();
            maps.put("currentPage",currentPage);
            maps.put("pageSize", 10);
            maps.put("postId", postId);
            WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.getPostDetails(mySharedPreferences.getString("sessionToken", "1")), POST_DETAILS_TAG);
        }
        //详情添加浏览数
        private void getAddBrowse(int postId,String postThem) {
            Map<Object, Object> maps = new HashMap<>();
            maps.put("postId",postId);
            if(!TextUtils.isEmpty(postThem)){
                if("T".equals(postThem)) {
                    maps.put("postTheme", postThem);
                }
            }
            WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.addBrowseNum, ADD_BROWSE_NUM_TAG);
        }

        /**
         * Requests a page of 10 posts with theme "V" and CommunityFragment.uuId as identity; the
         * URL uses "1" when sessionToken is empty. The response appends to list.
         */
        private  void  httpGetCommunity(int currentPage){
            Map<Object, Object> maps = new HashMap<>();
            maps.put("currentPage",currentPage);
            maps.put("pageSize", 10);
            maps.put("identity", CommunityFragment.uuId);
            maps.put("postTheme","V");
            if(!TextUtils.isEmpty(sessionToken)){
                WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.officialAdSite1(sessionToken), LIST_SEND_TAG);
            }else {
                WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.officialAdSite1("1"), LIST_SEND_TAG);
            }
        }
        /**
         * Sends the reply with repliedId 0 and an empty replySource; on success the reply is put
         * first in list1.
         */
        private void getSend(int postId, String ansContent) {

            Map<Object, Object> maps = new HashMap<>();
            maps.put("answerContent", ansContent);
            maps.put("postId", postId);
            maps.put("repliedId", 0);
            maps.put("replySource", "");
            WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.getSend(sessionToken), POST_SEND_TAG);
        }
        // 加载图片资源
        private void showImages(String url, ImageView img_Head){
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(VideoDetailListActivity.this)
                    .load(url)
                    .apply(options)
                    .into(img_Head);
        }
        /**
         * When another item was bound since this holder, the shared fields go back to this
         * holder's item; otherwise they already hold it, with any confirmed like or collect.
         */
        private void takeItem(ViewHolder holder, int position) {
            // Compares identity, so only a holder other than the last bound or tapped one triggers
            // a reload.
            if (viewHolder != holder) {
                viewHolder = holder;
                numOfLike = list.get(position).getNumOfLike();
                praised = list.get(position).getPraised();
                collected = list.get(position).getCollected();
            }
        }

        //点赞
        private void getThumbsUp(int postId,int type) {
            Map<Object, Object> maps = new HashMap<>();
            maps.put("postId", postId);
            maps.put("type",type);
            WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.getThumbsUp(sessionToken), THUNBS_UP_TAG);
        }
        //收藏
        private void getCollected(int postId,int type,String postTitle) {
            Map<Object, Object> maps = new HashMap<>();
            maps.put("postId", postId);
            maps.put("type",type);
            maps.put("postTitle","");
            WebHelper.post(null, VideoDetailListActivity.this, this, maps, WebSite.getCollection(sessionToken), COLLECTION_TAG);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Dispatches on httpType; every branch except the details one checks retCode before using
         * the response.
         */
        @Override
        public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String httpType) {
            if (httpType.equals(POST_SEND_TAG)) {
                // The toast shows whenever retCode matches, even when parsing the reply throws.
                if (response.optString("retCode").equals("00000")) {
                    //点击提交之后清空回复书
                    et_post_details_reply.setText("");
                    try {
                        JSONObject reply = response.getJSONObject("reply");

                        repliesBean = new Gson().fromJson(reply.toString(), RepliesBean.class);
                        list1.add(0,repliesBean);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(VideoDetailListActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                }
            }else if (httpType.equals(COLLECTION_TAG)){
                // The VideoEvent is posted before retCode is checked, so it goes out for any
                // response to this request.
                if(mPageNum!=0){
                    EventBus.getDefault().post(new VideoEvent(mPageNum));
                }else {
                    EventBus.getDefault().post(new VideoEvent());
                }
                if (response.optString("retCode").equals("00000")) {
                    // Flips the flag and swaps the icon on viewHolder, then posts
                    // EventPostCollect.
                    if(collected==0){
                        collected =1;
                        viewHolder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_after);;
                    }else {
                        collected =0;
                        viewHolder.iv_collect.setImageResource(R.drawable.icon_play_lcollection_bef);;
                    }
                    EventBus.getDefault().post(new EventPostCollect());
                }
             }else if (httpType.equals(THUNBS_UP_TAG)){
                if (response.optString("retCode").equals("00000")) {
                    if(mPageNum!=0){
                        EventBus.getDefault().post(new VideoEvent(mPageNum));
                    }else {
                        EventBus.getDefault().post(new VideoEvent());
                    }
                    // A like moves the count by one: 12 with praised 0 becomes 13 with praised 1;
                    // tapping again brings it back to 12.
                    if(praised==0){
                        praised=1;
                        numOfLike = numOfLike+1;
                        viewHolder.iv_thumbs_up.setImageResource(R.drawable.good);
                        viewHolder.tv_thumbs_up.setText(numOfLike+"");
                    }else {
                        praised=0;
                        numOfLike = numOfLike-1;
                        viewHolder.iv_thumbs_up.setImageResource(R.drawable.no_good);
                        viewHolder.tv_thumbs_up.setText(numOfLike+"");
                    }
                    currentPage = 1;
                }
            }else if (httpType.equals(LIST_SEND_TAG)){
                if (response.optString("retCode").equals("00000")) {
                    try {
                        // Each post in "posts" is appended to list and the whole adapter is
                        // refreshed.
                        JSONArray jsonArray = response.getJSONArray("posts");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommunityBean communityBean = new Gson().fromJson(jsonObject.toString(), CommunityBean.class);
                            list.add(communityBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                }else if (httpType.equals(ADD_BROWSE_NUM_TAG)){
                // Posts a VideoEvent for any browse response, without checking retCode.
                if(mPageNum!=0){
                    EventBus.getDefault().post(new VideoEvent(mPageNum));
                }else {
                    EventBus.getDefault().post(new VideoEvent());
                }
            }else if (httpType.equals(POST_DETAILS_TAG)){
                try {
                    JSONArray jsonArray = response.getJSONArray("replies");
                    // Page 1 clears list1 so a refresh does not duplicate replies.
                    if(currentPage1==1){
                        list1.clear();
                    }
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RepliesBean repliesBean = new Gson().fromJson(jsonObject.toString(), RepliesBean.class);
                        list1.add(repliesBean);

                    }
                    // Page 1 attaches a new adapter to the popup's list; later pages only refresh
                    // the existing one.
                    if (currentPage1 == 1) {
                        adapter = new VideoRepliesAdapter(VideoDetailListActivity.this, list1);
                        lv_popup_reply.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // A page under 10 replies is taken as the last, so 7 replies turns load-more
                    // off.
                    if (jsonArray.length()<10){
                        lv_popup_reply.setPullLoadEnable(false);
                    }else {
                        lv_popup_reply.setPullLoadEnable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_popup_reply.setPullLoadEnable(false);
                }
                // Runs after success or parse failure so the list's indicators always stop.
                onLoad();
            }

        }

        @Override
        public void onRefresh() {
            REFRESH_LOADMORE = "REFRESH";
            // A refresh always restarts from page 1.
            currentPage1 = 1;
            // 获取数据
            getPostDeeatils(postId,currentPage1);

        }



        @Override
        public void onLoadMore() {
            REFRESH_LOADMORE = "LOADMORE";
            // The page is raised before the request; a failure lowers it again.
            currentPage1 += 1;
            // 获取数据
            getPostDeeatils(postId,currentPage1);
        }

        @Override
        public void httpRequestFail(VolleyError error, String httpType) {
            if (httpType.equals(POST_DETAILS_TAG)) {
                // Rolling back keeps the next load-more on the same page: a failure while fetching
                // page 3 sets the page back to 2, so the next try asks for 3 again.
                if (REFRESH_LOADMORE.equals("LOADMORE") && currentPage1 > 1) {
                    currentPage1--;
                }
                onLoad();
            }
        }

        /**
         * Stops both indicators, since the caller does not track which one is running.
         */
        private void onLoad() {
            // 停止刷新
            lv_popup_reply.stopRefresh();
            // 或则停止加载
            lv_popup_reply.stopLoadMore();
        }

        /**
         * Caches the page's child views on creation so bind and the click handlers use them
         * without searching again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            VideoView videoView;
            ImageView img_play, img_thumb,iv_video_replay,iv_header,iv_thumbs_up,iv_collect,iv_release;
            TextView tv_name,tv_video_title,tv_post_reply,tv_thumbs_up,tv_no_reply;
            LinearLayout ll_poss,ll_my_replay;
            RelativeLayout rootView,rl_replay_list;
            Button bt_video_title;

            public ViewHolder(View view) {
                super(view);
                videoView = view.findViewById(R.id.video_view);
                rootView = view.findViewById(R.id.root_view);
                tv_name = view.findViewById(R.id.tv_name);
                iv_header = view.findViewById(R.id.iv_header);
                tv_video_title = view.findViewById(R.id.tv_video_title);
                iv_thumbs_up = view.findViewById(R.id.iv_thumbs_up);
                iv_collect = view.findViewById(R.id.iv_collect);
                ll_poss = view.findViewById(R.id.ll_poss);
                bt_video_title = view.findViewById(R.id.bt_video_title);
                ll_my_replay = view.findViewById(R.id.ll_my_replay);
                rl_replay_list = view.findViewById(R.id.rl_replay_list);
                tv_no_reply = view.findViewById(R.id.tv_no_reply);
                tv_thumbs_up = view.findViewById(R.id.tv_thumbs_up);
                iv_release = view.findViewById(R.id.iv_release);
            }
        }
    }

}
