/*
 * Binds a list of ad beans to rows showing a title, a thumbnail loaded through Glide and the
 * release start time as text. getView inflates item_ad only when there is no row to recycle and
 * keeps its views in a ViewHold tag. It then refills every field from the bean at that position
 * and hides the divider view on the last row.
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
import com.zenmemex.hdm.bean.Officia1AdBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdAdapter extends BaseAdapter {

    private Context context;
    private List<Officia1AdBean> list;

    public AdAdapter(Context context, List<Officia1AdBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The fresh holder is only used for a newly inflated row; recycled rows swap in the holder
        // stored in their tag.
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_ad, null);
            hold.iv_icon = view.findViewById(R.id.iv_icon);
            hold.tv_title = view.findViewById(R.id.tv_title);
            hold.tv_time = view.findViewById(R.id.tv_time);
            hold.v = view.findViewById(R.id.v);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }

        hold.tv_title.setText(list.get(position).getTitle());

        // The placeholder shows while the thumbnail loads, and every image variant is kept in
        // Glide's disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        //加载图片
        Glide.with(context)
                .load(list.get(position).getImgThumbnailUrl())
                .apply(options)
                .into(hold.iv_icon);

        String time_string = dateToString(new Date(list.get(position).getReleaseStart()), "yyyy-MM-dd HH:mm:ss");
        hold.tv_time.setText(time_string);
        // The divider is set in both branches because a recycled row may have had it hidden while
        // it was the last row.
        if (list.size() - 1 == position) {
            hold.v.setVisibility(View.GONE);
        } else {
            hold.v.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * 将日期转换为按某种格式的字符串
     */
    public static String dateToString(Date date, String pattern) {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHold {
        private ImageView iv_icon;
        private TextView tv_title, tv_time;
        private View v;
    }
}
