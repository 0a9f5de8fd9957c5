/*
 * Renders selectable currency rows in which the shown total is the item's special price times the
 * quantity num, with labels laid out by paymentGateway. When paymentGateway is not 1, the type
 * label is only the localized currency name, and the unit label is the code, g for VIP, or empty
 * for unmatched codes. When it is 1, the type label also carries the one-unit special price and
 * code, except for VIP. Rows are recycled through a ViewHolder, the row at selectPosition shows
 * the checked image, and the divider v is hidden on the first row. Callers move the check with
 * setSelectPosition and then refresh the adapter.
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

import java.util.List;

public class CurrencySelectAdapter extends BaseAdapter {
    private Context context;
    private List<CurrencySelectBean> list;
    private int paymentGateway;
    private int selectPosition;
    /**
     * Parsed with Integer.parseInt on every bind, so it must be a decimal integer string; null or
     * "1.5" throws NumberFormatException while the row is drawn.
     */
    private String num;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Returns the last value set, or 0 if setSelectPosition was never called.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    public CurrencySelectAdapter(Context context, List<CurrencySelectBean> list, int paymentGateway, String num) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_currency_select, null);
            hold.tv_currency_type = (TextView) view.findViewById(R.id.tv_currency_type);
            hold.tv_currency_price = (TextView) view.findViewById(R.id.tv_currency_price);
            // Made visible only at inflation; recycled rows keep this because nothing in getView
            // hides it.
            hold.tv_currency_price.setVisibility(View.VISIBLE);
            hold.tv_currency_until = (TextView) view.findViewById(R.id.tv_currency_until);
            hold.cb_select = (ImageView) view.findViewById(R.id.cb_select);
            hold.v = view.findViewById(R.id.v);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }

        // Any gateway value other than 1 uses the plain-name layout; 1 adds the unit price to the
        // type label.
        if (paymentGateway != 1) {
            if ("USD".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.usd));
            } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.cny));
            } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.hdk));
            } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.mop));
            } else if ("VIP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.gold1));
            } else {
                hold.tv_currency_type.setText(context.getString(R.string.points));
            }
            if ("VIP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(context.getString(R.string.g));
                // The total is num times the special price, passed through getTwoDot and then
                // trimZero; e.g. num "3" and a special price of 2.5 give 7.5 before those helpers.
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else if ("USD".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(list.get(position).getPriceCurrency());
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(list.get(position).getPriceCurrency());
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(list.get(position).getPriceCurrency());
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(list.get(position).getPriceCurrency());
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else {
                // Unmatched currencies get no unit text, and it is cleared so a recycled row does
                // not keep the previous code.
                hold.tv_currency_until.setText("");
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            }
        } else {
            if ("USD".equals(list.get(position).getPriceCurrency())) {
                // Here the label shows the one-unit price, e.g. 2.5 for USD reads as the usd
                // string, the formatted 2.5, then "USD", while tv_currency_price still shows the
                // num-multiplied total.
                hold.tv_currency_type.setText(context.getString(R.string.usd) +" "+ ConversionHelper.trimZero(ConversionHelper.getTwoDot(Double.valueOf(list.get(position).getPriceSpecial()))) + " " + list.get(position).getPriceCurrency());
            } else if ("CNY".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.cny) +" "+ ConversionHelper.trimZero(ConversionHelper.getTwoDot(Double.valueOf(list.get(position).getPriceSpecial()))) + " " + list.get(position).getPriceCurrency());
            } else if ("HKD".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.hdk) +" "+ ConversionHelper.trimZero(ConversionHelper.getTwoDot(Double.valueOf(list.get(position).getPriceSpecial()))) + " " + list.get(position).getPriceCurrency());
            } else if ("MOP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_type.setText(context.getString(R.string.mop) +" "+ ConversionHelper.trimZero(ConversionHelper.getTwoDot(Double.valueOf(list.get(position).getPriceSpecial()))) + " " + list.get(position).getPriceCurrency());
            } else if ("VIP".equals(list.get(position).getPriceCurrency())) {
                // VIP alone has no unit price in its label under this gateway.
                hold.tv_currency_type.setText(context.getString(R.string.gold1));
            } else {
                hold.tv_currency_type.setText(context.getString(R.string.points) +" "+ ConversionHelper.trimZero(ConversionHelper.getTwoDot(Double.valueOf(list.get(position).getPriceSpecial()))) + " " + list.get(position).getPriceCurrency());
            }
            if ("VIP".equals(list.get(position).getPriceCurrency())) {
                hold.tv_currency_until.setText(context.getString(R.string.g));
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            } else {
                // Every non-VIP code, matched or not, shows its raw code as the unit here, while
                // the other gateway branch clears it for unmatched codes.
                hold.tv_currency_until.setText(list.get(position).getPriceCurrency());
                hold.tv_currency_price.setText(ConversionHelper.trimZero(ConversionHelper.getTwoDot(Integer.parseInt(num) * Double.valueOf(list.get(position).getPriceSpecial()))));
            }
        }

        // Both images are set on each bind because a recycled row may carry the other state.
        if (selectPosition == position) {
            hold.cb_select.setImageResource(R.drawable.select_time_after);
        } else {
            hold.cb_select.setImageResource(R.drawable.checkbefore);
        }
        // Only the first row hides divider v; both cases are set since a recycled row may have
        // come from either position.
        if (position == 0) {
            hold.v.setVisibility(View.GONE);
        } else {
            hold.v.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHold {
        private TextView tv_currency_type;
        private TextView tv_currency_until;
        private TextView tv_currency_price;
        private ImageView cb_select;
        private View v;
    }
}
