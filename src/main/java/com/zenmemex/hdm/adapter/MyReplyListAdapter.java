/*
 * Supplies the two pages of my replies, making each fragment only when the manager does not yet
 * hold one for that position.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.VideoReplyPagerFragment;
import com.zenmemex.hdm.fragment.ImgPagerReplyFragment;

/**
 * Pages of my replies: 0 video posts (VideoReplyPagerFragment), 1 picture posts
 * (ImgPagerReplyFragment).
 */
public class MyReplyListAdapter extends FragmentPagerAdapter {

    public MyReplyListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 gives null, which the count below rules out.
        switch (position) {
            case 0:
                return new VideoReplyPagerFragment();
            case 1:
                return new ImgPagerReplyFragment();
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
