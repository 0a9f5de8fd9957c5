/*
 * Shows invite records as item_invite_record rows with each record's user name, creation date,
 * member code and a circular portrait loaded by Glide. Recycled rows reuse the holder stored in
 * their tag.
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
import com.zenmemex.hdm.bean.InviteRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//推荐记录
public class InviteRecordAdapter extends BaseAdapter {
    private Context context;
    private List<InviteRecord> list;

    public InviteRecordAdapter(Context context, List<InviteRecord> list) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_invite_record, null);
            holder.tv_name=view.findViewById(R.id.tv_name);
            holder.tv_time=view.findViewById(R.id.tv_time);
            holder.tv_phone=view.findViewById(R.id.tv_phone);
            holder.iv_user_head_portrait=view.findViewById(R.id.iv_user_head_portrait);
            view.setTag(holder);
        } else
            holder = (ViewHold) view.getTag();

        // The creation time is read as epoch milliseconds and printed as year-month-day in the
        // device's default time zone. For example, 86400000 shows 1970-01-02 on a UTC device.
        Date date = new Date(list.get(position).getCreateTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        holder.tv_name.setText(list.get(position).getUserName());
        holder.tv_time.setText(format.format(date));
        // The view named tv_phone receives the member code.
        holder.tv_phone.setText(list.get(position).getMemberCode());
        // These are the same Glide options as the ranking rows: circular crop, default avatar
        // placeholder and caching of both source and transformed images on disk.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(options)
                .into(holder.iv_user_head_portrait);
        return view;
    }

    class ViewHold {
        private TextView tv_name,tv_time, tv_phone;
        private ImageView iv_user_head_portrait;
    }
}
