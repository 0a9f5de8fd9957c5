/*
 * Lists cancellation record rows with a currency label, the summed amount with its unit, and a
 * count whose meaning depends on the type string. getView recycles rows through a ViewHold tag and
 * reads type on every bind, so a setType call only affects rows bound after it. fmtMicrometer
 * groups and rounds the amount before ConversionHelper.trimZero is applied.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CancellationBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.List;

//比重消码记录详情 adapter
public class CancellationARecodeBZAdapter extends BaseAdapter {

    private Context context;
    private List<CancellationBean> list;
    /**
     * An empty type, the default, shows the count icon and any non-empty value hides it.
     */
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CancellationARecodeBZAdapter(Context context, List<CancellationBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cancellation, null);
            hold.iv_num_title = convertView.findViewById(R.id.iv_num_title);
            hold.tv_currency = convertView.findViewById(R.id.tv_currency);
            hold.tv_currency_money = convertView.findViewById(R.id.tv_currency_money);
            hold.tv_num_title = convertView.findViewById(R.id.tv_num_title);
            hold.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        if (TextUtils.isEmpty(type)) {
            hold.iv_num_title.setVisibility(View.VISIBLE);
        } else {
            hold.iv_num_title.setVisibility(View.GONE);
        }
        // Currency codes are matched exactly: "VIP" shows gold in grams, "HKD" and "MOP" get their
        // own labels and units, and any other value, null included, falls through to points.
        if ("VIP".equals(list.get(position).getCurrency())) {
            hold.tv_currency.setText(context.getString(R.string.amount_gold));
            hold.tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSum4String())) + " " + context.getString(R.string.gram_of_gold));
        } else if ("HKD".equals(list.get(position).getCurrency())) {
            hold.tv_currency.setText(context.getString(R.string.amount_hdk));
            hold.tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSum4String())) + " " + context.getString(R.string.hdk));
        } else if ("MOP".equals(list.get(position).getCurrency())) {
            hold.tv_currency.setText(context.getString(R.string.amount_mop));
            hold.tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSum4String())) + " " + context.getString(R.string.mop));
        } else {
            hold.tv_currency.setText(context.getString(R.string.amount_point));
            hold.tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSum4String())) + " " + context.getString(R.string.points));
        }
        // Only "ys" shows the order count under the order-number label; every other type, empty
        // included, shows the voucher count under the sets label.
        if ("ys".equals(type)) {
            hold.tv_num.setText(list.get(position).getOrderCount());
            hold.tv_num_title.setText(context.getString(R.string.order_num));
        } else {
            hold.tv_num.setText(list.get(position).getVoucherCount());
            hold.tv_num_title.setText(context.getString(R.string.sets));
        }
        return convertView;
    }


    /**
     * 转换数字添加千分逗号
     *
     * @param str
     * @return
     */
    public static String fmtMicrometer(String str) {
        // Adds grouping separators and sets decimals from the digits after the first dot: none for
        // no dot or nothing after it, 2 for one or two digits, 3, 4, and 5 for anything longer.
        // For example "0.5" gives "0.50" and "1000" gives "1,000". str must not be null, since
        // indexOf runs outside the try.
        DecimalFormat df = null;
        if (str.indexOf(".") > 0) {
            int lth = str.length() - str.indexOf(".") - 1;
            switch (lth) {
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
        double d = 0.0;
        // Input that does not parse is shown as 0 in the chosen pattern, for example "x.12" gives
        // "0.00".
        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
            d = 0.0;
        }
        return df.format(d);
    }

    /**
     * Holds the row's views as its tag so recycled rows skip the lookups.
     */
    class ViewHold {
        private ImageView iv_num_title;
        private TextView tv_currency, tv_currency_money, tv_num, tv_num_title;
    }
}
