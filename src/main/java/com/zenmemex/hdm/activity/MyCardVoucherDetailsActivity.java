/*
 * Shows one coupon from intent extras and, when the use button is tapped, asks the server for
 * playable dates to decide which screen comes next. initView shows the timeLong extra as the
 * amount text, converts the time extra from an epoch-millisecond string with stampToDate, and uses
 * the type extra to pick the title and background. The use button sends a request with no
 * parameters, passing the stored session token to the address builder. httpRequestSuccess parses
 * the returned dates and opens MonthViewPagerActivity when at least one parses, or else opens
 * GoldActivityActivity and posts an EntryBean event on EventBus.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.missmess.calendarview.CalendarDay;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券详情
 */
public class MyCardVoucherDetailsActivity extends BaseActivity implements HttpRequestListener {
    private TextView title;
    private ImageView leftImage;
    private TextView tv_time;
    private TextView tv_money_num;
    private TextView tv_money_unit;
    private TextView tv_remark_ex;
    private LinearLayout ll_bg_stuts;
    private TextView tv_image_use;
    private LinearLayout ll;
    private TextView tv_title;
    private SharedPreferences mySharedPreferences;
    private String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    /**
     * Parses the server's yyyy-MM-dd dates, while the displayed expiry uses the yyyy.MM.dd pattern
     * inside stampToDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_card_voucher_details1, View.GONE,
                ""));
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        initView();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.coupon_detail));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money_num = (TextView) findViewById(R.id.tv_money_num);
        tv_image_use = (TextView) findViewById(R.id.tv_image_use);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_bg_stuts = (LinearLayout) findViewById(R.id.ll_bg_stuts);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_remark_ex = (TextView) findViewById(R.id.tv_remark_ex);
        // The timeLong extra is shown as given, with no formatting.
        tv_money_num.setText(getIntent().getStringExtra("timeLong"));
        // The ll section is shown only when the type extra is present and not empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            ll.setVisibility(View.VISIBLE);

        } else {
            ll.setVisibility(View.GONE);

        }

        // stampToDate runs on the time extra here, so a missing or non-numeric value throws before
        // the rest of the screen is set up.
        tv_time.setText(String.format(getString(R.string.valid_until), stampToDate(getIntent().getStringExtra("time"))));

        // Each known type picks its own title and background; an unknown type falls to the happy
        // slot, and no type at all is treated like TV_SHOW. The remark text is the same in every
        // case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            if ("TV_SHOW".equals(getIntent().getStringExtra("type"))) {
                tv_title.setText(getString(R.string.slot_week));//周
                tv_remark_ex.setText(getString(R.string.locked_information_dec));
                ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon);
            } else if ("TV_SHOW_MONTHLY".equals(getIntent().getStringExtra("type"))) {
                tv_title.setText(getString(R.string.slot_month));//月
                tv_remark_ex.setText(getString(R.string.locked_information_dec));
                ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_monthly);
            } else if ("TV_SHOW_HALF_YEAR".equals(getIntent().getStringExtra("type"))) {
                tv_title.setText(getString(R.string.slot_half_year));//半年
                tv_remark_ex.setText(getString(R.string.locked_information_dec));
                ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_half);
            } else if ("TV_SHOW_YEAR".equals(getIntent().getStringExtra("type"))) {
                tv_title.setText(getString(R.string.slot_year));//年
                tv_remark_ex.setText(getString(R.string.locked_information_dec));
                ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_year);
            } else {
                tv_title.setText(getString(R.string.slot_happy));//欢乐
                tv_remark_ex.setText(getString(R.string.locked_information_dec));
                ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_);
            }
        } else {
            tv_title.setText(getString(R.string.slot_week));//周
            tv_remark_ex.setText(getString(R.string.locked_information_dec));
            ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon);
        }

        tv_image_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Object, Object> params = new HashMap<Object, Object>();
                // The request carries an empty parameter map; the session token goes to
                // WebSite.listPlayDateInSale and the reply comes back with lIST_PLAY_DATE_TAG.
                WebHelper.post(null, MyCardVoucherDetailsActivity.this, MyCardVoucherDetailsActivity.this, params, WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", "")), lIST_PLAY_DATE_TAG);

            }
        });

    }

    /**
     * Reads s as milliseconds since the epoch and formats it in the default time zone; with UTC,
     * 86400000 gives 1970.01.02. A null or non-numeric s throws NumberFormatException.
     */
    public static String stampToDate(String s) {

        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Overrides the base class's back handler and closes this activity.
     */
    @Override
    public void onBack(View view) {
        finish();
    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> mapP, String requestTag) {
        if (lIST_PLAY_DATE_TAG.equals(requestTag)) {
            try {
                // A response without a dates array shows the server error, with no navigation.
                JSONArray jsonArray = response.getJSONArray("dates");
                List<CalendarDay> calendarDayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An entry without a date key throws JSONException, which ends the whole loop
                    // in the toast branch below.
                    String string = jsonObject.getString("date");
                    try {
                        Date date = sdf.parse(string);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        CalendarDay calendarDay = new CalendarDay(calendar);
                        calendarDayList.add(calendarDay);
                    } catch (
                            ParseException e) {
                        // A date string that does not match yyyy-MM-dd is skipped and the loop
                        // goes on to the next entry.
                        e.printStackTrace();
                    }
                }
                // Only the count matters here: at least one parsed date opens the month view, and
                // the parsed days are not passed to it.
                if (calendarDayList.size() > 0) {
                    startActivity(new Intent(MyCardVoucherDetailsActivity.this, MonthViewPagerActivity.class));
                } else {
                    Intent intent = new Intent(MyCardVoucherDetailsActivity.this, GoldActivityActivity.class);
                    intent.putExtra("url", WebSite.videoDtl + "?tvshow=true");
                    startActivity(intent);
                    // The EntryBean event is posted right after the gold activity is started, only
                    // on this no-dates path.
                    EventBus.getDefault().post(new EntryBean());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.server_error_string), Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {

    }
}
