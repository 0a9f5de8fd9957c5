/*
 * Binds a list of CilppHostBean clips into item_video5 rows for a RecyclerView, showing cover,
 * like count, tip amount, liked icon, host avatar and name. Counts are shortened with a k suffix
 * from 1000 and a w suffix from 10000. Tapping the like icon or like count posts a like request
 * through WebHelper with this adapter as listener, and a successful reply posts a RemardBean on
 * the default EventBus. Tapping the tip amount or award view opens a RewardDialog built from the
 * Slot1Bean given to setSlot1Bean, and tapping the avatar opens MyTimeVideo1Activity. Login state
 * and session token come from the "user" SharedPreferences, and logged-out like or tip taps open
 * LoginActivity instead.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.bean.CilppHostBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Video5Adapter extends RecyclerView.Adapter<Video5Adapter.ViewHolder> implements HttpRequestListener {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    /**
     * Tag sent with like requests and checked in httpRequestSuccess to route the reply.
     */
    private static final String GET_LIKE = "get_like_tag";
    private OnItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Replaced wholesale by setList; getItemCount and every binding read it directly, so it must
     * not be null.
     */
    private List<CilppHostBean> list = new ArrayList<>();
    private int selectMax = 3;
    private Context context;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * Read once in the constructor; the click handlers use this cached value rather than
     * re-reading preferences.
     */
    private boolean isLogin;
    /**
     * Decides whether the tip amount and award views are shown; it is applied at bind time, so
     * rows already on screen change only when rebound.
     */
    private boolean isOpen;
    /**
     * Supplies tip options, limits and the input flag to RewardDialog; it must be set before a tip
     * or award view is tapped.
     */
    private Slot1Bean slot1Bean;
    private String opts;


    /**
     * 点击事件
     */
    public interface OnItemClickListener {

        /**
         * Receives the adapter position captured when the row was last bound, together with the
         * clicked row view.
         */
        void onItemClick(int position, View v);
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSlot1Bean(Slot1Bean slot1Bean) {
        this.slot1Bean = slot1Bean;
    }

    /**
     * Stores opts; binding only compares it with "false".
     */
    public void setOpts(String o) {
        opts = o;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Caches the "user" preferences and an editor; the context must be an Activity, because
     * httpLike casts it for WebHelper.post.
     */
    public Video5Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }


    /**
     * Returns the same list object the adapter binds from, not a copy.
     */
    public List<CilppHostBean> getList() {
        return list;
    }

    /**
     * Stores the reference without notifying the RecyclerView, so callers have to trigger a change
     * notification themselves.
     */
    public void setList(List<CilppHostBean> list) {
        this.list = list;
    }


    /**
     * Only replies tagged GET_LIKE with retCode "00000" are handled. Whether liked is true or
     * false, a new RemardBean is posted on the default EventBus. If liked is missing, or liked is
     * true but surplusLikeNum is absent, the JSONException is caught and printed and nothing is
     * posted.
     */
    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        /*视频点赞点踩*/
        if (GET_LIKE.equals(tag)) {
            // optString never returns null here, so the equals call cannot throw.
            String retCode = jsonObject.optString("retCode");
            if (retCode.equals("00000")) {

                try {
                    boolean i = jsonObject.getBoolean("liked");
                    if (i) {
                        jsonObject.getString("surplusLikeNum");
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        EventBus.getDefault().post(new RemardBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    public int getItemCount() {
        // One row per clip, with no extra trailing row.
        int itemCount = list.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        }
        return TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates item_video5 and gets the same ViewHolder.
        View view = mInflater.inflate(R.layout.item_video5, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    /**
     * Extends BaseViewHolder to hold the row's views, which are looked up once per holder.
     */
    public class ViewHolder extends BaseViewHolder {
        ImageView iv_video;
        TextView tv_play_num;
        TextView tv_reply_num;
        TextView tv_title;
        ImageView iv_video_head;
        TextView tv_award;
        TextView tv_name;
        TextView tv_id;
        ImageView iv_zan;


        public ViewHolder(View view) {
            super(view);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
            tv_play_num = (TextView) view.findViewById(R.id.tv_play_num);
            tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_video_head = (ImageView) view.findViewById(R.id.iv_video_head);
            tv_award = (TextView) view.findViewById(R.id.tv_award);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_id = (TextView) view.findViewById(R.id.tv_id);
            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
        }

    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds only when position is below list.size(); any other position is left unbound.
        if (list.size() - position > 0) {

            // bu_bg_img is shown while the cover loads and if it fails.
            Glide.with(this.context)
                    .load(list.get(position).getHostCover())
                    .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                    .into(((Video5Adapter.ViewHolder) holder).iv_video);
            // Below 1000 the raw count goes through ConversionHelper.trimZero. From 1000 to 9999
            // it is divided by 1000 and cut, not rounded, to one decimal with a k suffix, e.g.
            // 2580 → 2.58 → 2.5k. From 10000 up it uses w, e.g. 12345 → 1.2345 → 1.2w.
            if (list.get(position).getNumOfLike() < 1000) {
                String s = list.get(position).getNumOfLike() + "";
                String likeText = ConversionHelper.trimZero(s);
                ((Video5Adapter.ViewHolder) holder).tv_play_num.setText(likeText);
            } else if (list.get(position).getNumOfLike() >= 1000 && list.get(position).getNumOfLike() < 10000) {
                // Dividing by a power of ten always terminates, so divide without a MathContext
                // cannot throw; a leading space is prepended before trimZero.
                BigDecimal bg = BigDecimal.valueOf(list.get(position).getNumOfLike()).divide(BigDecimal.valueOf(1000)).setScale(1, BigDecimal.ROUND_DOWN);
                String s = ConversionHelper.trimZero(" " + bg);
                ((Video5Adapter.ViewHolder) holder).tv_play_num.setText(s + "k");
            } else {
                BigDecimal bd = BigDecimal.valueOf(list.get(position).getNumOfLike()).divide(BigDecimal.valueOf(10000)).setScale(1, BigDecimal.ROUND_DOWN);
                String s = ConversionHelper.trimZero(" " + bd);
                ((Video5Adapter.ViewHolder) holder).tv_play_num.setText(s + "w");
            }
            // Tip amounts use the same thresholds as likes. Below 1000 the value is parsed back
            // into a BigDecimal so stripTrailingZeros can drop a trailing fraction, e.g. a value
            // printing as "5.0" shows "5". toPlainString keeps "100" from becoming "1E+2" after
            // stripping.
            if (list.get(position).getAmountOfTip() < 1000) {
                String tipText = list.get(position).getAmountOfTip() + "";
                BigDecimal bg = new BigDecimal(tipText);
                String s = ConversionHelper.trimZero(" " + bg.stripTrailingZeros().toPlainString());
                ((Video5Adapter.ViewHolder) holder).tv_reply_num.setText(s);
            } else if (list.get(position).getAmountOfTip() >= 1000 && list.get(position).getAmountOfTip() < 10000) {
                BigDecimal bg = BigDecimal.valueOf(list.get(position).getAmountOfTip()).divide(BigDecimal.valueOf(1000)).setScale(1, BigDecimal.ROUND_DOWN);
                String s = ConversionHelper.trimZero(" " + bg);
                ((Video5Adapter.ViewHolder) holder).tv_reply_num.setText(s + "k");
            } else {
                BigDecimal bd = BigDecimal.valueOf(list.get(position).getAmountOfTip()).divide(BigDecimal.valueOf(10000)).setScale(1, BigDecimal.ROUND_DOWN);
                String s = ConversionHelper.trimZero(" " + bd);
                ((Video5Adapter.ViewHolder) holder).tv_reply_num.setText(s + "w");
            }

            // The icon follows the bean's liked flag at bind time.
            if (list.get(position).isLiked()) {
                holder.iv_zan.setImageResource(R.drawable.zanico);
            } else {
                holder.iv_zan.setImageResource(R.drawable.zan_st);
            }

            if ("false".equals(opts)) {

            } else {

            }

            // The tip amount and award views are hidden together, and while they are GONE their
            // tip click handlers cannot be reached.
            if (isOpen) {
                holder.tv_reply_num.setVisibility(View.VISIBLE);
                holder.tv_award.setVisibility(View.VISIBLE);
            } else {
                holder.tv_reply_num.setVisibility(View.GONE);
                holder.tv_award.setVisibility(View.GONE);
            }

            // The avatar is cropped to a circle, and disk caching keeps both the source and the
            // transformed image.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this.context)
                    .load(list.get(position).getUserPortrait())
                    .apply(options)
                    .into(((Video5Adapter.ViewHolder) holder).iv_video_head);
            ((Video5Adapter.ViewHolder) holder).tv_name.setText(list.get(position).getUserName());
            ((Video5Adapter.ViewHolder) holder).tv_id.setText(context.getString(R.string.host));

            //条目点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was last bound.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, v);
                    }
                }
            });

            //赞
            holder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request type encodes the current liked state, "1" when already liked and
                    // "0" otherwise.
                    if (isLogin) {
                        if (list.get(position).isLiked()) {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "1");
                        } else {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "0");
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Tapping the like count behaves exactly like tapping the like icon.
            holder.tv_play_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        if (list.get(position).isLiked()) {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "1");
                        } else {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "0");
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            //打赏

            holder.tv_award.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {

                        // Clip id, slot id and the tip bounds are turned into strings with + "".
                        // The tip options, bounds and input flag come from slot1Bean, and the last
                        // argument is false in both reward handlers.
                        RewardDialog rewardDialog = new RewardDialog(context, slot1Bean.getTipOptions(), list.get(position).getClipId() + "", list.get(position).getSlotId() + "", list.get(position).getUserName(), list.get(position).getHostCover(),
                                slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(), false);
                        rewardDialog.show();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Tapping the tip amount opens the same reward dialog as the award view.
            holder.tv_reply_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        RewardDialog rewardDialog = new RewardDialog(context, slot1Bean.getTipOptions(), list.get(position).getClipId() + "", list.get(position).getSlotId() + "", list.get(position).getUserName(), list.get(position).getHostCover(),
                                slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(), false);
                        rewardDialog.show();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Opens the host's page with member code, name and portrait, tagged mainInto "live";
            // unlike the like and tip taps, it does not check login.
            holder.iv_video_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, MyTimeVideo1Activity.class);

                    intent1.putExtra("memberCode", list.get(position).getMemberCode());
                    intent1.putExtra("name", list.get(position).getUserName());
                    intent1.putExtra("headImg", list.get(position).getUserPortrait());
                    intent1.putExtra("mainInto", "live");
                    context.startActivity(intent1);
                }
            });

        }
    }

    /*点赞*/
    private void httpLike(String clipId, String slotId, String type) {

        // clipId, slotId and type are the posted parameters; the reply comes back to
        // httpRequestSuccess under the GET_LIKE tag.
        Map<Object, Object> map = new HashMap<>();
        map.put("clipId", clipId);
        map.put("slotId", slotId);
        map.put("type", type);

        // The session token is re-read from preferences here instead of using the sessionToken
        // field cached in the constructor.
        WebHelper.post(null, (Activity) context, this, map,
                WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);

    }


    /**
     * Replaces any earlier listener; when none is set, row taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
