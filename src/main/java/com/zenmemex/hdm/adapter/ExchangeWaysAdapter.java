/*
 * Lists the ways an item can be exchanged, one item_exchange_way row per EatPriceBean. getView
 * formats each bean's special price with fmtMicrometer and ConversionHelper.trimZero, then appends
 * a space and a label chosen from the price currency. Rows are recycled through a ViewHold kept in
 * the row's tag, so the single TextView is looked up only when a row is first inflated.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EatPriceBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExchangeWaysAdapter extends BaseAdapter {

    /**
     * The empty list here is always replaced by the constructor's argument, so a null argument
     * makes getCount throw.
     */
    private List<EatPriceBean> list = new ArrayList<>();
    private Context context;

    public ExchangeWaysAdapter(Context context, List<EatPriceBean> list) {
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

        // Discarded on reuse in favour of the holder already stored in the recycled row's tag.
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exchange_way, null);
            hold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);


            // The tag set here is what the else branch casts back on reuse.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // VIP, USD, CNY, HKD and MOP each map to their own label, matched case-sensitively; the
        // text reads like "1,250.50 <label>".
        if ("VIP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.gram_of_gold));
        } else if ("USD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.usd));
        } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.cny));
        } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.hdk));
        } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.mop));
        } else {
            // Any other currency, including null, is labelled with the points string.
            hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())) + " " + context.getString(R.string.points));
        }


        return convertView;
    }

    /**
     * Only the amount view is cached, as it is the only child this adapter writes.
     */
    class ViewHold {
        private TextView tv_num;
    }

    /**
     * Formats with thousand separators; the decimal places follow the input,
     * at least two and at most five.
     */
    public static String fmtMicrometer(String s) {
        DecimalFormat df;
        int len;
        // Decimal digits counted after the first dot choose the pattern; a leading dot or no dot
        // means no decimals.
        if (s.indexOf(".") > 0) {
            len = s.length() - s.indexOf(".") - 1;
            // One decimal is padded to two: "7.5" gives "7.50"; six or more decimals are cut to
            // five with half-even rounding.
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
        // An unparseable string leaves n at 0, which formats as "0" or a zero with the chosen
        // decimals.
        double n = 0;
        try {
            n = Double.parseDouble(s);
        } catch (Exception e) {
        }
        // Grouping and decimal separators follow the default locale.
        return df.format(n);
    }
}
