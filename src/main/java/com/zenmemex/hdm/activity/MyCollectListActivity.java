/*
 * Shows the user's collections in a two-page ViewPager, video and common, with a header tab for
 * each. Clicks and swipes both call getColor to reset both tabs, then color the selected tab's
 * text and underline.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.fragment.MyCollectListAdapter;

/**
 * 我的收藏
 */
public class MyCollectListActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView leftImage;
    private TextView title;
    private ViewPager vp_my_post;
    private LinearLayout ll_video;
    private TextView tv_video;
    private View v_video;
    private LinearLayout ll_common;
    private TextView tv_common;
    private View v_common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        initPageView();
    }

    /**
     * No tab is highlighted here, so until the first click or swipe the header colors come from
     * the layout.
     */
    protected void initPageView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.community_my_collect));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        tv_video = (TextView) findViewById(R.id.tv_video);
        v_video = findViewById(R.id.v_video);
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
        tv_common = (TextView) findViewById(R.id.tv_common);
        v_common = findViewById(R.id.v_common);
        vp_my_post = (ViewPager) findViewById(R.id.vp_my_post);

        FragmentManager fm = getSupportFragmentManager();
        MyCollectListAdapter adapter=new MyCollectListAdapter(fm);
        vp_my_post.setAdapter(adapter);
        ll_video.setOnClickListener(this);
        ll_common.setOnClickListener(this);

        // Also fires for swipes, so the header follows the page when the user drags instead of
        // tapping.
        vp_my_post.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any index other than 0 highlights the common tab.
                if (i == 0) {
                    getColor();
                    tv_video.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                } else {
                    getColor();
                    tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_video:
                // If the page changes, setCurrentItem already triggered onPageSelected; repeating
                // the reset and highlight gives the same result and also covers tapping the tab
                // that is already shown, which fires no page callback.
                vp_my_post.setCurrentItem(0);
                getColor();
                tv_video.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                break;

            case R.id.ll_common:
                {
                    vp_my_post.setCurrentItem(1);
                    getColor();
                    tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                }
                break;
        }
    }


    /**
     * Gives both tabs' text and underline background the unselected color before the caller
     * highlights one.
     */
    private void getColor() {
        tv_video.setTextColor(getResources().getColor(R.color.f4d4d4d));
        v_video.setBackgroundColor(getResources().getColor(R.color.f4d4d4d));

        tv_common.setTextColor(getResources().getColor(R.color.f4d4d4d));
        v_common.setBackgroundColor(getResources().getColor(R.color.f4d4d4d));
    }


}
