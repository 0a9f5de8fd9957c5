/*
 * Formats the current time into strings used for log file names and log line timestamps.
 */
package com.zenmemex.hdm.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */

public class DataHelper {

    /**
     * 获取文件夹year-month-day.log
     * @param logFolder
     * @param logSuffix
     * @return
     */
    public static String getDataOfDay(String logFolder, String logSuffix){
        // Joins the folder, the current day as year-month-day, and the suffix, so each calendar
        // day maps to one log file.
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return logFolder + sdfDay.format(new Date()) + logSuffix;
    }

    /**
     * 获取先是day_hour_minute_second_Million
     * @return String
     */
    public static String getDataOfSSS(){
        // The hh field is the 12-hour clock, so 1 am and 1 pm both print their hour as 01.
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss-SSS", Locale.US);
        return sdfDay.format(System.currentTimeMillis());
    }
}
