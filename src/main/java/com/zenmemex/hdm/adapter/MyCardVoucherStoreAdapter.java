/*
 * Supplies the two pages of the store pager, creating a fresh fragment the first time each
 * position is needed.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.CouponFragment;
import com.zenmemex.hdm.fragment.CouponEatFragment;

/**
 * Pages of the store: 0 tickets (CouponFragment), 1 other vouchers (CouponEatFragment).
 */
public class MyCardVoucherStoreAdapter extends FragmentPagerAdapter {

    public MyCardVoucherStoreAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, so getCount must not grow past 2.
        switch (position) {
            case 0:
                return new CouponFragment();
            case 1:
                return new CouponEatFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases above.
        return 2;
    }
}
