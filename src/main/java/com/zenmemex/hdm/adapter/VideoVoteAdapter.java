/*
 * Binds VideoVoteBean entries to vote rows that show a video cover, its title, the uploader's name
 * and a circular avatar, with Glide loading both images. Each row's child views are found once at
 * inflation and kept in a ViewHold in the view's tag for reuse.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoVoteAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor overwrites this with the caller's list and keeps it by reference.
     */
    private List<VideoVoteBean> list = new ArrayList<>();

    public VideoVoteAdapter(Context context, List<VideoVoteBean> list) {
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
        // Ids equal positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_vote, null);
            hold.iv_video_img = convertView.findViewById(R.id.iv_video_img);
            hold.tv_video_title = convertView.findViewById(R.id.tv_video_title);
            hold.iv_video_head = convertView.findViewById(R.id.iv_video_head);
            hold.tv_video_name = convertView.findViewById(R.id.tv_video_name);
            hold.tv_video_zan_num = convertView.findViewById(R.id.tv_video_zan_num);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.tv_video_title.setText(list.get(position).getVideoTitle());
        // The cover uses the event placeholder and full disk caching; Glide.with(context) ties the
        // request to that context's lifecycle.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.pic_event_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(list.get(position).getVideoPicture())
                .apply(requestOptions)
                .into(hold.iv_video_img);
        hold.tv_video_name.setText(list.get(position).getUserName());
        // A separate options object crops the avatar to a circle and shows the default user icon
        // while it loads.
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loading into the same ImageView of a recycled row replaces the earlier request, so a
        // late image from the previous item does not land in this row.
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(mRequestOptions)
                .into(hold.iv_video_head);
        return convertView;
    }

    class ViewHold {
        private CustomRoundAngleImageView iv_video_img;
        private ImageView iv_video_head;
        private TextView tv_video_title;
        private TextView tv_video_name;
        private TextView tv_video_zan_num;
    }
}
