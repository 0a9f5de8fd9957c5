/*
 * Supplies the videos and posts pages, creating a fragment the first time each position is needed.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.MyVideoFragment;
import com.zenmemex.hdm.fragment.MyPostFragment;

/**
 * Pages of my videos and posts: 0 videos (MyVideoFragment), 1 posts (MyPostFragment).
 */
public class MyVideoAndPostAdapter extends FragmentPagerAdapter {

    public MyVideoAndPostAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                return new MyVideoFragment();
            case 1:
                return new MyPostFragment();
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
