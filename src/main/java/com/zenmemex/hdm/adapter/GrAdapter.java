/*
 * Fills an AdapterView with one icon-and-label cell for each FunctionsBean. Each cell's item_gv
 * layout is inflated once, and its ImageView and TextView are reused through a ViewHold kept in
 * the view's tag. The bean's function code, 1 to 8, picks both the label string and the drawable.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.FunctionsBean;

import java.util.List;

public class GrAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from the constructor; a null list makes getCount throw
     * NullPointerException.
     */
    private List<FunctionsBean> list;

    public GrAdapter(Context context, List<FunctionsBean> list) {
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
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the holder saved in the tag when a cell is reused.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gv, null);
            viewHold.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHold.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // getFunctionCode is read again for each test. A code outside 1 to 8 matches no branch and
        // leaves the cell's label and icon as they were.
        if (list.get(position).getFunctionCode() == 1) {
            viewHold.tv.setText(context.getString(R.string.own_card));
            viewHold.iv.setImageResource(R.drawable.kaquan);
        } else if (list.get(position).getFunctionCode() == 2) {
            viewHold.tv.setText(context.getString(R.string.invite_friend));
            viewHold.iv.setImageResource(R.drawable.huodong);
        } else if (list.get(position).getFunctionCode() == 3) {
            viewHold.tv.setText(context.getString(R.string.awards_notice));
            viewHold.iv.setImageResource(R.drawable.gonggaog);
        } else if (list.get(position).getFunctionCode() == 4) {
            viewHold.tv.setText(context.getString(R.string.premium_privilege));
            viewHold.iv.setImageResource(R.drawable.tequan);
        } else if (list.get(position).getFunctionCode() == 5) {
            viewHold.tv.setText(context.getString(R.string.my_notice));
            viewHold.iv.setImageResource(R.drawable.shequ);
        } else if (list.get(position).getFunctionCode() == 6) {
            viewHold.tv.setText(context.getString(R.string.my_wallet));
            viewHold.iv.setImageResource(R.drawable.qianbao);
        } else if (list.get(position).getFunctionCode() == 7) {
            viewHold.tv.setText(context.getString(R.string.points));
            viewHold.iv.setImageResource(R.drawable.jifen);
        } else if (list.get(position).getFunctionCode() == 8) {
            viewHold.tv.setText(context.getString(R.string.my_priv));
            viewHold.iv.setImageResource(R.drawable.sixin);
        }
        return convertView;
    }

    /**
     * Holds the icon and label of one inflated cell, saved in that cell's tag so reuse skips
     * findViewById.
     */
    class ViewHold {
        private ImageView iv;
        private TextView tv;
    }
}
