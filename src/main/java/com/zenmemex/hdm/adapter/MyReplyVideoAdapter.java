/*
 * Lists the user's replies that carry a video, reusing the posted-video row layout. The status
 * label is always hidden and the play icon always shown. Rows show title, thumbnail and date, and
 * loadMore adds further pages.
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
import com.zenmemex.hdm.bean.CommunityBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyReplyVideoAdapter extends BaseAdapter {

    private List<CommunityBean> list;
    private Context context;

    public MyReplyVideoAdapter(Context context, List<CommunityBean> list) {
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
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_post_video, null);
            hold.iv_video = view.findViewById(R.id.iv_video);
            hold.iv_play = view.findViewById(R.id.iv_play);
            hold.iv_stauts = view.findViewById(R.id.iv_stauts);
            hold.tv_title = view.findViewById(R.id.tv_title);
            hold.tv_time = view.findViewById(R.id.tv_time);
            // Visibility is set only at inflation and getView never changes it later, so every
            // recycled row keeps this state.
            hold.iv_stauts.setVisibility(View.GONE);
            hold.iv_play.setVisibility(View.VISIBLE);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        hold.tv_title.setText(list.get(position).getPostTitle());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Unlike the post list, this uses the first entry of getImgs() as the thumbnail, with the
        // default user icon as placeholder.
        Glide.with(context)
                .load(list.get(position).getImgs()[0])
                .apply(options)
                .into(hold.iv_video);

        // Same epoch-millisecond date formatting as the posted-video list, in the default time
        // zone.
        String s = dateToString(new Date(list.get(position).getPostingTime()), "yyyy-MM-dd");
        hold.tv_time.setText(s);
        return view;
    }

    class ViewHold {
        private ImageView iv_video;
        private ImageView iv_play;
        private TextView iv_stauts;
        private TextView tv_title;
        private TextView tv_time;
    }

    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Adds to the list passed in at construction and then redraws the list view.
     */
    public void loadMore(List<CommunityBean> items) {
        for (int i = 0; i < items.size(); i++) {
            list.add(items.get(i));
        }
        notifyDataSetChanged();
    }
}
