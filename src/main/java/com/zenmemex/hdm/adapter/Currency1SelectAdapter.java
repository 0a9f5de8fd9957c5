/*
 * Lists currency options, each row showing a localized currency name and a formatted special
 * price. The row's currency code picks both the name string and how the price is written. VIP adds
 * the g unit string; USD, CNY, HKD and MOP add their own code; anything else goes through
 * fmtMicrometer for grouped digits with no unit. The select icon gets an image from selectPosition
 * but is then hidden on every bind. fmtMicrometer is static and can be used without an adapter.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CurrencySelectBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.List;

public class Currency1SelectAdapter extends BaseAdapter {
    private Context context;
    private List<CurrencySelectBean> list;
    private int paymentGateway;
    /**
     * Defaults to 0, so the first row gets the selected image until setSelectPosition is called;
     * callers must refresh the adapter after changing it.
     */
    private int selectPosition;
    private String num;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public Currency1SelectAdapter(Context context, List<CurrencySelectBean> list, int paymentGateway, String num) {
        this.context = context;
        this.list = list;
        this.paymentGateway = paymentGateway;
        this.num = num;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_currency1_select, null);
            hold.tv_currency_type = (TextView) view.findViewById(R.id.tv_currency_type);
            hold.tv_currency_price = (TextView) view.findViewById(R.id.tv_currency_price);
            // Set only when a row is inflated; recycled rows keep it because nothing in getView
            // hides it.
            hold.tv_currency_price.setVisibility(View.VISIBLE);
            hold.cb_select = (ImageView) view.findViewById(R.id.cb_select);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        // Codes are matched case-sensitively; null or any other code, e.g. "EUR" or "usd", falls
        // through to the points label.
        if ("USD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_type.setText(context.getString(R.string.isd));
        } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_type.setText(context.getString(R.string.cny));
        } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_type.setText(context.getString(R.string.ihkd));
        } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_type.setText(context.getString(R.string.imop));
        } else if ("VIP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_type.setText(context.getString(R.string.gold));
        } else {
            hold.tv_currency_type.setText(context.getString(R.string.hdk_point));
        }

        //--- 优惠货币价格 ---
        if ("VIP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_price.setText(ConversionHelper.trimZero(list.get(position).getPriceSpecial4String()) + " " + context.getString(R.string.g));
        } else if ("USD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_price.setText(ConversionHelper.trimZero(list.get(position).getPriceSpecial4String()) + " " + list.get(position).getPriceCurrency());
        } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_price.setText(ConversionHelper.trimZero(list.get(position).getPriceSpecial4String()) + " " + list.get(position).getPriceCurrency());
        } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_price.setText(ConversionHelper.trimZero(list.get(position).getPriceSpecial4String()) + " " + list.get(position).getPriceCurrency());
        } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
            hold.tv_currency_price.setText(ConversionHelper.trimZero(list.get(position).getPriceSpecial4String()) + " " + list.get(position).getPriceCurrency());
        } else {
            // Only unmatched currencies get grouped formatting before trimZero, e.g. "1234567"
            // becomes "1,234,567".
            hold.tv_currency_price.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPriceSpecial4String())));
        }

        //--- select图片显示 ---
        if (selectPosition == position) {
            hold.cb_select.setImageResource(R.drawable.select_time_after);
        } else {
            hold.cb_select.setImageResource(R.drawable.checkbefore);
        }
        // Hidden right after its image is set, so this layout never shows the selection.
        hold.cb_select.setVisibility(View.GONE);

        return view;
    }

    /**
     * 金额格式化
     */
    public static String fmtMicrometer(String text) {
        // Picks the pattern from how many characters follow the first dot: none gives no decimals,
        // one or two give two, three gives three, four gives four, and five or more give five. For
        // example, "1234.5" has one, uses "###,##0.00" and becomes "1,234.50" where commas group
        // digits.
        DecimalFormat df = null;
        // indexOf must be above 0, so text starting with the dot, such as ".5", uses the integer
        // pattern just as text without a dot does; null text throws NullPointerException here.
        if (text.indexOf(".") > 0) {
            int mum = text.length() - text.indexOf(".") - 1;
            if (mum == 0) {
                df = new DecimalFormat("###,##0");
            } else if (mum == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (mum == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (mum == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (mum == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that does not parse formats as zero under the pattern already chosen: "abc" gives
        // "0", while "1.2.3" has three characters after its first dot and gives "0.000".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        // DecimalFormat groups and marks decimals with the default locale's symbols and rounds
        // half-even past the pattern's digits, e.g. "2.123456" is cut to five places as "2.12346".
        return df.format(number);
    }

    class ViewHold {
        private TextView tv_currency_type;
        private TextView tv_currency_price;
        private ImageView cb_select;
    }
}
