/*
 * Shows the user's own video posts in a list and plays a video inline when its play button is
 * tapped. Each row has a cover, poster name and avatar, review status and a shortened like count.
 * getView binds a row and attaches a click handler that calls getVidAuth; that method posts the
 * video id and, on success, hands a VidAuth and the row's container to ListPlay. getThumbsUp posts
 * a like toggle and, from the reply, adjusts the shared likeNum field and the row's icon and
 * count. Both requests cast the context to MyPostActivity, so the adapter must be built with that
 * activity.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.player.source.VidAuth;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListPlay;
import com.zenmemex.hdm.widget.ToastCommon;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostVideo1Adapter extends BaseAdapter {
    /**
     * Each request carries one of these tags, and its success callback checks the tag, so a reply
     * is handled only by the matching listener.
     */
    private final static String THUNBS_UP_TAG = "thumbs_up_tag";
    private final static String VIDEO_AUTH_TAG = "video_auth_tag";

    private final Context context;
    private final List<CommunityBean> list;
    /**
     * Holds one like count for the whole adapter, not one per row. It is set from a row's bean
     * when a new row view is inflated, and getThumbsUp replies move it up or down.
     */
    private long likeNum;
    private final String areaCode;
    private final String userPhone;
    private final int userId;
    private final String sessionToken;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;

    public MyPostVideo1Adapter(List<CommunityBean> list, Context context) {
        this.list = list;
        this.context = context;
        // These values are read once here, so a later login or token change is not seen until a
        // new adapter is built. Missing keys give empty strings and a userId of 0.
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        areaCode = mySharedPreferences.getString("areaCode", "");
        userId = mySharedPreferences.getInt("userId", 0);
        userPhone = mySharedPreferences.getString("userPhone", "");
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_view_pagerone, null);
            hold.imageView = view.findViewById(R.id.imageView);
            hold.iv_play = view.findViewById(R.id.iv_play);
            hold.container = view.findViewById(R.id.container);
            hold.iv_video_head = view.findViewById(R.id.iv_video_head);
            hold.tv_video_name = view.findViewById(R.id.tv_video_name);
            hold.tv_video_zan_num = view.findViewById(R.id.tv_video_zan_num);
            hold.iv_video_zan = view.findViewById(R.id.iv_video_zan);
            hold.tv_time = view.findViewById(R.id.tv_time);
            hold.tv_stauts = view.findViewById(R.id.tv_stauts);
            hold.tv_title = view.findViewById(R.id.tv_title);
            hold.v_shadow = view.findViewById(R.id.v_shadow);

            likeNum = list.get(position).getNumOfLike();
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        final CommunityBean video = list.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_event_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The second entry of getImgs() is the cover, and the play handler also reads index 2, so
        // each bean's array needs at least three entries.
        Glide.with(context)
                .load(list.get(position).getImgs()[1])
                .apply(options)
                .into(hold.imageView);
        // All four views are made visible on every bind. A recycled row whose views were hidden by
        // an earlier play tap therefore starts again in its unplayed state.
        hold.imageView.setVisibility(View.VISIBLE);
        hold.iv_play.setVisibility(View.VISIBLE);
        hold.tv_title.setVisibility(View.VISIBLE);
        hold.v_shadow.setVisibility(View.VISIBLE);
        hold.tv_title.setText(list.get(position).getPostTitle());
        final ViewHold finalViewHold = hold;
        hold.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalViewHold.tv_title.setVisibility(View.GONE);
                finalViewHold.v_shadow.setVisibility(View.GONE);
                // The third entry of getImgs() is sent as the video id, and the title and cover
                // URL are passed along for the player.
                getVidAuth(video.getImgs()[2], finalViewHold, position, list.get(position).getPostTitle(), list.get(position).getImgs()[1]);
            }
        });
        // Status 0 shows the verifying label, 1 hides it and 2 shows the declined label. Any other
        // value leaves the label as the recycled view had it.
        if (list.get(position).getPostReviewStatus() == 0) {
            hold.tv_stauts.setVisibility(View.VISIBLE);
            hold.tv_stauts.setText(context.getString(R.string.verifying));
        } else if (list.get(position).getPostReviewStatus() == 1) {
            hold.tv_stauts.setVisibility(View.GONE);
        } else if (list.get(position).getPostReviewStatus() == 2) {
            hold.tv_stauts.setVisibility(View.VISIBLE);
            hold.tv_stauts.setText(context.getString(R.string.declined));
        }
        hold.tv_video_name.setText(list.get(position).getFloorHostName());
        // Counts below 1000 are shown as they are, e.g. 999. From 1000 to 9999 they are divided by
        // 1000 and cut, not rounded, to one decimal, so 1299 becomes 1.299 and then "1.2k". From
        // 10000 up they are divided by 10000, so 25678 becomes "2.5w". The post_opinion string
        // follows each number.
        if (list.get(position).getNumOfLike() < 1000) {
            hold.tv_video_zan_num.setText(list.get(position).getNumOfLike() + context.getString(R.string.post_opinion));
        } else if (list.get(position).getNumOfLike() >= 1000 && list.get(position).getNumOfLike() < 10000) {
            double v = ((double) list.get(position).getNumOfLike()) / 1000;
            BigDecimal bigDecimal = BigDecimal.valueOf(v).setScale(1, BigDecimal.ROUND_DOWN);
            hold.tv_video_zan_num.setText(bigDecimal + "k" + context.getString(R.string.post_opinion));
        } else {
            double v = ((double) list.get(position).getNumOfLike()) / 10000;
            BigDecimal bigDecimal = BigDecimal.valueOf(v).setScale(1, BigDecimal.ROUND_DOWN);
            hold.tv_video_zan_num.setText(bigDecimal + "w" + context.getString(R.string.post_opinion));
        }

        RequestOptions options1 = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(list.get(position).getPicture())
                .apply(options1)
                .into(hold.iv_video_head);

        return view;
    }

    /**
     * Sends a like toggle for videoId, with the user's area code, phone and id, to the thumbs-up
     * endpoint built from the session token.
     */
    private void getThumbsUp(int videoId, final ViewHold viewHold) {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("areaCode", areaCode);
        map.put("userPhone", userPhone);
        map.put("userId", userId);

        WebHelper.post(null, (MyPostActivity) context, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject result, Map<Object, Object> map, String tag) {
                if (tag.equals(THUNBS_UP_TAG)) {
                    // On "00000" the reply's "like" flag gives the new state. True sets the liked
                    // icon and adds one to likeNum; false takes one away and sets the unliked
                    // icon. The row then shows the raw number, not the k/w form that getView uses.
                    // A missing "like" key is caught and only printed.
                    if (result.optString("retCode").equals("00000")) {
                        try {
                            if (result.getBoolean("like")) {
                                viewHold.iv_video_zan.setImageResource(R.drawable.good);
                                likeNum = likeNum + 1;
                                viewHold.tv_video_zan_num.setText(likeNum + "");
                            } else {
                                likeNum = likeNum - 1;
                                viewHold.iv_video_zan.setImageResource(R.drawable.no_good);
                                viewHold.tv_video_zan_num.setText(likeNum + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (result.optString("retCode").equals("50001")) {//无效的点赞

                        ToastCommon.showToast(context, context.getString(R.string.the_thumb_up_invalid));
                    }
                }
            }


            @Override
            public void httpRequestFail(VolleyError volleyError, String tag) {

            }
        }, map, WebSite.getThumbsUp1(sessionToken), THUNBS_UP_TAG);
    }

    /**
     * Stored as the row view's tag, so a recycled view can be rebound without calling findViewById
     * again.
     */
    class ViewHold {
        private ImageView imageView;
        private ImageView iv_play;
        private ImageView iv_video_head;
        private TextView tv_video_name;
        private TextView tv_video_zan_num;
        private ImageView iv_video_zan;
        private TextView tv_time;
        private TextView tv_stauts;
        private TextView tv_title;
        private FrameLayout container;
        private View v_shadow;
    }

    /**
     * Asks for a play authorization for vId. If it arrives, inline playback starts in the row's
     * container through the current activity's ListPlay, so the context must also be an Activity.
     */
    private void getVidAuth(String vId, final ViewHold viewHold, int position, String videoTitle, String img) {
        Map<Object, Object> map = new HashMap<>();
        map.put("videoVid", vId);
        WebHelper.post(null, (MyPostActivity) context, new HttpRequestListener() {

            @Override
            public void httpRequestSuccess(JSONObject result, Map<Object, Object> map, String tag) {
                if (VIDEO_AUTH_TAG.equals(tag)) {
                    // A missing "playAuth" throws inside this try, so the error is printed and the
                    // cover and play button are shown again.
                    try {
                        // Cover and play button are hidden first so the player shows in their
                        // place.
                        viewHold.imageView.setVisibility(View.GONE);
                        viewHold.iv_play.setVisibility(View.GONE);
                        VidAuth vidAuth = new VidAuth();
                        vidAuth.setVid(vId);
                        String playAuth = result.getString("playAuth");
                        vidAuth.setPlayAuth(playAuth);
                        vidAuth.setQuality("", false);
                        ListPlay.get((Activity) context).play(viewHold.container, vidAuth, position, videoTitle, img);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHold.imageView.setVisibility(View.VISIBLE);
                        viewHold.iv_play.setVisibility(View.VISIBLE);
                    }
                }
            }


            // Network failures are ignored, so the cover and play button stay visible. The title
            // and shadow that the tap hid stay hidden until the row is bound again.
            @Override
            public void httpRequestFail(VolleyError volleyError, String tag) {

            }
        }, map, WebSite.getVideoPlayAuth, VIDEO_AUTH_TAG);
    }

}
