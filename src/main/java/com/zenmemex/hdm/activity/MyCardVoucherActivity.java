/*
 * Coupon screen that shows fragment pages in a ViewPager under a row of tab headers. Tapping a
 * header moves the pager, and swiping calls onPageSelected; both paths first call getColor to
 * reset every tab and then mark the chosen one with black text and a visible underline. The unused
 * and used headers both point at page 0, the passed header at page 1 and the record header at page
 * 2. The title bar's right-hand text is shown with empty text, and onRightClick opens
 * TransferActivity.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyCardVoucherAdapter;

/**
 * 我的卡券
 */
public class MyCardVoucherActivity extends FragmentActivity implements View.OnClickListener {
    private TextView title;
    private ImageView leftImage;
    private LinearLayout ll_used_no;
    private TextView tv_used_no;
    private View v_used_no;
    private LinearLayout ll_used;
    private LinearLayout ll_passed;
    private TextView tv_used;
    private TextView tv_passed;
    private ViewPager vp_my;
    private View v_used;
    private View v_passed;
    private TextView rightText;
    private TextView tv_imge_get;
    private LinearLayout ll_record;
    private TextView tv_record;
    private View v_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_voucher);
        intiView();
    }

    private void intiView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_coupon));
        // The view with id leftImage is made visible as the back control.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_used_no = (LinearLayout) findViewById(R.id.ll_used_no);
        tv_used_no = (TextView) findViewById(R.id.tv_used_no);
        v_used_no = findViewById(R.id.v_used_no);
        ll_used = (LinearLayout) findViewById(R.id.ll_used);
        tv_used = (TextView) findViewById(R.id.tv_used);
        v_used = findViewById(R.id.v_used);
        ll_passed = (LinearLayout) findViewById(R.id.ll_passed);
        tv_passed = (TextView) findViewById(R.id.tv_passed);
        v_passed = findViewById(R.id.v_passed);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("");
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_record = (TextView) findViewById(R.id.tv_record);
        v_record = findViewById(R.id.v_record);
        vp_my = (ViewPager) findViewById(R.id.vp_my);
        ll_used_no.setOnClickListener(this);
        ll_used.setOnClickListener(this);
        ll_passed.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // Built on the support fragment manager, so the pages are fragments managed by this
        // activity.
        MyCardVoucherAdapter adapter = new MyCardVoucherAdapter(fm);
        vp_my.setAdapter(adapter);
        // A limit of 2 keeps two pages on each side alive; while page 0 shows, pages 1 and 2 stay
        // loaded, so switching tabs does not rebuild them.
        vp_my.setOffscreenPageLimit(2);
        vp_my.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the used tab, not the unused one, and any position past 1 is
                // treated as the record page.
                if (position == 0) {
                    getColor();
                    tv_used.setTextColor(getResources().getColor(R.color.black));
                    v_used.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    getColor();
                    tv_passed.setTextColor(getResources().getColor(R.color.black));
                    v_passed.setVisibility(View.VISIBLE);
                } else {
                    getColor();
                    tv_record.setTextColor(getResources().getColor(R.color.black));
                    v_record.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler, and opens TransferActivity for redemption.
     */
    public void onRightClick(View view) {
        //兑换
        startActivity(new Intent(MyCardVoucherActivity.this, TransferActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_used_no:
                getColor();
                // Shares page 0 with the used tab but only colors tv_used_no; its underline
                // v_used_no is never changed in this class. When the pager was on another page,
                // onPageSelected also runs and turns tv_used black.
                vp_my.setCurrentItem(0);
                tv_used_no.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.ll_used:
                getColor();
                vp_my.setCurrentItem(0);
                tv_used.setTextColor(getResources().getColor(R.color.black));
                v_used.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_passed:
                getColor();
                vp_my.setCurrentItem(1);
                tv_passed.setTextColor(getResources().getColor(R.color.black));
                v_passed.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_record:
                getColor();
                vp_my.setCurrentItem(2);
                tv_record.setTextColor(getResources().getColor(R.color.black));
                v_record.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resets the unused, used, passed and record tabs to the inactive color and hides the
     * underlines of the used, passed and record tabs.
     */
    private void getColor() {
        tv_used_no.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_passed.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_used.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_used.setVisibility(View.INVISIBLE);
        v_passed.setVisibility(View.INVISIBLE);

        tv_record.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_record.setVisibility(View.INVISIBLE);
    }

}
