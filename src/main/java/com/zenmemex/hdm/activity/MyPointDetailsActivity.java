/*
 * Shows one point kind's totals passed in by MyPointActivity and a two-tab pager of that kind's
 * records. The title, totals and pointKind come from the intent extras "title", "currentPoint",
 * "leijiPoint", "usedPoint" and "pointKind", and the totals are formatted like the list screen.
 * The ll_get and ll_used headers and the ViewPager are kept in step in both directions: a header
 * click moves the pager, and a page selection highlights the matching header. The right-hand text
 * opens the rules page for the same pointKind.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyPointDetailsAdapter;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;

/**
 * 我的积分
 */
public class MyPointDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView leftImage;
    private TextView title, tv_point_num, tv_point_num_get, tv_point_num_used, rightText, tv_get, tv_used, tv_point_title;
    private ViewPager lv_point;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private LinearLayout ll_get, ll_used;

    private View v_get, v_used;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_details);
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.rules3));
        tv_point_num = (TextView) findViewById(R.id.tv_point_num);
        tv_point_num_get = (TextView) findViewById(R.id.tv_point_num_get);
        tv_point_num_used = (TextView) findViewById(R.id.tv_point_num_used);
        ll_get = (LinearLayout) findViewById(R.id.ll_get);
        tv_get = (TextView) findViewById(R.id.tv_get);
        v_get = findViewById(R.id.v_get);
        ll_used = (LinearLayout) findViewById(R.id.ll_used);
        tv_used = (TextView) findViewById(R.id.tv_used);
        v_used = findViewById(R.id.v_used);
        lv_point = (ViewPager) findViewById(R.id.lv_point);
        tv_point_title = (TextView) findViewById(R.id.tv_point_title);

        ll_get.setOnClickListener(this);
        ll_used.setOnClickListener(this);

        title.setText(getIntent().getStringExtra("title"));
        // The amount extras must be present, since fmtMicrometer calls indexOf on its argument
        // before parsing.
        tv_point_num.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("currentPoint"))));
        tv_point_num_get.setText(getString(R.string.get_point) + ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("leijiPoint"))));
        tv_point_num_used.setText(getString(R.string.used_point1) + ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("usedPoint"))));

        // The heading above the pager is the same title followed by a full-width colon.
        tv_point_title.setText(getIntent().getStringExtra("title") + "：");


        FragmentManager manager = getSupportFragmentManager();
        MyPointDetailsAdapter adapter = new MyPointDetailsAdapter(manager);
        lv_point.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one created, so switching tabs does
        // not rebuild their fragments.
        lv_point.setOffscreenPageLimit(2);

        lv_point.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Handles swipes: both headers are reset, then the header for page 0 or 1 is
                // highlighted; any other position leaves both reset.
                if (i == 0) {
                    getColor();
                    tv_get.setTextColor(getResources().getColor(R.color.black));
                    v_get.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    getColor();
                    tv_used.setTextColor(getResources().getColor(R.color.black));
                    v_used.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * 输入货币格式
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0;
        }
        return df.format(number);
    }

    public void onBack(View view) {
        finish();
    }

    public void onRightClick(View view) {
        // Passes pointKind through from this screen's own intent, so the rules page matches the
        // kind being shown.
        startActivity(new Intent(this, SingleH5Activity.class).putExtra("webAddress", WebSite.integralRules).putExtra("pointKind", getIntent().getStringExtra("pointKind")));
    }

    /**
     * Puts both headers in the unselected state (the e8E98A4 color and hidden underline) before
     * one is highlighted again.
     */
    private void getColor() {
        tv_used.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_used.setVisibility(View.INVISIBLE);
        tv_get.setTextColor(getResources().getColor(R.color.e8E98A4));
        v_get.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_get:
                getColor();
                // When the page changes, setCurrentItem also fires onPageSelected, which repeats
                // the same highlighting, so clicks and swipes end in the same header state.
                lv_point.setCurrentItem(0);
                tv_get.setTextColor(getResources().getColor(R.color.black));
                v_get.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_used:
                getColor();
                lv_point.setCurrentItem(1);
                tv_used.setTextColor(getResources().getColor(R.color.black));
                v_used.setVisibility(View.VISIBLE);
                break;
        }
    }
}
