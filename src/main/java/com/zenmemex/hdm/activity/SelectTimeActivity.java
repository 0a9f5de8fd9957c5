/*
 * Two-tab time picker: a ViewPager fed by SelectTime1Adapter, with hour and time header tabs kept
 * in step with it. Tapping a header moves the pager, and swiping fires onPageSelected. Both paths
 * first call getColor to reset both headers, then turn the chosen header's text black and show its
 * indicator view. Page 0 maps to the hour tab and page 1 to the time tab.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.SelectTime1Adapter;
import com.zenmemex.hdm.base.BaseFragmentActivity;

public class SelectTimeActivity extends BaseFragmentActivity implements View.OnClickListener{

    private LinearLayout ll_hour;
    private TextView tv_hour;
    private View v_hour;
    private LinearLayout ll_time;
    private TextView tv_time;
    private View v_time;
    private ViewPager vp_viewPager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, a View.GONE flag and the title string are handed to the base class's
        // getBundle helper rather than applied here.
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_select_time,View.GONE,getString(R.string.select_time_red)));
    }


    @Override
    protected void initPageView() {
        ll_hour=findViewById(R.id.ll_hour);
        tv_hour=findViewById(R.id.tv_hour);
        v_hour=findViewById(R.id.v_hour);
        ll_time=findViewById(R.id.ll_time);
        tv_time=findViewById(R.id.tv_time);
        v_time=findViewById(R.id.v_time);
        vp_viewPager=findViewById(R.id.vp_viewPager);



        // Both headers share this activity's onClick, which tells them apart by view id.
        ll_hour.setOnClickListener(this);
        ll_time.setOnClickListener(this);

        FragmentManager fm=getSupportFragmentManager();
        SelectTime1Adapter adapter=new SelectTime1Adapter(fm);
        vp_viewPager.setAdapter(adapter);

        vp_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 restyle the headers; any other position leaves them as
                // they were.
                if (position==0){
                    getColor();
                    tv_hour.setTextColor(getResources().getColor(R.color.black));
                    v_hour.setVisibility(View.VISIBLE);
                }else if (position==1){
                    getColor();
                    tv_time.setTextColor(getResources().getColor(R.color.black));
                    v_time.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Resets both headers to the unselected look: text in R.color.eb8b8b8 and both indicator views
     * GONE. Callers must restyle the selected header afterwards, or no tab appears active.
     */
    private void  getColor(){
        tv_hour.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_time.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_time.setVisibility(View.GONE);
        v_hour.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.ll_hour:
                getColor();

                // setCurrentItem fires onPageSelected only when the page actually changes. The
                // styling below is therefore what updates the headers when the hour tab is tapped
                // while it is already shown.
                vp_viewPager.setCurrentItem(0);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                v_hour.setVisibility(View.VISIBLE);
                break;
            case  R.id.ll_time:
                getColor();
                vp_viewPager.setCurrentItem(1);
                tv_time.setTextColor(getResources().getColor(R.color.black));
                v_time.setVisibility(View.VISIBLE);
                break;
        }
    }
}
