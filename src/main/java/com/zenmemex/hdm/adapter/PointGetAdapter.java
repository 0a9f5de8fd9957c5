/*
 * Binds a list of PointGetBean records to item_point_get rows, each showing a type label in the
 * resolved language, a signed and comma-grouped amount, and a creation time. getView calls
 * getCurrentLanguage and getLanguageTags to pick the label. It passes the amount through
 * fmtMicrometer and then ConversionHelper.trimZero, and formats the time with dateToString.
 * Inflated rows keep their TextViews in a ViewHold stored as the view tag.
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

public class PointGetAdapter extends BaseAdapter {

    private Context context;
    private List<PointGetBean> list;
    private SharedPreferences sharedPreferences;

    public PointGetAdapter(Context context, List<PointGetBean> list) {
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
        // The fresh holder is filled only when a row is inflated; for a recycled convertView it is
        // replaced by the holder kept in the view's tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_point_get, null);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The language is resolved again on each check, so a saved preference change shows at the
        // next bind. Example: no saved preference and device country HK gives zh_TW, so the Hk
        // type text is shown.
        if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_title.setText(list.get(position).getPointTypeCn());
        } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_title.setText(list.get(position).getPointTypeHk());
        } else {
            viewHold.tv_title.setText(list.get(position).getPointTypeEn());
        }
        // Any hyphen marks the amount as negative, and DecimalFormat keeps that sign; other
        // amounts get a '+', so "1234.5" shows '+' followed by trimZero of "1,234.50".
        if (list.get(position).getAmount().contains("-")) {
            viewHold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
        } else {
            viewHold.tv_num.setText("+" + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
        }
        // getCreateTime is taken as milliseconds since the epoch.
        Date date = new Date(list.get(position).getCreateTime());
        String time = dateToString(date, "yyyy-MM-dd HH:mm:ss");
        viewHold.tv_time.setText(time);
        return convertView;
    }

    class ViewHold {
        private TextView tv_title, tv_time, tv_num;
    }

    /**
     * A non-empty 'language' entry in the private languageSelect preferences wins over the system
     * locale; otherwise the locale's country code is returned.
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
    /**
     * CN maps to zh_CN; TW, HK and MO map to zh_TW; anything else, null or empty included, maps to
     * en_US.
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
     * 日期按格式转换成字符串
     */
    public static String dateToString(Date date, String formatStr) {
        // The formatter is built on each call and uses the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        String dateString = format.format(date);
        return dateString;
    }
    /**
     * Adds comma grouping and sets the decimal places from the count of digits after the first
     * dot: none keeps an integer, one or two give two places, three and four keep their count, and
     * five or more round to five. Example: "0.1234567" gives "0.12346".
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
        // Text that is not a double, such as "abc", is shown as 0 in the pattern already chosen.
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
}
