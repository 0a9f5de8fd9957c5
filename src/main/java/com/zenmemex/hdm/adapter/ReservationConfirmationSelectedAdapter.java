/*
 * Feeds a ListView from the caller's list of ReservationConfirmationSelected items, showing each
 * item's getTime() text in the row's tv_num view. The list is held by reference, not copied, so
 * getCount, getItem and getView always read its current contents.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.ReservationConfirmationSelected;

import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class ReservationConfirmationSelectedAdapter extends BaseAdapter {
	private Context context;
	private List<ReservationConfirmationSelected> list;

	public ReservationConfirmationSelectedAdapter(List<ReservationConfirmationSelected> list,Context context) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * 显示listView时会先调用getCount来显示item的数量
	 * 然后会调用getView方法来将条目数据返回
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReservationConfirmationSelected item = list.get(position);
		View view;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its TextView is cached in a ViewHolder tag. Recycled rows read that tag back and skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.item_reservation_sectioned,null);
			holder.tv_num=view.findViewById(R.id.tv_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_num.setText(list.get(position).getTime());
		return view;
	}

	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHolder {
		TextView tv_num;
	}
}
