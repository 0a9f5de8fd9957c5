/*
 * Supplies the two pages of the other-coupons pager, creating a fresh fragment for each position
 * on request.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.ExchangeCertificateFragment;
import com.zenmemex.hdm.fragment.EatCouponFragment;

/**
 * Pages of the other coupons: 0 exchange certificates (ExchangeCertificateFragment), 1 lucky draw
 * awards (EatCouponFragment).
 */
public class CoponOtherAdapter extends FragmentPagerAdapter {

    public CoponOtherAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null; getCount keeps the pager to those two.
        switch (position) {
            case 0:
                return new ExchangeCertificateFragment();
            case 1:
                return new EatCouponFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem.
        return 2;
    }
}
