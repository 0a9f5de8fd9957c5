/*
 * Menu screen whose five rows each open another screen. onCreate finds the rows, sets the title
 * and the title bar color, and makes this activity the click listener for all five; onClick picks
 * the target by view id. Three rows open SingleH5Activity with a web address and an empty title,
 * and two open the grade and award ranking activities.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.http.WebSite;

/**
 * 更多活动
 */
public class MoreAactivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_live;
    private RelativeLayout rl_award;
    private RelativeLayout rl_jifen;
    private RelativeLayout rl_award_paih;
    private TextView title;
    private ImageView leftImage;
    private ImageView rightImage;
    private RelativeLayout ll_title;
    private RelativeLayout rl_open_award;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_more, View.GONE,
                ""));
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        rl_award = (RelativeLayout) findViewById(R.id.rl_award);
        rl_jifen = (RelativeLayout) findViewById(R.id.rl_jifen);
        rl_award_paih = (RelativeLayout) findViewById(R.id.rl_award_paih);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.more1));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rl_open_award = (RelativeLayout) findViewById(R.id.rl_open_award);

        leftImage.setVisibility(View.VISIBLE);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        // The title bar background is set from the f8f8f8f8 color resource.
        ll_title.setBackgroundColor(getResources().getColor(R.color.f8f8f8f8));
        rl_live.setOnClickListener(this);
        rl_award.setOnClickListener(this);
        rl_jifen.setOnClickListener(this);
        rl_award_paih.setOnClickListener(this);
        rl_open_award.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_live:
                Intent intentLive = new Intent(MoreAactivity.this, SingleH5Activity.class);
                // The live and award rows load the same videoAgreement page and differ only in the
                // query, activity=false here and activity=true for rl_award.
                intentLive.putExtra("webAddress", WebSite.videoAgreement + "?activity=false");
                intentLive.putExtra("title", "");
                startActivity(intentLive);
                break;
            case R.id.rl_award:
                Intent intentAward = new Intent(MoreAactivity.this, SingleH5Activity.class);
                intentAward.putExtra("webAddress", WebSite.videoAgreement + "?activity=true");
                intentAward.putExtra("title", "");
                startActivity(intentAward);
                break;
            case R.id.rl_open_award:
                Intent intentAward2 = new Intent(MoreAactivity.this, SingleH5Activity.class);
                // The open-award row loads the prizeTypeList address with no added query.
                intentAward2.putExtra("webAddress", WebSite.prizeTypeList);
                intentAward2.putExtra("title", "");
                startActivity(intentAward2);
                break;
            case R.id.rl_jifen:
                // The two ranking rows start their activities with no extras.
                startActivity(new Intent(MoreAactivity.this, GradeRankActivity.class));
                break;
            case R.id.rl_award_paih:
                startActivity(new Intent(MoreAactivity.this, AwardRankActivity.class));
                break;
        }
    }
}
