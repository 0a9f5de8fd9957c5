/*
 * Lists topic entries as rows, each showing a theme title, a theme description and a cover image.
 * getView inflates item_select_topic once per recycled row and caches the three views in a
 * ViewHold tag. On every call it rebinds both texts and starts a new Glide image load for the
 * row's position.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.SelectTopicBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SelectTopicAdapter extends BaseAdapter {
	private Context context;
	private List<SelectTopicBean> list;
	private View convertView;

	public SelectTopicAdapter(Context context, List<SelectTopicBean> list) {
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

		// First-time rows inflate the layout and fill the holder; recycled rows reuse the holder
		// stored as their tag.
		ViewHold hold = new ViewHold();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_topic, null);
			hold.iv_video = convertView.findViewById(R.id.iv_video);
			hold.tv_title = convertView.findViewById(R.id.tv_title);
			hold.tv_content = convertView.findViewById(R.id.tv_content);
			convertView.setTag(hold);

		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.tv_title.setText(list.get(position).getThemeTitleCn());
		hold.tv_content.setText(list.get(position).getThemeDescCn());
		// A fixed x-oss-process style query is appended to each image URL. The bitmap drawable
		// shows while loading and again on failure. Calling into() on the same ImageView lets
		// Glide replace the recycled row's earlier request.
		Glide.with(context).load(list.get(position).getThemeImgUrl() + "?x-oss-process=style/a-community-list").apply(new RequestOptions()
				.placeholder(R.drawable.bitmap)
				.error(R.drawable.bitmap)).into(hold.iv_video);

		return convertView;
	}
	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHold {
		private TextView tv_title, tv_content;
		private ImageView iv_video;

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
