/*
 * Renders a channel's programmes as item_lianhuatv rows of time and name, highlighting programmes
 * flagged active. Rows are recycled through a holder kept in the view tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.LianHuaTvBean;

import java.util.List;

//所有频道
public class LianHuaTvListAdapter extends BaseAdapter {
    private final List<LianHuaTvBean.RowsBean.ProgrammesBean> list;
    private final Context context;

    public LianHuaTvListAdapter(Context context, List<LianHuaTvBean.RowsBean.ProgrammesBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * It returns the concrete programme type instead of Object, so callers need no cast.
     */
    @Override
    public LianHuaTvBean.RowsBean.ProgrammesBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_lianhuatv, null);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else
            holder = (ViewHold) view.getTag();
        LianHuaTvBean.RowsBean.ProgrammesBean programmesBean = list.get(position);
        // Both branches set the colour because a recycled row keeps the colour of the programme it
        // showed before. Active programmes get f33661.
        if (programmesBean.isActive()) {
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.f33661));
        } else {
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.tv_time.setText(programmesBean.getTime());
        // The Java literal "\\t" is a backslash followed by the letter t, so this replaces that
        // two-character sequence with a space and leaves a real tab character untouched.
        holder.tv_content.setText(programmesBean.getName().replace("\\t", " "));
        return view;
    }

    class ViewHold {
        private TextView tv_time, tv_content;
    }
}
