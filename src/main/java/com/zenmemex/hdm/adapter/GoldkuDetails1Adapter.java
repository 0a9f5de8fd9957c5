/*
 * Binds a list of GoldkuDetails1Bean records to rows of the item_gold_ku layout for an
 * AdapterView. getView inflates a row once, keeps its four TextViews in a ViewHold stored as the
 * row's tag, and on every call rewrites the row from the bean at that position. The gold type
 * picks the title and, for two types, a signed amount. The withdraw/recharge status picks the text
 * that follows the order id, and dateToString prints the creation time. Amounts go through
 * fmtMicrometer, which takes its number of decimals from the input string, and then through
 * ConversionHelper.trimZero.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.GoldkuDetails1Bean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoldkuDetails1Adapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor's list replaces this empty default and is kept by reference, not copied, so
     * edits to the caller's list appear once the adapter is told its data changed.
     */
    private List<GoldkuDetails1Bean> list = new ArrayList<>();

    public GoldkuDetails1Adapter(Context context, List<GoldkuDetails1Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list given to the constructor makes this throw NullPointerException.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot rather than the record in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but is kept only when a row is inflated; a reused
        // row swaps it for the holder saved in its tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gold_ku, null);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHold.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            // Saving the holder as the tag is what lets later calls skip findViewById on a reused
            // row.
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Cleared before the type chain because a reused row would otherwise keep the amount of
        // the item it last showed.
        viewHold.tv_num.setText("");
        // Each test calls equals on the literal, so a null gold type matches no branch instead of
        // throwing. The literals are all distinct, so at most one title is set.
        if ("invalidate".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.daoqi_sixiao));
        } else if ("withdraw".equals(list.get(position).getGoldType())) {//提款-
            // For an amount string "1234.5", the amount line becomes "-" plus trimZero of
            // "1,234.50", then a trailing space; grouping and decimal marks follow the default
            // locale.
            viewHold.tv_title.setText(context.getString(R.string.withdraw1));
            // Only withdraw, with a minus sign, and recharge, with a plus sign, write tv_num.
            // Every other type leaves it empty.
            viewHold.tv_num.setText("-"+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getGoldAmount4String()))+" ");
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
            // Formatted the same way as the withdraw branch, but with a plus sign.
            viewHold.tv_num.setText("+"+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getGoldAmount4String()))+" ");
        } else if ("slot_tip_out".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.yuyuaward));//获取奖励
        } else if ("activity_tip_out".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.yuyuawardget));
        } else if ("red_envelope_out".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.awaered));
        } else if ("card_buy".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.quan_exchange));//购买并兑换卡券
        } else if ("red_envelope_refund".equals(list.get(position).getGoldType())) {
            viewHold.tv_title.setText(context.getString(R.string.yuyuawardget));
        }

        // "finish" shows the success text and "failure" the failed text. "init", "process", null
        // and any other value all show the dealing text. Matching is lowercase, unlike the names
        // in the note below.
        viewHold.tv_order.setVisibility(View.VISIBLE);
        //INIT:初始化 PROCESS:处理中 FINISH:完成 FAILURE：失败
        if ("init".equals(list.get(position).getWithdrawRechargeStatus())) {
            // The id is concatenated as it is, so a null id prints as the text null before the
            // bracketed status.
            viewHold.tv_order.setText(list.get(position).getWithdrawRechargeId() + "(" + context.getString(R.string.dealing_intoo) + ")");
        } else if ("process".equals(list.get(position).getWithdrawRechargeStatus())) {
            viewHold.tv_order.setText(list.get(position).getWithdrawRechargeId() + "(" + context.getString(R.string.dealing_intoo) + ")");
        } else if ("finish".equals(list.get(position).getWithdrawRechargeStatus())) {
            viewHold.tv_order.setText(list.get(position).getWithdrawRechargeId() + "(" + context.getString(R.string.success_into) + ")");
        } else if ("failure".equals(list.get(position).getWithdrawRechargeStatus())) {
            viewHold.tv_order.setText(list.get(position).getWithdrawRechargeId() + "(" + context.getString(R.string.fl_red_pakeage) + ")");
        } else {
            viewHold.tv_order.setText(list.get(position).getWithdrawRechargeId() + "(" + context.getString(R.string.dealing_intoo) + ")");
        }
        // HH is the 24-hour field, so afternoon hours print as 12 to 23, and seconds are always
        // shown.
        String time = dateToString(new Date(list.get(position).getCreateTime()), "yyyy-MM-dd HH:mm:ss");
        viewHold.tv_time.setText(time);
        return convertView;
    }

    /**
     * Holds the four TextViews of one inflated row; one instance stays in each row's tag for as
     * long as the row exists.
     */
    class ViewHold {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_order;
    }

    /**
     * Formats a numeric string with thousands grouping and picks how many decimals to show from
     * how many characters follow the first dot.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // A null text throws NullPointerException here, outside the try. Only a dot after the
        // first character counts, so no dot, or a leading dot as in ".5", takes the whole-number
        // pattern.
        if (text.indexOf(".") > 0) {
            // For "1234.5" this is 1, which gives "1,234.50". One and two digits both get two
            // decimals, and five or more are rounded to five, so "0.1234567" gives "0.12346".
            int length = text.length() - text.indexOf(".") - 1;
            switch (length) {
                case 0:
                    // A trailing dot as in "12." leaves no digits after it and prints "12".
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
        // Parsing happens after the pattern is chosen and does not accept grouping, so "1,234.5"
        // fails, becomes zero, and prints with the pattern its dot chose, here "0.00".
        double number = 0.0;
        try {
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
        // A new formatter is built on each call with the default locale and time zone; a malformed
        // pattern makes this constructor throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String dateStr = format.format(date);
        return dateStr;
    }
}
