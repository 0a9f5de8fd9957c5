/*
 * Binds CancellationARecodeDetailsBean records to item_cancellation_details rows, always in the
 * voucher shape. Each row shows commodity name, voucher code in groups of four, use time,
 * write-off person, original price and fetch price. Rows are recycled through a holder kept in the
 * view tag, and every tap on a row opens an HxRecrodDialog for that record's user. Both prices go
 * through fmtMicrometer and ConversionHelper.trimZero and get a unit picked from their own
 * currency code.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CancellationARecodeDetailsBean;
import com.zenmemex.hdm.dialog.HxRecrodDialog;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CancellationARecodeDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<CancellationARecodeDetailsBean> list;

    public CancellationARecodeDetailsAdapter(Context context, List<CancellationARecodeDetailsBean> list) {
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A holder is filled only on inflation and taken from the tag otherwise. Only seven views
        // are looked up, so the layout's other views keep the visibility and text the layout gives
        // them.
        ViewHold holder = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cancellation_details, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.ll = convertView.findViewById(R.id.ll);
            holder.tv_yuanj = convertView.findViewById(R.id.tv_yuanj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        holder.tv_title.setText(list.get(i).getCommodityName());
        // Example: a voucher code "ABCD12345678" shows as "ABCD 1234 5678".
        holder.tv_order.setText(insertSpace(list.get(i).getVoucherCode()));
        // Forced visible on every bind, whatever the layout declares for it.
        holder.tv_yuanj.setVisibility(View.VISIBLE);
        // The commodity price gets the amount_num label in front. "VIP", "HKD" and "MOP" each map
        // to their own unit string, and any other code, null included, uses points.
        if ("VIP".equals(list.get(i).getCommodityPriceCurrency())) {
            holder.tv_amount.setText(context.getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.gram_of_gold));
        } else if ("HKD".equals(list.get(i).getCommodityPriceCurrency())) {
            holder.tv_amount.setText(context.getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.hdk));
        } else if ("MOP".equals(list.get(i).getCommodityPriceCurrency())) {
            holder.tv_amount.setText(context.getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.mop));
        } else {
            holder.tv_amount.setText(context.getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.points));
        }
        // The fetch price follows its own currency code, separate from the commodity's, so the two
        // prices on one row may show different units.
        if ("VIP".equals(list.get(i).getFetchPriceCurrency())) {
            holder.tv_yuanj.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getFetchPrice4String())) + " " + context.getString(R.string.gram_of_gold));
        } else if ("HKD".equals(list.get(i).getFetchPriceCurrency())) {
            holder.tv_yuanj.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getFetchPrice4String())) + " " + context.getString(R.string.hdk));
        } else if ("MOP".equals(list.get(i).getFetchPriceCurrency())) {
            holder.tv_yuanj.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getFetchPrice4String())) + " " + context.getString(R.string.mop));
        } else {
            holder.tv_yuanj.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getFetchPrice4String())) + " " + context.getString(R.string.points));
        }
        // useTime is formatted by dateToString in the device's default time zone.
        Date date = new Date(list.get(i).getUseTime());
        String time = dateToString(date, "yyyy-MM-dd HH:mm:ss");
        holder.tv_time.setText(time);
        holder.tv_name.setText(context.getString(R.string.write_off1) + list.get(i).getWriteOffPerson());
        // The listener is rebuilt per bind so the captured position matches the shown record. It
        // opens the dialog with no condition.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HxRecrodDialog dialog = new HxRecrodDialog(context);
                dialog.getTexString(list.get(i).getUserName(),list.get(i).getMemberCode(),list.get(i).getUserPortrait());
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Creates a new SimpleDateFormat for each call with the default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    class ViewHold {
        TextView tv_title;
        TextView tv_amount;
        TextView tv_order;
        TextView tv_time;
        TextView tv_name;
        LinearLayout ll;
        TextView tv_yuanj;

    }

    // Splits the text into groups of four characters separated by spaces
    private String insertSpace(String s) {
        // Example: "ABCDEFGHI" peels off "ABCD", then "EFGH", leaving "ABCD EFGH I". Strings of
        // four characters or fewer return unchanged.
        return s.length() > 4 ? s.substring(0, 4) + " " + insertSpace(s.substring(4, s.length())) : s;
    }

    // Formats a number with thousands separators, choosing the decimal places from the input
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            // Counts the characters after the first dot. "3.14159" gives 5 and the five-decimal
            // pattern; "1234" has no dot and prints "1,234".
            int i = text.length() - text.indexOf(".") - 1;
            if (i == 0) {
                df = new DecimalFormat("###,##0");
            } else if (i == 1) {
                // Both one and two decimals use two places, so "2.5" prints "2.50".
                df = new DecimalFormat("###,##0.00");
            } else if (i == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (i == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (i == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            // Unparseable text prints as zero in the chosen pattern, so the row still shows a
            // value.
            number = 0.0;
        }
        return df.format(number);
    }
}
