/*
 * Supplies the two pages of the my-coupons pager, creating each fragment only when the manager
 * first needs that position.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.NoUsedFragment;
import com.zenmemex.hdm.fragment.EatFragment;

/**
 * Pages of my coupons: 0 tickets (NoUsedFragment), 1 other vouchers (EatFragment).
 */
public class MyCardVoucherMainAdapter extends FragmentPagerAdapter {

    public MyCardVoucherMainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields null.
        switch (position) {
            case 0:
                return new NoUsedFragment();
            case 1:
                return new EatFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the two cases in getItem.
        return 2;
    }
}
