/*
 * Shows slot entries grouped by date, one outer row per ListMySlotBean1. Each row shows a date
 * header and a nested list fed by its own MainTimeAdapter over the group's slot clips. Tapping the
 * header toggles the nested list between hidden and shown and swaps the arrow icon. Every bind
 * starts collapsed.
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
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.tools.UIUtils;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 没有挑选过广告位的列表
 */
public class NoPlayerAdapter extends BaseAdapter {
	/**
	 * One entry per date group; getCount, getItem and getView index straight into it.
	 */
	private List<ListMySlotBean1> list;
	private Context context;

	public NoPlayerAdapter(List<ListMySlotBean1> list, Context context) {

		this.list = list;
		this.context =context;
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
		
		// Allocated on each call but replaced by the cached holder when the view is recycled.
		ViewHold viewHold = new ViewHold();
		if(convertView==null){

			convertView = View.inflate(context, R.layout.item_my_time_video,null);
			viewHold.ll_time_part = (LinearLayout) convertView.findViewById(R.id.ll_time_part);
			viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHold.lv = (ListViewForScrollView) convertView.findViewById(R.id.lv);
			viewHold.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
//外层布局list
		viewHold.tv_time.setText(list.get(position).getDate());

		// Final copy so the click listener can reach this row's views.
		final ViewHold finalViewHold = viewHold;
//内层布局list
		MainTimeAdapter timeAdapter = new MainTimeAdapter(list.get(position).getSlotClipDTOs(),context);
      	viewHold.lv.setAdapter(timeAdapter);

		// Every bind starts collapsed, so a recycled row does not keep the state of the item it
		// showed before.
		viewHold.lv.setVisibility(View.GONE);
		viewHold.iv_expand.setImageResource(R.drawable.develop);
		viewHold.ll_time_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility is the only stored toggle state; it is read from the view itself, and
				// getView resets it on rebind.
				if (finalViewHold.lv.getVisibility() == View.VISIBLE) {
					finalViewHold.lv.setVisibility(View.GONE);
					finalViewHold.iv_expand.setImageResource(R.drawable.develop);
				} else {
					finalViewHold.lv.setVisibility(View.VISIBLE);
					finalViewHold.iv_expand.setImageResource(R.drawable.icon_arrow);

				}
			}
		});
		return convertView;
	}
	/**
	 * Parses a decimal millisecond string and formats it in the default time zone; a non-numeric
	 * or null string throws and is not caught, e.g. "0" gives the epoch date in that zone.
	 */
	public static String stampToDate(String s){
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long l = new Long(s);
		Date date = new Date(l);
		res = simpleDateFormat.format(date);
		return res;
	}

	class ViewHold{
		
		
		private LinearLayout ll_time_part;
		private TextView tv_time;
		private ImageView iv_expand;
		private ListViewForScrollView lv;
		private TextView tv_time1;


	}

	/**
	 * Returns the language saved under "language" in "languageSelect"; an empty or absent value
	 * falls back to the country code of the current resource locale.
	 */
	public String getCurrentLanguage() {

		SharedPreferences mySharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
		String language = mySharedPreferences.getString("language", "");
		if (!"".equals(language)) {
			return language;
		} else {
			return UIUtils.getResources().getConfiguration().locale.getCountry();
		}
	}

}
