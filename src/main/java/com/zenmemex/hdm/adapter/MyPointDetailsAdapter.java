/*
 * Supplies the two point-detail pages; getItem runs only for a position that has no fragment in
 * the manager yet.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.PointGetFragment;
import com.zenmemex.hdm.fragment.PointUsedFragment;

/**
 * Pages of the point details: 0 points got (PointGetFragment), 1 points used (PointUsedFragment).
 */
public class MyPointDetailsAdapter extends FragmentPagerAdapter {

    public MyPointDetailsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 returns null; getCount keeps the pager from asking for one.
        switch (position) {
            case 0:
                return new PointGetFragment();
            case 1:
                return new PointUsedFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the two cases in getItem.
        return 2;
    }
}
