/*
 * Binds a list of CommunityBean posts to video-play rows: each row gets a title, a view count and
 * a like count as text, and Glide loads the cover image. Rows are recycled through a ViewHold
 * stored as the row's tag, so the views are looked up by id only when a row is first inflated.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so the
     * caller changes that list and then calls notifyDataSetChanged to refresh the rows.
     */
    private List<CommunityBean> list = new ArrayList<>();

    public VideoAdapter(Context context, List<CommunityBean> list) {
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
        // Row ids are just positions, so they are not stable when items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_play, null);
            hold.tv_title = convertView.findViewById(R.id.tv_title);
            hold.iv_video_img = convertView.findViewById(R.id.iv_video_img);
            hold.tv_play_num = convertView.findViewById(R.id.tv_play_num);
            hold.iv_good_num = convertView.findViewById(R.id.iv_good_num);
            hold.tv_good_num = convertView.findViewById(R.id.tv_good_num);
            hold.rl_video = convertView.findViewById(R.id.rl_video);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.tv_title.setText(list.get(position).getPostTitle());
        // Each count is shown as the number followed by a localized suffix, e.g. 120 page views
        // becomes "120" plus the views string.
        hold.tv_play_num.setText(list.get(position).getPageViews() + context.getString(R.string.views));
        hold.tv_good_num.setText(list.get(position).getNumOfLike() + context.getString(R.string.to_praise_num));
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.pic_play_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The cover is the second entry of getImgs(), so every post shown here needs at least two
        // image entries or this throws ArrayIndexOutOfBoundsException; the placeholder stays until
        // Glide finishes loading.
        Glide.with(context)
                .load(list.get(position).getImgs()[1])
                .apply(requestOptions)
                .into(hold.iv_video_img);
        return convertView;
    }

    class ViewHold {
        private CustomRoundAngleImageView iv_video_img;
        private TextView tv_play_num;
        private TextView tv_title;
        private ImageView iv_good_num;
        private TextView tv_good_num;
        private RelativeLayout rl_video;
    }
}
