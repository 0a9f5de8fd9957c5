/*
 * Shows the user's coupons in a two-tab ViewPager. Each tab header shows a count: first the counts
 * cached in the "user" preferences, then the server's user-info values. That request is sent again
 * on every onResume and handled in httpRequestSuccess. Every tab switch (click, swipe, EventBus
 * event or the "isOther" intent extra) calls getColor to reset both headers before highlighting
 * one, so the header state follows the last call. The activity registers with EventBus and
 * CloseActivityHelper.activityList in intiView and removes itself from both in onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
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

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyCardVoucherMainAdapter;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.CardVouchMainBean;
import com.zenmemex.hdm.bean.Send1CouponBean;
import com.zenmemex.hdm.bean.SendCoupon2Bean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardVoucherMainActivity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {
    private ImageView leftImage;
    private TextView title;
    private LinearLayout ll_used_no;
    private LinearLayout ll_used;
    private LinearLayout ll_passed;
    private LinearLayout ll_record;
    private TextView tv_used_no;
    private TextView tv_used;
    private TextView tv_passed;
    private TextView tv_record;
    private View v_used_no;
    private View v_used;
    private View v_passed;
    private View v_record;
    private ViewPager vp_my;
    /**
     * Request flag passed to WebHelper.post and compared in httpRequestSuccess, so only the
     * user-info response updates the count labels.
     */
    private static final String USER_INFO = "user_info_tag";
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private TextView rightText;
    /**
     * Counts cached as strings in the "user" preferences; they fill the tab labels until the
     * server reply replaces them.
     */
    private String ticketNum;
    private String orderNum;
    private TextView tv_imge_get;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_voucher);
        intiView();
    }

    private void intiView() {
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // A missing key gives "", so the label shows empty parentheses until the server reply
        // arrives.
        ticketNum = mySharedPreferences.getString("ticketNum", "");
        orderNum = mySharedPreferences.getString("orderNum", "");
        // Shared static list; this entry is removed again in onDestroy.
        CloseActivityHelper.activityList.add(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_coupon));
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
        ll_used_no.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_record = (TextView) findViewById(R.id.tv_record);
        v_record = findViewById(R.id.v_record);
        // INVISIBLE rather than GONE, so these two tabs still take layout space; they also get no
        // click listener, so they never respond.
        ll_passed.setVisibility(View.INVISIBLE);
        ll_record.setVisibility(View.INVISIBLE);
        vp_my = (ViewPager) findViewById(R.id.vp_my);

        ll_used_no.setOnClickListener(this);
        ll_used.setOnClickListener(this);
        // Cached counts are shown exactly as stored, without the "99+" cap that httpRequestSuccess
        // applies to server values.
        tv_used.setText(getString(R.string.coupon_name_other) + "(" + orderNum + ")");
        tv_used_no.setText(getString(R.string.np_video_coupon) + "(" + ticketNum + ")");
        // Initial state: first tab highlighted, matching the pager's default page 0.
        getColor();
        tv_used_no.setTextColor(getResources().getColor(R.color.black));
        v_used_no.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        MyCardVoucherMainAdapter adapter=new MyCardVoucherMainAdapter(fm);
        vp_my.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        vp_my.setOffscreenPageLimit(3);
        vp_my.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any index other than 0 highlights the second tab.
                if (i == 0) {
                    getColor();
                    tv_used_no.setTextColor(getResources().getColor(R.color.black));
                    v_used_no.setVisibility(View.VISIBLE);
                } else {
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
     * Sends empty params to the user-info URL built from the stored session token, which defaults
     * to "" when absent; the result arrives in httpRequestSuccess under the USER_INFO flag.
     */
    private void httpGetCommunity() {
        Map<Object, Object> params = new HashMap<>();
        WebHelper.post(null, this, this, params, WebSite.getUserInfo(mySharedPreferences.getString("sessionToken", "")), USER_INFO);
    }

    public void onBack(View v) {
        finish();
    }

    public void onRightClick(View v) {
        Intent intent = new Intent(MyCardVoucherMainActivity.this, TransferActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CloseActivityHelper.activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //界面再次适配
        boolean isOther = getIntent().getBooleanExtra("isOther", false);
        if (isOther) {
            getColor();
            vp_my.setCurrentItem(1);
            tv_used.setTextColor(getResources().getColor(R.color.black));
            v_used.setVisibility(View.VISIBLE);
            // This activity is registered, so its own Send1CouponBean subscriber also receives the
            // event and repeats the same switch to page 1.
            EventBus.getDefault().post(new Send1CouponBean());
        }

        // Refreshes the counts each time the screen returns to the foreground.
        httpGetCommunity();

    }

    @Override
    public void onClick(View view) {
        // Only the two visible tab containers have this listener; each reselects its page and
        // header.
        switch (view.getId()) {
            case R.id.ll_used_no:
                getColor();
                vp_my.setCurrentItem(0);
                tv_used_no.setTextColor(getResources().getColor(R.color.black));
                v_used_no.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_used:
                getColor();
                vp_my.setCurrentItem(1);
                tv_used.setTextColor(getResources().getColor(R.color.black));
                v_used.setVisibility(View.VISIBLE);
                break;
        }
    }

    //接受bean
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean backToForBean) {
        // ThreadMode.MAIN delivers these events on the main thread, so views can be changed
        // directly; BackToForBean, Send1CouponBean and CardVouchMainBean select the second tab.
        getColor();
        vp_my.setCurrentItem(1);
        tv_used.setTextColor(getResources().getColor(R.color.black));
        v_used.setVisibility(View.VISIBLE);
    }

    //接受bean
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Send1CouponBean backToForBean) {
        getColor();
        vp_my.setCurrentItem(1);
        tv_used.setTextColor(getResources().getColor(R.color.black));
        v_used.setVisibility(View.VISIBLE);
    }

    //接受bean
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCoupon2Bean backToForBean) {
        // SendCoupon2Bean is the only event that selects the first tab.
        getColor();
        vp_my.setCurrentItem(0);
        tv_used_no.setTextColor(getResources().getColor(R.color.black));
        v_used_no.setVisibility(View.VISIBLE);
    }

    //接受bean
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CardVouchMainBean backToForBean) {
        getColor();
        vp_my.setCurrentItem(1);
        tv_used.setTextColor(getResources().getColor(R.color.black));
        v_used.setVisibility(View.VISIBLE);
    }

    /**
     * Resets both labels to the unselected color and hides both underlines; every selection path
     * calls this first and then highlights one tab.
     */
    private void getColor() {
        tv_used_no.setTextColor(getResources().getColor(R.color.e8E98A4));
        tv_used.setTextColor(getResources().getColor(R.color.e8E98A4));

        v_used_no.setVisibility(View.INVISIBLE);
        v_used.setVisibility(View.INVISIBLE);
    }

    /**
     * Failures are ignored; the labels keep the cached counts.
     */
    @Override
    public void httpRequestFail(VolleyError error, String flag) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> paramsMap, String flag) {
        if (USER_INFO.equals(flag)) {
            try {
                // Counts above 99 are capped in the label: 150 shows "(99+)", 99 shows "(99)".
                if (response.getInt("orderNum")>99){
                    tv_used.setText(getString(R.string.coupon_name_other) + "(99+)");
                }else {
                    tv_used.setText(getString(R.string.coupon_name_other) + "(" + response.getInt("orderNum") + ")");
                }
                if (response.getInt("ticketNum")>99){
                    tv_used_no.setText(getString(R.string.np_video_coupon) + "(99+)");
                }else {
                    tv_used_no.setText(getString(R.string.np_video_coupon) + "(" +  response.getInt("ticketNum") + ")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
