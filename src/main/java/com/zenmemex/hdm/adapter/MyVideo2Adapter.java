/*
 * A RecyclerView adapter that shows video cards with a cover, title, like count and tip amount,
 * and handles the like, tip and item taps on each card. Binding reads each MyVideo4Bean from the
 * list and wires click handlers that check login and VIP flags in the "user" SharedPreferences. A
 * like tap records its row in position1 and posts a request tagged GET_LIKE. httpRequestSuccess
 * later uses that stored row to change the item and refresh every row. Callers should supply the
 * list and call valoNun and valo1Nun before binding, because the tip dialog and tip visibility
 * read the values those calls store.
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
import com.zenmemex.hdm.bean.MyVideo4Bean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.ReferBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;
import com.zenmemex.hdm.widget.ToastCommon;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideo2Adapter extends RecyclerView.Adapter<MyVideo2Adapter.ViewHolder> implements HttpRequestListener {
    private final LayoutInflater mInflater;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private Context context;
    private List<MyVideo4Bean> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private static final String GET_LIKE = "get_like_tag";
    private static final String VIDEO_DELETE_TAG = "video_delete_tag";
    private String headImg;
    private String name;
    private String code;
    private String maxA;
    private String minA;
    private List<String> list1;
    private String pengingNum;
    private String peng;
    private String nopassNum;
    private String noPass;
    private boolean isLogin;
    private boolean isTipOther;
    private final String sessionToken;

    /**
     * Opens the private "user" preferences, which hold the login, VIP, tip and token values read
     * below. The session token is read once here, so a token saved later is not seen by this
     * field.
     */
    public MyVideo2Adapter(Context context) {
        this.mySharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        this.myEditor = mySharedPreferences.edit();
        this.sessionToken = mySharedPreferences.getString("sessionToken", "");
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the name and head image that every RewardDialog opened from this adapter receives,
     * along with code.
     */
    public void valoNun(String name, String code,String headImg){
        this.headImg=headImg;
        this.name=name;
        this.code=code;

    }
    /**
     * Stores the tip limits, the list1 values and the isTipOther flag; the isLogin argument is not
     * stored. The new isTipOther value only shows once rows are bound again.
     */
    public void valo1Nun(boolean isLogin,String maxA,String minA,List<String> list1, boolean isTipOther){
       this.maxA=maxA;
       this.minA=minA;
       this.list1=list1;
        this.isTipOther=isTipOther;

    }


    public List<MyVideo4Bean> getList() {
        return list;
    }

    /**
     * Replaces the list reference without calling any notify method, so the caller must refresh
     * the adapter.
     */
    public void setList(List<MyVideo4Bean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_my_video4, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so every bind resets the cover to match_parent (-1) in both
        // directions and hides the second image.
        holder.iv_img1.setVisibility(View.GONE);
        ViewGroup.LayoutParams ll = holder.iv_img.getLayoutParams();
        ll.width = -1;
        ll.height = -1;
        holder.iv_img.setLayoutParams(ll);
        holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bu_bg_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(list.get(position).getVideoCover())
                .apply(options)
                .into(holder.iv_img);
        holder.tv_title.setText(list.get(position).getVideoTitle());
        // The like count is turned into a string and then given thousands separators; for example
        // 12345 becomes "12,345".
        holder.tv_play_num.setText(""+ConversionHelper.trimZero(fmtMicrometer(""+list.get(position).getLikeNum())));
        // Going through BigDecimal drops trailing zeros without scientific notation, so 10.500
        // becomes "10.5" and 100.00 becomes "100" before formatting.
        BigDecimal tipAmounts = new BigDecimal(""+list.get(position).getTipAmounts());
        holder.tv_reply_num.setText(ConversionHelper.trimZero(fmtMicrometer(""+tipAmounts.stripTrailingZeros().toPlainString())));
        if (list.get(position).isLiked()){
            holder.iv_zan.setImageResource(R.drawable.zanico);
        }else {
            holder.iv_zan.setImageResource(R.drawable.zan_st);
        }
       holder.iv_zan.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The login flag is read again on every tap, so a login that happens after binding
               // is seen.
               isLogin = mySharedPreferences.getBoolean("isLogin", false);
               if (isLogin){
                   // Saves the tapped row for the response handler; a later tap before the reply
                   // arrives overwrites it.
                   position1=position;
                   if (mySharedPreferences.getBoolean("vipStatus",false)){
                       // An item that is already liked sends type 1, and one that is not liked
                       // sends type 0.
                       if (list.get(position).isLiked()){
                           httpLike(1,list.get(position).getActivityVideoId());
                       }else {
                           httpLike(0,list.get(position).getActivityVideoId());
                       }
                   }else {
                       showTwo(context);
                   }
               }else {
                   context.startActivity(new Intent(context, LoginActivity.class));
               }
           }
       });
       holder.tv_award.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               position2=position;
               if (mySharedPreferences.getBoolean("isLogin", false)){
                   // The tip limits and the isTipOther flag passed here come from preferences, not
                   // from the fields set by valo1Nun.
                   new RewardDialog(context,list1,list.get(position).getActivityVideoId(),name, headImg,mySharedPreferences.getString("maxA", ""),mySharedPreferences.getString("minA", ""),mySharedPreferences.getBoolean("isTipOther", false),false).show();
               }else {
                   context.startActivity(new Intent(context,LoginActivity.class));
               }
           }
       });
       holder.tv_reply_num.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (mySharedPreferences.getBoolean("isLogin", false)){
                   new RewardDialog(context,list1,list.get(position).getActivityVideoId(),name, headImg,mySharedPreferences.getString("maxA", ""),mySharedPreferences.getString("minA", ""),mySharedPreferences.getBoolean("isTipOther", false), false).show();
               }else {
                   context.startActivity(new Intent(context,LoginActivity.class));
               }
           }
       });
        // Reports the position captured at bind time, and does nothing if no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position,view);
                }
            }
        });
       // The isTipOther value set by valo1Nun shows or hides both the tip button and the tip
       // amount on every bind.
       if (isTipOther){
           holder.tv_award.setVisibility(View.VISIBLE);
           holder.tv_reply_num.setVisibility(View.VISIBLE);
       }else {
           holder.tv_award.setVisibility(View.GONE);
           holder.tv_reply_num.setVisibility(View.GONE);
       }

    }

    /**
     * Adds thousands separators and sets the decimal places from the number of digits after the
     * dot. For example, "1234.5" has one decimal, which picks two places and gives "1,234.50".
     * "1.234567" has six decimals, which falls to the default of five places and gives "1.23457".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // Only a dot after the first character counts here. ".5" uses the integer pattern and,
        // with DecimalFormat's default half-even rounding, prints "0".
        if (text.indexOf(".") > 0) {
            int length=text.length() - text.indexOf(".") - 1;
            switch (length){
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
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
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        }else{
            df = new DecimalFormat("###,##0");
        }
        // Text that cannot be parsed is formatted as 0 under whatever pattern was chosen above.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
     private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }



    /**
     * Looks up the card's child views once per holder so that binding does not search the layout
     * again.
     */
    public class ViewHolder extends BaseViewHolder {

        CustomRoundAngleImageView iv_img;
        ImageView iv_img1,iv_zan;
        TextView tv_title;
        TextView tv_play_num;
        TextView tv_reply_num;
        TextView tv_award;

        public ViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_play_num = view.findViewById(R.id.tv_play_num);
            tv_reply_num = view.findViewById(R.id.tv_reply_num);
            iv_zan = view.findViewById(R.id.iv_zan);
            tv_award = view.findViewById(R.id.tv_award);
            iv_img1 =  view.findViewById(R.id.iv_img1);

        }
    }
    /**
     * Sends the like or unlike request with the type and video id. The GET_LIKE tag sends the
     * reply to httpRequestSuccess. The context is cast to Activity, so the adapter must be built
     * with an Activity.
     */
    private void httpLike(int type, String videoId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("activityVideoId", videoId);
        // The token is read from preferences at request time rather than from the cached
        // sessionToken field.
        WebHelper.post(null, (Activity) context, this, map, WebSite.activityLiked(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both positions stay -1 until a tap on the tip button or the like icon stores one.
     */
    int position2=-1;
    int position1=-1;

    /**
     * Only replies tagged GET_LIKE are handled, and each of them acts on the row stored in
     * position1.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (GET_LIKE.equals(tag)) {
            // On "00000", a ReferBean is posted first. The server's "liked" flag then decides the
            // change: a liked count of 7 becomes 8 with the icon filled, and an unliked one
            // becomes 6.
            if (response.optString("retCode").equals("00000")) {
                try {
                    EventBus.getDefault().post(new ReferBean());
                    if (response.getBoolean("liked")) {
                        EventBus.getDefault().post(new PostZanBean());
                        list.get(position1).setLikeNum(list.get(position1).getLikeNum() + 1);
                        list.get(position1).setLiked(true);
                    } else {
                        EventBus.getDefault().post(new PostZanCancelBean());
                        list.get(position1).setLiked(false);
                        list.get(position1).setLikeNum(list.get(position1).getLikeNum() - 1);
                    }
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("07004".equals(response.optString("retCode"))) {
                if (list.get(position1).isLiked()) {
                    list.get(position1).setLiked(false);
                    list.get(position1).setLikeNum(list.get(position1).getLikeNum() - 1);
                } else {
                    list.get(position1).setLikeNum(list.get(position1).getLikeNum() + 1);
                    list.get(position1).setLiked(true);
                }
                notifyDataSetChanged();
            } else if ("16001".equals(response.optString("retCode"))) {
                ToastCommon.showToast(context, context.getString(R.string.awards_result_wait));
            }
        }
    }

    /**
     * A failed request leaves the list, the counts and the icons as they were.
     */
    @Override
    public void httpRequestFail(VolleyError response, String tag) {

    }



    /**
     * Shown to users who are logged in but whose vipStatus preference is false or unset.
     */
    public void showTwo(Context mContext){
        BugMerberDialog bugMerberDialog=new BugMerberDialog(mContext);
        bugMerberDialog.show();
    }
    /**
     * Passing null is allowed; item taps are then ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
