/*
 * Shows a full-screen ad with a skip control, then closes itself. The image comes from a fixed
 * local file when one decodes, otherwise from the "url" intent extra. Tapping the image opens that
 * same URL in SingleH5Activity. The static adStart flag stays true from onCreate until onDestroy,
 * and a skip tap, an ad tap or any pause ends the activity.
 */
package com.zenmemex.hdm.start.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.tools.ImageUtils;
import com.zenmemex.hdm.widget.SkipView;

import java.util.Map;

import org.json.JSONObject;

public class AdActivity extends BaseActivity implements HttpRequestListener, View.OnClickListener {

    private ImageView iv_ad;
    private SkipView tv_jump;
    private String webAddress;
    /**
     * Static, so it is shared across the process, and it reads true only while an instance exists.
     */
    public static boolean adStart = false;
    private SharedPreferences adSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_ad, View.GONE, ""));
        adStart = true;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        iv_ad = findViewById(R.id.iv_ad);
        tv_jump = findViewById(R.id.tv_jump);
        tv_jump.start();
        // The launching intent must carry a "time" extra holding a decimal integer such as "5". If
        // it is missing or not numeric, parseInt throws and startup fails.
        tv_jump.time(Integer.parseInt(getIntent().getStringExtra("time")));
        // A bitmap from this fixed path takes precedence. Glide fetches the "url" extra only when
        // it is null, showing ad1 while loading and on error.
        Bitmap bitmap = ImageUtils.getLoacalBitmap("/storage/emulated/0/\u6109\u6109\u5f71\u8ff7Club/yuyu_club1.jpg");
        if (bitmap != null) {
            iv_ad.setImageBitmap(bitmap);
        } else {
            Glide.with(this).load(getIntent().getStringExtra("url")).apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(iv_ad);
        }
        webAddress = getIntent().getStringExtra("url");
        iv_ad.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> parameterMap, String tag) {

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump:
                finish();
                // skipping only closes the ad
                break;
            case R.id.iv_ad:
                //点击广告时，跳转对应网页
                Intent intent = new Intent(this, SingleH5Activity.class);
                intent.putExtra("webAddress", webAddress);
                intent.putExtra("title", getString(R.string.about_us));
                intent.putExtra("type", "ad");
                startActivity(intent);
                // This removes the ad from the back stack, so backing out of the web page does not
                // return to it.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tv_jump.stop();
        // Finishing on every pause means any departure, including launching the web page, ends the
        // ad instead of leaving it resumable.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adStart = false;
    }
}
