/*
 * Supplies the comments and likes pages of a post's details, creating each fragment the first time
 * its position is shown.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.VideoComment1Fragment;
import com.zenmemex.hdm.fragment.VideoZan1Fragment;

/**
 * Pages of a post's details: 0 comments (VideoComment1Fragment), 1 likes (VideoZan1Fragment).
 */
public class PosDetailAdapter extends FragmentPagerAdapter {

    public PosDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager within them.
        switch (position) {
            case 0:
                return new VideoComment1Fragment();
            case 1:
                return new VideoZan1Fragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the two cases above.
        return 2;
    }
}
