/*
 * Chooses the tabs of a video detail pager from a type code and serves the fragments in the order
 * they were added.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.VideoAwardFragment;
import com.zenmemex.hdm.fragment.VideoCommentFragment;
import com.zenmemex.hdm.fragment.VideoDescFragment;
import com.zenmemex.hdm.fragment.VideoZanFragment;

import java.util.ArrayList;

public class VideoDetailAdapter extends FragmentPagerAdapter {

    /**
     * Filled once in the constructor; pager position n shows the n-th fragment added here.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * "4" gives description and comments, "0" gives description only, and "5" gives description,
     * comments, likes and awards. Any other value, null included, gives awards then comments.
     */
    public VideoDetailAdapter(FragmentManager fm, String type) {
        super(fm);
        if ("4".equals(type)) {
            mFragments.add(new VideoDescFragment());
            mFragments.add(new VideoCommentFragment());
        } else if ("0".equals(type)) {
            //只有简介，没有其余三个
            mFragments.add(new VideoDescFragment());
        } else if ("5".equals(type)) {
            mFragments.add(new VideoDescFragment());
            mFragments.add(new VideoCommentFragment());
            mFragments.add(new VideoZanFragment());
            mFragments.add(new VideoAwardFragment());
        } else {
            mFragments.add(new VideoAwardFragment());
            mFragments.add(new VideoCommentFragment());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance each time; FragmentPagerAdapter calls this only when
        // it has no fragment attached for that position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
