/*
 * Binds a list of CancellationARecodeDetailsBean records to rows of the item_cancellation_details
 * layout for an AdapterView. Recycled rows reuse a holder stored in the view tag. Each row takes
 * one of two shapes. A record with a voucher code shows the commodity, the grouped voucher code,
 * use time, write-off person and original price. A record without one shows member, quantity,
 * creation time, paid amount and order total. Amounts pass through fmtMicrometer, then
 * ConversionHelper.trimZero, and get a unit chosen from their currency code; the type field
 * decides whether tapping a row opens an HxRecrodDialog.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class CancellationARecodeDetails1Adapter extends BaseAdapter {
    private Context context;
    /**
     * Read when a row is tapped, not when it is bound, so a later setType call changes rows
     * already on screen. Null, empty or "hx" lets the dialog open; any other value stops it.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stored by reference as passed in, and getCount and getView read it directly, so caller edits
     * appear only after the adapter is notified of the change.
     */
    private List<CancellationARecodeDetailsBean> list;

    public CancellationARecodeDetails1Adapter(Context context, List<CancellationARecodeDetailsBean> list) {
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
        // This new holder is kept only when a row is inflated. For a recycled convertView it is
        // replaced by the holder in the tag, so findViewById runs once per row view.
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
            holder.tv_pay = convertView.findViewById(R.id.tv_pay);
            holder.tv_true_pay_name = convertView.findViewById(R.id.tv_true_pay_name);
            holder.tv_amount1 = convertView.findViewById(R.id.tv_amount1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        // A non-empty voucher code picks the voucher shape; null or empty picks the order shape.
        // Rows are recycled between both shapes, so each branch sets the visibility of all seven
        // views the other branch toggles.
        if (!TextUtils.isEmpty(list.get(i).getVoucherCode())) {
            holder.tv_title.setText(list.get(i).getCommodityName());
            holder.tv_order.setText(insertSpace(list.get(i).getVoucherCode()));
            holder.tv_order.setVisibility(View.VISIBLE);
            holder.tv_amount.setVisibility(View.VISIBLE);
            holder.tv_amount1.setVisibility(View.GONE);
            holder.tv_yuanj.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            Date date = new Date(list.get(i).getUseTime());
            String time = dateToString(date, "yyyy-MM-dd HH:mm:ss");
            holder.tv_time.setText(time);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_true_pay_name.setVisibility(View.GONE);
            holder.tv_name.setText(context.getString(R.string.write_off1) + list.get(i).getWriteOffPerson());
            // "VIP", "HKD" and "MOP" each pick their own unit string. Any other code, null
            // included, falls to points, because equals with a null argument is false.
            if ("VIP".equals(list.get(i).getCommodityPriceCurrency())) {
                // Example: an original price of "1234.5" has one decimal, so fmtMicrometer returns
                // "1,234.50" with default locale symbols, and trimZero then works on that before
                // the unit is added.
                holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.gram_of_gold));
            } else if ("HKD".equals(list.get(i).getCommodityPriceCurrency())) {
                holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.hdk));
            } else if ("MOP".equals(list.get(i).getCommodityPriceCurrency())) {
                holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.mop));
            } else {
                holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String())) + " " + context.getString(R.string.points));
            }
        } else {
            holder.tv_amount.setVisibility(View.GONE);
            holder.tv_yuanj.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_name.setVisibility(View.GONE);
            holder.tv_true_pay_name.setVisibility(View.VISIBLE);
            holder.tv_order.setVisibility(View.GONE);
            holder.tv_amount1.setVisibility(View.VISIBLE);
            // The order shape dates the row by createTime, where the voucher shape uses useTime.
            Date date = new Date(list.get(i).getCreateTime());
            String time = dateToString(date, "yyyy-MM-dd HH:mm:ss");
            holder.tv_time.setText(time);
            // The quantity is grouped by insertSpace like a code, so "12345" would show as "1234
            // 5".
            holder.tv_amount1.setText(context.getString(R.string.sets) + "：" + insertSpace(list.get(i).getCommodityNum()));
            holder.tv_title.setText(context.getString(R.string.member_m) + list.get(i).getMemberCode() + " " + list.get(i).getUserName());
            if ("VIP".equals(list.get(i).getPayCurrency())) {
                holder.tv_pay.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getPayAmount4String())) + " " + context.getString(R.string.gram_of_gold));
            } else if ("HKD".equals(list.get(i).getPayCurrency())) {
                holder.tv_pay.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getPayAmount4String())) + " " + context.getString(R.string.hdk));
            } else if ("MOP".equals(list.get(i).getPayCurrency())) {
                holder.tv_pay.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getPayAmount4String())) + " " + context.getString(R.string.mop));
            } else {
                holder.tv_pay.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getPayAmount4String())) + " " + context.getString(R.string.points));
            }
            // The order total has its own currency code, separate from the paid amount's. The two
            // amounts on one row can therefore carry different units.
            if ("VIP".equals(list.get(i).getOrderPriceCurrency())) {
                holder.tv_yuanj.setText(context.getString(R.string.total_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getOrderPrice4String())) + " " + context.getString(R.string.gram_of_gold));
            } else if ("HKD".equals(list.get(i).getOrderPriceCurrency())) {
                holder.tv_yuanj.setText(context.getString(R.string.total_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getOrderPrice4String())) + " " + context.getString(R.string.hdk));
            } else if ("MOP".equals(list.get(i).getOrderPriceCurrency())) {
                holder.tv_yuanj.setText(context.getString(R.string.total_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getOrderPrice4String())) + " " + context.getString(R.string.mop));
            } else {
                holder.tv_yuanj.setText(context.getString(R.string.total_price) + ConversionHelper.trimZero(fmtMicrometer(list.get(i).getOrderPrice4String())) + " " + context.getString(R.string.points));
            }
        }
        // A new listener replaces the old one on every bind, so the captured i always matches the
        // record shown. The dialog gets that record's user name, member code and portrait.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(type) || "hx".equals(type)) {
                    HxRecrodDialog dialog = new HxRecrodDialog(context);
                    dialog.getTexString(list.get(i).getUserName(), list.get(i).getMemberCode(), list.get(i).getUserPortrait());
                    dialog.show();
                }
            }
        });
        return convertView;
    }

    /**
     * Creates a new SimpleDateFormat for each call, using the default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Inner class, attached to the row with setTag and recovered with getTag in getView.
     */
    class ViewHold {
        TextView tv_title;
        TextView tv_amount;
        TextView tv_order;
        TextView tv_time;
        TextView tv_name;
        LinearLayout ll;
        TextView tv_yuanj;
        TextView tv_pay;
        TextView tv_true_pay_name;
        TextView tv_amount1;
    }

    // Splits the text into groups of four characters separated by spaces
    private String insertSpace(String s) {
        // Example: "123456789" becomes "1234 " + insertSpace("56789"), ending as "1234 5678 9".
        // Text of four characters or fewer, empty included, comes back unchanged.
        return s.length() > 4 ? s.substring(0, 4) + " " + insertSpace(s.substring(4, s.length())) : s;
    }

    // Formats a number with thousands separators, choosing the decimal places from the input
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // indexOf > 0 needs a character before the dot. So ".5" takes the integer pattern and
        // prints "0", since DecimalFormat rounds half-even by default.
        if (text.indexOf(".") > 0) {
            // Counts the characters after the first dot: "12.345" gives 6 - 2 - 1 = 3.
            int i = text.length() - text.indexOf(".") - 1;
            if (i == 0) {
                df = new DecimalFormat("###,##0");
            } else if (i == 1) {
                // One decimal is padded to two, so "7.5" prints "7.50". Zero decimals, as in "7.",
                // print as an integer.
                df = new DecimalFormat("###,##0.00");
            } else if (i == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (i == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (i == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                // Five or more decimals are cut to five with rounding, so "0.123456" prints
                // "0.12346".
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            // Text the parser rejects prints as zero in the chosen pattern instead of throwing.
            // For example, "1,234.5" fails to parse (the comma is rejected) and, with one decimal,
            // prints "0.00".
            number = 0.0;
        }
        return df.format(number);
    }
}
