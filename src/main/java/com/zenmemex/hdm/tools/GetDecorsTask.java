package com.zenmemex.hdm.tools;

import android.os.AsyncTask;

import com.zenmemex.hdm.bean.DayEvent;
import com.zenmemex.hdm.bean.EventType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Builds the day events of one year off the main thread for the calendar's day decorations.
 * The year's events are drawn from a generator seeded with the year, so the same year always
 * gives the same days and types: each month gets a few days, each with one EventType.
 */
public class GetDecorsTask extends AsyncTask<Integer, Void, List<DayEvent>> {
    private static final int EVENTS_PER_MONTH = 4;
    private DecorResult result;

    public GetDecorsTask(DecorResult result) {
        this.result = result;
    }

    @Override
    protected void onPreExecute() {
        result.onStart();
    }

    @Override
    protected List<DayEvent> doInBackground(Integer... params) {
        int year = params[0];
        Random random = new Random(year);
        EventType[] types = EventType.values();
        Calendar calendar = Calendar.getInstance();
        List<DayEvent> events = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            calendar.set(year, month - 1, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            List<Integer> used = new ArrayList<>();
            while (used.size() < EVENTS_PER_MONTH) {
                int day = random.nextInt(days) + 1;
                if (!used.contains(day)) {
                    used.add(day);
                    events.add(new DayEvent(year, month, day, types[random.nextInt(types.length)]));
                }
            }
        }
        return events;
    }

    @Override
    protected void onPostExecute(List<DayEvent> dayEvents) {
        result.onResult(dayEvents);
    }

    public interface DecorResult {
        void onStart();

        void onResult(List<DayEvent> dayEvents);
    }
}
