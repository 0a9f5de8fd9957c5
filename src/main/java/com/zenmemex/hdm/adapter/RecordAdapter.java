/*
 * Renders RecordBean history entries in item_record rows. Each bind sets a product name and
 * duration label from the commodity type, a count line, then a status, payment-method line and
 * amount or counterpart line chosen by the ticket type, and finally a time from stampToDate.
 * Amounts go through fmtMicrometer and then ConversionHelper.trimZero before resource strings are
 * wrapped around them. Rows are recycled through a ViewHold tag, so a view that a branch leaves
 * unset keeps the text of the row it last showed.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.RecordBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, read by position on every getView.
     */
    private List<RecordBean> list;

    public RecordAdapter(Context context, List<RecordBean> list) {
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
        // Filled only when a row is inflated; a recycled convertView supplies its own holder from
        // the tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_record, null);
            viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHold.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHold.tv_way = (TextView) convertView.findViewById(R.id.tv_way);
            viewHold.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);


            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Set first as the default name; only the fallback branch below replaces it.
        viewHold.tv_name.setText(context.getString(R.string.np_video_coupon));
        // The four TV_SHOW commodity types pass getSlotVideoDuration into their own format string
        // through String.format and show tv_type. Example: TV_SHOW_MONTHLY with duration 30
        // formats slot_monthl1 with 30. Any other type, null included, switches the name to
        // slot_happy5 and hides tv_type.
        if ("TV_SHOW".equals(list.get(position).getCommodityType())) {
          viewHold.tv_type.setText(String.format(context.getString(R.string.slot_weekl1),list.get(position).getSlotVideoDuration()));
          viewHold.tv_type.setVisibility(View.VISIBLE);
        }else if ("TV_SHOW_MONTHLY".equals(list.get(position).getCommodityType())) {
            viewHold.tv_type.setText(String.format(context.getString(R.string.slot_monthl1),list.get(position).getSlotVideoDuration()));
            viewHold.tv_type.setVisibility(View.VISIBLE);
        }else if ("TV_SHOW_HALF_YEAR".equals(list.get(position).getCommodityType())) {
            viewHold.tv_type.setText(String.format(context.getString(R.string.slot_half_yearl1),list.get(position).getSlotVideoDuration()));
            viewHold.tv_type.setVisibility(View.VISIBLE);
        } else if ("TV_SHOW_YEAR".equals(list.get(position).getCommodityType())) {
            viewHold.tv_type.setText(String.format(context.getString(R.string.slot_yearl1),list.get(position).getSlotVideoDuration()));
            viewHold.tv_type.setVisibility(View.VISIBLE);
        }else {
            viewHold.tv_name.setText(context.getString(R.string.slot_happy5));
            viewHold.tv_type.setText(context.getString(R.string.slot_happy1));
            viewHold.tv_type.setVisibility(View.GONE);
        }
        // The count goes through fmtMicrometer only, with no trimZero step; a num whose text is
        // "12000" shows "/ 12,000" followed by end_unit.
        viewHold.tv_num.setText("/ "+fmtMicrometer(list.get(position).getNum() + "")+context.getString(R.string.end_unit));
        // Ticket type selects one of seven branches. Each of them sets tv_status and the
        // visibility of tv_money, which a recycled row would otherwise carry over.
        if ("purchase".equals(list.get(position).getTicketType())) {
            viewHold.tv_money.setVisibility(View.VISIBLE);
            // The null check is made on getAmount, while the text shown comes from
            // getAmount4String. JinGold and Goldbox put the number into the gr format string,
            // HDKPoint appends point_num1, and any other gateway appends the currency.
            if (list.get(position).getAmount()!=null){
                if ("JinGold".equals(list.get(position).getPaymentGateway())) {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+String.format(context.getString(R.string.gr),ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))));
                }else if ("Goldbox".equals(list.get(position).getPaymentGateway())) {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+String.format(context.getString(R.string.gr),ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))));
                }else if ("HDKPoint".equals(list.get(position).getPaymentGateway())) {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))+context.getString(R.string.point_num1));
                }else {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))+list.get(position).getCurrency());
                }
            } else {
                viewHold.tv_money.setText("");
            }

            // JinGold, Goldbox, Alipay, WeChat and BocPay each get a named payment method after
            // amount_remark_way; HDKPoint clears the line.
            if ("JinGold".equals(list.get(position).getPaymentGateway())) {
                viewHold.tv_way.setText(context.getString(R.string.amount_remark_way)+ context.getString(R.string.gold_jinku));
            }else  if ("Goldbox".equals(list.get(position).getPaymentGateway())) {
                viewHold.tv_way.setText(context.getString(R.string.amount_remark_way)+ context.getString(R.string.yuyu_way));
            }else  if ("Alipay".equals(list.get(position).getPaymentGateway())){
                viewHold.tv_way.setText(context.getString(R.string.amount_remark_way)+ context.getString(R.string.alipay_way));
            }else  if ("WeChat".equals(list.get(position).getPaymentGateway())){
                viewHold.tv_way.setText(context.getString(R.string.amount_remark_way)+ context.getString(R.string.wechat_pay));
            }else  if ("BocPay".equals(list.get(position).getPaymentGateway())){
                viewHold.tv_way.setText(context.getString(R.string.amount_remark_way)+ context.getString(R.string.boc_pay));
            }else  if ("HDKPoint".equals(list.get(position).getPaymentGateway())){
                viewHold.tv_way.setText("");
            }
            viewHold.tv_status.setText(context.getString(R.string.transfer_text));
        } else if ("use".equals(list.get(position).getTicketType())) {
            viewHold.tv_way.setText("");
            viewHold.tv_money.setVisibility(View.GONE);
            viewHold.tv_status.setText(context.getString(R.string.use));
        } else if ("transfer".equals(list.get(position).getTicketType())) {
            viewHold.tv_way.setText("");
            viewHold.tv_money.setVisibility(View.VISIBLE);
            // Transfers show fromto followed by the record's user name.
            viewHold.tv_money.setText(context.getString(R.string.fromto) + list.get(position).getUserName());
            viewHold.tv_status.setText(context.getString(R.string.send));
        } else if ("acquisition".equals(list.get(position).getTicketType())) {
            viewHold.tv_money.setVisibility(View.VISIBLE);
            viewHold.tv_way.setText("");
            viewHold.tv_status.setText(context.getString(R.string.gift));
            // TextUtils.isEmpty is true for both null and "", and either case shows club_name as
            // the source.
            if (TextUtils.isEmpty(list.get(position).getUserName())) {
                viewHold.tv_money.setText(context.getString(R.string.from) + context.getString(R.string.club_name));
            }else {
                viewHold.tv_money.setText(context.getString(R.string.from) + list.get(position).getUserName());
            }
        } else if ("back".equals(list.get(position).getTicketType())) {
            // tv_money is hidden for returns, yet the amount branches below still set its text.
            viewHold.tv_money.setVisibility(View.GONE);
            viewHold.tv_status.setText(context.getString(R.string.return_b));
            if (list.get(position).getAmount()!=null){
                if ("JinGold".equals(list.get(position).getPaymentGateway())) {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+String.format(context.getString(R.string.gr),ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))));
                }else if ("HDKPoint".equals(list.get(position).getPaymentGateway())) {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount4String()))+context.getString(R.string.point_num1));
                }else {
                    viewHold.tv_money.setText(context.getString(R.string.amount_remark_pay)+ConversionHelper.trimZero(fmtMicrometer((list.get(position).getAmount4String() + list.get(position).getCurrency()))));
                }
            }
            viewHold.tv_way.setText("");
        } else if ("overdue".equals(list.get(position).getTicketType())) {
            viewHold.tv_money.setVisibility(View.GONE);
            viewHold.tv_status.setText(context.getString(R.string.expiredd));
            viewHold.tv_way.setText("");
        } else if ("tpIssue".equals(list.get(position).getTicketType())) {
            // tpIssue rows show a fixed source text from form_lianhua and no payment method.
            viewHold.tv_money.setVisibility(View.VISIBLE);
            viewHold.tv_status.setText(context.getString(R.string.filter_exchange_text));
            viewHold.tv_money.setText(context.getString(R.string.form_lianhua));
            viewHold.tv_way.setText("");
        }
        // createTime is turned into text here and parsed back to a long inside stampToDate.
        viewHold.tv_time.setText(stampToDate(list.get(position).getCreateTime() + ""));
        return convertView;
    }

    class ViewHold {
        private TextView tv_num, tv_time, tv_money, tv_status,tv_way, tv_type, tv_name;

    }
    /**
     * 时间戳装换成日期
     */
    public static String stampToDate(String s) {
        // Reads s as a decimal long of epoch milliseconds and formats it as yyyy.MM.dd HH:mm:ss in
        // the default time zone. Non-numeric text throws NumberFormatException from the Long
        // constructor. Example: "0" gives 1970.01.01 00:00:00 when the zone is UTC.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * A non-empty 'language' value in the private languageSelect preferences takes priority.
     * Otherwise the country code comes from the locale of the Resources that UIUtils.getResources
     * returns.
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String country = sharedPreferences.getString("language", "");
        if (!"".equals(country)) {
            return country;
        }
        Resources resources = UIUtils.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getCountry();
        return language;
    }
    /**
     * Groups thousands with commas and chooses the fraction digits from how many characters follow
     * the first dot. None gives an integer, one or two give two places, three or four keep their
     * count, and more round half-even to five. Example: "1234.5" yields "1,234.50" and "3.141592"
     * yields "3.14159".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // The dot counts only after the first character; no dot, or a dot at index 0, selects the
        // integer pattern.
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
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
        // Any parse failure, such as for "abc", leaves 0, which is then formatted with the pattern
        // picked above.
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
}
