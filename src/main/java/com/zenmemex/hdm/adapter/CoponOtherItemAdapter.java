/*
 * Binds prize records to rows of an Android list, one row per element in list order. getView
 * inflates item_copon_other_item only when no recycled row is passed in. It caches the six
 * TextViews in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each bind
 * writes the title, member code, price, currency, user name and a start-to-end date range from the
 * element at that position.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CoponOtherItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CoponOtherItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in, so callers that change it must call notifyDataSetChanged for
     * the list to redraw.
     */
    private List<CoponOtherItemBean> list;

    public CoponOtherItemAdapter(Context context, List<CoponOtherItemBean> list) {
        this.context=context;
        this.list=list;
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
        // Row ids are positions, so they do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder =new ViewHolder();
        if (view==null){
            view=View.inflate(context, R.layout.item_copon_other_item,null);
            holder.tv_title= (TextView) view.findViewById(R.id.tv_title);
            holder.tv_order= (TextView) view.findViewById(R.id.tv_order);
            holder.tv_num= (TextView) view.findViewById(R.id.tv_num);
            holder.tv_unit= (TextView) view.findViewById(R.id.tv_unit);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_use= (TextView) view.findViewById(R.id.tv_use);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        holder.tv_title.setText(list.get(position).getPrizeTitle());
        holder.tv_order.setText("NO."+list.get(position).getMemberCode());
        // Appending "" turns the price into a String, so setText takes it as text and never as a
        // resource id.
        holder.tv_num.setText(list.get(position).getPrizePrice() + "");
        holder.tv_unit.setText(list.get(position).getPrizePriceCurrency());
        holder.tv_use.setText(list.get(position).getUserName());
        // Both ends of the range use this pattern in the device's default time zone, written as
        // start - end after the fixed label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(list.get(position).getStartTime());
        Date date1 = new Date(list.get(position).getEndTime());

        holder.tv_time.setText("有效期  "+simpleDateFormat.format(date)+" - "+simpleDateFormat.format(date1));

        return view;
    }
    class ViewHolder{
        TextView tv_title,tv_use, tv_order,tv_num, tv_unit,tv_time;
    }
}
