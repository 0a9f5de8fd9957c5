/*
 * Lists the likes on a video using the tip-row layout: each VideoZanBean row shows the liker's
 * avatar, name, member code, an amount field and how long ago the like happened. When a row is
 * inflated, the layout switches to its alternate time view by showing tv_award_details_time1 and
 * hiding ll, and the ViewHold in the tag keeps that setup for recycled rows. The relative time is
 * written to both time views, so whichever one is visible shows it.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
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
import com.zenmemex.hdm.bean.VideoZanBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoZan1Adapter extends BaseAdapter {

    private Context context;
    private List<VideoZanBean> list;
    /**
     * Holds the unit text from the last bound row and is shared across getView calls.
     */
    private String time;

    public VideoZan1Adapter(Context context, List<VideoZanBean> list) {

        this.context = context;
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
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            // Uses the same layout as the tip list. The visibility changes below run once per
            // inflated row, and reused rows keep them because every row of this adapter gets the
            // same setup.
            convertView = View.inflate(context, R.layout.item_video_award, null);
            hold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            hold.tv_post_details_publisher = convertView.findViewById(R.id.tv_post_details_publisher);
            hold.tv_member = convertView.findViewById(R.id.tv_member);
            hold.tv_num = convertView.findViewById(R.id.tv_num);
            hold.tv_award_details_time = convertView.findViewById(R.id.tv_award_details_time);
            hold.ll = convertView.findViewById(R.id.ll);
            hold.tv_award_details_time1 = convertView.findViewById(R.id.tv_award_details_time1);
            hold.tv_award_details_time1.setVisibility(View.VISIBLE);
            hold.ll.setVisibility(View.GONE);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        hold.tv_num.setText(list.get(position).getTipAmount());
        hold.tv_member.setText(context.getString(R.string.member_id) + list.get(position).getMemberCode());
        hold.tv_post_details_publisher.setText(list.get(position).getUserName());

        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The avatar is cropped to a circle, with the default user icon as placeholder.
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(mRequestOptions)
                .into(hold.iv_user_head_portrait);
        // JUST shows only the "just" text; every other type shows the count followed by the
        // localized unit, e.g. num 2 with DAY_AGO gives "2" plus the day_age string.
        if ("JUST".equals(list.get(position).getLikeDate().getType())) {
            time = context.getString(R.string.just);
            hold.tv_award_details_time.setText(time);
            hold.tv_award_details_time1.setText(time);
        } else {
            if ("SECOND_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.second_age);
            } else if ("MINUTE_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.min_age);
            } else if ("HOUR_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.hour_age);
            } else if ("DAY_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.day_age);
            } else if ("MONTH_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.mou_age);
            } else if ("YEAR_AGO".equals(list.get(position).getLikeDate().getType())) {
                time = context.getString(R.string.year_age);
            }
            // Both time views get the same text, so the view made visible at inflation is always
            // filled.
            hold.tv_award_details_time.setText(list.get(position).getLikeDate().getNum() + time);
            hold.tv_award_details_time1.setText(list.get(position).getLikeDate().getNum() + time);
        }
        return convertView;
    }

    /**
     * Formats a Date with a new SimpleDateFormat in the default locale; an invalid pattern throws
     * IllegalArgumentException.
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
        /**
         * Container that is hidden at inflation in favour of tv_award_details_time1.
         */
        private LinearLayout ll;
        private TextView tv_award_details_time1;
    }
}
