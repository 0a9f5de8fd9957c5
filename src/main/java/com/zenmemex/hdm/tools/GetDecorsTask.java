package com.zenmemex.hdm.tools;

import android.os.AsyncTask;

import com.zenmemex.hdm.bean.DayEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the day events of one year off the main thread for the calendar's day decorations.
 */
public class GetDecorsTask extends AsyncTask<Integer, Void, List<DayEvent>> {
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
        // The app has no source of day events, so none are returned.
        return new ArrayList<>();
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
