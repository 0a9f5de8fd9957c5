/*
 * Lets the user pick a start date and an end date with three linked wheels (year, month and day),
 * then sends the chosen range over EventBus. The `type` flag records which date is being edited,
 * and every wheel selection writes the wheels' current year-month-day into that field's text.
 * resetMonth and resetDay rebuild the month and day lists from the selected year and month. They
 * limit the lists so a start never passes the end date, an end never comes before the start, and
 * neither goes beyond the "now" given by getNowCalendar. On confirm, the two texts are parsed back
 * and checked to be at most one month apart, then posted as millisecond timestamps before the
 * screen closes.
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
import com.zenmemex.hdm.bean.SeachRanks1Bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SeachRanks1Activity extends BaseActivity {

    private TextView title;
    private ImageView leftImage;
    private WheelPicker wp, wp1, wp2;
    /**
     * Backing strings for the year, month and day wheels. Each wheel's current position indexes
     * its list, so a list must only be refilled together with that wheel's setData call.
     */
    private ArrayList<String> list, list1, list2;
    private View tv_confirm;
    private LinearLayout ll_star_time;
    private TextView tv_star_time;
    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private View v_star_time;
    private View v_end_time;
    /**
     * Holds "1" while the start field is active and "2" while the end field is active. resetMonth,
     * resetDay and all three wheel listeners branch on it, and it starts as "1" so the first
     * selections fill the start field.
     */
    private String type = "1";
    /**
     * Parses the date texts in the listeners and reset methods using the default locale. Texts
     * written by the listeners have no zero padding, e.g. "2024-5-7", which numeric field parsing
     * still accepts.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tv_to_star;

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
        tv_to_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the two date texts. The wheels keep their current lists and
                // selection, so the next selection refills the active field.
                tv_end_time.setText("");
                tv_star_time.setText("");
            }
        });

        ll_star_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the start field moves the underline highlight to the start row.
                type = "1";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.f6534de));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.color_e));


                // When an end date exists, the year list is rebuilt to hold only the years from
                // two before now up to the end year. For example, now 2024 with end 2023 gives
                // 2022 and 2023; with no end date the previous year list stays.
                String s = tv_end_time.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Calendar cend = Calendar.getInstance();
                        Date end = simpleDateFormat.parse(s);
                        cend.setTime(end);
                        Calendar instance = getNowCalendar();
                        list.clear();
                        for (int i = 0; i <= 2; i++) {
                            if ((instance.get(Calendar.YEAR) - 2 + i) <= cend.get(Calendar.YEAR)) {
                                list.add(String.valueOf(instance.get(Calendar.YEAR) - 2 + i));
                            }
                        }
                        wp.setData(list);
                        // The first year is selected and months are rebuilt before days because
                        // resetDay reads the month wheel position, which resetMonth has just reset
                        // to 0.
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
                // Switching to the end field moves the underline highlight to the end row.
                type = "2";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.f6534de));
                // With a start date set, only the years from the start year up to the current year
                // remain. For example, start 2023 with now 2024 gives 2023 and 2024.
                String s = tv_star_time.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Calendar cStar = Calendar.getInstance();
                        Date star = simpleDateFormat.parse(s);
                        cStar.setTime(star);
                        Calendar instance = getNowCalendar();
                        list.clear();
                        for (int i = 0; i <= 2; i++) {
                            if ((instance.get(Calendar.YEAR) - 2 + i) >= cStar.get(Calendar.YEAR)) {
                                list.add(String.valueOf(instance.get(Calendar.YEAR) - 2 + i));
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
                int currentItemPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(currentItemPosition2));
                Date starTime = getStringToDate1(tv_star_time.getText().toString().trim());
                Date endTime = getStringToDate1(tv_end_time.getText().toString().trim());
                // Validation runs in order: the start text must be non-empty, then the end text,
                // and then the end may be at most one calendar month after the start.
                if (TextUtils.isEmpty(tv_star_time.getText().toString().trim())) {
                    Toast.makeText(SeachRanks1Activity.this, getString(R.string.select_star_time), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
                    Toast.makeText(SeachRanks1Activity.this, getString(R.string.select_end_time), Toast.LENGTH_SHORT).show();
                } else if (getIntervalMonth(getStringToDate1(tv_star_time.getText().toString().trim()), 1).compareTo(getStringToDate1(tv_end_time.getText().toString().trim())) < 0) {
                    Toast.makeText(SeachRanks1Activity.this, getString(R.string.oney_one_month), Toast.LENGTH_SHORT).show();
                } else {
                    // Both dates go out as epoch milliseconds at local midnight of each day, and
                    // then the activity finishes.
                    EventBus.getDefault().post(new SeachRanks1Bean(getStringToDate(tv_star_time.getText().toString().trim()), getStringToDate(tv_end_time.getText().toString().trim())));
                    SeachRanks1Activity.this.finish();
                }
            }
        });

        // The initial year range is the current year and the two years before it, with the oldest
        // selected first, e.g. 2022, 2023, 2024.
        Calendar instance = getNowCalendar();
        list.add(String.valueOf(instance.get(Calendar.YEAR) - 2));
        list.add(String.valueOf(instance.get(Calendar.YEAR) - 1));
        list.add(String.valueOf(instance.get(Calendar.YEAR)));
        wp.setData(list);
        wp.setSelectedItemPosition(0);
        resetMonth();
        resetDay();

        wp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A year change rebuilds both dependent wheels, and each jumps to its first item.
                // The written date therefore uses the earliest allowed month and day of that year.
                resetMonth();
                resetDay();
                int currentItemPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(currentItemPosition2));

                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        wp1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A month change rebuilds only the day list, resetting the day to its first
                // allowed value before the text is written.
                resetDay();
                int currentItemPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(currentItemPosition2));

                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        wp2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A day selection changes no other list; it only rewrites the active field.
                int currentItemPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int month = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(currentItemPosition2));
                if ("1".equals(type)) {
                    tv_star_time.setText(year + "-" + month + "-" + day);
                } else if ("2".equals(type)) {
                    tv_end_time.setText(year + "-" + month + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the day wheel for the selected year and month. The upper bound comes from cend,
     * which is "now" unless the start field is active and an end date exists. The lower bound is
     * the start day only when editing the end within the start's own month.
     */
    private void resetDay() {
        int currentItemPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list.get(currentItemPosition));

        int currentItemPosition1 = wp1.getCurrentItemPosition();
        int month = Integer.valueOf(list1.get(currentItemPosition1));
        Calendar instance = getNowCalendar();
        // The day is set to 1 before year and month so that a current day such as 31 cannot roll
        // the calendar into the following month when a shorter month is set. Such a roll would
        // make getActualMaximum report the wrong month's length.
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month - 1);

        Calendar cend = getNowCalendar();
        int min = 1, max;

        if ("1".equals(type)) {
            String s = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                try {
                    Date end = simpleDateFormat.parse(s);
                    cend.setTime(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if ("2".equals(type)) {
            String s = tv_star_time.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                try {
                    Calendar cStar = Calendar.getInstance();
                    Date star = simpleDateFormat.parse(s);
                    cStar.setTime(star);
                    // Example: start 2024-3-10 with March 2024 selected gives min 10; any other
                    // month keeps min 1.
                    if (cStar.get(Calendar.MONTH) + 1 == month && cStar.get(Calendar.YEAR) == year) {
                        min = cStar.get(Calendar.DATE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // The last selectable day is capped by the end date (or today) when it falls in the selected month
        max = cend.get(Calendar.MONTH) + 1 == month && cend.get(Calendar.YEAR) == year
                ? cend.get(Calendar.DATE) : instance.getActualMaximum(Calendar.DATE);
        instance.getActualMaximum(Calendar.DATE);
        list2.clear();
        // Example: February 2024 with no cap lists days 1 to 29, since getActualMaximum reflects
        // the leap year.
        for (int i = min; i <= max; i++) {
            list2.add(i + "");
        }
        wp2.setData(list2);
        wp2.setSelectedItemPosition(0);
    }

    /**
     * Rebuilds the month wheel for the selected year. It is bounded by the end date when editing
     * the start, by the start date when editing the end, and always by the current month in the
     * current year.
     */
    private void resetMonth() {
        int currentItemPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list.get(currentItemPosition));

        Calendar instance = getNowCalendar();

        int min = 1, max = 12;
        if ("1".equals(type)) {
            String s = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                try {
                    Date end = simpleDateFormat.parse(s);
                    // From here on, instance holds the end date instead of now. The check below
                    // therefore caps the months at the end's month rather than the current month.
                    instance.setTime(end);
                    if (instance.get(Calendar.YEAR) == year) {
                        max = instance.get(Calendar.MONTH) + 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if ("2".equals(type)) {
            String s = tv_star_time.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                try {
                    Calendar cStar = Calendar.getInstance();
                    Date star = simpleDateFormat.parse(s);
                    cStar.setTime(star);
                    if (cStar.get(Calendar.YEAR) == year) {
                        min = cStar.get(Calendar.MONTH) + 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Caps the months when the selected year matches the calendar's year. Example: now May
        // 2024, editing the end with start 2024-3-10 and year 2024 gives months 3, 4 and 5.
        if (instance.get(Calendar.YEAR) == year) {
            max = instance.get(Calendar.MONTH) + 1;
        }
        list1.clear();
        for (int i = min; i <= max; i++) {
            list1.add(String.valueOf(i));
        }
        wp1.setData(list1);
        wp1.setSelectedItemPosition(0);
    }

    /**
     * Returns the current time moved two hours ahead, used as "now" for year ranges and for month
     * and day caps. From 22:00 onward it already falls on the next day.
     */
    private Calendar getNowCalendar() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.HOUR_OF_DAY, 2);
        return instance;
    }

    /**
     * Parses a yyyy-MM-dd text to epoch milliseconds. An unparseable or empty string logs the
     * exception and yields the current time instead.
     */
    public static long getStringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Uses the same parsing as getStringToDate but returns the Date itself; a failure likewise
     * gives the current moment.
     */
    public static Date getStringToDate1(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the date moved by monthInterval months via Calendar.add, which clamps to the target
     * month's last day, e.g. 2024-1-31 plus 1 gives 2024-2-29.
     */
    public static Date getIntervalMonth(Date date, int monthInterval) {//获得月份前后几个月
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (monthInterval == 0) {
            return c.getTime();
        }
        c.add(Calendar.MONTH, monthInterval);
        return c.getTime();
    }
}
