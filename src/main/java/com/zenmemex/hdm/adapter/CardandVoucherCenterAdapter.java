/*
 * Binds CardandVoucherCenterBean entries to item_card_voucher_center rows, with a tag-stored
 * holder so recycled rows skip the view lookups. For each entry the ticket type code picks a title
 * string and a background drawable. The slot video duration is shown with an "s" unit, and the
 * expire date is put into the after_purchase format string.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CardandVoucherCenterBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CardandVoucherCenterAdapter extends BaseAdapter {
    private Context context;
    private List<CardandVoucherCenterBean> list;

    public CardandVoucherCenterAdapter(Context context, List<CardandVoucherCenterBean> list) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is filled on inflation, otherwise taken from the recycled view's tag.
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_card_voucher_center, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_money_num = (TextView) view.findViewById(R.id.tv_money_num);
            holder.tv_money_unit = (TextView) view.findViewById(R.id.tv_money_unit);
            holder.ll_bg_stuts = (LinearLayout) view.findViewById(R.id.ll_bg_stuts);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHold) view.getTag();
        }

        // Types "1" to "5" each set both title and background. For any other value, null included,
        // neither is set, so a recycled row keeps the title and background of the entry it showed
        // before.
        if ("1".equals(list.get(i).getTicketType())){
            holder.tv_title.setText(context.getString(R.string.slot_week));
            holder.ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon);
        }
        else if ("2".equals(list.get(i).getTicketType())){
            holder.ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_monthly);
            holder.tv_title.setText(context.getString(R.string.slot_month));

        }
        else if ("3".equals(list.get(i).getTicketType())){
            holder.tv_title.setText(context.getString(R.string.slot_half_year));
            holder.ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_half);

        }
        else if ("4".equals(list.get(i).getTicketType())){
            holder.tv_title.setText(context.getString(R.string.slot_year));
            holder.ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_year);
        }
        else if ("5".equals(list.get(i).getTicketType())){
            holder.tv_title.setText(context.getString(R.string.slot_happy5));
            holder.ll_bg_stuts.setBackgroundResource(R.drawable.details_conpon_);

        }
        // Concatenating with "" turns the duration into text. A bare int passed to setText would
        // be read as a string resource id.
        holder.tv_money_num.setText(""+list.get(i).getSlotVideoDuration());
        holder.tv_money_unit.setText("s");
        // getExpireDate is the format argument for the after_purchase string; String.format uses
        // the default locale.
        holder.tv_time.setText(String.format(context.getString(R.string.after_purchase),list.get(i).getExpireDate()));
        return view;
    }

    /**
     * Creates a new SimpleDateFormat for each call with the default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    class ViewHold {
        private TextView tv_money_num;
        private TextView tv_money_unit;//单位
        private TextView tv_title;//标题
        private TextView tv_time;//时间
       private LinearLayout ll_bg_stuts;
    }
}
