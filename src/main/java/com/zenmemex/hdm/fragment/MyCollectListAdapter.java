/*
 * FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each call builds a
 * fresh fragment, and getCount fixes the page count at two.
 */
package com.zenmemex.hdm.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of my collections: 0 video posts (VideoCollectPagerFragment), 1 picture posts
 * (ImgPagerCollectFragment).
 */
public class MyCollectListAdapter extends FragmentPagerAdapter {

    public MyCollectListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager from asking for them.
        switch (position) {
            case 0:
                return new VideoCollectPagerFragment();
            case 1:
                return new ImgPagerCollectFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it without adding a case makes getItem return
        // null for the extra page.
        return 2;
    }
}
