/*
 * Binds message summaries to list rows: a circular icon loaded by Glide, a content line, an unread
 * badge, a title picked by language and a creation time label. The language comes from
 * getCurrentLanguage, which returns a saved code or else the resource locale's country, and
 * getLanguageTags reduces it to zh_CN, zh_TW or en_US. The time label uses the gmoing string for
 * AM timestamps and the after string for PM ones, with 12-hour hh:mm text. isToday decides whether
 * the date is shown.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MessMainBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主页面消息适配器
 */
public class MessMainAdapter extends BaseAdapter {
    private List<MessMainBean> list;
    private Context context;
    private SharedPreferences sharedPreferences;

    public MessMainAdapter(Context context, List<MessMainBean> list) {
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
        // Only newly inflated rows look up their children; recycled rows reuse the holder stored
        // as the tag, so every field below must be set on each call to overwrite the previous
        // item.
        ViewHold viewHold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_mess_main, null);
            viewHold.iv_icon = view.findViewById(R.id.iv_icon);
            viewHold.tv_mess_num = view.findViewById(R.id.tv_mess_num);
            viewHold.tv_title = view.findViewById(R.id.tv_title);
            viewHold.tv_content = view.findViewById(R.id.tv_content);
            viewHold.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        // Placeholder and error share one default drawable, so a missing or failed logo shows the
        // default image; the two apply calls are merged, so the circle crop and the drawables both
        // take effect.
        Glide.with(context).load(list.get(i).getPushTypeLogo())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(new RequestOptions().placeholder(R.drawable.icon_user_setting_default_big).
                        error(R.drawable.icon_user_setting_default_big))
                .into(viewHold.iv_icon);
        // Three texts are built from createTime: fullTime only feeds isToday, time (to the minute)
        // is used in English labels for other days, and time2 (the date) is used in Chinese labels
        // for other days.
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String fullTime = fullFormat.format(new Date(list.get(i).getCreateTime()));
        SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String time = minuteFormat.format(new Date(list.get(i).getCreateTime()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time2 = dayFormat.format(new Date(list.get(i).getCreateTime()));

        // AM_PM is 0 before noon and 1 from noon on, so a 15:07 timestamp gives minu 1 and timeHH
        // 03:07, labelled with the after string.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(list.get(i).getCreateTime());
        int hour = calendar.get(Calendar.HOUR);
        int minu = calendar.get(Calendar.AM_PM);
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm");
        String timeHH = hourFormat.format(new Date(list.get(i).getCreateTime()));

        viewHold.tv_content.setText(list.get(i).getContent());
        if (list.get(i).getUnreadNum() == 0) { // 没有未读消息,不显示未读框
            viewHold.tv_mess_num.setVisibility(View.GONE);
        } else {
            if (list.get(i).getUnreadNum() > 99) { // 未读消息大于99，显示99+
                viewHold.tv_mess_num.setText("99+");
            } else { // 否则显示未读数量
                viewHold.tv_mess_num.setText(list.get(i).getUnreadNum() + "");
            }
            // VISIBLE is set explicitly because a recycled row may have been hidden by an earlier
            // item with no unread messages; a negative count passes neither check and is shown as
            // a number.
            viewHold.tv_mess_num.setVisibility(View.VISIBLE);
        }

        // zh_CN and zh_TW differ only in the title field; for other days they give the date, the
        // AM/PM string, then timeHH, while the English branch gives the minute text followed by
        // the AM/PM string. For a 09:20 timestamp from today every branch shows the gmoing string
        // and 09:20.
        if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_title.setText(list.get(i).getPushTypeTitileCn());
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
            viewHold.tv_title.setText(list.get(i).getPushTypeTitileHk());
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
            viewHold.tv_title.setText(list.get(i).getPushTypeTitileEn());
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
        // The saved code is read on every call, so a language changed in settings takes effect the
        // next time a row is bound; the country of the resource locale is used when nothing is
        // saved.
        sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return context.getResources().getConfiguration().locale.getCountry();
        }
    }

    /**
     * Any code other than CN, TW, HK or MO, including null or an empty country, falls back to
     * en_US.
     */
    public static String getLanguageTags(String language) {
        if ("CN".equals(language)) {
            return "zh_CN";
        } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            return "zh_TW";
        } else {
            return "en_US";
        }
    }

    class ViewHold {
        ImageView iv_icon;
        TextView tv_mess_num;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }


    /**
     * Each thread gets its own SimpleDateFormat, since one instance is not safe to share between
     * threads; this one reads a full date and time with 24-hour hours.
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
        // Returns null instead of throwing when the text does not match yyyy-MM-dd HH:mm:ss, so
        // callers must check for null.
        try {
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Only the yyyy-MM-dd parts of the parsed time and of now are compared, so the time of day in
     * sdate has no effect on the result; unparsable input yields false.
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
