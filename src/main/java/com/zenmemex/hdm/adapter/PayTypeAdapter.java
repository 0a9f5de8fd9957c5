/*
 * Lists payment methods in one of three modes chosen by selectedPayType. Mode 1 shows the
 * "JinGold" and "Goldbox" gateways, mode 2 shows the single "HDKPoint" row with its point balance,
 * and any other value shows every gateway except "JinGold" and "HDKPoint". The constructor splits
 * the incoming list into these sublists once, and getCount and getView both pick the same sublist
 * for the current mode. Balances are read from the "user" preferences and formatted by
 * fmtMicrometer.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.PayTypeBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    /**
     * list1 backs the default mode, list2 holds "HDKPoint" entries and list3 holds "JinGold" and
     * "Goldbox" entries; a "Goldbox" entry sits in both list1 and list3.
     */
    private List<PayTypeBean> list1 = new ArrayList<>();
    private List<PayTypeBean> list2 = new ArrayList<>();
    private List<PayTypeBean> list3 = new ArrayList<>();
    /**
     * getItem indexes this full list, not the sublist that the current mode shows.
     */
    private List<PayTypeBean> list;
    private Context context;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor mEditor;
    /**
     * selectPayType is the checked row's position within the shown sublist, and selectedPayType is
     * the mode; both start at 0, which checks the first row in the default mode.
     */
    private int selectPayType;
    private int selectedPayType;

    public PayTypeAdapter(Context context, List<PayTypeBean> list) {
        super();
        this.context = context;
        this.list = list;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        // For gateways [WeChat, JinGold, HDKPoint, Goldbox], list1 is [WeChat, Goldbox], list3 is
        // [JinGold, Goldbox] and list2 is [HDKPoint]; order within each sublist follows the input.
        for (int i = 0; i < list.size(); i++) {
            if (!"JinGold".equals(list.get(i).getPaymentGateway())
                    && !"HDKPoint".equals(list.get(i).getPaymentGateway())) {
                list1.add(list.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if ("JinGold".equals(list.get(i).getPaymentGateway())
                    || "Goldbox".equals(list.get(i).getPaymentGateway())) {
                list3.add(list.get(i));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if ("HDKPoint".equals(list.get(i).getPaymentGateway())) {
                list2.add(list.get(i));
            }
        }
    }

    public void setSelectPayType(int selectPayType) {
        this.selectPayType = selectPayType;
    }

    public void setSelectedPayType(int selectedPayType) {
        this.selectedPayType = selectedPayType;
    }

    /**
     * Replaces only the backing list; the three sublists keep their constructor contents, so the
     * rows shown do not change.
     */
    public void setList(List<PayTypeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (selectedPayType == 1) {
            return list3.size();
        } else if (selectedPayType == 2) {
            // Mode 2 always reports one row, the first "HDKPoint" entry, so list2 needs at least
            // one item.
            return 1;
        }
        return list1.size();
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
        ViewHold holder = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_type, null);
            holder.iv_pay_img = convertView.findViewById(R.id.iv_pay_img);
            holder.tv_pay_type_name = convertView.findViewById(R.id.tv_pay_type_name);
            holder.cb_is_pay = convertView.findViewById(R.id.cb_is_pay);
            holder.ll_pay_type = convertView.findViewById(R.id.ll_pay_type);
            holder.v = convertView.findViewById(R.id.v);
            holder.tv_pay_type_num = convertView.findViewById(R.id.tv_pay_type_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        // Chooses the same sublist as getCount. A disabled entry hides its content by collapsing
        // ll_pay_type, but it still occupies its position.
        List<PayTypeBean> shown = selectedPayType == 1 ? list3 : selectedPayType == 2 ? list2 : list1;
        if (shown.get(position).isEnable()) {
            holder.ll_pay_type.setVisibility(View.VISIBLE);
        } else {
            holder.ll_pay_type.setVisibility(View.GONE);
        }
        if (selectedPayType == 1) {
            if ("JinGold".equals(list3.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText("");
                holder.iv_pay_img.setImageResource(R.drawable.logo_pay);
                holder.iv_pay_img.setVisibility(View.VISIBLE);
                holder.tv_pay_type_num.setVisibility(View.GONE);
                holder.cb_is_pay.setVisibility(View.VISIBLE);
            } else if ("Goldbox".equals(list3.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText(context.getText(R.string.my_wallet));
                holder.iv_pay_img.setImageResource(R.drawable.jinku_hdk);
                holder.iv_pay_img.setVisibility(View.VISIBLE);
                holder.tv_pay_type_num.setVisibility(View.VISIBLE);
                holder.tv_pay_type_num.setTextColor(context.getResources().getColor(R.color.color_666));
                holder.tv_pay_type_num.setTextSize(16);
                // The stored balance string, for example "1234.5", becomes "1,234.50" through
                // fmtMicrometer before trimZero and the R.string.yue format are applied; a missing
                // value is read as "".
                holder.tv_pay_type_num.setText(String.format(context.getString(R.string.yue), ConversionHelper.trimZero(fmtMicrometer(mySharedPreferences.getString("currentGoldbox", "")))));
                holder.cb_is_pay.setVisibility(View.VISIBLE);
            }
        } else if (selectedPayType == 2) {
            if ("HDKPoint".equals(list2.get(position).getPaymentGateway())) {
                holder.cb_is_pay.setVisibility(View.GONE);
                holder.tv_pay_type_name.setText(context.getString(R.string.point_curr));
                // Same formatting as the Goldbox balance, shown on its own in larger black text
                // and with no selection mark.
                holder.tv_pay_type_num.setText(ConversionHelper.trimZero(fmtMicrometer(mySharedPreferences.getString("currentPoint", ""))));
                holder.tv_pay_type_num.setVisibility(View.VISIBLE);
                holder.tv_pay_type_num.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_pay_type_num.setTextSize(24);
                holder.iv_pay_img.setVisibility(View.GONE);
            }
        } else {

            // In the default mode every row shows a logo and a selection mark and hides the
            // balance; only the "HDKPoint" case then hides the logo again.
            holder.tv_pay_type_num.setVisibility(View.GONE);
            holder.iv_pay_img.setVisibility(View.VISIBLE);
            holder.cb_is_pay.setVisibility(View.VISIBLE);
            if ("JinGold".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText("");
                holder.iv_pay_img.setImageResource(R.drawable.logo_pay);
            } else if ("WeChat".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText(context.getString(R.string.wechat_pay));
                holder.iv_pay_img.setImageResource(R.drawable.weixinn_logo);
            } else if ("Goldbox".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText(context.getString(R.string.my_wallet));
                holder.iv_pay_img.setImageResource(R.drawable.jinku_hdk);
            } else if ("Alipay".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText(context.getString(R.string.alipay_way));
                holder.iv_pay_img.setImageResource(R.drawable.ipay_loge);
            } else if ("BocPay".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText(context.getString(R.string.boc_pay));
                holder.iv_pay_img.setImageResource(R.drawable.bank_loge);
            } else if ("HDKPoint".equals(list1.get(position).getPaymentGateway())) {
                holder.tv_pay_type_name.setText("");
                holder.iv_pay_img.setVisibility(View.GONE);
            }
        }
        // Compares against the position in the shown sublist, so the same index checks a different
        // gateway in each mode.
        if (selectPayType == position) {
            holder.cb_is_pay.setImageResource(R.drawable.select_time_after);
        } else {
            holder.cb_is_pay.setImageResource(R.drawable.checkbefore);
        }
        // The divider is hidden on the row at position 0 and on the row at position 4, and shown
        // on every other row.
        if (position != 0 && position != 4) {
            holder.v.setVisibility(View.VISIBLE);
        } else {
            holder.v.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHold {
        private TextView tv_pay_type_name;
        private ImageView iv_pay_img;
        private ImageView cb_is_pay;
        private LinearLayout ll_pay_type;
        private View v;
        private TextView tv_pay_type_num;
    }

    /**
     * The number of characters after the first "." picks the decimal places. None (as in "12.")
     * gives no decimals, 1 or 2 gives two, 3 or 4 keeps the count, and 5 or more gives five. So
     * "1234567.5" becomes "1,234,567.50" and "0.123456" becomes "0.12346". A leading dot as in
     * ".5" is not found by indexOf > 0, so it falls to the whole-number pattern, and a null text
     * throws.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int end = text.length() - text.indexOf(".") - 1;
            switch (end) {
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
            // Text without a dot is formatted as a whole number with grouping, for example
            // "1234567" becomes "1,234,567".
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // The value goes through a double, so formatting uses double precision and
            // DecimalFormat's default half-even rounding.
            number = Double.parseDouble(text);
        } catch (Exception e) {
            // unparsable input is formatted as zero
        }
        return df.format(number);
    }

}
