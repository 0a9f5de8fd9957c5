/*
 * Lists the tips on a video, one row per VideoAwardBean, with the tipper's avatar, name, member
 * code, amount and full timestamp. Tapping a row's author area opens MyTimeVideo1Activity for that
 * member unless the caller has set the mode to "mine" through getWay. In "live" mode the intent
 * also carries an extra flag. Rows reuse a ViewHold kept in the view's tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.bean.VideoAwardBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoAwardAdapter extends BaseAdapter {

    private Context context;
    private List<VideoAwardBean> list;
    private String time;
    /**
     * Mode read by the click handler: "mine" turns navigation off, "live" adds mainInto=live, and
     * any other value, including null before getWay is called, navigates without that extra.
     */
    private String type;

    public VideoAwardAdapter(Context context, List<VideoAwardBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the mode. The listener reads the field on each click, so a later call also
     * changes the behaviour of rows that are already bound.
     */
    public void getWay( String type) {
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_award, null);
            hold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            hold.tv_post_details_publisher = convertView.findViewById(R.id.tv_post_details_publisher);
            hold.tv_member = convertView.findViewById(R.id.tv_member);
            hold.tv_num = convertView.findViewById(R.id.tv_num);
            hold.tv_award_details_time = convertView.findViewById(R.id.tv_award_details_time);
            hold.ll_into_auth = convertView.findViewById(R.id.ll_into_auth);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        // The amount is shown as the string from getAmount4String, passed through
        // ConversionHelper.trimZero, and is not parsed as a number.
        hold.tv_num.setText(ConversionHelper.trimZero(list.get(position).getAmount4String()));
        hold.tv_member.setText(context.getString(R.string.user_num1) + list.get(position).getMemberCode());
        hold.tv_post_details_publisher.setText(list.get(position).getUserName());

        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // circleCrop draws the avatar as a circle, and the default user icon shows until loading
        // ends.
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(mRequestOptions)
                .into(hold.iv_user_head_portrait);
        // getTipTime is treated as epoch milliseconds and formatted down to the millisecond, using
        // the device's default locale and time zone.
        Date date = new Date(list.get(position).getTipTime());
        String data = dateToString(date, "yyyy-MM-dd HH:mm:ss.SSS");
        hold.tv_award_details_time.setText(data);
        // A new listener is set on every bind so that a recycled row opens the member at its
        // current position, not the member it was first built for.
        hold.ll_into_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"mine".equals(type)) {
                    Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                    intent.putExtra("memberCode", list.get(position).getMemberCode());
                    intent.putExtra("name", list.get(position).getUserName());
                    intent.putExtra("headImg", list.get(position).getUserPortrait());
                    if ("live".equals(type)) {
                        intent.putExtra("mainInto", "live");
                    }
                    context.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no instance of that non-thread-safe formatter
     * is shared; an invalid pattern makes the constructor throw IllegalArgumentException.
     */
    public static String dateToString(Date data,
                                      String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    class ViewHold {
        private ImageView iv_user_head_portrait;
        private TextView tv_post_details_publisher;
        private TextView tv_member;
        private TextView tv_num;
        private TextView tv_award_details_time;
        private LinearLayout ll_into_auth;
    }
}
