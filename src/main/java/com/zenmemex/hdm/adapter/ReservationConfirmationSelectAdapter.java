/*
 * Binds a list of reservation time slots, each showing its start and end time or a sold-out label,
 * and styles every row by its sold-out state, its selection and whether it can be picked.
 * isEnabled decides whether a slot can be picked from its locked flag and the buy start time in
 * selectTime, compared against the device clock shifted by getDateTime. The setters replace the
 * selected time and the clock offset that isEnabled reads on later calls.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.ReservationConfirmationBean;
import com.zenmemex.hdm.bean.TimeSelectBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReservationConfirmationSelectAdapter extends BaseAdapter {

    private List<ReservationConfirmationBean> list = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context context;

    private TimeSelectBean selectTime;
    /**
     * Offset subtracted from System.currentTimeMillis() before the result is compared with the buy
     * window times.
     */
    private long getDateTime;
    private int position;

    public ReservationConfirmationSelectAdapter(List<ReservationConfirmationBean> list, Context context, TimeSelectBean selectTime, long getDateTime) {
        this.list = list;
        this.context = context;
        this.selectTime = selectTime;
        this.getDateTime = getDateTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectTime(TimeSelectBean selectTime) {
        this.selectTime = selectTime;
    }

    public void setGetDateTime(long getDateTime) {
        this.getDateTime = getDateTime;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReservationConfirmationBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A slot is enabled only when selectTime is set, the slot is not locked, and the buy start
     * time is before the shifted clock. For example, a clock of 1,000,000 and a getDateTime of
     * 200,000 give 800,000, so a start of 700,000 enables the slot and 900,000 does not. The start
     * time is unboxed, so a null value throws NullPointerException.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean flag = false;
        ReservationConfirmationBean reservationConfirmationBean = getItem(position);
        if (selectTime != null) {
            Long distanceBuyEndTime = selectTime.getDistanceBuyEndTime();
            Long distanceBuyStartTime = selectTime.getDistanceBuyStartTime();
            long currentTimeMillis = System.currentTimeMillis();
            Boolean f = !reservationConfirmationBean.isLocked()
                    && distanceBuyEndTime > currentTimeMillis - getDateTime
                    && distanceBuyStartTime < currentTimeMillis - getDateTime;
            flag = !reservationConfirmationBean.isLocked()
                    && (distanceBuyStartTime < (currentTimeMillis - getDateTime));
        }
        return flag;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ReservationConfirmationBean communityBean = list.get(i);
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_reservation_section, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.rl_reservation_bg = (RelativeLayout) convertView.findViewById(R.id.rl_reservation_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Styling runs in three passes, each overriding the one before: the sold-out state sets
        // text and background, the selection sets the check mark, text colour and background, and
        // a disabled slot finally greys the row out and hides the check mark.
        if (communityBean.isState() == false) {
            holder.tv_num.setText(getText(communityBean));
            holder.tv_num.setBackgroundResource(R.drawable.by_gradient_btbybybt);
        } else {
            holder.tv_num.setText(context.getString(R.string.sold_out));
            // Slots of clipType "lucky" use the gold backgrounds in every state.
            if ("lucky".equals(communityBean.getClipType())) {
                holder.tv_num.setBackgroundResource(R.drawable.gold_luck);
            } else {
                holder.tv_num.setBackgroundResource(R.drawable.input_layout_shape);
            }
        }
        if (communityBean.isSelect() == true) {
            holder.iv_check.setVisibility(View.VISIBLE);
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.black));
            if ("lucky".equals(communityBean.getClipType())) {
                holder.tv_num.setBackgroundResource(R.drawable.gold_luck_select);
            } else {
                holder.tv_num.setBackgroundResource(R.drawable.by_gradient_btbybybt);
            }
        } else {
            holder.iv_check.setVisibility(View.GONE);
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.color_666));
            if ("lucky".equals(communityBean.getClipType())) {
                holder.tv_num.setBackgroundResource(R.drawable.gold_luck);
            } else {
                holder.tv_num.setBackgroundResource(R.drawable.input_layout_shape);
            }
        }
        // Uses the same isEnabled check the list uses to decide clicks, so rows that cannot be
        // clicked look inactive even when selected.
        if (!isEnabled(i)) {
            holder.iv_check.setVisibility(View.GONE);
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.fdffdd8e0));
            if ("lucky".equals(communityBean.getClipType())) {
                holder.tv_num.setBackgroundResource(R.drawable.gold_luck_no);
            } else {
                holder.tv_num.setBackgroundResource(R.drawable.by_gradient_by);
            }
        }
        return convertView;
    }

    /**
     * Builds three lines: start time, "~", end time, e.g. "09:00:00\n~\n10:00:00".
     */
    private String getText(ReservationConfirmationBean communityBean) {
        String startTime = this.stampToDate1(communityBean.getClipStartTime());
        String endTime = this.stampToDate1(communityBean.getClipEndTime());
        String text = startTime + "\n~\n" + endTime;
        return text;
    }

    /**
     * Parses s as epoch milliseconds and formats it as HH:mm:ss in the device's default time zone;
     * a null or non-numeric string throws NumberFormatException.
     */
    public String stampToDate1(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    class ViewHolder {
        TextView tv_num;
        ImageView iv_check;
        RelativeLayout rl_reservation_bg;
    }
}
