/*
 * Binds video and image-only entries into item_video3 rows and handles the like and tip actions on
 * each row. Binding picks the image layout from the video id and portrait, and may blur the
 * portrait on a worker thread. Like taps go through httpLike with this adapter as response
 * listener, and httpRequestSuccess posts a RemardBean on EventBus without editing the list.
 * setSlot1Bean must be called before any like or tip tap, because those handlers read its limits.
 * Login state is read from the 'user' preferences at each tap.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.bean.Video4Bean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ImageFilter;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpRequestListener so that WebHelper reports like results back to httpRequestSuccess
 * and httpRequestFail, which tell requests apart by tag.
 */
public class Video4Adapter extends RecyclerView.Adapter<Video4Adapter.ViewHolder> implements HttpRequestListener {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private List<Video4Bean> list = new ArrayList<>();

    private int selectMax = 3;
    private String opts;
    private Context context;

    //点击事件
    private OnItemClickListener mItemClickListener;
    /**
     * Holds the slot settings the tap handlers read: the like limit, the tip count limit, the tip
     * options and bounds, and whether free tip input is allowed. It is null until setSlot1Bean is
     * called.
     */
    private Slot1Bean slot1Bean;

    /**
     * When true, the tip amount and tip button are shown on every bound row. It is read at bind
     * time, so changing it needs a rebind to take effect.
     */
    private boolean isOpen;

    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private final String sessionToken;
    private final boolean isLogin;

    private Handler mHandler;

    public Video4Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);//存储标识获取

        myEditor = mySharedPreferences.edit();

        // sessionToken and isLogin are a snapshot taken at construction. The tap handlers and
        // httpLike read the preferences again, so they see a login or logout that happens later.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }

    public void setSlot1Bean(Slot1Bean slot1Bean) {
        this.slot1Bean = slot1Bean;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOpts(String opts){
        this.opts=opts;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public List<Video4Bean> getList() {
        return list;
    }

    public void setList(List<Video4Bean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
        // Both view types inflate the same layout.
        View view = mInflater.inflate(R.layout.item_video3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 是否添加了图片或视频
     *
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if ((list.size() - position) > 0) {

            // An entry with an empty video id is treated as image-only: its portrait becomes the
            // main image, and the title uses the user name.
            if (TextUtils.isEmpty(list.get(position).getVideoVid())) {

                if (!TextUtils.isEmpty(list.get(position).getUserPortrait())) {
                    // Width is set to wrap the image and FIT_END pins it to the end edge;
                    // iv_video1, made visible below, carries the blurred copy.
                    ViewGroup.LayoutParams lp = viewHolder.iv_video .getLayoutParams();
                    lp .width  = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
                    viewHolder.iv_video.setLayoutParams(lp);

                    viewHolder.iv_video1.setVisibility(View.VISIBLE);
                    viewHolder.iv_video .setScaleType(ImageView.ScaleType.FIT_END);
                    final String portrait = list.get(position).getUserPortrait();
                    // The tag records which portrait this holder is waiting for. If a recycled
                    // holder is rebound to another URL before the download ends, the check in the
                    // posted runnable drops the stale bitmap.
                    viewHolder.iv_video1.setTag(R.id.iv_video1, portrait);
                    // returnBitMap does blocking network I/O, so it runs on a new thread, while
                    // the blur and setImageBitmap are posted back through the view.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = returnBitMap(portrait);
                            viewHolder.iv_video1.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bmp == null || !portrait.equals(viewHolder.iv_video1.getTag(R.id.iv_video1))) {
                                        return;
                                    }
                                    // Blurs with radius 20 through ImageFilter. A null download
                                    // returns early and leaves the previous image in place.
                                    Bitmap bitmap = ImageFilter.blurBitmap(context, bmp, 20f);
                                    viewHolder.iv_video1.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }).start();



                } else {
                    // Layout params and scale type are reset in every branch because holders are
                    // recycled. Without the reset, a holder last bound as a wrapped FIT_END
                    // portrait would keep that shape.
                    ViewGroup.LayoutParams lp = viewHolder.iv_video.getLayoutParams();
                    lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
                    viewHolder.iv_video.setLayoutParams(lp);
                    viewHolder.iv_video .setScaleType(ImageView.ScaleType.CENTER_CROP);

                    viewHolder.iv_video1.setVisibility(View.GONE);
                    viewHolder.iv_video1.setVisibility(View.GONE);
                }
                // In both image-only cases the portrait is loaded into the main image, with
                // moren_bg_video as the placeholder and error image.
                Glide.with(context)
                        .load(list.get(position).getUserPortrait())
                        .apply(new RequestOptions().placeholder(R.drawable.moren_bg_video).error(R.drawable.moren_bg_video))
                        .into(viewHolder.iv_video);
            } else {
                ViewGroup.LayoutParams lp = viewHolder.iv_video.getLayoutParams();
                lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
                viewHolder.iv_video.setLayoutParams(lp);
                viewHolder.iv_video .setScaleType(ImageView.ScaleType.CENTER_CROP);
                //正常
                viewHolder.iv_video1.setVisibility(View.GONE);
                // An entry with a video id shows its video cover, centre-cropped to fill the row.
                Glide.with(context)
                        .load(list.get(position).getVideoCover())
                        .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                        .into(viewHolder.iv_video);
            }




            // fmtMicrometer adds thousands separators, so a like count of 12345 becomes '12,345'.
            viewHolder.tv_play_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getNumOfLike() + "")));
            // new BigDecimal throws when the tip amount string is null or not a decimal, so every
            // bean must carry a valid amount. stripTrailingZeros and toPlainString turn '1500.00'
            // into '1500', which shows as '1,500'. '12.50' becomes '12.5' and shows as '12.50',
            // because one decimal selects the two-decimal pattern.
            BigDecimal decimal=new BigDecimal(list.get(position).getAmountOfTip4String());
            viewHolder.tv_reply_num.setText(ConversionHelper.trimZero(" "+ fmtMicrometer(decimal.stripTrailingZeros().toPlainString()) ));

            if("false".equals(opts)){
            }else {
            }
            if (list.get(position).isLiked()) {
                viewHolder.iv_zan.setImageResource(R.drawable.zanico);
            } else {
                viewHolder.iv_zan.setImageResource(R.drawable.zan_st);
            }

            viewHolder.tv_member_code.setText(list.get(position).getMemberCode());


            // Tip amount and tip button visibility follow isOpen on every bind, so recycled rows
            // never keep an older state.
            if(isOpen){
                viewHolder.tv_reply_num.setVisibility(View.VISIBLE);
                viewHolder.tv_award.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_reply_num.setVisibility(View.GONE);
                viewHolder.tv_award.setVisibility(View.GONE);
            }
            RequestOptions options = new RequestOptions()
                    .circleCrop()//圆切
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(list.get(position).getUserPortrait())
                    .apply(options)
                    .into(viewHolder.iv_video_head);

            viewHolder.tv_name.setText(list.get(position).getUserName());


            // Titles are the clip id and a dot, followed by the user name for image-only entries
            // or by the video title otherwise.
            if (TextUtils.isEmpty(list.get(position).getVideoVid())) {
                viewHolder.tv_title.setText(list.get(position).getClipId()+"."+list.get(position).getUserName());
            }else {
                viewHolder.tv_title.setText(list.get(position).getClipId()+"."+list.get(position).getVideoTitle());
            }

            //单项条目点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClick(position, view);
                }
            });

            // Opens the author's page, passing member code, name and portrait, with mainInto set
            // to 'live'.
            viewHolder.ll_into_my_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                    intent.putExtra("memberCode", list.get(position).getMemberCode());
                    intent.putExtra("name", list.get(position).getUserName());
                    intent.putExtra("headImg", list.get(position).getUserPortrait());
                    intent.putExtra("mainInto", "live");
                    context.startActivity(intent);
                }
            });

            // Login is checked in the preferences at tap time. A like limit of 0 blocks the
            // request with a toast. Otherwise type '1' is sent for an entry already liked and '0'
            // for one not liked. Nothing in the row changes here; httpRequestSuccess only posts an
            // event.
            viewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        if (slot1Bean.getLikeLimitNum() != 0) {
                            if (list.get(position).isLiked()) {
                                httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "1");
                            } else {
                                httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "0");
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.sorry_like_num), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });

            // Tapping the like count runs the same steps as tapping the like icon.
            viewHolder.tv_play_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        if (slot1Bean.getLikeLimitNum() != 0) {
                            if (list.get(position).isLiked()) {
                                httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "1");
                            } else {
                                httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "0");
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.sorry_like_num), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });

            // Opens RewardDialog with the slot's tip options and bounds plus the entry's clip,
            // slot and author; a tip times limit of 0 shows a toast instead. slot1Bean must
            // already be set, or this throws NullPointerException.
            viewHolder.tv_award.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        if (slot1Bean.getTipTimesLimit() != 0) {
                            new RewardDialog(context, slot1Bean.getTipOptions(), list.get(position).getClipId() + "", list.get(position).getSlotId() + "", list.get(position).getUserName(), list.get(position).getUserPortrait(), slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(), false).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });

            // Tapping the tip amount runs the same steps as tapping the tip button.
            viewHolder.tv_reply_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mySharedPreferences.getBoolean("isLogin", false)) {
                        if (slot1Bean.getTipTimesLimit() != 0) {
                            new RewardDialog(context, slot1Bean.getTipOptions(), list.get(position).getClipId() + "", list.get(position).getSlotId() + "", list.get(position).getUserName(), list.get(position).getUserPortrait(), slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(), false).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });
        }

    }


    /**
     * Looks up the row's children once per holder, including iv_video1 for the blurred portrait
     * and the layout that opens the author's page.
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
        LinearLayout ll_into_my_video;
        ImageView iv_video1;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_video = itemView.findViewById(R.id.iv_video);
            tv_play_num = itemView.findViewById(R.id.tv_play_num);
            tv_reply_num = itemView.findViewById(R.id.tv_reply_num);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_video_head = itemView.findViewById(R.id.iv_video_head);
            tv_award = itemView.findViewById(R.id.tv_award);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_zan = itemView.findViewById(R.id.iv_zan);

            tv_member_code = itemView.findViewById(R.id.tv_member_code);
            ll_into_my_video = itemView.findViewById(R.id.ll_into_my_video);

            iv_video1 = itemView.findViewById(R.id.iv_video1);
        }

    }

    /**
     * Adds comma grouping and picks the decimal count from the digits after the first '.'. None
     * gives an integer, 1 or 2 give two decimals, 3 and 4 keep their count, and 5 or more give
     * five. For example, '1234567.891' becomes '1,234,567.891' and '0.1234567' rounds to
     * '0.12346'. A '.' at index 0 is not treated as a point, so '.5' uses the integer pattern and
     * prints '0'.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that Double.parseDouble rejects is formatted as zero, so 'abc' gives '0'.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        // A DecimalFormat built from a pattern uses the default locale's symbols, so the
        // separators follow the device locale.
        return df.format(number);
    }

    /**
     * Downloads and decodes an image synchronously. Android refuses network calls on the main
     * thread, so callers must run this on a worker thread, as onBindViewHolder does. Returns null
     * for a malformed URL, an I/O failure, or bytes that BitmapFactory can't decode.
     */
    public Bitmap returnBitMap(final String url_path) {
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(url_path);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return bitmap;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * Tag that marks like requests so httpRequestSuccess can recognise their responses.
     */
    private static final String GET_LIKE = "get_like_tag";

    /**
     * Posts clipId, slotId and type to the thumbs-up endpoint built from the current session
     * token. The context is cast to Activity, so this adapter must be built with an Activity, or
     * the first like throws ClassCastException.
     */
    private void httpLike(String clipId, String slotId, String likeLog) {
        Map<Object, Object> params = new HashMap<>();
        params.put("clipId", clipId);
        params.put("slotId", slotId);
        params.put("type", likeLog);
        WebHelper.post(null, (Activity) context, this, params, WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {

        // A like response with retCode '00000' posts a RemardBean whether liked is true or false.
        // If 'liked' is missing, or liked is true and 'surplusLikeNum' is missing, a JSONException
        // is thrown and caught, and no event is posted.
        if (GET_LIKE.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                try {
                    if (response.getBoolean("liked")) {
                        if ("0".equals(response.getString("surplusLikeNum"))) {
                        }
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        EventBus.getDefault().post(new RemardBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // A response with any other tag posts a RemardBean only for retCode '07004'.
            if (response.optString("retCode").equals("07004")) {
                EventBus.getDefault().post(new RemardBean());
            }
        }
    }

    /**
     * A failed request is ignored: no toast and no event.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }



    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null turns row clicks
        // off.
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * item点击
         *
         * @param position
         * @param v
         */
        void onItemClick(int position, View v);
    }

}
