/*
 * Shows a list of strings as rows, each with an "s" appended, so "30" displays as "30s". The
 * single TextView of item_select_time is looked up once per inflated row and cached in a ViewHold
 * tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SelectTimeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SelectTimeAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Only a freshly inflated row runs findViewById; recycled rows take the holder back from
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_time, null);
			hold.tv_time = convertView.findViewById(R.id.tv_time);
			convertView.setTag(hold);

		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.tv_time.setText(list.get(position)+"s");
		return convertView;
	}
	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHold {
		private TextView tv_time;

	}
	/**
	 * Formats the Date with a new SimpleDateFormat, using the device's default locale and time
	 * zone.
	 */
	public static String dateToString(Date time, String formatType) {
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(formatType);
		return sdf.format(time);
	}

}
