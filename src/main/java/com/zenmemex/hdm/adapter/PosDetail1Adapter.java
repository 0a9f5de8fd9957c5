package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.VideoComment1Fragment;

/**
 * In "typeS" mode the post shows no likes, so the only page is the comments
 * (VideoComment1Fragment).
 */
public class PosDetail1Adapter extends FragmentPagerAdapter {

    public PosDetail1Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new VideoComment1Fragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
