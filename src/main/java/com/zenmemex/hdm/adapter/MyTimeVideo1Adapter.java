package com.zenmemex.hdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmemex.hdm.fragment.MyVideo2Fragment;
import com.zenmemex.hdm.fragment.MyVideo1Fragment;

/**
 * Pages of another member's videos: 0 activity videos (MyVideo2Fragment), 1 TV slots
 * (MyVideo1Fragment). The host opens on page 1 when started with mainInto "live".
 */
public class MyTimeVideo1Adapter extends FragmentPagerAdapter {

    public MyTimeVideo1Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MyVideo2Fragment();
            case 1:
                return new MyVideo1Fragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
