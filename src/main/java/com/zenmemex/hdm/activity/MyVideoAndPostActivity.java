/*
 * Shows two pages in a ViewPager under two tab headers, each made of a text label and an indicator
 * line. A header click and a swipe both call getColor to reset both headers and then highlight the
 * selected one, so the headers follow the pager either way. The back image finishes the activity.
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
import com.zenmemex.hdm.adapter.MyVideoAndPostAdapter;

public class MyVideoAndPostActivity extends FragmentActivity implements View.OnClickListener {


    private ImageView leftImage;
    private LinearLayout ll_my_video;
    private TextView tv_my_video;
    private View v_my_video;
    private LinearLayout ll_my_post;
    private TextView tv_my_post;
    private View v_my_post;
    private ViewPager vp_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_and_post);
        initView();
    }

    private void initView() {
        leftImage = (ImageView)findViewById( R.id.leftImage);
        ll_my_video = (LinearLayout)findViewById( R.id.ll_my_video);
        tv_my_video = (TextView)findViewById( R.id.tv_my_video);
        v_my_video = findViewById( R.id.v_my_video);
        ll_my_post = (LinearLayout)findViewById( R.id.ll_my_post);
        tv_my_post = (TextView)findViewById( R.id.tv_my_post);
        v_my_post = findViewById( R.id.v_my_post);
        vp_my = (ViewPager)findViewById( R.id.vp_my);

        leftImage.setOnClickListener(this);
        ll_my_video.setOnClickListener(this);
        ll_my_post.setOnClickListener(this);
        FragmentManager beginTransaction = getSupportFragmentManager();
        // The adapter is given the support FragmentManager and supplies the pages; header
        // ll_my_video maps to page 0 and ll_my_post to page 1.
        MyVideoAndPostAdapter myTimeVideoAdapter = new MyVideoAndPostAdapter(beginTransaction);
        vp_my.setAdapter(myTimeVideoAdapter);
        vp_my.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every index other than 0 goes to the else branch and highlights the post header.
                if (i == 0) {
                    getColor();
                    tv_my_video.setTextColor(getResources().getColor(R.color.e2E3136));
                    v_my_video.setVisibility(View.VISIBLE);


                } else{
                    getColor();
                    tv_my_post.setTextColor(getResources().getColor(R.color.e2E3136));
                    v_my_post.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // leftImage finishes the activity; each tab case restyles its header before switching the
        // pager to that page.
        switch (v.getId()) {
            //返回
            case R.id.leftImage:
            finish();
            break;
            case R.id.ll_my_video:
                getColor();
                tv_my_video.setTextColor(getResources().getColor(R.color.e2E3136));
                v_my_video.setVisibility(View.VISIBLE);
                vp_my.setCurrentItem(0);

                break;
            case R.id.ll_my_post:
                getColor();
                tv_my_post.setTextColor(getResources().getColor(R.color.e2E3136));
                v_my_post.setVisibility(View.VISIBLE);
                vp_my.setCurrentItem(1);

                break;
        }
    }

    /**
     * Sets both labels to the unselected colour and both indicators to INVISIBLE, which keeps
     * their space so the header row does not shift.
     */
    private void getColor() {
        tv_my_video.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_my_post.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_my_post.setVisibility(View.INVISIBLE);
        v_my_video.setVisibility(View.INVISIBLE);
    }
}
