/*
 * Shows a list of Video5Bean entries as item_video3 rows with a cover, like count, tip amount,
 * author portrait, name and title. A tap on the like icon or the like count sends a like or unlike
 * POST through WebHelper with this adapter as the listener. httpRequestSuccess finds the row by
 * the video id carried in the tag, updates its liked flag and count, and redraws every row. Taps
 * on the award button or tip count open RewardDialog with amounts read from the "user"
 * SharedPreferences. Logged-out users are sent to LoginActivity instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.bean.Video5Bean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Video8Adapter extends RecyclerView.Adapter<Video8Adapter.ViewHolder> implements HttpRequestListener {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private Context context;
    /**
     * setList swaps this reference without calling notifyDataSetChanged, so the caller has to
     * refresh. getList returns this same list, so changes made through it appear on the next bind.
     */
    private List<Video5Bean> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Video8Adapter.OnItemClickListener mItemClickListener;
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    private int selectMax = 3;
    private double num = 0.0;
    private final String listA;
    /**
     * position1 is the row of the most recent like tap. Each like response resets it to the row
     * whose video id is carried in the response tag.
     */
    int position1 = -1;
    /**
     * position2 is the row of the most recent award or tip tap, and it is passed to RewardDialog
     * as its last argument.
     */
    int position2 = -1;
    /**
     * isOpen is applied in onBindViewHolder after the opts check, so it alone decides whether the
     * tip count and the award button are visible.
     */
    private boolean isOpen;
    private final boolean isTipOther;
    private final String maxA;
    private final String minA;
    private String opts;

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setOpts(String opts) {
        this.opts = opts;
    }


    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public List<Video5Bean> getList() {
        return list;
    }

    public void setList(List<Video5Bean> list) {
        this.list = list;
    }

    /**
     * The video id is appended to this prefix for each like request, so a response is matched to
     * its row by id rather than by the position at the time of the tap.
     */
    private static final String GET_LIKE = "get_like_tag";
    private final String sessionToken;
    private boolean isLogin;

    /**
     * Tags that do not start with GET_LIKE, or whose id is no longer in the list, are ignored. For
     * retCode "00000" the response's "liked" value sets the direction: an item at 5 likes goes to
     * 6 and liked when it is true, or to 4 and not liked when it is false. For "07004" the local
     * state is flipped from isLiked instead.
     */
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
        // The assignment inside the condition overwrites position1 with the matched index. A
        // result of -1 fails the >= 0 test and skips the update.
        if (tag != null && tag.startsWith(GET_LIKE) && (position1 = indexOfVideo(tag.substring(GET_LIKE.length()))) >= 0) {
            if (jsonObject.optString("retCode").equals("00000")) {
                try {
                    if (jsonObject.getBoolean("liked")) {
                        list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() + 1);

                        list.get(position1).setLiked(true);
                    } else {
                        list.get(position1).setLiked(false);
                        list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() - 1);

                    }

                    notifyDataSetChanged();

                } catch (JSONException e) {
                    // A response without a boolean "liked" ends here with no change and no redraw.
                    e.printStackTrace();
                }
            } else if (jsonObject.optString("retCode").equals("07004")) {
                if (list.get(position1).isLiked()) {
                    list.get(position1).setLiked(false);
                    list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() - 1);
                } else {
                    list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() + 1);
                    list.get(position1).setLiked(true);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    //自定义的item的监听器
    public interface OnItemClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * These preferences are read once here. The click handlers below read isLogin, vipStatus,
     * listA, maxA, minA and isTipOther again on each tap, so a login after construction takes
     * effect.
     */
    public Video8Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        maxA = mySharedPreferences.getString("maxA", "");
        minA = mySharedPreferences.getString("minA", "");
        listA = mySharedPreferences.getString("listA", "");
        isTipOther = mySharedPreferences.getBoolean("isTipOther", false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * TYPE_CAMERA is returned only when position equals list.size(). onCreateViewHolder ignores
     * viewType and inflates item_video3 for either type.
     */
    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video3, parent, false);
        return new ViewHolder(view);
    }

    private boolean isShowAddItem(int position) {
        // Both branches of the ternary give list.size().
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cover is forced to fill its parent and is centre-cropped, whatever layout params the
        // recycled view had.
        ViewGroup.LayoutParams vl = holder.iv_video.getLayoutParams();
        vl.width = RecyclerView.LayoutParams.MATCH_PARENT;
        vl.height = RecyclerView.LayoutParams.MATCH_PARENT;
        holder.iv_video.setLayoutParams(vl);
        holder.iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The guard keeps position inside the list for the binding below. The click listeners
        // after this block are attached in either case.
        if (list.size() - position > 0) {
            Glide.with(context)
                    .load(list.get(position).getVideoCover())
                    .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                    .into(holder.iv_video);
            // The like count becomes a string with no dot, so fmtMicrometer groups only the
            // integer part: 12345 is shown as "12,345".
            holder.tv_play_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getNumOfLike() + "")));
            // For a tip of "1234.5", the single decimal digit selects pattern ###,##0.00, which
            // gives "1,234.50" before trimZero runs.
            holder.tv_reply_num.setText(" " + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmountOfTip4String())));
            if ("false".equals(opts)) {
                holder.tv_reply_num.setVisibility(View.GONE);
            } else {
                holder.tv_reply_num.setVisibility(View.GONE);
            }
            if (list.get(position).isLiked()) {
                holder.iv_zan.setImageResource(R.drawable.zanico);
            } else {
                holder.iv_zan.setImageResource(R.drawable.zan_st);
            }
            if (isOpen) {
                holder.tv_reply_num.setVisibility(View.VISIBLE);
                holder.tv_award.setVisibility(View.VISIBLE);
            } else {
                holder.tv_reply_num.setVisibility(View.GONE);
                holder.tv_award.setVisibility(View.GONE);
            }
            // The portrait is circle-cropped, and with DiskCacheStrategy.ALL Glide keeps both the
            // downloaded data and the transformed result on disk.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(list.get(position).getUserPortrait())
                    .apply(options)
                    .into(holder.iv_video_head);
            holder.tv_member_code.setText(list.get(position).getMemberCode());
            holder.tv_name.setText(list.get(position).getUserName());
            holder.tv_title.setText(list.get(position).getVideoTitle());
            holder.tv_title.setVisibility(View.VISIBLE);
            // The listener captures the position at bind time and passes it on only if a listener
            // has been registered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, v);
                    }
                }
            });
        }
        // isLogin is re-read on each tap. Logged-out users go to LoginActivity, and logged-in
        // users without vipStatus get BugMerberDialog. Otherwise the like request is sent: type 1
        // for an item already liked, 0 for one not yet liked. The response finds this row by its
        // video id.
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    position1 = position;
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        if (list.get(position).isLiked()) {
                            httpLike(1, list.get(position).getActivityVideoId());
                        } else {
                            httpLike(0, list.get(position).getActivityVideoId());
                        }
                    } else {
                        showTwo(context);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // Opens the author's video page with the memberCode, name and portrait of this row, and
        // marks it with mainInto "mine".
        holder.ll_into_my_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyTimeVideo1Activity.class).putExtra("memberCode", list.get(position).getMemberCode()).putExtra("name", list.get(position).getUserName()).putExtra("headImg", list.get(position).getUserPortrait()).putExtra("mainInto", "mine"));
            }
        });
        // Same flow as the like icon, except that position1 is set before the login check, so it
        // is set even when the user is sent to LoginActivity.
        holder.tv_play_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                position1 = position;
                if (isLogin) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        if (list.get(position).isLiked()) {
                            httpLike(1, list.get(position).getActivityVideoId());
                        } else {
                            httpLike(0, list.get(position).getActivityVideoId());
                        }
                    } else {
                        showTwo(context);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // Nothing opens if listA is empty. The amounts, limits and isTipOther are read fresh from
        // preferences rather than from the fields set in the constructor.
        holder.tv_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    position2 = position;
                    if (!TextUtils.isEmpty(mySharedPreferences.getString("listA", ""))) {
                        // listA is split on commas into the dialog's preset amounts, so "1,5,10"
                        // gives three options.
                        List<String> listData = Arrays.asList(mySharedPreferences.getString("listA", "").split(","));
                        RewardDialog dialog = new RewardDialog(context, listData, list.get(position).getActivityVideoId(),
                                list.get(position).getUserName(),
                                list.get(position).getUserPortrait(),
                                mySharedPreferences.getString("maxA", ""),
                                mySharedPreferences.getString("minA", ""),
                                mySharedPreferences.getBoolean("isTipOther", false),
                                false,
                                position2);
                        dialog.show();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });


        // Opens the same RewardDialog as the award button, with the same login and listA checks.
        holder.tv_reply_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    position2 = position;
                    if (!TextUtils.isEmpty(mySharedPreferences.getString("listA", ""))) {
                        List<String> listData = Arrays.asList(mySharedPreferences.getString("listA", "").split(","));
                        RewardDialog dialog = new RewardDialog(context, listData, list.get(position).getActivityVideoId(),
                                list.get(position).getUserName(),
                                list.get(position).getUserPortrait(),
                                mySharedPreferences.getString("maxA", ""),
                                mySharedPreferences.getString("minA", ""),
                                mySharedPreferences.getBoolean("isTipOther", false),
                                false,
                                position2);
                        dialog.show();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Called when a logged-in user without vipStatus taps like. No request is sent in that case.
     */
    public void showTwo(Context context) {
        BugMerberDialog dialog = new BugMerberDialog(context);
        dialog.show();
    }

    /**
     * Counts the digits after the first dot and picks a grouped pattern from that count.
     * "1234.567" has three and gives "1,234.567". DecimalFormat built from a pattern uses the
     * default locale's separators.
     */
    public static String fmtMicrometer(String text) {
        int i = 0;
        DecimalFormat df = null;
        // A dot at index 0, as in ".5", fails the > 0 test and gets the integer pattern, so it
        // shows "0" after rounding. "12." has zero digits after the dot and shows "12".
        if (text.indexOf(".") > 0) {
            i = text.length() - text.indexOf(".") - 1;
            switch (i) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    // One decimal digit is padded to two: "2.5" is shown as "2.50".
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                // Five or more decimal digits are rounded to five places.
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        // Text that does not parse, such as "abc", is formatted as 0 with the chosen pattern.
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * Looks up the item_video3 child views once per holder, so each bind reuses them.
     */
    public class ViewHolder extends BaseViewHolder {
        ImageView iv_video;
        TextView tv_play_num;
        TextView tv_reply_num;
        TextView tv_title;
        ImageView iv_video_head;
        TextView tv_name;
        TextView tv_award;
        ImageView iv_zan;
        TextView tv_member_code;
        LinearLayout ll_award;
        LinearLayout ll_into_my_video;

        public ViewHolder(View view) {
            super(view);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
            tv_play_num = (TextView) view.findViewById(R.id.tv_play_num);
            tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_video_head = (ImageView) view.findViewById(R.id.iv_video_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_award = (TextView) view.findViewById(R.id.tv_award);
            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            tv_member_code = (TextView) view.findViewById(R.id.tv_member_code);
            ll_award = (LinearLayout) view.findViewById(R.id.ll_award);
            ll_into_my_video = (LinearLayout) view.findViewById(R.id.ll_into_my_video);

        }
    }

    /**
     * The cast requires the Context passed to the constructor to be an Activity; any other Context
     * throws ClassCastException here. The session token is read fresh for each request, and the
     * response arrives in httpRequestSuccess under GET_LIKE followed by the video id.
     */
    private void httpLike(int type, String activityVideoId) {
        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("type", type);
        data.put("activityVideoId", activityVideoId);
        WebHelper.post(null, (Activity) context, this, data, WebSite.activityLiked(mySharedPreferences.getString("sessionToken", "")), GET_LIKE + activityVideoId);
    }

    /**
     * A linear scan that compares ids as strings. With duplicate ids the first match wins, and
     * with no match it returns -1, which httpRequestSuccess treats as "ignore".
     */
    private int indexOfVideo(String activityVideoId) {
        for (int i = 0; i < list.size(); i++) {
            if (activityVideoId.equals(String.valueOf(list.get(i).getActivityVideoId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only one listener is kept. Setting null turns off row taps, because the bind code checks for
     * null.
     */
    public void setOnItemClickListener(Video8Adapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
