/*
 * Answers two questions about this app's own process by scanning the running processes from
 * ActivityManager for one whose name matches the package name.
 */
package com.zenmemex.hdm.help;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppRunHelper {
    /**
     * app退到后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Decides on the first process whose name equals the package name: true unless its
        // importance is IMPORTANCE_FOREGROUND; if no process matches, the method returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) if (appProcess.processName.equals(context.getPackageName())) {
            // 本进程不在前台即视为后台
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * app是否在运行
     */
    public static boolean isAppRun(Context context) {
        //判断当前App进程是否活着
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appProcessInfo) {
            // Returns true as soon as any running process has the package's name; a process with a
            // null name is skipped.
            if (app.processName != null && app.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
