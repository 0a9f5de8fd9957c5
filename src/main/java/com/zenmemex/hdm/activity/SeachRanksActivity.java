/*
 * Lets the user pick a start and an end day with three linked wheels for year, month and day, then
 * posts the range through EventBus and closes. Tapping the start or end row sets type to "1" or
 * "2". That choice decides which text field the wheels write into and which bounds apply.
 * resetMonth and resetDay rebuild the month and day lists from the current wheel selections,
 * limited by the other field's date and by the clock shifted two hours ahead. A year change must
 * therefore run resetMonth before resetDay. Confirm accepts the range only when both fields are
 * filled and the end is at most one calendar month after the start.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.SeachRanksBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SeachRanksActivity extends BaseActivity {
    private TextView title;
    private WheelPicker wp;
    private WheelPicker wp1;
    private WheelPicker wp2;
    private View tv_confirm;
    private LinearLayout ll_star_time;
    private TextView tv_star_time;
    private View v_star_time;
    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private View v_end_time;
    /**
     * Says which field the wheels edit: "1" for the start date, "2" for the end date. It starts as
     * "1", so the first wheel change fills the start field.
     */
    private String type = "1";
    /**
     * Shared by the two static parsing helpers, which each replace it with a new instance on every
     * call.
     */
    private static SimpleDateFormat mSimpleDateFormat;
    private TextView tv_to_star;
    /**
     * Parses the text fields, which hold unpadded numbers such as 5 rather than 05;
     * SimpleDateFormat still reads them because numeric pattern widths are ignored when parsing.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing strings for the year, month and day wheels. Wheel positions are turned back into
     * numbers by indexing these lists, so each list must match the data its wheel was last given.
     */
    private ArrayList<String> list;
    private ArrayList<String> list1;
    private ArrayList<String> list2;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_seach_ranks, View.GONE, ""));
        list = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.slect_date));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        wp = (WheelPicker) findViewById(R.id.wp);
        wp1 = (WheelPicker) findViewById(R.id.wp1);
        wp2 = (WheelPicker) findViewById(R.id.wp2);
        tv_confirm = findViewById(R.id.tv_confirm);
        ll_star_time = (LinearLayout) findViewById(R.id.ll_star_time);
        tv_star_time = (TextView) findViewById(R.id.tv_star_time);
        v_star_time = findViewById(R.id.v_star_time);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        v_end_time = findViewById(R.id.v_end_time);
        tv_to_star = (TextView) findViewById(R.id.tv_to_star);
        // Clears both fields but leaves the wheels, their lists and type as they are.
        tv_to_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end_time.setText("");
                tv_star_time.setText("");
            }
        });
        ll_star_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                // Highlights the start underline and dims the end one, showing which field is
                // being edited.
                v_star_time.setBackgroundColor(getResources().getColor(R.color.f6534de));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                String end = tv_end_time.getText().toString();
                // The wheels are rebuilt only when an end date exists; otherwise they keep their
                // current lists. With the clock year Y and an end in Y-1, only Y-2 and Y-1 stay on
                // the year wheel.
                if (!TextUtils.isEmpty(end)) {
                    try {
                        Calendar instance = Calendar.getInstance();
                        Date parse = simpleDateFormat.parse(end);
                        instance.setTime(parse);
                        Calendar nowCalendar = getNowCalendar();
                        list.clear();
                        for (int i = 0; i <= 2; i++) {
                            if (nowCalendar.get(Calendar.YEAR) - 2 + i <= instance.get(Calendar.YEAR)) {
                                list.add(String.valueOf(nowCalendar.get(Calendar.YEAR) - 2 + i));
                            }
                        }
                        wp.setData(list);
                        // Selecting the first year before resetMonth and resetDay makes both read
                        // that year from the new list.
                        wp.setSelectedItemPosition(0);
                        resetMonth();
                        resetDay();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.f6534de));
                String start = tv_star_time.getText().toString();
                // Mirror of the start row: when a start date exists, years before the start year
                // are removed from the year wheel.
                if (!TextUtils.isEmpty(start)) {
                    try {
                        Calendar instance = Calendar.getInstance();
                        Date parse = simpleDateFormat.parse(start);
                        instance.setTime(parse);
                        Calendar nowCalendar = getNowCalendar();
                        list.clear();
                        for (int i = 0; i <= 2; i++) {
                            if (nowCalendar.get(Calendar.YEAR) - 2 + i >= instance.get(Calendar.YEAR)) {
                                list.add(String.valueOf(nowCalendar.get(Calendar.YEAR) - 2 + i));
                            }
                        }
                        wp.setData(list);
                        wp.setSelectedItemPosition(0);
                        resetMonth();
                        resetDay();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year_index = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(year_index));
                int month_index = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(month_index));
                int day_index = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(day_index));
                // Validation and the posted values come only from the two text fields, not from
                // the wheel positions read above.
                if (TextUtils.isEmpty(tv_star_time.getText().toString().trim())) {
                    Toast.makeText(SeachRanksActivity.this, getString(R.string.select_star_time), Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
                    Toast.makeText(SeachRanksActivity.this, getString(R.string.select_end_time), Toast.LENGTH_SHORT).show();
                } else if (getIntervalMonth(getStringToDate1(tv_star_time.getText().toString().trim()), 1).compareTo(getStringToDate1(tv_end_time.getText().toString().trim())) < 0) {
                    Toast.makeText(SeachRanksActivity.this, getString(R.string.oney_one_month), Toast.LENGTH_SHORT).show();
                } else {
                    // Both days are posted as epoch milliseconds at local midnight, start first,
                    // then the screen closes.
                    EventBus.getDefault().post(new SeachRanksBean(getStringToDate(tv_star_time.getText().toString().trim()), getStringToDate(tv_end_time.getText().toString().trim())));
                    finish();
                }
            }
        });


        // The initial year wheel holds the shifted clock's year and the two years before it;
        // position 0 selects the oldest.
        Calendar nowCalendar = getNowCalendar();
        list.add(String.valueOf(nowCalendar.get(Calendar.YEAR) - 2));
        list.add(String.valueOf(nowCalendar.get(Calendar.YEAR) - 1));
        list.add(String.valueOf(nowCalendar.get(Calendar.YEAR)));
        wp.setData(list);
        wp.setSelectedItemPosition(0);
        // Month must be rebuilt before day, since resetDay reads the month list that resetMonth
        // produces.
        resetMonth();
        resetDay();
        wp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // A new year can shrink the month and day lists, so both are rebuilt before the
                // positions are read. The result is written to the active field as year-month-day
                // without zero padding.
                resetMonth();
                resetDay();
                int year_index = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(year_index));
                int month_index = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(month_index));

                int day_index = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(day_index));
                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        wp1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // A month change only affects the range of days, so the month list is kept.
                resetDay();
                int year_index = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(year_index));
                int month_index = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(month_index));
                int day_index = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(day_index));
                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        wp2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // A day change needs no rebuild; it only rewrites the active field with the
                // current three selections.
                int year_index = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(year_index));
                int month_index = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(month_index));

                int day_index = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(day_index));
                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds the day wheel as min to max for the selected year and month, then selects the first
     * day. It reads list and list1, so it must run after those lists and wheels are set.
     */
    private void resetDay() {
        int year_index = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list.get(year_index));
        int month_index = wp1.getCurrentItemPosition();
        int month = Integer.valueOf(list1.get(month_index));
        Calendar nowCalendar = getNowCalendar();
        // The day is set to 1 before the year and month change, so a day such as 31 cannot roll
        // the calendar into the following month.
        nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
        nowCalendar.set(Calendar.YEAR, year);
        nowCalendar.set(Calendar.MONTH, month - 1);

        // end starts as the shifted clock. Without another bound, the current month therefore
        // offers days only up to today.
        Calendar end = getNowCalendar();
        int min = 1;
        // When the start field is being edited, an existing end date becomes the upper bound
        // instead of the clock.
        if ("1".equals(type)) {
            String end_time = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(end_time)) {
                try {
                    Date parse = simpleDateFormat.parse(end_time);
                    end.setTime(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if ("2".equals(type)) {
            String start_time = tv_star_time.getText().toString();
            if (!TextUtils.isEmpty(start_time)) {
                try {
                    Calendar instance = Calendar.getInstance();
                    Date parse = simpleDateFormat.parse(start_time);
                    instance.setTime(parse);
                    // When the end field is being edited, the first offered day is the start's day
                    // only if the start falls in the same month and year; otherwise it stays 1.
                    if (instance.get(Calendar.MONTH) + 1 == month && instance.get(Calendar.YEAR) == year) {
                        min = instance.get(Calendar.DAY_OF_MONTH);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        int max;
        // The bound's day caps the list only in the bound's own month. Otherwise the month's full
        // length is used, so month 2 of a non-leap year gives days 1 to 28.
        if (end.get(Calendar.MONTH) + 1 == month && end.get(Calendar.YEAR) == year) {
            max = end.get(Calendar.DAY_OF_MONTH);
        } else {
            max = nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        list2.clear();

        for (int i = min; i <= max; i++) {
            list2.add("" + i);
        }
        wp2.setData(list2);
        wp2.setSelectedItemPosition(0);
    }

    /**
     * Rebuilds the month wheel as min to count for the selected year, then selects the first
     * month. nowCalendar serves as the upper bound: the shifted clock, or the end date when the
     * start is being edited.
     */
    private void resetMonth() {
        int year_index = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list.get(year_index));
        Calendar nowCalendar = getNowCalendar();

        int min = 1;
        if ("1".equals(type)) {
            String end_time = tv_end_time.getText().toString();
            // With no end date set, the bound stays at the shifted clock.
            if (!TextUtils.isEmpty(end_time)) {
                try {
                    Date parse = simpleDateFormat.parse(end_time);
                    nowCalendar.setTime(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if ("2".equals(type)) {
            String start_time = tv_star_time.getText().toString();
            if (!TextUtils.isEmpty(start_time)) {
                try {
                    Calendar instance = Calendar.getInstance();
                    Date parse = simpleDateFormat.parse(start_time);
                    instance.setTime(parse);
                    // When the end is being edited in the start's year, months before the start
                    // month are left out.
                    if (instance.get(Calendar.YEAR) == year) {
                        min = instance.get(Calendar.MONTH) + 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


        // The list is cut at the bound's month only when the bound lies in the selected year. A
        // bound in month 4 gives months 1 to 4; any other year gets all 12.
        int count = 12;
        if (nowCalendar.get(Calendar.YEAR) == year) {
            count = nowCalendar.get(Calendar.MONTH) + 1;
        }
        list1.clear();
        for (int i = min; i <= count; i++) {
            list1.add(String.valueOf(i));
        }
        wp1.setData(list1);
        wp1.setSelectedItemPosition(0);

    }

    /**
     * Returns a new Calendar on each call, so callers can change it freely. Every "today" limit
     * uses this shifted time, so late in the evening the next day is already offered.
     */
    private Calendar getNowCalendar() {
        Calendar tmpCalendar = Calendar.getInstance();
        // 增加兩小時
        tmpCalendar.add(Calendar.HOUR_OF_DAY, 2);
        return tmpCalendar;
    }

    //字符串转日期
    public static long getStringToDate(String dateString) {
        // Parses a year-month-day string into local-midnight epoch milliseconds. If parsing fails,
        // strtodate keeps its initial new Date(), so the current time is returned.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date strtodate = new Date();
        try {
            strtodate = mSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strtodate.getTime();
    }

    //字符串转日期
    public static Date getStringToDate1(String dateString) {
        // Uses the same parsing as getStringToDate but returns the Date; a failed parse likewise
        // yields the current time.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date strtodate = new Date();
        try {
            strtodate = mSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strtodate;
    }

    //获取相隔若干月的日期
    public static Date getIntervalMonth(Date date, int num) {
        // Moves date by num months through Calendar, which clamps the day to the target month's
        // length; num may be negative. With num 0 the same instant comes back as a new Date.
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        if (num == 0) {
            return ca.getTime();
        }
        //将月份 加or减
        ca.add(Calendar.MONTH, num);
        return ca.getTime();
    }


}
