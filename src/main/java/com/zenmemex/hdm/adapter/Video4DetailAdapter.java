/*
 * Backs a pager of detail fragments built once in the constructor: a description page and a Zan
 * page, plus a VideoAward page only when clipType is "3", with getItem and getCount reading that
 * fixed list.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.Video4DescFragment;
import com.zenmemex.hdm.fragment.Video4ZanFragment;
import com.zenmemex.hdm.fragment.VideoAwardFragment;

import java.util.ArrayList;

public class Video4DetailAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public Video4DetailAdapter(FragmentManager fm, String clipType) {
        super(fm);
        mFragments = new ArrayList<>();
        // A null clipType takes the two-page branch, because equals is called on the literal
        // rather than on clipType.
        if ("3".equals(clipType)) {
            mFragments.add(new Video4DescFragment());
            mFragments.add(new Video4ZanFragment());
            mFragments.add(new VideoAwardFragment());
        } else {
            mFragments.add(new Video4DescFragment());
            mFragments.add(new Video4ZanFragment());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
