/*
 * Binds a list of EatBean records to rows of a list widget, one inflated item_aet layout per row.
 * getView reads each field of the bean at the given position, turns times into text with
 * dateToString and the paid amount into text with fmtMicrometer, then picks a currency label from
 * the bean's pay currency. Rows are recycled through a ViewHold stored as the row's tag, so the
 * tag must be set when a row is first inflated and read back when it is reused. The adapter keeps
 * the list reference it is given, so its count and rows follow that list's current contents.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EatBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EatAdapter extends BaseAdapter {


    /**
     * The caller's list, held by reference; every position argument indexes straight into it, so a
     * position outside its size throws.
     */
    private List<EatBean> list;
    private Context context;

    public EatAdapter(Context context, List<EatBean> list) {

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
        // The row id is the position itself, so an id names a slot in the list rather than a
        // particular bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but is filled only when a new row is inflated; on
        // reuse it is replaced by the holder stored in the tag.
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_aet, null);
            hold.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tv_exp = (TextView) convertView.findViewById(R.id.tv_exp);
            hold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            hold.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);


            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups when this row is recycled.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // The logo loads asynchronously into the recycled ImageView, and each bind starts a load
        // for the current position's logo.
        Glide.with(context).load(list.get(position).getCommodityLogo()).into(hold.iv_img);
        hold.tv_name.setText(list.get(position).getCommodityName());

        // The create time is treated as milliseconds since the epoch and shown in the device's
        // default time zone through dateToString.
        Date date = new Date(list.get(position).getCreateTime());

        String createTime = dateToString(date, "yyyy-MM-dd HH:mm:ss");

        hold.tv_name.setText(list.get(position).getCommodityName());
        // Validity start and end are shown as dates only, and the validity text joins them as
        // "<start> <to> <end>".
        String sEXPStart = dateToString(new Date(list.get(position).getCommodityValidStartTime()), "yyyy-MM-dd");
        String sEXPEnd = dateToString(new Date(list.get(position).getCommodityValidEndTime()), "yyyy-MM-dd");
        hold.tv_time.setText(context.getString(R.string.get_time) + createTime);
        hold.tv_exp.setText(context.getString(R.string.validity) + sEXPStart + " " + context.getString(R.string.to) + " " + sEXPEnd);
        hold.tv_num.setText(context.getString(R.string.num1) + list.get(position).getCommodityNum());
        // The amount goes through fmtMicrometer and then ConversionHelper.trimZero, and the result
        // is compared with "0": any other result shows the price and a currency label, while
        // exactly "0" shows the giver's name after the source label.
        if (!"0".equals(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())))) {
            // Codes match exactly and case-sensitively; USD, CNY, HKD, MOP and VIP each pick their
            // own label, and any other code, null included, gets the hdk_point1 label.
            if ("USD".equals(list.get(position).getPayCurrency())) {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.usd));
            } else if ("CNY".equals(list.get(position).getPayCurrency())) {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.cny));
            } else if ("HKD".equals(list.get(position).getPayCurrency())) {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.hdk));
            } else if ("MOP".equals(list.get(position).getPayCurrency())) {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.mop));
            } else if ("VIP".equals(list.get(position).getPayCurrency())) {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.gram_of_gold));
            } else {
                hold.tv_total_amount.setText(context.getString(R.string.get_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())) + context.getString(R.string.hdk_point1));
            }
        } else {
            hold.tv_total_amount.setText(context.getString(R.string.source) + list.get(position).getGiverName());
        }


        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row does not
     * search its hierarchy again.
     */
    class ViewHold {
        private ImageView iv_img;
        private TextView tv_details, tv_name, tv_time, tv_exp, tv_num, tv_total_amount;
    }

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter instance is shared; it uses the
     * default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    /**
     * Formats with thousand separators; the decimal places follow the input,
     * at least two and at most five.
     */
    public static String fmtMicrometer(String s) {
        DecimalFormat df;
        int len;
        // Counts the digits after the first dot. A dot at index 0, or no dot at all, takes the
        // whole-number pattern, and a trailing dot gives len 0, which also has no decimals.
        if (s.indexOf(".") > 0) {
            len = s.length() - s.indexOf(".") - 1;
            // Worked examples: "12345.6" has len 1 and gives "12,345.60"; "0.123456" has len 6,
            // takes the five-place default and rounds to "0.12346"; "1234567" has no dot and gives
            // "1,234,567".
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
        // If parsing fails, n stays 0 and the chosen pattern formats zero, e.g. "0.00" for a
        // one-decimal input; a null s already throws at the indexOf call above.
        double n = 0;
        try {
            n = Double.parseDouble(s);
        } catch (Exception e) {
        }
        // DecimalFormat rounds half-even by default and takes its grouping and decimal symbols
        // from the default locale.
        return df.format(n);
    }
}
