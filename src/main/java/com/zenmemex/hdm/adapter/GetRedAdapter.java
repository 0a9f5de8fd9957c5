/*
 * Shows a history of red packet records, one item_get_red row per GetRedBean. getView turns the
 * luck time into text with stampToDate, shows the title, the amount with a unit label, and a
 * status label picked from the record's status string. Rows are recycled through a ViewHold kept
 * in the row's tag. getCurrentLanguage reads a saved language choice from shared preferences and
 * otherwise falls back to the country of the current resources' locale.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.GetRedBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetRedAdapter extends BaseAdapter {


    /**
     * Held by reference; the adapter reads the live list on every call.
     */
    private List<GetRedBean> list;
    private Context context;

    public GetRedAdapter(Context context, List<GetRedBean> list) {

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
        // Replaced by the tagged holder when a row is reused, so only new rows fill this one.
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_get_red, null);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            hold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);


            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // The luck time is turned into a string so stampToDate can parse it back into a long; a
        // null value becomes "null" and makes the parse throw.
        hold.tv_time.setText(stampToDate("" + list.get(position).getLuckTime()));
        hold.tv_name.setText(list.get(position).getRedTitle());
        // The amount is trimmed by ConversionHelper without fmtMicrometer, so no thousands
        // grouping is applied, and the g label follows after a space.
        hold.tv_num.setText(ConversionHelper.trimZero(list.get(position).getAmount4String()) + " " + context.getString(R.string.g));

        // "process", "finish" and "failure" pick their own labels, matched case-sensitively.
        if ("process".equals(list.get(position).getRedStatus())) {
            hold.tv_status.setText(context.getString(R.string.fz_red_pakeage));

        } else if ("finish".equals(list.get(position).getRedStatus())) {
            hold.tv_status.setText(context.getString(R.string.fs_red_pakeage));
        } else if ("failure".equals(list.get(position).getRedStatus())) {
            hold.tv_status.setText(context.getString(R.string.fl_red_pakeage) + "");
        } else {
            // Any other status, null included, shows the same label as "process".
            hold.tv_status.setText(context.getString(R.string.fz_red_pakeage));
        }

        return convertView;
    }

    class ViewHold {
        private TextView tv_name, tv_time, tv_status, tv_num;
    }

    public static String stampToDate(String timestamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // new Long(String) parses decimal digits and throws NumberFormatException for null or
        // non-numeric text; the value is read as epoch milliseconds.
        long t = new Long(timestamp);
        Date d = new Date(t);
        // Formatted with the default locale and time zone, e.g. "2024-05-01 08:30:00" style
        // output.
        String res = sdf.format(d);

        return res;
    }

    public String getCurrentLanguage(){

        // Reads the "language" key from the private "languageSelect" preferences; an empty string
        // means no choice was saved.
        String country = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");

        if (!"".equals(country)){
            return country;
        }else {

            Resources resources = UIUtils.getResources();
            Configuration configuration = resources.getConfiguration();
            // Falls back to the country code of the current configuration's locale, which can
            // itself be empty.
            return configuration.locale.getCountry();
        }
    }

    /**
     * Formats with thousand separators; the decimal places follow the input,
     * at least two and at most five.
     */
    public static String fmtMicrometer(String s) {
        DecimalFormat df;
        int len;
        // The first dot's position sets the number of decimals; input without a dot, or starting
        // with one, prints as a whole number.
        if (s.indexOf(".") > 0) {
            len = s.length() - s.indexOf(".") - 1;
            // "3.14159" has five decimals and prints as "3.14159"; "42.1" has one and prints as
            // "42.10".
            switch (len) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // A failed parse keeps n at 0, and the result follows the default locale's separators with
        // half-even rounding.
        double n = 0;
        try {
            n = Double.parseDouble(s);
        } catch (Exception e) {
        }
        return df.format(n);
    }
}
