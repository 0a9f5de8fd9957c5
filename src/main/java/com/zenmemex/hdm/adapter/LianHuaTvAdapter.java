package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.bean.LianHuaTvBean;

import java.util.List;

/**
 * One page per day of the programme schedule, each a LianHuaTv1Fragment for that day's row.
 */
public class LianHuaTvAdapter extends FragmentPagerAdapter {

    private List<LianHuaTvBean.RowsBean> list;

    public LianHuaTvAdapter(FragmentManager fm, List<LianHuaTvBean.RowsBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return new LianHuaTv1Fragment(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
