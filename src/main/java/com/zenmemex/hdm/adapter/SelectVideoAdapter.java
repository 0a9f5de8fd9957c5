/*
 * Builds rows for selectable video clips. Each row shows a clip time range, plus either the linked
 * video's title and cover or, when the item has no video bean, the ll layout instead. getView gets
 * the range from getTime, which converts the reservation bean's clip start and end strings to
 * HH:mm:ss text through stampToDate1. Both branches set the visibility of ll, tv_title and
 * iv_video, so a recycled row never keeps the other branch's layout.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.ReservationConfirmationBean;
import com.zenmemex.hdm.bean.SelectVideoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SelectVideoAdapter extends BaseAdapter {
	private Context context;
	private List<SelectVideoBean> list;

	public SelectVideoAdapter(Context context, List<SelectVideoBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 告诉系统我们要显示的item的数量
	 */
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

	/**
	 * 显示listView时会先调用getCount来显示item的数量
	 * 然后会调用getView方法来将条目数据返回
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold hold = new ViewHold();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_video, null);
			hold.iv_video = convertView.findViewById(R.id.iv_video);
			hold.tv_title = convertView.findViewById(R.id.tv_title);
			hold.tv_time = convertView.findViewById(R.id.tv_time);
			hold.ll = convertView.findViewById(R.id.ll);
			convertView.setTag(hold);

		} else {
			hold = (ViewHold) convertView.getTag();
		}
		SelectVideoBean item = list.get(position);
		// The reservation bean must be present and hold numeric clip times, or getTime throws.
		hold.tv_time.setText(getTime(item.getReservationConfirmationBean()));
		// With a video bean the row shows its title and cover and hides ll; without one it shows
		// only ll.
		if (list.get(position).getMyVideo1Bean() != null) {
			hold.tv_title.setText(list.get(position).getMyVideo1Bean().getVideoTitle());
			hold.ll.setVisibility(View.GONE);
			hold.iv_video.setVisibility(View.VISIBLE);
			hold.tv_title.setVisibility(View.VISIBLE);
			Glide.with(context).load(list.get(position).getMyVideo1Bean().getVideoCover()).apply(new RequestOptions()
					.placeholder(R.drawable.bu_bg_img)
					.error(R.drawable.bu_bg_img)).into(hold.iv_video);
		} else {
			hold.ll.setVisibility(View.VISIBLE);
			hold.tv_title.setVisibility(View.GONE);
			hold.iv_video.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String getTime(ReservationConfirmationBean item) {
		// Joins start and end with "~". For example, "0" and "3600000" give "00:00:00~01:00:00"
		// under UTC.
		return stampToDate1(item.getClipStartTime()) + "~" + stampToDate1(item.getClipEndTime());
	}

	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHold {
		private TextView tv_title, tv_time;
		private ImageView iv_video;
		private LinearLayout ll;

	}

	/**
	 * Parses str as epoch milliseconds, so null or non-numeric input throws NumberFormatException.
	 * Only the time of day is kept, so a range crossing midnight shows an end earlier than its
	 * start.
	 */
	public String stampToDate1(String str) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		Long time = new Long(str);
		Date date = new Date(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * Formats the Date with a new SimpleDateFormat, in the default locale and time zone.
	 */
	public static String dateToString(Date time, String formatType) {
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(formatType);
		return sdf.format(time);
	}


}
