/*
 * Lets the user pick a future date and hour on four linked wheels (year, month, day, hour) and
 * hands the choice back to the hosting activity. The year list is filled once with three
 * consecutive years. resetMonth, resetDay and resetHour rebuild the other three lists, and each
 * reads the current positions of the wheels above it. Changing a wheel therefore rebuilds every
 * wheel below it, top to bottom. Lower bounds come from a clock shifted two hours ahead, so
 * earlier values are dropped only when the selection matches that shifted date. Confirming reads
 * all four positions and returns an endDate string with result code 1.
 */
package com.zenmemex.hdm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateOptinFragment extends Fragment {



    /**
     * Wheels for year, month, day and hour in that order; list, list1, list2 and list3 back them,
     * so a wheel position is an index into the list of the same rank.
     */
    private WheelPicker wp,wp1,wp2,wp3;
    private List<String> list ;
    private List<String> list1;
    private List<String> list2;
    private List<String> list3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_opt, container, false);
        initView(view);
        return view;

    }

    private View tv_confirm;

    private void initView(View view) {

        // The lists are created before any reset or listener runs; the resets clear and refill
        // these same instances rather than replacing them.
        list = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();


        wp = (WheelPicker) view.findViewById(R.id.wp);
        wp1 = (WheelPicker) view.findViewById(R.id.wp1);
        wp2 = (WheelPicker) view.findViewById(R.id.wp2);
        wp3 = (WheelPicker) view.findViewById(R.id.wp3);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setBackgroundResource(R.drawable.by_gradient_bt_red
        );
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each position indexes the list last passed to that wheel's setData, so the
                // values read here match what the wheels display.
                int index = wp.getCurrentItemPosition();
                int year=Integer.valueOf(list.get(index));
                int index1 = wp1.getCurrentItemPosition();
                int mouth=Integer.valueOf(list1.get(index1));
                int index2 = wp2.getCurrentItemPosition();
                int day=Integer.valueOf(list2.get(index2));
                int index3 = wp3.getCurrentItemPosition();
                int hour=Integer.valueOf(list3.get(index3));
                Intent intent=new Intent();
                // Values are not zero-padded, so day 7 of month 3 at hour 9 gives "<year>-3-7 9";
                // the activity finishes right after setting result code 1.
                intent.putExtra("endDate",year+"-"+mouth+"-"+day+" "+hour);
                intent.putExtra("type",1);
                getActivity().setResult(1,intent);
                getActivity().finish();
            }
        });
        //-------------年--------------------
        Calendar c = getNowCalendar();
        // The year comes from the shifted clock, so within two hours of the year's end the first
        // selectable year is already the next one.
        int year = c.get(Calendar.YEAR);
        list.add(String.valueOf(year));
        list.add(String.valueOf(year + 1));
        list.add(String.valueOf(year + 2));
        wp.setData(list);
        // Position 0 must be set before resetMonth, which reads this wheel's position to decide
        // its lower bound.
        wp.setSelectedItemPosition(0);
        //-------------月--------------------
        resetMonth();

        //----------------日----------------
        resetDay();
        resetHour();

        wp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // resetMonth leaves the month wheel at position 0, which resetDay then reads;
                // resetDay does the same for resetHour.
                resetMonth();
                resetDay();
                    resetHour();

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
                resetDay();
                    resetHour();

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

                    resetHour();

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Hours start at the shifted clock's hour only when year, month and day all equal the shifted
     * date; otherwise 0..23 are listed. Example: at 15:30 the shifted time is 17:30, so that day
     * offers 17..23.
     */
    private void resetHour() {
        int index = wp.getCurrentItemPosition();
        int year=Integer.valueOf(list.get(index));

        int index1 = wp1.getCurrentItemPosition();
        int mouth=Integer.valueOf(list1.get(index1));

        int index2 = wp2.getCurrentItemPosition();
        int day=Integer.valueOf(list2.get(index2));

        int start_hour=0;
        Calendar now_time=getNowCalendar();
        // Calendar.MONTH is zero-based, hence the +1 to compare with the 1..12 values in list1.
        if(now_time.get(Calendar.MONTH)+1==mouth&&now_time.get(Calendar.YEAR)==year&&now_time.get(Calendar.DATE)==day)
            start_hour=now_time.get(Calendar.HOUR_OF_DAY);

        list3.clear();
        for(int i=start_hour;i<=23;i++){
            list3.add(i+"");
        }
        wp3.setData(list3);
        // Reset to the first hour so a stale position from a longer list cannot point past the new
        // one.
        wp3.setSelectedItemPosition(0);
    }


    /**
     * Days run from the shifted clock's day of month (only when year and month match it) up to the
     * month's real length. Example: a February with 29 days and a shifted date on the 20th of it
     * gives 20..29.
     */
    private void resetDay() {
        int index = wp.getCurrentItemPosition();
        int year=Integer.valueOf(list.get(index));

        int index1 = wp1.getCurrentItemPosition();
        int mouth=Integer.valueOf(list1.get((index1)));

        // first day of the selected month, so the month does not roll over
        Calendar cal=getNowCalendar();
        cal.set(Calendar.DATE,1);
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,mouth-1);


        int min_day=1;
        Calendar now_time=getNowCalendar();
        if(now_time.get(Calendar.MONTH)+1==mouth&&now_time.get(Calendar.YEAR)==year)
            min_day=now_time.get(Calendar.DATE);


        // getActualMaximum uses the year and month set above, so February yields 28 or 29
        // depending on the year.
        int day = cal.getActualMaximum(cal.DATE);
        list2.clear();
        for(int i=min_day;i<=day;i++){
            list2.add(i+"");
        }
        wp2.setData(list2);
        wp2.setSelectedItemPosition(0);
    }

    /**
     * If the chosen year is the shifted clock's year, months start at its current month; otherwise
     * all twelve appear. Example: a shifted clock in October gives 10..12 for that year and 1..12
     * for the later ones.
     */
    private void resetMonth() {
        int index = wp.getCurrentItemPosition();
        int year=Integer.valueOf(list.get(index));
        Calendar c = getNowCalendar();


        int min_month=1;
        if(c.get(Calendar.YEAR)==year)
            min_month=c.get(Calendar.MONTH)+1;

        list1.clear();
        for (int i = min_month; i <= 12; i++) {
            list1.add(String.valueOf(i));
        }
        wp1.setData(list1);
        wp1.setSelectedItemPosition(0);
    }

    // the earliest selectable time is two hours from now
    private Calendar getNowCalendar() {
        // A new Calendar on each call, so resetDay can overwrite its fields without touching any
        // other caller's instance.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY,2);
        return time;
    }

}
