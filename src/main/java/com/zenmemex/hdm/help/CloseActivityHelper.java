package com.zenmemex.hdm.help;

import android.app.Activity;
import android.content.Context;

import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.start.activity.StartActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens opened so far. The base activities add themselves in onCreate; the home page
 * (MainActivity) is not listed, so closing the list goes back to it.
 */
public class CloseActivityHelper {

    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Finishes every listed screen and empties the list. The home page stays.
     */
    public static void closeActivity(Context context) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * Finishes every listed screen and the home page too, e.g. before the app ends.
     */
    public static void closeWithHomeActivity(Context context) {
        closeActivity(context);
        if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
            MainActivity.instance.finish();
        }
    }

    /**
     * Finishes every listed screen except the start screen, which stays listed.
     */
    public static void closeWithOutStartActivity(Context context) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!(activity instanceof StartActivity)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                iterator.remove();
            }
        }
    }
}
