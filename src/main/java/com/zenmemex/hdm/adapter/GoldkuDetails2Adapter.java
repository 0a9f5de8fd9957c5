/*
 * Binds GoldkuDetailsBean records to rows of the item_gold_ku1 layout. getView inflates a row
 * once, keeps its TextViews in a ViewHold stored as the row's tag, and then rewrites the row from
 * the bean at that position. The remark goes to the order line, the gold type picks the title, and
 * fmtMicrometer and dateToString format the amount and the creation time. Unlike
 * GoldkuDetails1Adapter, every row shows its amount without a sign, and the remark is shown whole.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.GoldkuDetailsBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoldkuDetails2Adapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor's list replaces this default and is kept by reference, so changes to the
     * caller's list appear after the adapter is told its data changed.
     */
    private List<GoldkuDetailsBean> list = new ArrayList<>();

    public GoldkuDetails2Adapter(Context context, List<GoldkuDetailsBean> list) {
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
        // Ids are just positions, not values taken from the records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Thrown away on a reused row, where the holder saved in the tag is used instead.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gold_ku1, null);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHold.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // Written on every call, before the title chain, so a reused row never keeps the previous
        // item's remark.
        viewHold.tv_order.setText(list.get(position).getRemark());
        viewHold.tv_order.setVisibility(View.VISIBLE);
        // Comparing from the literal side means a null gold type matches no branch and does not
        // throw.
        if ("invalidate".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.daoqi_sixiao));
        } else if ("withdraw".equals(list.get(position).getGoldType())) {//提款
            viewHold.tv_title.setText(context.getString(R.string.withdraw1));
        } else if ("grant".equals(list.get(position).getGoldType())) {//赠送
            viewHold.tv_title.setText(context.getString(R.string.awaered));
        } else if ("slot_tip_in".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.live_f_award));
        } else if ("slot_prize".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.yuyu_f_award));
        } else if ("activity_tip_in".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.two_f_award));
        } else if ("activity_prize".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.two_fawaered));//二方应用奖励
        } else if ("red_envelope_in".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.red_award));
        } else if ("recharge".equals(list.get(position).getGoldType())) {//充值
            viewHold.tv_title.setText(context.getString(R.string.deposit));
        } else if ("slot_tip_out".equals(list.get(position).getGoldType())) {
            // slot_tip_out, activity_tip_out and red_envelope_out map to different strings here
            // than in GoldkuDetails1Adapter.
            viewHold.tv_title.setText(context.getString(R.string.live_award));
        } else if ("activity_tip_out".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.two_f_award));
        } else if ("red_envelope_out".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.send_red_packet));
        } else if ("card_buy".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.quan_exchange));//购买并兑换卡券
        } else if ("red_envelope_refund".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.yuyuawardget));
        }

        // Written for every row without a sign, which also overwrites whatever a reused row
        // showed; "1000" has no dot, so it becomes trimZero of "1,000" plus a space.
        viewHold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))+" ");

        // dateToString uses the device's default time zone, so the same record can print a
        // different hour on another device.
        String time = dateToString(new Date(list.get(position).getCreateTime()), "yyyy-MM-dd HH:mm:ss");
        viewHold.tv_time.setText(time);
        return convertView;
    }

    class ViewHold {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_order;
    }

    /**
     * Groups thousands and picks the decimals from the number of characters after the first dot:
     * "2.5" gives "2.50", "3.1415" gives "3.1415", and six digits are rounded to five.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // A null text fails here with NullPointerException. A dot in the first position, or no dot
        // at all, falls to the integer pattern.
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            switch (length) {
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
            // Any parse failure, including grouped input such as "1,000", yields zero formatted
            // with the pattern already chosen.
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * 按指定格式把时间转成字符串
     */
    public static String dateToString(Date date, String pattern) {
        // A new SimpleDateFormat is built per call with the default locale; a bad pattern would
        // throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String dateStr = format.format(date);
        return dateStr;
    }
}
