/*
 * Lists PointGetBean point records in item_point_get rows with a type label in the resolved
 * language, a signed grouped amount and a yyyy-MM-dd HH:mm:ss time. getView uses
 * getCurrentLanguage with getLanguageTags for the label, fmtMicrometer and
 * ConversionHelper.trimZero for the amount, and dateToString for the time. An expireAt value is
 * held for callers through its getter and setter. Rows are recycled through a ViewHold kept as the
 * view tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.PointGetBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PointPassAdapter extends BaseAdapter {

    private Context context;
    private List<PointGetBean> list;
    private long expireAt;
    private SharedPreferences sharedPreferences;

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public PointPassAdapter(Context context, List<PointGetBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first inflation this holder is filled and tagged; on reuse the tagged holder replaces
        // it, so the TextViews always belong to convertView.
        ViewHold viewHold=new ViewHold();
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_point_get,null);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(viewHold);
        }else {
            viewHold= (ViewHold) convertView.getTag();
        }
        // The second comparison runs getCurrentLanguage again and rereads the preferences.
        // Example: a saved language of "MO" maps to zh_TW and selects the Hk type text.
        if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_title.setText(list.get(position).getPointTypeCn());

        } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_title.setText(list.get(position).getPointTypeHk());

        } else {
            viewHold.tv_title.setText(list.get(position).getPointTypeEn());

        }
        // A hyphen anywhere means a negative value whose sign DecimalFormat already prints; other
        // amounts get '+', so "50" shows '+' followed by trimZero of "50".
        if (list.get(position).getAmount().contains("-")) {
            viewHold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
        } else {
            viewHold.tv_num.setText("+"+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
        }
        Date date = new Date(list.get(position).getCreateTime());
        String time=dateToString(date,"yyyy-MM-dd HH:mm:ss");
        viewHold.tv_time.setText(time);
        return convertView;
    }
    /**
     * Uses comma grouping and picks the fraction digits from how many characters follow the first
     * dot. Zero keeps an integer, one or two give two places, three or four keep their count, and
     * more round half-even to five. Example: "7.1" becomes "7.10" and "9876543" becomes
     * "9,876,543".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        // Unparseable text becomes 0, formatted in the pattern already chosen.
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
    class ViewHold {
        private TextView tv_title,tv_time,tv_num;
    }

    /**
     * 日期按格式转换成字符串
     */
    public static String dateToString(Date date, String formatStr){
        // The result follows the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        String dateString = format.format(date);
        return dateString;
    }
    /**
     * Only CN yields zh_CN and only TW, HK or MO yield zh_TW; every other value, null included,
     * yields en_US.
     */
    public static String getLanguageTags(String country) {
        String tags;
        if ("CN".equals(country)) {
            tags = "zh_CN";

        } else if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            tags = "zh_TW";

        } else {
            tags = "en_US";
        }
        return tags;
    }
    /**
     * A non-empty saved 'language' value overrides the locale; otherwise the locale's country code
     * is returned, and when that is empty getLanguageTags gives en_US.
     */
    public String getCurrentLanguage() {
        sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String country = sharedPreferences.getString("language", "");
        if (!"".equals(country)) {
            return country;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getCountry();
        return language;
    }
}
