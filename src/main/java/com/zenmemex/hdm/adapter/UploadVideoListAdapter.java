/*
 * Lists the user's time slots in a ListView, with the row layout and tap actions chosen by the
 * mode string given at construction. Mode "0" shows upload rows with a date and a time range;
 * tapping check opens UploadDetailsActivtiy for that slot. Mode "1" shows live rows with only the
 * time range and a share button. Mode "2" shows a date and time with neither button. The check and
 * share taps in modes other than "0" do not act in place; they post events on the default EventBus
 * for another component to handle. The two stampToDate helpers turn millisecond strings into HH:mm
 * and yyyy-MM-dd text.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.UploadDetailsActivtiy;
import com.zenmemex.hdm.activity.UploadVideoListActivity;
import com.zenmemex.hdm.bean.ListMySlotBean;
import com.zenmemex.hdm.bean.OldDate1Bean;
import com.zenmemex.hdm.bean.ShareEventBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadVideoListAdapter extends BaseAdapter {
    private List<ListMySlotBean> list;
    private Context context;
    /**
     * Mode selector compared as the strings "0", "1" and "2"; any other value matches no branch,
     * leaving recycled rows as they were last bound.
     */
    private String type;

    private int selectPostion;

    public UploadVideoListAdapter(List<ListMySlotBean> list, Context context, String type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
        ViewHolder viewHolder;

        final ListMySlotBean listMyActivityBean = list.get(position);
        // The layout is inflated only when no recycled view is offered; the holder is kept in the
        // view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_upload_video_list, null);
            viewHolder.tv_date = convertView.findViewById(R.id.tv_date);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.ll_share = convertView.findViewById(R.id.ll_share);
            viewHolder.ll_check = convertView.findViewById(R.id.ll_check);
            viewHolder.tv_look = convertView.findViewById(R.id.tv_look);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
                // Upload mode puts the calendar date in tv_date and the clock range in tv_time.
                if ("0".equals(type)) {
                            viewHolder.tv_time.setVisibility(View.VISIBLE);
                            viewHolder.ll_share.setVisibility(View.GONE);
                            viewHolder.ll_check.setVisibility(View.VISIBLE);
                            viewHolder. tv_look.setText(context.getString(R.string.upload));
                            viewHolder. tv_date.setText(stampToDate1(list.get(position).getPlayStartTime()));

                } else if ("1".equals(type)) {
                             // Live mode hides tv_time and puts the clock range in tv_date
                             // instead, e.g. 09:00-10:30.
                             viewHolder.tv_time.setVisibility(View.GONE);
                            viewHolder.ll_share.setVisibility(View.VISIBLE);
                            viewHolder.ll_check.setVisibility(View.VISIBLE);
                            viewHolder. tv_look.setText(context.getString(R.string.live));
                             viewHolder. tv_date.setText(stampToDate(list.get(position).getPlayStartTime())+"-"+ stampToDate(list.get(position).getPlayEndTime()));

                }else if ("2".equals(type)) {
                    // Both buttons are GONE here, so their click listeners set below cannot fire
                    // in this mode.
                    viewHolder.tv_time.setVisibility(View.VISIBLE);
                    viewHolder.ll_share.setVisibility(View.GONE);
                    viewHolder.ll_check.setVisibility(View.GONE);
                    viewHolder. tv_date.setText(stampToDate1(list.get(position).getPlayStartTime()));

                }

        // Set on every bind, even when the view is hidden, so switching visibility never shows
        // stale text.
        viewHolder.tv_time.setText(stampToDate(list.get(position).getPlayStartTime())+"-"+ stampToDate(list.get(position).getPlayEndTime()));
        viewHolder.ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode is read at click time; the three extras identify the slot and its play
                // window to the details screen.
                if ("0".equals(type)) {
                    Intent intent = new Intent(context, UploadDetailsActivtiy.class);
                    intent.putExtra("slotId", list.get(position).getSlotId());
                    intent.putExtra("startTime", list.get(position).getPlayStartTime());
                    intent.putExtra("endTime", list.get(position).getPlayEndTime());
                    context.startActivity(intent);

                } else {
                  // In live mode, checking posts an empty OldDate1Bean instead of opening a
                  // screen.
                  EventBus.getDefault().post( new OldDate1Bean());
                }
            }
        });
        viewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag on the activity is cleared before the event, so subscribers see
                // it false.
                UploadVideoListActivity.select = false;
                // The event carries this row's position; subscribers find the slot by that index.
                EventBus.getDefault().post(new ShareEventBean(position));


            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_date, tv_time, tv_look, tv_share;
        LinearLayout ll_share, ll_check;

    }
    /**
     * Formats an epoch-millisecond string as HH:mm in the default time zone; "5400000" gives 01:30
     * when that zone is UTC. A null or non-numeric string throws NumberFormatException.
     */
    public static String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String res;
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * Formats an epoch-millisecond string as yyyy-MM-dd in the default time zone; "0" gives
     * 1970-01-01 when that zone is UTC. It parses the same way as stampToDate.
     */
    public static String stampToDate1(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String res;
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

}
