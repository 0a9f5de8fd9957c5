package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.GetFragment;
import com.zenmemex.hdm.fragment.DrawFragment;
import com.zenmemex.hdm.fragment.LoseFragment;

/**
 * Pages of the gold box records: 0 GetFragment, 1 DrawFragment, 2 LoseFragment, in the order of
 * the host's into, get and lose tabs.
 */
public class MyGoldKuAdapter extends FragmentPagerAdapter {

    public MyGoldKuAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new GetFragment();
            case 1:
                return new DrawFragment();
            case 2:
                return new LoseFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
