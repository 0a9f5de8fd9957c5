/*
 * Shows each CountryBean as one row of name followed by code, and reports a tapped row back
 * through the CountrySelectListener given to the constructor. Rows are inflated once and then
 * recycled through a one-field ViewHolder kept in the view's tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.tools.CountrySelectListener;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount and
     * getItem guard against that.
     */
    private List<CountryBean> countryBeanList = new ArrayList<>();
    Context context;
    CountrySelectListener countrySelectListener;
    public CountryCodeAdapter(Context context,List<CountryBean> countryBeanList,CountrySelectListener countrySelectListener) {
        this.context=context;
        this.countryBeanList=countryBeanList;
        this.countrySelectListener = countrySelectListener;
        mInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return countryBeanList != null ? countryBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return countryBeanList != null ? countryBeanList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CountryBean countryBean = countryBeanList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives the root layout params from the parent
            // without adding it to the parent twice.
            convertView = mInflater.inflate(R.layout.country_code_adapter, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(countryBean.getCountryName()+" "+countryBean.getCountryCode());

        // The listener is replaced on every bind, so a recycled row reports the bean it shows now,
        // not the one it first showed; countryBean is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySelectListener.selectCountry(countryBean.getCountryCode(),countryBean.getCountryName());

            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView textView;
    }
}
