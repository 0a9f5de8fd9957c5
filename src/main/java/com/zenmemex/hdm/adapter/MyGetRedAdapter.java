/*
 * Supplies the received and sent red envelope pages, creating each fragment the first time its
 * position is needed.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.GetRedFragment;
import com.zenmemex.hdm.fragment.SendRedFragment;

/**
 * Pages of the red envelope records: 0 received (GetRedFragment), 1 sent (SendRedFragment).
 */
public class MyGetRedAdapter extends FragmentPagerAdapter {

    public MyGetRedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                return new GetRedFragment();
            case 1:
                return new SendRedFragment();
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
