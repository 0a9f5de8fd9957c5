/*
 * Renders revenue records as list rows: creation time, an amount with thousands grouping and a
 * unit string, expiry time, and a status label coloured by tip status. getView inflates each row
 * once and caches its views in a ViewHold tag. It builds the amount by chaining
 * ConversionHelper.getFourDot, fmtMicrometer and ConversionHelper.trimZero in that order, and
 * formats both timestamps through dateToString. fmtMicrometer picks the number of decimal places
 * from the count of digits after the dot in its input.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.RevenueRecordsBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class RevenueRecordsAdapter extends BaseAdapter {
	private Context context;
	private List<RevenueRecordsBean> list;

	public RevenueRecordsAdapter(Context context, List<RevenueRecordsBean> list) {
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

		// A fresh holder is built on every call, but in the recycled branch it is replaced by the
		// one stored on first inflate.
		ViewHold hold = new ViewHold();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_revenue_records, null);
			hold.tv_time = convertView.findViewById(R.id.tv_time);
			hold.tv_num = convertView.findViewById(R.id.tv_num);
			hold.tv_time_out = convertView.findViewById(R.id.tv_time_out);
			hold.tv_status = convertView.findViewById(R.id.tv_status);
			hold.v = convertView.findViewById(R.id.v);
			hold.tv_time_out_title = convertView.findViewById(R.id.tv_time_out_title);
			convertView.setTag(hold);

		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// tv_time and tv_time_out get their final text from the formatted dates further down;
		// these raw values are overwritten in the same call.
		hold.tv_time.setText(list.get(position).getCreateTime() + "");
		// The tip amount becomes a double and goes through getFourDot, then fmtMicrometer for
		// grouping, then trimZero. The unit string g is appended after a single space.
		hold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(Double.valueOf(list.get(position).getTipAmount()))))+" "+context.getString(R.string.g));
		hold.tv_time_out.setText(list.get(position).getExpireTime()+"");
		// Statuses "1", "2" and "3" each set the label and its colour; "1" shows the expiry fields, "2" and "3" hide them.
		if ("1".equals(list.get(position).getTipStatus())) {
			hold.tv_status.setText(context.getString(R.string.to_be_withdrawn));
			hold.tv_status.setTextColor(context.getResources().getColor(R.color.e93c00));
			hold.tv_time_out.setVisibility(View.VISIBLE);
			hold.tv_time_out_title.setVisibility(View.VISIBLE);
			hold.tv_time_out.setTextColor(context.getResources().getColor(R.color.e93c00));
		}else if ("2".equals(list.get(position).getTipStatus())){
			hold.tv_status.setText(context.getString(R.string.withdrawn));
			hold.tv_time_out.setVisibility(View.INVISIBLE);
			hold.tv_time_out_title.setVisibility(View.INVISIBLE);
			hold.tv_status.setTextColor(context.getResources().getColor(R.color.f009c4d));
		}else if ("3".equals(list.get(position).getTipStatus())){
			hold.tv_status.setText(context.getString(R.string.expired));
			hold.tv_time_out.setVisibility(View.INVISIBLE);
			hold.tv_time_out_title.setVisibility(View.INVISIBLE);
			hold.tv_status.setTextColor(context.getResources().getColor(R.color.color_999));
		}
		// The value is taken as epoch milliseconds and formatted in the device's default time
		// zone. For example, 0 shows as 1970-01-01 00:00:00 under UTC.
		String time = dateToString(new Date(list.get(position).getCreateTime()), "yyyy-MM-dd HH:mm:ss");
		hold.tv_time.setText(time);
		String time1 = dateToString(new Date(list.get(position).getExpireTime()), "yyyy-MM-dd HH:mm:ss");
		hold.tv_time_out.setText(time1);

		return convertView;
	}
	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHold {
		private TextView tv_time, tv_num, tv_time_out,tv_status,tv_time_out_title;
		private View v;
	}
	/**
	 * The pattern is chosen by how many digits follow the first dot. "1234.5" has size 1 and
	 * yields "1,234.50", while "1234.56789" falls to the default and yields "1,234.56789". With no
	 * dot, or a dot at index 0 as in ".5", the integer pattern is used, so ".5" rounds half-even
	 * to "0".
	 */
	public static String fmtMicrometer(String text) {
		DecimalFormat df = null;
		if (text.indexOf(".") > 0) {
			int size=text.length()-text.indexOf(".")-1;
			switch (size){
				case 0:
					df = new DecimalFormat("###,##0");
					break;
				case 1:
					df = new DecimalFormat("###,##0.00");
					break;
				case 2:
					df = new DecimalFormat("###,##0.00");
					break;
				case 3:
					df = new DecimalFormat("###,##0.000");
					break;
				case 4:
					df = new DecimalFormat("###,##0.0000");
					break;
				default:
					df = new DecimalFormat("###,##0.00000");
					break;
			}
		} else {
			df = new DecimalFormat("###,##0");
		}
		// Unparseable text is swallowed and formats as zero, so "abc" gives "0"; a null text
		// throws at indexOf above.
		double number = 0.0;
		try {
			number = Double.parseDouble(text);
		} catch (Exception e) {
		}
		return df.format(number);

	}
	/**
	 * A new SimpleDateFormat is built on every call, using the default locale and time zone. An
	 * invalid pattern throws IllegalArgumentException.
	 */
	public static String dateToString(Date time, String formatType) {
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(formatType);
		return sdf.format(time);
	}

}
