/*
 * Lists the user's posted videos as rows with title, cover, posting date and a review-status
 * label, and adds further pages through loadMore. getView binds each row from the CommunityBean
 * list. Depending on the review status, a row shows either the status text or the play icon.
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

public class MyPostVideoAdapter extends BaseAdapter {

    private List<CommunityBean> list;
    private Context context;

    public MyPostVideoAdapter(Context context, List<CommunityBean> list) {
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
        // A new holder is filled only for a freshly inflated view; a recycled view brings back the
        // one stored in its tag.
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_post_video, null);
            hold.iv_video = view.findViewById(R.id.iv_video);
            hold.iv_play = view.findViewById(R.id.iv_play);
            hold.iv_stauts = view.findViewById(R.id.iv_stauts);
            hold.tv_title = view.findViewById(R.id.tv_title);
            hold.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        hold.tv_title.setText(list.get(position).getPostTitle());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_personal_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The second entry of getImgs() is the cover, so each bean's array needs at least two
        // entries.
        Glide.with(context)
                .load(list.get(position).getImgs()[1])
                .apply(options)
                .into(hold.iv_video);

        // postingTime is taken as milliseconds since the epoch and formatted in the default time
        // zone; e.g. 0 gives "1970-01-01" when that zone is UTC.
        String s = dateToString(new Date(list.get(position).getPostingTime()), "yyyy-MM-dd");
        hold.tv_time.setText(s);

        // Pending (0) and declined (2) posts show their label and hide the play icon, while
        // approved (1) posts hide the label and show the icon. Any other value leaves both as the
        // recycled view had them.
        if (list.get(position).getPostReviewStatus() == 0) {
            hold.iv_stauts.setVisibility(View.VISIBLE);
            hold.iv_play.setVisibility(View.GONE);
            hold.iv_stauts.setText(context.getString(R.string.verifying));
        } else if (list.get(position).getPostReviewStatus() == 1) {
            hold.iv_stauts.setVisibility(View.GONE);
            hold.iv_play.setVisibility(View.VISIBLE);
        } else if (list.get(position).getPostReviewStatus() == 2) {
            hold.iv_stauts.setVisibility(View.VISIBLE);
            hold.iv_play.setVisibility(View.GONE);
            hold.iv_stauts.setText(context.getString(R.string.declined));
        }
        return view;
    }

    class ViewHold {

        private ImageView iv_video;
        private ImageView iv_play;
        private TextView iv_stauts;
        private TextView tv_title;
        private TextView tv_time;
    }

    /**
     * Builds a new formatter on every call, using the default locale.
     */
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows too, then redraws
     * the list.
     */
    public void loadMore(List<CommunityBean> items) {
        for (int i = 0; i < items.size(); i++) {
            list.add(items.get(i));
        }
        notifyDataSetChanged();
    }
}
