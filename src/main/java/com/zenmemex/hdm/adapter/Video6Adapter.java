/*
 * Binds a list of CilppHostBean entries to item_video6 rows, showing each entry's cover, user
 * name, like count and tip amount, with large counts shortened into k and w units. Tapping the
 * like icon or the like count sends a like request through httpLike and WebHelper, with this
 * adapter as listener. On a matching reply, httpRequestSuccess posts a RemardBean on EventBus.
 * Tapping either tip view opens RewardDialog, filled from the row and from slot1Bean. Login state
 * is read from the "user" SharedPreferences at construction, and when it is false every tap opens
 * LoginActivity instead.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.bean.CilppHostBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Video6Adapter extends BaseAdapter implements HttpRequestListener {

    /**
     * Tag sent with each like request and compared in httpRequestSuccess, so replies carrying any
     * other tag are ignored.
     */
    private static final String GET_LIKE = "get_like_tag";
    private List<CilppHostBean> list = new ArrayList<>();
    private Context context;
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    private final String sessionToken;
    /**
     * Read once in the constructor, so the click handlers use the login state as it was when the
     * adapter was created, while httpLike re-reads the session token from preferences at send
     * time.
     */
    private final boolean isLogin;
    /**
     * Decides whether the tip views are shown; getView applies it to every row it binds.
     */
    private boolean isOpen;
    /**
     * Source of the tip options and bounds passed to RewardDialog; it must be set through
     * setSlot1Bean before a tip view is tapped, because the handlers dereference it.
     */
    private Slot1Bean slot1Bean;

    public Video6Adapter(Context context) {
        this.context = context;
        mySharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }

    public void setSlot1Bean(Slot1Bean slot11Bean) {
        this.slot1Bean = slot11Bean;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public List<CilppHostBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so getList returns that same list and later edits to it
     * appear on the next bind.
     */
    public void setList(List<CilppHostBean> list) {
        this.list = list;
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
        // The position doubles as the id, so an id follows the index, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row takes the holder stored in its tag; the new holder is filled only when a
        // row is inflated.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video6, null);
            viewHold.iv_video = convertView
                    .findViewById(R.id.iv_video);
            viewHold.tv_title = convertView.findViewById(R.id.tv_title);
            viewHold.tv_play_num = convertView
                    .findViewById(R.id.tv_play_num);
            viewHold.iv_zan = convertView.findViewById(R.id.iv_zan);
            viewHold.tv_award = convertView.findViewById(R.id.tv_award);
            viewHold.tv_reply_num = convertView.findViewById(R.id.tv_reply_num);


            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Visibility is set both ways on every bind because a recycled row may still carry the
        // state from its last use.
        if (isOpen) {
            viewHold.tv_reply_num.setVisibility(View.VISIBLE);
            viewHold.tv_award.setVisibility(View.VISIBLE);
        } else {
            viewHold.tv_reply_num.setVisibility(View.GONE);
            viewHold.tv_award.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(list.get(position).getHostCover())
                .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                .into(viewHold.iv_video);
        viewHold.tv_title.setText(list.get(position).getUserName());
        // Below 1000 the raw like count is shown; negative counts also land here.
        if (list.get(position)
                .getNumOfLike() < 1000) {
            viewHold.tv_play_num
                    .setText(ConversionHelper.trimZero(list.get(position)
                            .getNumOfLike() + ""));
        } else if (list.get(position)
                .getNumOfLike() >= 1000
                && list.get(position)
                .getNumOfLike() < 10000) {
            // ROUND_DOWN cuts to one decimal. 1250 gives 1.25, shown as
            // 1.2k, and 9999 gives 9.9k, so the value never rounds up into the next unit.
            BigDecimal num = BigDecimal.valueOf(list.get(position)
                    .getNumOfLike() / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_play_num.setText(ConversionHelper.trimZero(" " + num)+"k");
        } else {
            // Counts of 10000 and up are divided by 10000 and cut to one decimal: 12345 gives 1.2w
            // and 99999 gives 9.9w.
            BigDecimal num = BigDecimal.valueOf(list.get(position)
                    .getNumOfLike() / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_play_num.setText(ConversionHelper.trimZero(" " + num)+"w");
        }
        if (list.get(position).isLiked()) {
            viewHold.iv_zan.setImageResource(R.drawable.zanico);
        } else {
            viewHold.iv_zan.setImageResource(R.drawable.zan_st);
        }
        // Tips under 1000 are shown in full, and stripTrailingZeros drops a fraction made only of
        // zeros, so an amount printed as 12.0 shows as 12.
        if (list.get(position)
                .getAmountOfTip()<1000) {
            BigDecimal num =  new BigDecimal(list.get(position)
                    .getAmountOfTip()+"");
            viewHold.tv_reply_num
                    .setText( ConversionHelper.trimZero(" " + num.stripTrailingZeros().toPlainString()));
        } else if (list.get(position)
                .getAmountOfTip() >= 1000
                && list.get(position)
                .getAmountOfTip() < 10000) {
            // From 1000 up to 10000 the tip is shown in thousands, cut down to one decimal: 2599.0
            // gives 2.599 and shows as 2.5k.
            double d = list.get(position)
                    .getAmountOfTip() / 1000.0;
            BigDecimal num = BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_reply_num.setText(ConversionHelper.trimZero(" " + num)+"k");
        } else {
            double d = list.get(position)
                    .getAmountOfTip() / 10000.0;
            BigDecimal num = BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_reply_num.setText(ConversionHelper.trimZero(" " + num)+"w");
        }
        // The position is captured at bind time and the item is looked up again at tap time, so a
        // tap acts on whatever the list holds at that index then; a liked item sends type 1 and an
        // unliked one sends type 0.
        viewHold.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (list.get(position).isLiked()) {
                        httpLike(list.get(position)
                                        .getClipId(),
                                list.get(position)
                                        .getSlotId(), "1");
                    } else {
                        httpLike(list.get(position)
                                        .getClipId(),
                                list.get(position)
                                        .getSlotId(), "0");
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // The like count is a second tap target that behaves the same way as the like icon.
        viewHold.tv_play_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (list.get(position).isLiked()) {
                        httpLike(list.get(position)
                                        .getClipId(),
                                list.get(position)
                                        .getSlotId(), "1");
                    } else {
                        httpLike(list.get(position)
                                        .getClipId(),
                                list.get(position)
                                        .getSlotId(), "0");
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Opens RewardDialog for this row's clip, slot, user name and cover, with tip bounds and
        // the input flag taken from slot1Bean; the last argument is always false here.
        viewHold.tv_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                        RewardDialog dialog = new RewardDialog(context, slot1Bean.getTipOptions(),
                                list.get(position)
                                        .getClipId() + "", list.get(position)
                                .getSlotId() + "", list.get(position)
                                .getUserName(), list.get(position)
                                .getHostCover(), slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(),false);
                        dialog.show();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        // The tip amount is a second tap target that opens the same dialog as tv_award.
        viewHold.tv_reply_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                        RewardDialog dialog = new RewardDialog(context, slot1Bean.getTipOptions(),
                                list.get(position)
                                        .getClipId() + "", list.get(position)
                                .getSlotId() + "", list.get(position)
                                .getUserName(), list.get(position)
                                .getHostCover(),slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(),false);
                        dialog.show();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * Sends clipId, slotId and type, with this adapter as listener and GET_LIKE as tag; the cast
     * requires context to be an Activity.
     */
    private void httpLike(String clipId, String slotId, String type) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("clipId", clipId);
        params.put("slotId", slotId);
        params.put("type", type);
        WebHelper.post(null, (Activity) context, this,
                params, WebSite.getThumbsUp1(mySharedPreferences
                        .getString("sessionToken", "")), GET_LIKE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response,
                                   Map<Object, Object> mapParams, String tag) {
        // Only the like reply is handled, and only when retCode equals 00000.
        if (GET_LIKE.equals(tag)) {
            String retCode = response.optString("retCode");
            if (retCode.equals("00000")) {
                // Both branches post a RemardBean, but when liked is true surplusLikeNum is read
                // first, so a reply missing either key throws JSONException and posts nothing.
                try {
                    if (response.getBoolean("liked")) {
                        "0".equals(response.getString("surplusLikeNum"));//surplusLikeNum     剩余场次可点赞数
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
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    /**
     * Holds a row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHold {
        private CustomRoundAngleImageView iv_video;
        private TextView tv_title;
        private TextView tv_play_num;
        private ImageView iv_zan;
        private TextView tv_award;
        private TextView tv_reply_num;

    }
}
