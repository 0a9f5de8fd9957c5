/*
 * Shows a list of VideoZan2Bean entries in the item_video_award layout, each row with a round
 * avatar, user name, labelled member code, tip amount and a millisecond timestamp taken from
 * getLikeTime. getView inflates a row once, keeps its child views in a ViewHold set as the view
 * tag, and fills every field again on each call. mainInto stores a mode that the row's tap handler
 * checks at tap time: "mine" blocks navigation, and anything else, including never calling it,
 * opens MyTimeVideo1Activity for the tapped user with "live" as its mainInto extra.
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
import com.zenmemex.hdm.bean.VideoZan2Bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoZanAdapter extends BaseAdapter {
    /**
     * Reassigned for each row bound; it only passes the formatted text to the two time views.
     */
    private String time;
    private Context context;
    private List<VideoZan2Bean> list;
    private String intoWay;

    public VideoZanAdapter(Context context, List<VideoZan2Bean> list) {
        this.context = context;
        this.list = list;

    }


    public void mainInto(String intoWay) {
        this.intoWay = intoWay;
    }

    @Override
    public int getCount() {
        // One row per list element; the list is the caller's own reference, so edits by the caller
        // appear after a data-changed notification.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not tied to particular beans.
        return position;
    }

    @Override
    public View getView(final int position, View conver, ViewGroup parent) {
        ViewHold vh = new ViewHold();
        if (conver == null) {
            conver = View.inflate(context, R.layout.item_video_award, null);
            vh.iv_user_head_portrait = conver.findViewById(R.id.iv_user_head_portrait);
            vh.tv_post_details_publisher = conver.findViewById(R.id.tv_post_details_publisher);
            vh.tv_member = conver.findViewById(R.id.tv_member);
            vh.tv_num = conver.findViewById(R.id.tv_num);
            vh.tv_award_details_time = conver.findViewById(R.id.tv_award_details_time);
            vh.ll = conver.findViewById(R.id.ll);
            vh.tv_award_details_time1 = conver.findViewById(R.id.tv_award_details_time1);
            vh.ll_into_auth = conver.findViewById(R.id.ll_into_auth);
            // Applied only at inflation and never reversed here, so every reused row keeps
            // tv_award_details_time1 visible and ll gone.
            vh.tv_award_details_time1.setVisibility(View.VISIBLE);
            vh.ll.setVisibility(View.GONE);
            conver.setTag(vh);
        } else {
            vh = (ViewHold) conver.getTag();
        }

        // All fields are set again on every call, since a reused row still holds another bean's
        // values.
        vh.tv_num.setText(list.get(position).getTipAmount());
        vh.tv_member.setText(context.getString(R.string.user_num1) + list.get(position).getMemberCode());
        vh.tv_post_details_publisher.setText(list.get(position).getUserName());
        RequestOptions requestOption = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide uses the placeholder while loading, crops to a circle and keeps both the original
        // and the transformed image in the disk cache.
        Glide.with(context).load(list.get(position).getUserPortrait()).apply(requestOption).into(vh.iv_user_head_portrait);
        // getLikeTime is given to the Date constructor and formatted down to milliseconds; the
        // same string goes to both time labels.
        time = dateToString(new Date(list.get(position).getLikeTime()), "yyyy-MM-dd HH:mm:ss.SSS");
        vh.tv_award_details_time.setText(time);
        vh.tv_award_details_time1.setText(time);
        // The listener is replaced on each bind, so it uses the position of the latest bind, not
        // that of the first bean shown in the reused view.
        vh.ll_into_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"mine".equals(intoWay)) {
                    Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                    intent.putExtra("memberCode", list.get(position).getMemberCode());
                    intent.putExtra("name", list.get(position).getUserName());
                    intent.putExtra("headImg", list.get(position).getUserPortrait());
                    // The opened screen gets "live" as its mainInto extra.
                    intent.putExtra("mainInto", "live");
                    context.startActivity(intent);
                }
            }
        });
        return conver;
    }

    public static String dateToString(Date data, String formatStr) {

        // Each call creates its own SimpleDateFormat with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

        return sdf.format(data);

    }

    class ViewHold {
        private ImageView iv_user_head_portrait;
        private TextView tv_post_details_publisher;
        private TextView tv_member;
        private TextView tv_num;
        private TextView tv_award_details_time;
        private LinearLayout ll;
        private TextView tv_award_details_time1;
        private LinearLayout ll_into_auth;

    }

}
