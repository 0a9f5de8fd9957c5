/*
 * Binds TimeSelectBean slots to selectable rows that show the play window, the per-segment
 * duration, a label for the slot type and a localized title. The caller marks one row through
 * setSelectTime and reads the chosen bean back with getSelectTime, and getView highlights the row
 * whose position equals that index. getCurrentLanguage picks which title is shown, and a long
 * title gets an icon that opens it in full in a dialog.
 */
package com.zenmemex.hdm.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.TimeSelectBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeSelectAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSelectBean> list;
    /**
     * Index of the selected row, where -1 means none; it starts at 0, so before setSelectTime is
     * called the first row is highlighted and returned.
     */
    private int selectTime;
    /**
     * Reassigned on every getCurrentLanguage call.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Only stores the index; the highlight moves once the caller calls notifyDataSetChanged.
     */
    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public TimeSelectAdapter(Context context, List<TimeSelectBean> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Returns null for -1 or an empty list; any other index must lie inside the list, or list.get
     * throws IndexOutOfBoundsException.
     */
    public TimeSelectBean getSelectTime(){
        if(selectTime==-1){
            return null;
        }
        if(list.size()<=0){
            return null;
        }
        return list.get(selectTime);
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
        // A fresh holder is filled only for a newly inflated row; a recycled row uses the holder
        // in its tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_time_select, null);
            viewHold.iv_select_time_item = convertView.findViewById(R.id.iv_select_time_item);
            viewHold.tv_time_item = convertView.findViewById(R.id.tv_time_item);
            viewHold.ll_bj = convertView.findViewById(R.id.ll_bj);
            viewHold.tv_remark = convertView.findViewById(R.id.tv_remark);
            viewHold.iv_remark = convertView.findViewById(R.id.iv_remark);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Both branches set the background and text color, so a recycled row never keeps the
        // highlight of its previous position.
        if (selectTime == position) {
            viewHold.ll_bj.setBackgroundResource(R.drawable.by_gradient_btbybybt);
            viewHold.tv_time_item.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            viewHold.ll_bj.setBackgroundResource(R.drawable.input_layout_shape);
            viewHold.tv_time_item.setTextColor(context.getResources().getColor(R.color.color_666));
        }
        // Each slot type appends its own label after the shared "start-end" and per-segment text,
        // and any type other than the four named gets the yearly label; in UTC, start "3600000"
        // and end "7200000" begin the text with "01:00-02:00".
        if("monthly".equals(list.get(position).getSlotType())){
            viewHold.tv_time_item.setText(stampToDate(list.get(position).getPlayStartTime()) + "-" + stampToDate(list.get(position).getPlayEndTime())+String.format(context.getString(R.string.per_segment),"" + list.get(position).getVideoDuration()) + context.getString(R.string.slot_month2));
        }else if("usually".equals(list.get(position).getSlotType())){
            viewHold.tv_time_item.setText(stampToDate(list.get(position).getPlayStartTime()) + "-" + stampToDate(list.get(position).getPlayEndTime())+String.format(context.getString(R.string.per_segment),"" + list.get(position).getVideoDuration()) + context.getString(R.string.slot_week12));
        }else if("goldeck_plan".equals(list.get(position).getSlotType())){
            viewHold.tv_time_item.setText(stampToDate(list.get(position).getPlayStartTime()) + "-" + stampToDate(list.get(position).getPlayEndTime())+String.format(context.getString(R.string.per_segment),"" + list.get(position).getVideoDuration()) + context.getString(R.string.goldeck_reciprocity2));
        }else if("semiannual".equals(list.get(position).getSlotType())){
            viewHold.tv_time_item.setText(stampToDate(list.get(position).getPlayStartTime()) + "-" + stampToDate(list.get(position).getPlayEndTime())+String.format(context.getString(R.string.per_segment),"" + list.get(position).getVideoDuration()) + context.getString(R.string.slot_half_year2));
        }else {
            viewHold.tv_time_item.setText(stampToDate(list.get(position).getPlayStartTime()) + "-" + stampToDate(list.get(position).getPlayEndTime())+String.format(context.getString(R.string.per_segment),"" + list.get(position).getVideoDuration()) + context.getString(R.string.slot_year2));
        }
        // "CN" shows the Cn title, "TW", "HK" and "MO" show the Hk title, and anything else shows
        // the En title; the info icon appears once the title is over 25 characters, or over 40 for
        // the En title.
        if ("CN".equals(getCurrentLanguage())) {
            viewHold.tv_remark.setText(list.get(position).getSlotTitleCn());
            if(viewHold.tv_remark.getText().toString().length()>25){
                viewHold.iv_remark.setVisibility(View.VISIBLE);
            }else {
                viewHold.iv_remark.setVisibility(View.GONE);
            }
        }else if("TW".equals(getCurrentLanguage())||"HK".equals(getCurrentLanguage())||"MO".equals(getCurrentLanguage())){
            viewHold.tv_remark.setText(list.get(position).getSlotTitleHk());
            if(viewHold.tv_remark.getText().toString().length()>25){
                viewHold.iv_remark.setVisibility(View.VISIBLE);
            }else {
                viewHold.iv_remark.setVisibility(View.GONE);
            }
        }else {
            viewHold.tv_remark.setText(list.get(position).getSlotTitleEn());
            if(viewHold.tv_remark.getText().toString().length()>40){
                viewHold.iv_remark.setVisibility(View.VISIBLE);
            }else {
                viewHold.iv_remark.setVisibility(View.GONE);
            }
        }
        // The dialog repeats the same language choice, so it shows the full text of the title the
        // row displays, and only its confirm button closes it.
        viewHold.iv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("CN".equals(getCurrentLanguage())) {
                    AlertDialog.Builder builder = new AlertDialog
                            .Builder(context)
                            .setMessage(list.get(position).getSlotTitleCn())
                            .setPositiveButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                }else if("TW".equals(getCurrentLanguage())||"HK".equals(getCurrentLanguage())||"MO".equals(getCurrentLanguage())){
                    AlertDialog.Builder builder = new AlertDialog
                            .Builder(context)
                            .setMessage(list.get(position).getSlotTitleHk())
                            .setPositiveButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog
                            .Builder(context)
                            .setMessage(list.get(position).getSlotTitleEn())
                            .setPositiveButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                }

            }
        });
        return convertView;
    }

    /**
     * Caches one row's views in its tag.
     */
    class ViewHold {
        private LinearLayout ll_bj;
        private ImageView iv_select_time_item;
        private TextView tv_time_item;
        private TextView tv_remark;
        private ImageView iv_remark;
    }

    /**
     * Returns the language stored under "language" in "languageSelect", or, when that is empty,
     * the country code of the context's current locale.
     */
    public String getCurrentLanguage() {
        String nowLanguage;
        sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        nowLanguage = sharedPreferences.getString("language", "");
        if (!"".equals(nowLanguage)) {
            return nowLanguage;
        } else {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            return config.locale.getCountry();
        }
    }

    /**
     * Works like the time formatter in TimePartAdapter but with HH:mm, so seconds are dropped:
     * "3723000" gives "01:02" in UTC, and a non-numeric string throws NumberFormatException.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
}
