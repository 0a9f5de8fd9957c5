/*
 * Shows a list of plain strings as "#"-prefixed tags in item_key_word rows, reusing recycled rows
 * through a holder kept in the view tag, with no selection colouring.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;

import java.util.List;

public class KeyWordAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public KeyWordAdapter(Context context, List<String> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_key_word, null);
            holder.tv_title=view.findViewById(R.id.tv_title);
            view.setTag(holder);
        }else
            holder=(ViewHold)view.getTag();
        // A leading "#" is added, so "news" shows as "#news", and by string concatenation a null
        // entry would show "#null".
        holder.tv_title.setText("#"+list.get(position));
        return view;
    }
    class ViewHold{
        private TextView tv_title;
    }
}
