/*
 * Fills a ListView with one text row per string in the list it is given. getView inflates
 * item_string_info only when no view is recycled and keeps the TextView in a ViewHold tag. A
 * recycled view reuses its tag instead of calling findViewById again.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;

import java.util.List;

/**
 * One row per option string of a picker list (ratios, counts, grades).
 */
public class StringInfoAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public StringInfoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the size of the caller's list on each call, so rows follow that list after a
        // notify call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ViewHold is made on every call, but it is replaced by the tag whenever a view is
        // recycled.
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            // Inflated with no parent, and the holder is stored as the tag so later calls with
            // this view skip the lookup.
            convertView = View.inflate(context, R.layout.item_string_info, null);
            hold.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Every call sets the text, because a recycled row still shows the previous row's string.
        hold.tv_content.setText(list.get(position));
        return convertView;
    }

    class ViewHold {
        private TextView tv_content;
    }
}
