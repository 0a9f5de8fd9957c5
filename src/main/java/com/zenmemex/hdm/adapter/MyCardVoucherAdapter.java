/*
 * Supplies the three ticket-record pages; FragmentPagerAdapter calls getItem only for a position
 * whose fragment the manager does not already hold.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.UsedFragment;
import com.zenmemex.hdm.fragment.PassedFragment;
import com.zenmemex.hdm.fragment.RecordFragment;

/**
 * Pages of my tickets: 0 used (UsedFragment), 1 expired (PassedFragment), 2 records
 * (RecordFragment).
 */
public class MyCardVoucherAdapter extends FragmentPagerAdapter {

    public MyCardVoucherAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 return null; the count below keeps the pager within 0 to 2.
        switch (position) {
            case 0:
                return new UsedFragment();
            case 1:
                return new PassedFragment();
            case 2:
                return new RecordFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the three cases in getItem.
        return 3;
    }
}
