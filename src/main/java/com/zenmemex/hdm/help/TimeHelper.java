/*
 * Formats epoch-millisecond strings as date-time text in the default time zone, creating a new
 * formatter on each call.
 */
package com.zenmemex.hdm.help;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelper {

    /**
     * A null or empty input returns "". Any other input that is not a number throws
     * NumberFormatException from new Long.
     */
    public static String stampToDate(String s){
        if (s == null || s.equals("")){
            return "";
        }
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);

        return res;

    }

    /**
     * This method has no null or empty guard, so either input throws NumberFormatException. The
     * output leaves out the year.
     */
    public static String stampDataNoYear(String stamp){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        long lt = new Long(stamp);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static void getNextDate(){

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_YEAR,1);//把日期往后增加一天.整数往后推,负数往前移动
        calendar.getTime();
    }
}
