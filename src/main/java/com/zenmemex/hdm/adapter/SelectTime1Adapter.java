/*
 * Supplies the hour and date pages of the time picker, making each fragment only when the manager
 * has none for that position.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.TimeOptinFragment;
import com.zenmemex.hdm.fragment.DateOptinFragment;

/**
 * Pages of the time picker: 0 hour (TimeOptinFragment), 1 date (DateOptinFragment).
 */
public class SelectTime1Adapter extends FragmentPagerAdapter {

    public SelectTime1Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                return new TimeOptinFragment();
            case 1:
                return new DateOptinFragment();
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
