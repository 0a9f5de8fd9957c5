/*
 * Binds a list of VideoVoteBean items to rows that show a cover, the uploader, a title, a like
 * count and a reward button, and lets a row play its clip inline. A background thread started by
 * the constructor lowers four per-item millisecond timers by 500 every half second and posts
 * notifyDataSetChanged, so getView works out each row's lock state, countdown text and button
 * enabling again from those timers. A play tap goes through getVidAuth, which fetches a play auth
 * and hands the row container to ListPlay. A like tap goes through getThumbsUp, which posts a like
 * or unlike and writes the returned count and state back into the list item. User data comes from
 * the "user" shared preferences, and the countdown runs until setRunDown(false).
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.ToastCommon;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Video2Adpter extends BaseAdapter {

    /**
     * Loop flag for the countdown thread. It starts true, so counting begins as soon as the
     * adapter is built, and setting it false lets the loop exit after its current half-second
     * pass.
     */
    private boolean isRunDown = true;

    private CountDownTimer timer1;
    private static final String THUNBS_UP_TAG = "thumbs_up_tag";
    private static final String VIDEO_AUTH_TAG = "video_auth_tag";
    onItemClickListener mOnItemClickListener;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private Context context;
    private String areaCode;
    private int userId;
    private String userPhone;
    private List<VideoVoteBean> list;
    /**
     * Two-digit pattern for minutes and seconds in the countdown text, so 5 prints as "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * When true, every row shows the reward button. It is read only in getView, so a change
     * appears on the next rebind, which the countdown thread triggers within about half a second.
     */
    private boolean tip;

    /**
     * Reads the session token, area code, user id and phone once from the private "user"
     * preferences, so these fields do not see later changes to those keys. The click handlers and
     * the like request read the preferences again instead.
     */
    public Video2Adpter(List<VideoVoteBean> list, Context context) {
        this.list = list;
        this.context = context;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        areaCode = mySharedPreferences.getString("areaCode", "");
        userId = mySharedPreferences.getInt("userId", 0);
        userPhone = mySharedPreferences.getString("userPhone", "");
        // Ticks every 500 ms and takes 500 from each positive timer. A timer can end slightly
        // below zero (300 becomes -200) or exactly on 0, and the row checks below treat both as
        // run out. Exceptions are caught inside the loop, so one failed tick does not end the
        // thread.
        new Thread() {
            @Override
            public void run() {
                while (isRunDown) {
                    try {
                        Thread.sleep(500);
                        for (VideoVoteBean videoVoteBean : Video2Adpter.this.list) {
                            if (videoVoteBean.getLimitClipTime() > 0) {
                                videoVoteBean.setLimitClipTime(videoVoteBean.getLimitClipTime() - 500);
                            }
                            if (videoVoteBean.getLikeLimitTime() > 0) {
                                videoVoteBean.setLikeLimitTime(videoVoteBean.getLikeLimitTime() - 500);
                            }
                            if (videoVoteBean.getSlotLimitTime() > 0) {
                                videoVoteBean.setSlotLimitTime(videoVoteBean.getSlotLimitTime() - 500);
                            }
                            if (videoVoteBean.getLimitPlayEndTime() > 0) {
                                videoVoteBean.setLimitPlayEndTime(videoVoteBean.getLimitPlayEndTime() - 500);
                            }
                        }
                        // After each pass the rebind is posted to the handler's thread, so getView
                        // runs for the visible rows about twice a second. That redraw is what
                        // advances the countdown text and enables the like buttons again.
                        Video2Adpter.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Video2Adpter.this.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Passing false stops the countdown loop. Once the loop has exited, passing true does not
     * restart it, because the thread has already returned.
     */
    public void setRunDown(boolean isRunDown) {
        this.isRunDown = isRunDown;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    /**
     * Callback used only by the reward button. It receives the row position when a logged-in VIP
     * user taps it.
     */
    public interface onItemClickListener {
        void onItemClick(int posotion);
    }

    /**
     * Must be set before a VIP user taps a reward button, since the click handler calls the
     * listener without a null check.
     */
    public void setOnItemClickLitsener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // A new row inflates the layout once and caches its child views in a ViewHold stored as
        // the row tag. A recycled row reads that holder back.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = View.inflate(context, R.layout.item_view_pager, null);
            viewHold.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHold.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            viewHold.container = (FrameLayout) convertView.findViewById(R.id.container);
            viewHold.iv_video_head = (ImageView) convertView.findViewById(R.id.iv_video_head);
            viewHold.tv_video_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.tv_video_zan_num = (TextView) convertView.findViewById(R.id.tv_video_zan_num);
            viewHold.iv_video_zan = (ImageView) convertView.findViewById(R.id.iv_video_zan);
            viewHold.iv_dashang = (ImageView) convertView.findViewById(R.id.iv_dashang);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_play_time = (TextView) convertView.findViewById(R.id.tv_play_time);
            viewHold.v_shadow = convertView.findViewById(R.id.v_shadow);
            viewHold.tv_reward = (LinearLayout) convertView.findViewById(R.id.tv_reward);
            viewHold.tv_remard = (TextView) convertView.findViewById(R.id.tv_remard);
            viewHold.rl_stuts = (RelativeLayout) convertView.findViewById(R.id.rl_stuts);
            viewHold.ll_use_info = (LinearLayout) convertView.findViewById(R.id.ll_use_info);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
            // A recycled row may carry a CountDownTimer in the tag of its play-time view.
            // Cancelling it keeps a timer tied to the old item from changing the text of the new
            // one.
            CountDownTimer tag = (CountDownTimer) viewHold.tv_play_time.getTag();
            if (tag != null) {
                tag.cancel();
            }
        }

        final VideoVoteBean video = list.get(position);
        // This static parameter is overwritten for every bound row, so it ends up holding the vid
        // of the last row bound.
        PlayParameter.PLAY_PARAM_VID = video.getVideoVid();

        if (tip) {
            viewHold.tv_reward.setVisibility(View.VISIBLE);
        } else {
            viewHold.tv_reward.setVisibility(View.GONE);
        }


        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.pic_event_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(list.get(position).getVideoPicture()).apply(requestOptions).into(viewHold.imageView);

        // The row whose container holds the player keeps its cover and overlay hidden on redraws.
        boolean playing = viewHold.container.getChildCount() > 2 && ListPlay.get((Activity) context).getPosition() == position;
        // GONE while playing, otherwise VISIBLE. The same value drives the cover, the play button
        // and three overlay views.
        int cover = playing ? View.GONE : View.VISIBLE;
        viewHold.imageView.setVisibility(cover);
        viewHold.iv_play.setVisibility(cover);
        viewHold.tv_title.setVisibility(cover);
        viewHold.v_shadow.setVisibility(cover);
        viewHold.ll_use_info.setVisibility(cover);
        viewHold.tv_title.setText(list.get(position).getVideoTitle());

        // A clip timer at 0 or below means the clip is unlocked, so the like count, like button
        // and reward icon get their normal look. Otherwise the else branch greys them out and
        // shows the countdown.
        if (video.getLimitClipTime() <= 0) {
            viewHold.iv_play.setVisibility(cover);
            viewHold.tv_play_time.setVisibility(View.GONE);
            viewHold.rl_stuts.setVisibility(View.GONE);

            //视频点赞数
            if (list.get(position).getLikeNum() < 1000){
                viewHold.tv_video_zan_num.setText("" + list.get(position).getLikeNum());
            }else if ( list.get(position).getLikeNum() >= 1000 && list.get(position).getLikeNum() < 10000){
                BigDecimal num = new BigDecimal(list.get(position).getLikeNum()).movePointLeft(3).setScale(1,BigDecimal.ROUND_DOWN);
                viewHold.tv_video_zan_num.setText(num + "k");
            }else {
                BigDecimal num = new BigDecimal(list.get(position).getLikeNum()).movePointLeft(4).setScale(1,BigDecimal.ROUND_DOWN);
                viewHold.tv_video_zan_num.setText(num + "w");
            }

            //点赞按钮是否是灰色不可点状态
            if (video.getLikeLimitTime() <= 0) {
                viewHold.tv_video_zan_num.setVisibility(View.VISIBLE);
                if (!list.get(position).isLike()) {
                    viewHold.iv_video_zan.setImageResource(R.drawable.zan_no);
                } else {
                    viewHold.iv_video_zan.setImageResource(R.drawable.zan_after);
                }
                viewHold.iv_video_zan.setEnabled(true);
            } else {
                viewHold.tv_video_zan_num.setVisibility(View.INVISIBLE);
                viewHold.iv_video_zan.setImageResource(R.drawable.zan_dis);
                viewHold.iv_video_zan.setEnabled(false);
            }

            viewHold.iv_dashang.setImageResource(R.drawable.icon_award);
            viewHold.tv_remard.setTextColor(context.getResources().getColor(R.color.color_444));

            // A positive slot timer marks the clip as live, and the play-time view is reused as a
            // badge with the live text and a gradient background.
            if (video.getSlotLimitTime() > 0) {
                viewHold.tv_play_time.setVisibility(View.VISIBLE);
                viewHold.tv_play_time.setText(context.getString(R.string.live_tv));
                viewHold.tv_play_time.setBackgroundResource(R.drawable.by_gradient_bt);
                viewHold.tv_play_time.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHold.tv_play_time.setVisibility(View.GONE);
            }
        } else {

            // Locked state: the count is forced to "0" and hidden, like and reward look disabled,
            // the play button is removed, and the play-time view is styled as a countdown.
            viewHold.tv_video_zan_num.setText("0");
            viewHold.rl_stuts.setVisibility(View.VISIBLE);
            viewHold.iv_video_zan.setImageResource(R.drawable.zan_dis);
            viewHold.iv_video_zan.setEnabled(false);
            viewHold.tv_video_zan_num.setVisibility(View.INVISIBLE);
            viewHold.iv_dashang.setImageResource(R.drawable.icon_award_non);
            viewHold.tv_remard.setTextColor(context.getResources().getColor(R.color.cccccc));
            viewHold.iv_play.setVisibility(View.GONE);
            viewHold.tv_play_time.setVisibility(View.VISIBLE);
            viewHold.tv_play_time.setBackgroundResource(R.drawable.input_layout_shape);
            viewHold.tv_play_time.setTextColor(context.getResources().getColor(R.color.f33661));

            long time = video.getLimitClipTime();

            // Minutes are whole minutes of the remaining milliseconds. For 3725000 ms, min is 62,
            // so the text is "1:02:05". For 125000 ms it is "2:05". For 45000 ms, min is 0, so
            // "45" is followed by the seconds string. Hours are not padded.
            long min = time / 1000 / 60;

            if (min >= 60) {
                long h = min / 60;
                viewHold.tv_play_time.setText(context.getString(R.string.countdown_tv) + h + ":" + df.format(min % 60) + ":" + df.format(time % 60000 / 1000));
            } else if (min != 0) {
                viewHold.tv_play_time.setText(context.getString(R.string.countdown_tv) + min + ":" + df.format(time % 60000 / 1000));
            } else {
                long second = time % 60000 / 1000;
                viewHold.tv_play_time.setText(context.getString(R.string.countdown_tv) + second + context.getString(R.string.second));
            }

        }

        final ViewHold finalViewHold = viewHold;

        // Tapping play hides the title, shadow and user info at once, before the auth request
        // returns. If the request fails they stay hidden until the next rebind, where the cover
        // logic sets them again from the playing test.
        viewHold.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalViewHold.tv_title.setVisibility(View.GONE);
                finalViewHold.v_shadow.setVisibility(View.GONE);
                finalViewHold.ll_use_info.setVisibility(View.GONE);

                getVidAuth(video.getVideoVid(), finalViewHold, position, list.get(position).getVideoTitle(), list.get(position).getVideoPicture());
            }
        });

        viewHold.tv_video_zan_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path asks for both timers to be 0 or below before sending a request.
                if (!(video.getLimitClipTime() <= 0 && video.getLikeLimitTime() <= 0)) {
                    Toast.makeText(context, context.getString(R.string.not_to_time), Toast.LENGTH_SHORT).show();
                } else {
                    // isLike true sends type 1, which asks to cancel the like. False sends type 0,
                    // which adds one.
                    if (list.get(position).isLike()) {
                        getThumbsUp(1, finalViewHold, position);
                    } else {
                        getThumbsUp(0, finalViewHold, position);
                    }
                }
            }
        });

        viewHold.iv_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens the login screen. Logged in, the toast appears while the
                // clip or like timer is still above 0. Otherwise the request flips the current
                // like state.
                if (mySharedPreferences.getBoolean("isLogin",false)){
                    if (list.get(position).getLimitClipTime() > 0 || list.get(position).getLikeLimitTime() > 0) {
                        Toast.makeText(context, context.getString(R.string.not_to_time), Toast.LENGTH_SHORT).show();
                    } else {
                        if (list.get(position).isLike()) {
                            getThumbsUp(1, finalViewHold, position);
                        } else {
                            getThumbsUp(0, finalViewHold, position);
                        }
                    }
                }else {
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });

        // A user who is not logged in is sent to login. A logged-in user without the vipStatus
        // flag sees the membership dialog from showTwo. A VIP user's tap is passed to the listener
        // with the row position.
        viewHold.tv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mySharedPreferences.getBoolean("isLogin",false)){
                    if (mySharedPreferences.getBoolean("vipStatus",false)){
                        mOnItemClickListener.onItemClick(position);
                    }else {
                        showTwo();
                    }
                }else {
                    context.startActivity(new Intent(context,LoginActivity.class));
                }

            }
        });

        viewHold.tv_video_name.setText(list.get(position).getUserName());

        RequestOptions requestOptions1 = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(list.get(position).getUserPortrait()).apply(requestOptions1).into(viewHold.iv_video_head);

        return convertView;
    }


    /**
     * Shows the membership dialog for logged-in users who lack vipStatus.
     */
    public void showTwo(){
        BugMerberDialog dialog1 = new BugMerberDialog(context);
        dialog1.show();
    }

    /**
     * 点赞
     *
     * @param type 0点赞 1取消点赞
     */
    private void getThumbsUp(int type, final ViewHold viewHold, final int position) {
        // Sends clipId, slotId and type, with the session token read fresh from preferences, and
        // matches the reply by THUNBS_UP_TAG.
        Map<Object, Object> params = new HashMap<>();
        params.put("clipId", list.get(position).getClipId());
        params.put("slotId", list.get(position).getSlotId());
        params.put("type", type);
        WebHelper.post(null,
                ((Activity) context),
                new HttpRequestListener() {
                    @Override
                    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
                        if (tag.equals(THUNBS_UP_TAG)) {
                            // Only retCode "00000" changes state, and "50001" only shows the
                            // closed message. Any other code leaves the item and the row
                            // unchanged.
                            if (response.optString("retCode").equals("00000")) {
                                try {
                                    // getInt throws if a field is missing, and the catch then
                                    // skips every update. The count is written to the list item
                                    // before the liked flag is read.
                                    int surplusLikeNum = response.getInt("surplusLikeNum");
                                    int numOfLike = response.getInt("numOfLike");
                                    // Writing into the list item matters more than the view
                                    // changes below. The next rebind sets the row's icon and count
                                    // again from the item, whichever item the captured holder
                                    // shows by then.
                                    list.get(position).setLikeNum(numOfLike);
                                    //点赞成功
                                    if (response.getBoolean("liked")) {
                                        list.get(position).setLike(true);
                                        viewHold.iv_video_zan.setImageResource(R.drawable.zan_after);
                                        if (numOfLike < 1000){
                                            viewHold.tv_video_zan_num.setText("" + numOfLike);
                                        }else if (numOfLike >= 1000 && numOfLike < 10000){
                                            BigDecimal num = new BigDecimal(numOfLike).movePointLeft(3).setScale(1,BigDecimal.ROUND_DOWN);
                                            viewHold.tv_video_zan_num.setText(num + "k");
                                        }else {
                                            BigDecimal num = new BigDecimal(numOfLike).movePointLeft(4).setScale(1,BigDecimal.ROUND_DOWN);
                                            viewHold.tv_video_zan_num.setText(num + "w");
                                        }

                                    } else {//取消点赞成功
                                        list.get(position).setLike(false);
                                        viewHold.iv_video_zan.setImageResource(R.drawable.zan_no);
                                        if (numOfLike < 1000){
                                            viewHold.tv_video_zan_num.setText("" + numOfLike);
                                        }else if (numOfLike >= 1000 && numOfLike < 10000){
                                            BigDecimal num = new BigDecimal(numOfLike).movePointLeft(3).setScale(1,BigDecimal.ROUND_DOWN);
                                            viewHold.tv_video_zan_num.setText(num + "k");
                                        }else {
                                            BigDecimal num = new BigDecimal(numOfLike).movePointLeft(4).setScale(1,BigDecimal.ROUND_DOWN);
                                            viewHold.tv_video_zan_num.setText(num + "w");
                                        }
                                        Toast.makeText(context, context.getString(R.string.been_cancelled), Toast.LENGTH_SHORT).show();
                                        // Returning here skips the remaining-likes toast, which
                                        // appears only after a successful like.
                                        return;
                                    }
                                    // A surplusLikeNum of 0 or less shows the plain success toast.
                                    // A positive value is formatted into the remaining-times
                                    // string.
                                    if (surplusLikeNum <= 0) {
                                        Toast.makeText(context, context.getString(R.string.successfully_thumb_up), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, String.format(context.getResources().getString(R.string.remaining_times), surplusLikeNum + ""), Toast.LENGTH_SHORT).show();
                                    }
                                    // After a like, isLike is true at this point, so this sets the
                                    // liked icon again.
                                    if (!list.get(position).isLike()) {
                                        viewHold.iv_video_zan.setImageResource(R.drawable.zan_no);
                                    } else {
                                        viewHold.iv_video_zan.setImageResource(R.drawable.zan_after);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (response.optString("retCode").equals("50001")) {
                                ToastCommon.showToast(context, context.getString(R.string.has_closed));
                            }

                        }
                    }

                    @Override
                    public void httpRequestFail(VolleyError error, String tag) {
                        // Failures are only logged with the request tag, and the button state
                        // stays as it was.
                        Log.i("tag", tag);
                    }
                },
                params,
                WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", "")),
                THUNBS_UP_TAG);
    }

    /**
     * Exchanges a video id for a play auth and starts inline playback in the row's container. The
     * context must be a MainActivity here, where other paths only need an Activity. A failed cast
     * is caught and logged.
     */
    private void getVidAuth(final String vId, final ViewHold viewHold, final int position, final String videoTitle, final String img) {
        Map<Object, Object> params = new HashMap<>();
        params.put("videoVid", vId);
        WebHelper.post(null,
                ((Activity) context),
                new HttpRequestListener() {
                    @Override
                    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
                        if (VIDEO_AUTH_TAG.equals(tag)) {
                            try {
                                viewHold.imageView.setVisibility(View.GONE);
                                viewHold.iv_play.setVisibility(View.GONE);

                                VidAuth vid = new VidAuth();
                                vid.setVid(vId);
                                // getString throws when playAuth is absent. The cover and play
                                // button are then already hidden, but playback never starts.
                                vid.setPlayAuth(response.getString("playAuth"));
                                vid.setQuality("", false);

                                MainActivity act = (MainActivity) context;
                                // ListPlay receives the container and the position, and getView's
                                // cover test compares that position with each row it binds.
                                ListPlay.get(act).play(viewHold.container, vid, position, videoTitle, img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void httpRequestFail(VolleyError error, String tag) {

                    }
                },
                params,
                WebSite.getVideoPlayAuth,
                VIDEO_AUTH_TAG);
    }


    /**
     * Per-row cache of child views, looked up once after inflation. getView reads it back from the
     * row tag.
     */
    class ViewHold {
        private ImageView imageView;
        private ImageView iv_play;
        private FrameLayout container;
        private ImageView iv_video_head;
        private TextView tv_video_name;
        private TextView tv_video_zan_num;
        private ImageView iv_video_zan;
        private ImageView iv_dashang;
        private TextView tv_title;
        private TextView tv_play_time;
        private View v_shadow;
        private LinearLayout tv_reward;
        private TextView tv_remard;
        private RelativeLayout rl_stuts;
        private LinearLayout ll_use_info;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be built on the main thread for notifyDataSetChanged to run there. Field
     * initializers run before the constructor body, so the handler exists before the countdown
     * thread first posts.
     */
    private Handler handler = new Handler();
}
