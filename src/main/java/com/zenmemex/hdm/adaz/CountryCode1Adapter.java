/*
 * Shows CountryBean entries as "name (code)" rows, with a check icon visible for selected ones,
 * and keeps the selection state on the beans themselves. setSelect flips one entry and
 * setAllSelect flips the whole list; both then redraw through notifyDataSetChanged. getAll hands
 * back the same list, so callers can read which beans are selected.
 */
package com.zenmemex.hdm.adaz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;

public class CountryCode1Adapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference rather
     * than copied.
     */
    List<CountryBean> countryBeanList = new ArrayList<>();

    public CountryCode1Adapter(Context context, List<CountryBean> countryBeanList) {
        this.context = context;
        this.countryBeanList = countryBeanList;
    }

    /**
     * If every bean is already selected, all are cleared; otherwise all are selected. For example,
     * 2 of 3 selected gives all 3 selected, and an empty list leaves nothing to change.
     */
    public void setAllSelect() {
        boolean isAllselect = true;
        for (CountryBean countryBean : countryBeanList) {
            if (!countryBean.isSelect()) {
                isAllselect = false;
                break;
            }
        }
        for (CountryBean countryBean : countryBeanList) {
            countryBean.setSelect(!isAllselect);
        }
        notifyDataSetChanged();
    }

    public void setSelect(int position) {
        // The bean is changed in place, so the caller's list sees the new state as well.
        getItem(position).setSelect(!getItem(position).isSelect());
        notifyDataSetChanged();
    }

    public List<CountryBean> getAll() {
        return countryBeanList;
    }

    @Override
    public int getCount() {
        return countryBeanList.size();
    }

    @Override
    public CountryBean getItem(int position) {
        return countryBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHold vh;
        if (converView == null) {
            converView = View.inflate(context, R.layout.item_country_code1, null);
            vh = new ViewHold();
            vh.iv_select_code = converView.findViewById(R.id.iv_select_code);
            vh.tv_country_code = converView.findViewById(R.id.tv_country_code);
            converView.setTag(vh);
        } else {
            vh = (ViewHold) converView.getTag();
        }
        CountryBean countryBean = countryBeanList.get(position);
        if (countryBean.isSelect()) {
            vh.iv_select_code.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so the names stay aligned. Both branches are needed
            // because a recycled row may still show the other state.
            vh.iv_select_code.setVisibility(View.INVISIBLE);
        }
        vh.tv_country_code.setText(countryBean.getCountryName() +" (" + countryBean.getCountryCode() +")");
        return converView;
    }

    class ViewHold {
        private ImageView iv_select_code;
        private TextView tv_country_code;
    }
}
