/*
 * Lists withdrawal records in the item_withdraw_record layout, one row per WithdrawRecordBean,
 * showing the withdrawal time, the amount with thousands grouping followed by the R.string.g unit,
 * and the record id after a label. getView reuses rows through a tagged ViewHold, and the two
 * static helpers turn the time and the amount into display text.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.WithdrawRecordBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithdrawRecordListAdapter extends BaseAdapter {
    private Context context;
    private List<WithdrawRecordBean> list;

    public WithdrawRecordListAdapter(Context context, List<WithdrawRecordBean> list) {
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
    public View getView(final int position, View conver, ViewGroup parent) {

        ViewHold vh = new ViewHold();
        if (conver == null) {
            conver = View.inflate(context, R.layout.item_withdraw_record, null);
            vh.tv_time = conver.findViewById(R.id.tv_time);
            vh.tv_num = conver.findViewById(R.id.tv_num);
            vh.tv_order = conver.findViewById(R.id.tv_order);
            conver.setTag(vh);
        } else {
            vh = (ViewHold) conver.getTag();
        }

        // Second precision only, unlike the millisecond pattern used for the like times.
        String time = dateToString(new Date(list.get(position).getWithdrawTime()), "yyyy-MM-dd HH:mm:ss");

        vh.tv_time.setText(time);
        // The amount goes through Double.valueOf, then ConversionHelper.getFourDot, then
        // fmtMicrometer for grouping, then ConversionHelper.trimZero, before a space and the unit
        // string are appended.
        vh.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(Double.valueOf(list.get(position).getAmount())))) + " " + context.getString(R.string.g));
        vh.tv_order.setText(context.getString(R.string.book_id_text1) + list.get(position).getTipWithdrawId());
        return conver;
    }

    /**
     * Picks a pattern from the number of digits after the first "." and formats the parsed value
     * with the default locale's grouping. With "," grouping, "1234.5" has one decimal and becomes
     * "1,234.50", "1234.567" stays "1,234.567", and five or more decimals use five places, so
     * "0.1234567" becomes "0.12346".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // indexOf > 0 rules out both no point (-1) and a leading point (0). Those cases, and a
        // trailing point as in "12.", use the integer pattern.
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                // One decimal is padded to two, so "5.5" becomes "5.50".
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
        try {
            // Text that does not parse falls back to 0.0, so for example "abc", which has no
            // point, shows as "0".
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }


    public static String dateToString(Date data, String formatStr) {

        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

        return sdf.format(data);

    }

    class ViewHold {
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_order;
    }

}
