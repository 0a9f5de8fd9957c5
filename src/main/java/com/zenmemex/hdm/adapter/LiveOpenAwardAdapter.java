/*
 * Lists award results as item_live_open_award rows. Each row shows a labelled member code, the
 * user name, the amount with grouping and the a_gold suffix, and the record time. Rows flagged
 * best swap the time for the ll_top block. The static fmtMicrometer and stampToDate1 format the
 * number and the time, and recycled rows reuse the holder stored in their tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.LiveOpenAwardBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveOpenAwardAdapter extends BaseAdapter {
    private Context context;
    private List<LiveOpenAwardBean> list = new ArrayList<>();

    public LiveOpenAwardAdapter(Context context, List<LiveOpenAwardBean> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_live_open_award, null);
            holder.tv_code = view.findViewById(R.id.tv_code);
            holder.ll_top = view.findViewById(R.id.ll_top);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_num = view.findViewById(R.id.tv_num);
            holder.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else
            holder = (ViewHold) view.getTag();

        holder.tv_code.setText(context.getString(R.string.member_id) + list.get(position).getMemberCode());
        holder.tv_name.setText(list.get(position).getUserName());
        // An amount of "2500.5" becomes "2,500.50" in fmtMicrometer, then passes through
        // ConversionHelper.trimZero before a_gold is appended.
        holder.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())) + context.getString(R.string.a_gold));
        // The record time is turned into a string here and parsed back to a long by stampToDate1.
        holder.tv_time.setText(stampToDate1("" + list.get(position).getRecordTime()));
        // Both branches set both visibilities because a recycled row keeps the previous row's
        // state. A best row shows ll_top in place of the time, and other rows show the time.
        if (list.get(position).isBest()) {
            holder.tv_time.setVisibility(View.GONE);
            holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHold {
        private TextView tv_code, tv_name, tv_num, tv_time;
        private LinearLayout ll_top;
    }

    /**
     * This follows the same rule as the ranking list. Decimals follow the digits after the first
     * dot (two for one or two digits, otherwise their count up to five), commas group thousands,
     * and unparsable text formats as zero. For example, "0.125" stays "0.125" and "7" gives "7".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int pp = text.length() - text.indexOf(".") - 1;
            switch (pp) {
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
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * Reads s as epoch milliseconds and prints month-day hour:minute with no year in the default
     * time zone, so "0" on a UTC device gives "01-01 00:00". Non-numeric input makes new Long
     * throw NumberFormatException.
     */
    public static String stampToDate1(String s) {
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
}
