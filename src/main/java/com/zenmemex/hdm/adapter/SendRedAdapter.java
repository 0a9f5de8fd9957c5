/*
 * Renders red-packet records as rows: type label, creation time, a status line with current and
 * total counts, and the amount with a unit string. getView maps status codes and red-envelope type
 * codes to string resources, and formats the creation time with stampToDate. getCurrentLanguage
 * returns a saved language choice or the locale's country code. fmtMicrometer groups a numeric
 * string with thousands separators.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.SendRed1Bean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SendRedAdapter extends BaseAdapter {
	private Context context;
	private List<SendRed1Bean> list;

	public SendRedAdapter(Context context,List<SendRed1Bean> list) {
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
			convertView = View.inflate(context,R.layout. item_get_red, null);
			hold.tv_name = convertView.findViewById(R.id.tv_name);
			hold.tv_time = convertView.findViewById(R.id.tv_time);
			hold.tv_status = convertView.findViewById(R.id.tv_status);
			hold.tv_num = convertView.findViewById(R.id.tv_num);
			convertView.setTag(hold);

		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// The creation time is turned into a string and parsed back to a long, so it must be whole
		// epoch milliseconds.
		hold.tv_time.setText(stampToDate(list.get(position).getCreateTime()+""));
		// Status "1" or "3" uses one format string and "2" another, both filled with the current
		// count and then the total count. Any other status clears the text, so a recycled row
		// shows nothing stale.
		if ("1".equals(list.get(position).getStatus())||"3".equals(list.get(position).getStatus())){
			hold.tv_status.setText(String.format(context.getResources().getString(R.string.num_one_red_pakeage),list.get(position).getCurrentNum()+"",list.get(position).getTotalNum()+""));
		}else if ("2".equals(list.get(position).getStatus())){
			hold.tv_status.setText(String.format(context.getResources().getString(R.string.ex_one_red_pakeage),list.get(position).getCurrentNum()+"",list.get(position).getTotalNum()+""));
		}else {
			hold.tv_status.setText("");
		}
		// The amount string is passed through trimZero, then the unit string g is appended after a
		// space.
		hold.tv_num.setText(ConversionHelper.trimZero(list.get(position).getAmount4String()) +" "+context.getString(R.string.g));
		//拼红包
		if ("RANDOM".equals(list.get(position).getRedEnvelopeType()) || "RANDOM_SUB_POOL".equals(list.get(position).getRedEnvelopeType())) {
			hold.tv_name.setText(context.getString(R.string.pin_one_red_pakeage));
		} else if ("MEAN".equals(list.get(position).getRedEnvelopeType())) {//普通红包
			hold.tv_name.setText(context.getString(R.string.com_one_red_pakeage));
		}
		// A red-envelope type other than RANDOM, RANDOM_SUB_POOL or MEAN leaves tv_name as set by
		// the row's last bind.
		return convertView;
	}
	//当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
	class ViewHold {
		private TextView tv_name, tv_time, tv_status, tv_num;
	}

	/**
	 * Parses s as epoch milliseconds, so "0" gives 1970-01-01 00:00:00 under UTC. Text such as
	 * "1.5" or "abc" throws NumberFormatException.
	 */
	public static String stampToDate(String s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	/**
	 * A non-empty saved "language" value wins. Otherwise the configuration locale's country code,
	 * such as "US", is returned, which is a country and not a language.
	 */
	public String getCurrentLanguage() {
		String language = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");
		if (!"".equals(language)) {
			return language;
		}
		return UIUtils.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * The decimal count follows the digits after the dot, so "1234.5" gives "1,234.50" and "10"
	 * gives "10". Unparseable text formats as "0".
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
		double number = 0.0;
		try {
			number = Double.parseDouble(text);
		} catch (Exception e) {
		}
		return df.format(number);
	}

}
