/*
 * Binds CilppHostBean entries to item_video7 rows, showing a circle-cropped cover, the user name,
 * the like count and the tip amount, with both numbers grouped by fmtMicrometer rather than
 * shortened. Taps on the like icon or the like count go through httpLike to WebHelper, with this
 * adapter as listener. On a matching reply, httpRequestSuccess posts a RemardBean on EventBus.
 * Before sending a like or opening RewardDialog, the handlers check slot1Bean's like limit or
 * tip-times limit and show a toast when that limit is zero. Tapping the cover opens
 * HostDetailsActivity, and when the user was not logged in at construction every tap opens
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.HostDetailsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.bean.CilppHostBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Video7Adapter extends BaseAdapter implements HttpRequestListener {

    /**
     * Tag sent with like requests so httpRequestSuccess handles only their replies.
     */
    private static final String GET_LIKE = "get_like_tag";
    private List<CilppHostBean> list = new ArrayList<>();
    private Context context;
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    private final String sessionToken;
    /**
     * Captured once in the constructor, so the handlers see the login state from when the adapter
     * was made; httpLike reads the token again from preferences when it sends.
     */
    private final boolean isLogin;
    /**
     * Controls the visibility of both tip views and their ll_award container on every bind.
     */
    private boolean isOpen;
    /**
     * Supplies the like limit, the tip-times limit and the RewardDialog settings; it must be set
     * before any like or tip tap, because the handlers dereference it.
     */
    private Slot1Bean slot1Bean;

    public Video7Adapter(Context context) {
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
     * Stores the caller's list reference itself, so getList and later binds see the caller's
     * edits.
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
        // Ids are positions, so they follow the index, not the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On a recycled row this holder is replaced by the one kept in the row's tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video7, null);
            viewHold.iv_video = convertView
                    .findViewById(R.id.iv_video);
            viewHold.tv_title = convertView.findViewById(R.id.tv_title);
            viewHold.tv_play_num = convertView
                    .findViewById(R.id.tv_play_num);
            viewHold.iv_zan = convertView.findViewById(R.id.iv_zan);
            viewHold.tv_award = convertView.findViewById(R.id.tv_award);
            viewHold.tv_reply_num = convertView.findViewById(R.id.tv_reply_num);
            viewHold.ll_award = convertView.findViewById(R.id.ll_award);

            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Set in both directions because recycled rows keep their previous visibility.
        if (isOpen) {
            viewHold.tv_reply_num.setVisibility(View.VISIBLE);
            viewHold.tv_award.setVisibility(View.VISIBLE);
            viewHold.ll_award.setVisibility(View.VISIBLE);
        } else {
            viewHold.tv_reply_num.setVisibility(View.GONE);
            viewHold.tv_award.setVisibility(View.GONE);
            viewHold.ll_award.setVisibility(View.GONE);
        }

        // The circle crop and the placeholder/error options are both applied to the same request,
        // so the fallback image is shown while loading and on failure.
        Glide.with(context)
                .load(list.get(position).getHostCover())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                .into(viewHold.iv_video);
        viewHold.tv_title.setText(list.get(position).getUserName());
        // The like count is formatted from its string form; with no decimal point, 1234 shows as
        // 1,234.
        viewHold.tv_play_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getNumOfLike() + "")));
        if (list.get(position).isLiked()) {
            viewHold.iv_zan.setImageResource(R.drawable.zanico);
        } else {
            viewHold.iv_zan.setImageResource(R.drawable.zan_st);
        }
        // stripTrailingZeros shortens the decimal part before formatting: 1234.50 becomes 1234.5,
        // which fmtMicrometer pads to 1,234.50, and an amount printed as 1200.0 becomes 1200 and
        // shows as 1,200.
        BigDecimal num = new BigDecimal(list.get(position).getAmountOfTip()+""  );
        viewHold.tv_reply_num.setText(ConversionHelper.trimZero(" "+fmtMicrometer(num.stripTrailingZeros().toPlainString())));
        viewHold.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // A like limit of zero blocks the request and shows sorry_like_num, whether
                    // the tap would like or unlike.
                    if (slot1Bean.getLikeLimitNum()!=0) {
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
                    }else {
                        Toast.makeText(context,context.getString(R.string.sorry_like_num),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Opens HostDetailsActivity with the cover URL, the clip and slot ids, and ifImg set to
        // false.
        viewHold.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(context, HostDetailsActivity.class);
                    intent.putExtra("img", list.get(position)
                            .getHostCover());
                    intent.putExtra("clipId", list.get(position)
                            .getClipId());
                    intent.putExtra("slotId", list.get(position)
                            .getSlotId());
                    intent.putExtra("ifImg", false);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // The like count repeats the like icon's behavior, including the limit check.
        viewHold.tv_play_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (slot1Bean.getLikeLimitNum() != 0) {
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
                        Toast.makeText(context,context.getString(R.string.sorry_like_num),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        viewHold.tv_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // A tip-times limit of zero shows amount_no instead of opening the dialog.
                    if (slot1Bean.getTipTimesLimit() != 0) {
                        RewardDialog dialog = new RewardDialog(context, slot1Bean.getTipOptions(),
                                list.get(position)
                                        .getClipId() + "", list.get(position)
                                .getSlotId() + "", list.get(position)
                                .getUserName(), list.get(position)
                                .getHostCover(), slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(),false);
                        dialog.show();
                    }else {
                        Toast.makeText(context,context.getString(R.string.amount_no),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        // The tip amount repeats tv_award's behavior, including the limit check.
        viewHold.tv_reply_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (slot1Bean.getTipTimesLimit() != 0) {
                        RewardDialog dialog = new RewardDialog(context, slot1Bean.getTipOptions(),
                                list.get(position)
                                        .getClipId() + "", list.get(position)
                                .getSlotId() + "", list.get(position)
                                .getUserName(), list.get(position)
                                .getHostCover(),slot1Bean.getTipUp4String() + "", slot1Bean.getTipLow4String() + "", slot1Bean.isTipInput(),false);
                        dialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * Posts clipId, slotId and type, with GET_LIKE as tag; context must be an Activity for the
     * cast to succeed.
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

    /**
     * Picks a DecimalFormat pattern from the number of digits after the first decimal point, then
     * parses and formats the text. One or two digits both give two decimals, three and four keep
     * their count, five or more give five, and a trailing point as in 12. gives a whole number. A
     * point at index 0, as in .5, counts as no point, so .5 uses the whole-number pattern and
     * shows as 0 under half-even rounding.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            if (length == 0) {
                df = new DecimalFormat("###,##0");
            } else if (length == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 2) {
                df = new DecimalFormat("###,##0.00");
            }else if (length == 3) {
                df = new DecimalFormat("###,##0.000");
            }else if (length == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that does not parse as a double is formatted as zero under the chosen pattern, so
        // abc gives 0.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        // The grouping and decimal symbols come from the default locale, and extra digits are
        // rounded half-even: 1.123456 uses five decimals and gives 1.12346.
        return df.format(number);
    }

    @Override
    public void httpRequestSuccess(JSONObject response,
                                   Map<Object, Object> mapParams, String tag) {
        // Only replies tagged GET_LIKE with retCode 00000 are handled.
        if (GET_LIKE.equals(tag)) {
            String retCode = response.optString("retCode");
            if (retCode.equals("00000")) {
                // Either value of liked posts a RemardBean, but a missing liked key, or a missing
                // surplusLikeNum key when liked is true, throws JSONException first, so no event
                // is posted.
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
     * Caches a row's views, including the ll_award container that wraps the tip views.
     */
    class ViewHold {
        private ImageView iv_video;
        private TextView tv_title;
        private TextView tv_play_num;
        private ImageView iv_zan;
        private TextView tv_award;
        private TextView tv_reply_num;
        private LinearLayout ll_award;

    }
}
