/*
 * Supplies the video-post and picture-post pages of my posts, creating each fragment the first
 * time its position is shown.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.VideoPager1Fragment;
import com.zenmemex.hdm.fragment.ImgPagerFragment;

/**
 * Pages of my posts: 0 video posts (VideoPager1Fragment), 1 picture posts
 * (ImgPagerFragment).
 */
public class MyPostAdapter extends FragmentPagerAdapter {

    public MyPostAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; the count below keeps the pager to those two.
        switch (position) {
            case 0:
                return new VideoPager1Fragment();
            case 1:
                return new ImgPagerFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem.
        return 2;
    }
}
