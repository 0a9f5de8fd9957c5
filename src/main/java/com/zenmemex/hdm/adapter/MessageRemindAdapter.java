/*
 * Shows reminder entries as rows of post title and notice time, the time being a millisecond
 * string rendered as yyyy-MM-dd HH:mm:ss in the device time zone.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MessageRemindBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息提醒
 */
public class MessageRemindAdapter extends BaseAdapter {
    private List<MessageRemindBean> list;
    private Context context;
    private String time;

    public MessageRemindAdapter(Context context, List<MessageRemindBean> list) {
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
        ViewHold viewHold = new ViewHold();

        if (view == null) {
            view = View.inflate(context, R.layout.item_my_message_remind, null);
            viewHold.tv_content = view.findViewById(R.id.tv_content);
            viewHold.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }

        // getNoticeTime must be a decimal millisecond string; Long.parseLong throws
        // NumberFormatException for null or non-numeric text, which fails the whole bind.
        Date date = new Date(Long.parseLong(list.get(i).getNoticeTime()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        viewHold.tv_content.setText(list.get(i).getPostTitle());
        viewHold.tv_time.setText(sdf.format(date));

        return view;
    }

    class ViewHold {
        private TextView tv_content;
        private TextView tv_time;
    }

    /**
     * 将日期按指定格式转为字符串
     */
    public static String dateToString(Date time, String formatType) {
        // Builds a new formatter from the caller's pattern on each call, so an invalid pattern
        // throws IllegalArgumentException; e.g. pattern HH:mm turns a 14:05 time into 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        String stringDate = formatter.format(time);

        return stringDate;
    }
}
