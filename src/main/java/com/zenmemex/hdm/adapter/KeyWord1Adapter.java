/*
 * Lists KeyWordBean tags as "#"-prefixed item_key_word rows, coloured by each bean's selected
 * flag. Recycled rows reuse the holder stored in their tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.KeyWordBean;

import java.util.List;

//我的标签
public class KeyWord1Adapter extends BaseAdapter {
    private Context context;
    private List<KeyWordBean> list;

    public KeyWord1Adapter(Context context, List<KeyWordBean> list) {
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
        // Both branches set the colour because a recycled row keeps the colour of its previous
        // tag. Selected beans get f1f2f51 and the rest get title_color. isSelect is read only
        // here, so a changed flag shows on the next bind.
        if(list.get(position).isSelect()){
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.f1f2f51));
        }else {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.title_color));
        }
        holder.tv_title.setText("#"+list.get(position).getKeyWord());
        return view;
    }
    class ViewHold{
        private TextView tv_title;
    }
}
