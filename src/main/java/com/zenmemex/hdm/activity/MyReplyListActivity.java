/*
 * Shows the user's replies in a two-page ViewPager, filled by MyReplyListAdapter, under a header
 * of two tabs, video and common. Tapping a tab moves the pager, and swiping fires onPageSelected.
 * Both paths call getColor to grey out every tab, then paint the chosen tab's label and underline
 * in the highlight colour.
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
import com.zenmemex.hdm.adapter.MyReplyListAdapter;

public class MyReplyListActivity extends FragmentActivity implements View.OnClickListener{
    private TextView title;
    private ImageView leftImage;

    /**
     * 顶部布局
     * */
    private LinearLayout ll_video;
    /**
     * Each tab has a container that takes the tap, a label and an underline view, and the label
     * and underline are always recoloured together to mark the current page.
     */
    private TextView tv_video;
    private View v_video;
    private LinearLayout ll_common;
    private TextView tv_common;
    private View v_common;
    /**
     * 分页ViewPage
     * */
    private ViewPager vp_my_post;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        initPageView();
    }

    protected void initPageView() {
        title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.community_my_reply));
        leftImage = (ImageView)findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        /**
         * 顶部 LinearLayout
         * */
        ll_video = (LinearLayout)findViewById(R.id.ll_video);
        tv_video = (TextView)findViewById(R.id.tv_video);
        v_video = findViewById(R.id.v_video);
        ll_common = (LinearLayout)findViewById(R.id.ll_common);
        tv_common = (TextView)findViewById(R.id.tv_common);
        v_common = findViewById(R.id.v_common);

        /**
         * ViewPager初始化
         * */
        vp_my_post = (ViewPager)findViewById(R.id.vp_my_post);
        FragmentManager fm = getSupportFragmentManager();
        MyReplyListAdapter adapter = new MyReplyListAdapter(fm);
        vp_my_post.setAdapter(adapter);
        ll_video.setOnClickListener(this);
        ll_common.setOnClickListener(this);

        vp_my_post.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Position 0 highlights the video tab and every other position highlights the
                // common tab, so any further page the adapter supplies would also mark the common
                // tab.
                if(arg0 == 0){
                    // Clearing both tabs first is what keeps only one tab highlighted; without it
                    // the previously chosen tab would stay coloured as well.
                    getColor();
                    tv_video.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                }else{
                    getColor();
                    tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                    v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                }
            }
        });
    }

    public void onBack(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected only when the page actually changes, which repeats
        // the same recolouring with the same end result. The recolouring here still covers a tap
        // on the tab that is already showing.
        switch (v.getId()){
            case R.id.ll_common:
                vp_my_post.setCurrentItem(1);
                getColor();
                tv_common.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_common.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                break;
            case R.id.ll_video:
                vp_my_post.setCurrentItem(0);
                getColor();
                tv_video.setTextColor(getResources().getColor(R.color.color_d7b6a));
                v_video.setBackgroundColor(getResources().getColor(R.color.color_d7b6a));
                break;
        }
    }

    /**
     * Resets both labels and both underlines to the idle colour. Every caller applies the
     * highlight after this call, so calling it afterwards would wipe the highlight.
     */
    private void getColor(){
        tv_video.setTextColor(getResources().getColor(R.color.f4d4d4d));
        v_video.setBackgroundColor(getResources().getColor(R.color.f4d4d4d));
        tv_common.setTextColor(getResources().getColor(R.color.f4d4d4d));
        v_common.setBackgroundColor(getResources().getColor(R.color.f4d4d4d));
    }
}
