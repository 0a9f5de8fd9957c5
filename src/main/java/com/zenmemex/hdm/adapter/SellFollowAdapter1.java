/*
 * Read-only variant of the staff row, showing portrait, name, member code and phone from
 * item_sell_follow1. It also makes a tv_rank view visible on each bind and has no delete handling.
 * Views are looked up once per inflated row and cached in a ViewHold tag.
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
import com.zenmemex.hdm.bean.SellFollowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SellFollowAdapter1 extends BaseAdapter  {
    private Context context;
    private List<SellFollowBean> list = new ArrayList<>();

    public SellFollowAdapter1(Context context, List<SellFollowBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 告诉系统我们要显示的item的数量
     */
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

    /**
     * 显示listView时会先调用getCount来显示item的数量
     * 然后会调用getView方法来将条目数据返回
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sell_follow1, null);
            hold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            hold.tv_name = convertView.findViewById(R.id.tv_name);
            hold.tv_code = convertView.findViewById(R.id.tv_code);
            hold.tv_phone = convertView.findViewById(R.id.tv_phone);
            hold.tv_rank = convertView.findViewById(R.id.tv_rank);
            convertView.setTag(hold);

        } else {
            hold = (ViewHold) convertView.getTag();
        }
          // Made visible on every bind; nothing here sets its text, so it shows whatever the
          // layout defines.
          hold.tv_rank.setVisibility(View.VISIBLE);
        // The portrait is circle-cropped and cached on disk in original and transformed forms,
        // with a default avatar while loading.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(list.get(position).getUserPortrait()).apply(options).into(hold.iv_user_head_portrait);
        hold.tv_name.setText(list.get(position).getStaffName());
        //我的推荐码
        hold.tv_code.setText(list.get(position).getMemberCode());
        // Area code and number are joined by one space; a null part prints as "null" through
        // string concatenation.
        hold.tv_phone.setText(list.get(position).getAreaCode() + " " + list.get(position).getUserPhone());
        return convertView;
    }


    //当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
    class ViewHold {
        TextView tv_name, tv_code, tv_phone,tv_rank;
        ImageView iv_user_head_portrait;
    }


}
