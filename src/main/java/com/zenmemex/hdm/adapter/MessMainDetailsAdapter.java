/*
 * Binds message detail items to rows with a title, content and a creation time label. The label
 * uses the gmoing string for AM timestamps and the after string for PM ones, with 12-hour hh:mm
 * text, and adds the date when isToday reports another day. getCurrentLanguage and getLanguageTags
 * choose between a date-first layout for zh_CN and zh_TW and a minute-text layout for every other
 * language.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MessMainDetailsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主页面消息详情adapter
 */
public class MessMainDetailsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument, so a null argument
     * leaves list null and getCount would throw.
     */
    private List<MessMainDetailsBean> list = new ArrayList<>();
    private Context context;
    private SharedPreferences sharedPreferences;

    public MessMainDetailsAdapter(Context context, List<MessMainDetailsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Recycled rows take their holder from the tag, so title, content and time are all
        // rewritten below to overwrite the previous item's text.
        ViewHold viewHold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_mess_main_details, null);
            viewHold.tv_time = view.findViewById(R.id.tv_time);
            viewHold.tv_title = view.findViewById(R.id.tv_title);
            viewHold.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        viewHold.tv_title.setText(list.get(i).getTitle());
        viewHold.tv_content.setText(list.get(i).getContent());
        // fullTime exists only for isToday; time and time2 hold the minute and date texts used for
        // messages from other days.
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String fullTime = fullFormat.format(new Date(list.get(i).getCreateTime()));
        SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String time = minuteFormat.format(new Date(list.get(i).getCreateTime()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time2 = dayFormat.format(new Date(list.get(i).getCreateTime()));

        // minu takes Calendar.AM_PM, 0 before noon and 1 from noon on; for a 00:45 timestamp it is
        // 0 and timeHH is 12:45, since hh shows midnight as 12.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(list.get(i).getCreateTime());
        int hour = calendar.get(Calendar.HOUR);
        int minu = calendar.get(Calendar.AM_PM);
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm");
        String timeHH = hourFormat.format(new Date(list.get(i).getCreateTime()));
        // Both Chinese branches produce the same text; only the other branch differs, placing the
        // AM/PM string after the minute text on other days, so a PM message from an earlier day
        // reads as its date and hh:mm followed by the after string.
        if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
            if (isToday(fullTime)) {
                if (minu == 0) {
                    viewHold.tv_time.setText(context.getString(R.string.gmoing) + " " + timeHH);
                } else {
                    viewHold.tv_time.setText(context.getString(R.string.after) + " " + timeHH);
                }
            } else {
                if (minu == 0) {
                    viewHold.tv_time.setText(time2 + " " + context.getString(R.string.gmoing) + " " + timeHH);
                } else {
                    viewHold.tv_time.setText(time2 + " " + context.getString(R.string.after) + " " + timeHH);
                }
            }
        } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
            if (isToday(fullTime)) {
                if (minu == 0) {
                    viewHold.tv_time.setText(context.getString(R.string.gmoing) + " " + timeHH);
                } else {
                    viewHold.tv_time.setText(context.getString(R.string.after) + " " + timeHH);
                }
            } else {
                if (minu == 0) {
                    viewHold.tv_time.setText(time2 + " " + context.getString(R.string.gmoing) + " " + timeHH);
                } else {
                    viewHold.tv_time.setText(time2 + " " + context.getString(R.string.after) + " " + timeHH);
                }
            }
        } else {
            if (isToday(fullTime)) {
                if (minu == 0) {
                    viewHold.tv_time.setText(context.getString(R.string.gmoing) + " " + timeHH);
                } else {
                    viewHold.tv_time.setText(context.getString(R.string.after) + " " + timeHH);
                }
            } else {
                if (minu == 0) {
                    viewHold.tv_time.setText(time + " " + context.getString(R.string.gmoing));
                } else {
                    viewHold.tv_time.setText(time + " " + context.getString(R.string.after));
                }
            }
        }

        return view;
    }

    /**
     * 获取当前语言
     */
    public String getCurrentLanguage() {
       // Reads the saved code on each call and otherwise falls back to the resource locale's
       // country, which can be empty and then maps to en_US.
       sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
       String language = sharedPreferences.getString("language", "");
       if (!"".equals(language)) {
          return language;
       } else {
          return context.getResources().getConfiguration().locale.getCountry();
       }
    }

    /**
     * 根据国家代码获取语言标签
     * @param language
     */
    public static String getLanguageTags(String language) {
       // HK and MO share the traditional tag with TW; null and unknown codes give en_US.
       if ("CN".equals(language)) {
          return "zh_CN";
       } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
          return "zh_TW";
       } else {
          return "en_US";
       }
    }

    class ViewHold {
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
    }

    /**
     * A per-thread formatter, because SimpleDateFormat keeps internal state while parsing; it
     * expects 24-hour hours.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    /**
     * 将字符串转为日期
     */
    public static Date toDate(String sdate) {
        // A string that does not match the pattern gives null rather than an exception, which
        // isToday treats as not today.
        try {
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compares only the day parts of the parsed time and the current time, both formatted as
     * yyyy-MM-dd in the default time zone; a null parse result returns false.
     */
    public static boolean isToday(String sdate) {
        Date time = toDate(sdate);
        Date now = new Date();
        if (time != null) {
            String nowDate = dateFormater2.get().format(now);
            String timeDate = dateFormater2.get().format(time);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;
    }
}
