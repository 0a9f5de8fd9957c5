/*
 * Shows the user's avatar above two tabs bound to a two-page ViewPager, plus a button that is
 * visible only when the stored "redEnvelopeStatus" flag is true. Tab taps and page swipes both go
 * through getColor, which greys both tabs and hides both indicators; the caller then highlights
 * the selected tab in black. The activity adds itself to CloseActivityHelper.activityList during
 * setup and removes itself in onDestroy. The button opens MyRedInputActivity when the "isLogin"
 * preference is true and LoginActivity otherwise.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyGetRedAdapter;
import com.zenmemex.hdm.help.CloseActivityHelper;

public class MyGetRedActivity extends FragmentActivity implements View.OnClickListener {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private LinearLayout ll_back;
    private ImageView iv_imge;
    private Button send_red;
    private LinearLayout ll_get_red;
    private TextView tv_get_red;
    private ImageView iv_get_red;
    private LinearLayout ll_send_red;
    private TextView tv_send_red;
    private ImageView iv_send_red;
    private ViewPager vp;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_get_red);
        initView();
    }

    private void initView() {
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        // Added to the shared static list, and onDestroy removes this same instance, so the
        // activity stays in the list only while it exists.
        CloseActivityHelper.activityList.add(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_imge = (ImageView) findViewById(R.id.iv_imge);
        send_red = (Button) findViewById(R.id.send_red);
        ll_get_red = (LinearLayout) findViewById(R.id.ll_get_red);
        tv_get_red = (TextView) findViewById(R.id.tv_get_red);
        iv_get_red = (ImageView) findViewById(R.id.iv_get_red);
        ll_send_red = (LinearLayout) findViewById(R.id.ll_send_red);
        tv_send_red = (TextView) findViewById(R.id.tv_send_red);
        iv_send_red = (ImageView) findViewById(R.id.iv_send_red);
        vp = (ViewPager) findViewById(R.id.vp);

        ll_get_red.setOnClickListener(this);
        ll_send_red.setOnClickListener(this);
        send_red.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // The screen starts with the first tab highlighted and the first page selected.
        getColor();
        tv_get_red.setTextColor(getResources().getColor(R.color.black));
        iv_get_red.setVisibility(View.VISIBLE);
        vp.setCurrentItem(0);

        headPortraitGesture = getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        // The avatar address is read from a separate "headPortraitGesture" preferences file and
        // defaults to an empty string.
        String headPortraitGesture1 = headPortraitGesture.getString("headPortraitGesture", "");

        // The flag is read only once here, so changing it while this screen is open does not show
        // or hide the button.
        if (mySharedPreferences.getBoolean("redEnvelopeStatus",false)){
            send_red.setVisibility(View.VISIBLE);
        }else {
            send_red.setVisibility(View.GONE);
        }
        // Glide crops the avatar to a circle, shows the default user icon until the image loads,
        // and caches on disk.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(headPortraitGesture1)
                .apply(options)
                .into(iv_imge);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MyGetRedAdapter adapter = new MyGetRedAdapter(supportFragmentManager);
        vp.setAdapter(adapter);

        // Keeps the tab header in step with swipes; any position other than 0 highlights the
        // second tab.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int positon) {
                if (positon == 0) {
                    getColor();
                    tv_get_red.setTextColor(getResources().getColor(R.color.black));
                    iv_get_red.setVisibility(View.VISIBLE);
                } else {
                    getColor();
                    tv_send_red.setTextColor(getResources().getColor(R.color.black));
                    iv_send_red.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Highlights the tab at once and then switches the page; when the page actually
            // changes, onPageSelected repeats the same highlighting.
            case R.id.ll_get_red:
                getColor();
                tv_get_red.setTextColor(getResources().getColor(R.color.black));
                iv_get_red.setVisibility(View.VISIBLE);
                vp.setCurrentItem(0);
                break;
            case R.id.ll_send_red:
                getColor();
                tv_send_red.setTextColor(getResources().getColor(R.color.black));
                iv_send_red.setVisibility(View.VISIBLE);
                vp.setCurrentItem(1);
                break;
            case R.id.send_red:
                // The login flag is read at tap time, so a sign-in that happens elsewhere takes
                // effect without reopening this screen.
                if (mySharedPreferences.getBoolean("isLogin",false)){
                    startActivity(new Intent(MyGetRedActivity.this,MyRedInputActivity.class));
                }else {
                    startActivity(new Intent(MyGetRedActivity.this,LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        CloseActivityHelper.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Resets both tabs to the grey colour and hides both indicators; callers then highlight the
     * selected tab.
     */
    private void getColor() {
        tv_get_red.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_send_red.setTextColor(getResources().getColor(R.color.eb8b8b8));
        iv_send_red.setVisibility(View.INVISIBLE);
        iv_get_red.setVisibility(View.INVISIBLE);
    }
}
