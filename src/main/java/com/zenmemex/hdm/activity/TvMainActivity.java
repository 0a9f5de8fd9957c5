/*
 * Serves as the private-TV landing screen, with links to the rules page, uploaded videos, coupons
 * and date reservation. The reservation link first asks the server for the play dates on sale. It
 * opens the month view only when the returned "dates" array is non-empty, and shows a toast
 * otherwise. Back navigation, from the toolbar or the hardware key, opens MainActivity and posts
 * OldDateBean when a "typeUpload" extra is present, and otherwise finishes the activity.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.OldDateBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvMainActivity extends BaseActivity implements HttpRequestListener {
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    private LinearLayout ll_rules;
    private TextView title, tv_my_reser_time, tv_my_reser, tv_my_coupon;
    private ImageView leftImage;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_tv_mian, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.private_tv));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_my_reser_time = (TextView) findViewById(R.id.tv_my_reser_time);
        tv_my_reser = (TextView) findViewById(R.id.tv_my_reser);
        tv_my_coupon = (TextView) findViewById(R.id.tv_my_coupon);
        ll_rules = (LinearLayout) findViewById(R.id.ll_rules);
        ll_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TvMainActivity.this, SingleH5Activity.class);
                // The agreement URL gets a "?title=true" query, and the event-details string is
                // passed as the "title" extra.
                intent.putExtra("webAddress", WebSite.videoAgreement + "?title=true");
                intent.putExtra("title", getString(R.string.event_details));
                startActivity(intent);
            }
        });
        tv_my_reser_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGetCommunity();
            }
        });
        tv_my_reser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TvMainActivity.this, UploadVideoListActivity.class));
            }
        });
        tv_my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TvMainActivity.this, MyCouponActivity.class));
            }
        });
    }

    @Override
    public void onBack(View view) {
        // With a non-empty typeUpload, MainActivity is started without finishing this activity,
        // and OldDateBean is then posted for EventBus subscribers.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(new OldDateBean());
        } else {
            finish();
        }
    }

    private void httpGetCommunity() {
        // Posts an empty body with the session token in the URL, using an empty string when none
        // is stored, and passes null instead of a tag list.
        WebHelper.post(null, this, this, new HashMap<Object, Object>(), WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", "")), lIST_PLAY_DATE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (lIST_PLAY_DATE_TAG.equals(tag)) {
            try {
                // getJSONArray throws when "dates" is missing or is not an array. The exception is
                // caught and printed, so in that case nothing opens and no toast is shown.
                JSONArray jsonArray = response.getJSONArray("dates");
                if (jsonArray.length() == 0) {
                    Toast.makeText(this, getString(R.string.date_available), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, MonthViewPagerActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the onBack logic and returns true so the back key is consumed and the default
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("typeUpload"))) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new OldDateBean());
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Failures are ignored, so a failed date request gives the user no feedback.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
}
