package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.PlayeredFragment;
import com.zenmemex.hdm.fragment.NoPlayerFragment;

/**
 * Pages of my TV slots. Page 1 is NoPlayerFragment: the host posts ShareEvent2Bean when page 1 is
 * selected, which reloads it, and shows the guide for its list only on page 1.
 */
public class MyTimeVideoAdapter extends FragmentPagerAdapter {

    public MyTimeVideoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PlayeredFragment();
            case 1:
                return new NoPlayerFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
