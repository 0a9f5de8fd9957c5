/*
 * Supplies three video tabs to a pager. Each tab position maps to a theme code, and the matching
 * fragment is built for it. Titles come from the constructor, and the fragment currently shown is
 * kept in currentFragment.
 */
package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenmemex.hdm.fragment.Video4Fragment;
import com.zenmemex.hdm.fragment.Video5Fragment;
import com.zenmemex.hdm.fragment.Video6Fragment;

public class MyTabPageAdapter extends FragmentPagerAdapter {

    public Fragment currentFragment;
    private final String[] mTitlees;
    /**
     * Tab order is position 0 "R", 1 "S", 2 "T". The titles array must not be longer than this,
     * since getCount uses its length.
     */
    private String[] postThemes = {"R", "S", "T"};

    public MyTabPageAdapter(FragmentManager fm, String[] titls) {
        super(fm);

        mTitlees = titls;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before calling super, so callers can reach the fragment once the pager makes it
        // primary.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // "S" builds a Video4Fragment, "R" a Video5Fragment, and anything else (here "T") a
        // Video6Fragment; each is given its theme code.
        if ("S".equals(postThemes[position])) {
            return Video4Fragment.getInstance(postThemes[position]);
        } else if ("R".equals(postThemes[position])) {
            return Video5Fragment.getInstance(postThemes[position]);
        } else {
            return Video6Fragment.getInstance(postThemes[position]);
        }
    }

    @Override
    public int getCount() {
        return mTitlees.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitlees[position];
    }
}
