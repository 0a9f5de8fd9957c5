/*
 * Binds a list of EatPassBean records to item_aet_pass rows for orders that are used or expired.
 * getView copies each bean's logo, name, creation time and count into the row, then chooses the
 * status and date line from the order status, and the amount line from the paid amount and its
 * currency. Dates go through dateToString and amounts through fmtMicrometer followed by
 * ConversionHelper.trimZero. Rows are recycled through a ViewHold kept as the row's tag, which is
 * set on first inflation and read back on reuse.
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
import com.zenmemex.hdm.bean.EatPassBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EatPassAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied; getCount and getView read whatever the list holds at call
     * time.
     */
    private List<EatPassBean> list;
    private Context context;

    public EatPassAdapter(Context context, List<EatPassBean> list) {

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
        // Uses the position as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only used when a row is inflated; a recycled row swaps it for the holder saved in its
        // tag.
        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_aet_pass, null);
            hold.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tv_exp = (TextView) convertView.findViewById(R.id.tv_exp);
            hold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            hold.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);
            // The status view is looked up here along with the other children so both branches of
            // the status check can write to it.
            hold.tv_stauts = (TextView) convertView.findViewById(R.id.tv_stauts);


            // Without this tag the else branch would get null and fail on the first recycled row.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        Glide.with(context).load(list.get(position).getCommodityLogo()).into(hold.iv_img);
        hold.tv_name.setText(list.get(position).getCommodityName());

        // Creation time is read as epoch milliseconds and printed in the default time zone.
        Date date = new Date(list.get(position).getCreateTime());

        String createTime = dateToString(date, "yyyy-MM-dd HH:mm:ss");

        // Both the expiry and last-used strings are built for every row whatever the status, and
        // their patterns put two spaces between date and time.
        String sEXPEnd = dateToString(new Date(list.get(position).getCommodityValidEndTime()), "yyyy-MM-dd  HH:mm:ss");
        String sUsedTime = dateToString(new Date(list.get(position).getCommodityLatestUsedTime()), "yyyy-MM-dd  HH:mm:ss");
        hold.tv_time.setText(context.getString(R.string.get_time) + createTime);
        hold.tv_num.setText(context.getString(R.string.num1) + list.get(position).getCommodityNum());
        // Only "used" and "expired" are handled: "used" shows the last-used time, "expired" shows
        // the expiry time. For any other status neither the status view nor the expiry view is
        // written here, so each keeps whatever text it already holds.
        if ("used".equals(list.get(position).getOrderStatus())) {
            hold.tv_stauts.setText(context.getString(R.string.bean_use));
            hold.tv_exp.setText(context.getString(R.string.used_time) + sUsedTime);
        } else if ("expired".equals(list.get(position).getOrderStatus())) {
            hold.tv_stauts.setText(context.getString(R.string.past_use));
            hold.tv_exp.setText(context.getString(R.string.expire_date) + sEXPEnd);
        }

        // A trimmed formatted amount other than "0" shows the price with a currency label; exactly
        // "0" shows the giver's name after the source label.
        if (!"0".equals(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPayAmount4String())))) {
            // Currency codes are compared case-sensitively; USD, CNY, HKD, MOP and VIP have their
            // own labels and every other value, null included, falls to hdk_point1.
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
     * Row child views cached per inflated layout; tv_stauts holds the used or expired label.
     */
    class ViewHold {
        private ImageView iv_img;
        private TextView tv_stauts, tv_name, tv_time, tv_exp, tv_num, tv_total_amount;
    }

    /**
     * A new formatter per call, built with the default locale; the time zone is also the device
     * default.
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
        // The first dot decides the pattern; a string starting with a dot or with no dot is
        // formatted as a whole number.
        if (s.indexOf(".") > 0) {
            len = s.length() - s.indexOf(".") - 1;
            // The number of input decimals picks the output decimals: 1 or 2 give two places, 3
            // and 4 give themselves, 5 or more give five, so "1000.5" becomes "1,000.50".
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
        // A parse failure leaves n at 0, so the result is zero in the chosen pattern rather than
        // an exception.
        double n = 0;
        try {
            n = Double.parseDouble(s);
        } catch (Exception e) {
        }
        // Output rounds half-even and uses the default locale's separators.
        return df.format(n);
    }
}
