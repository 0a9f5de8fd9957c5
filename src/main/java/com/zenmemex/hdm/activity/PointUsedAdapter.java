/*
 * Shows a list of PointGetBean records as rows with a localized title, a signed amount and a
 * creation time. getView reuses rows through a ViewHold tag and takes a country code from
 * getCurrentLanguage. It maps that code with getLanguageTags to a Chinese, Hong Kong or English
 * title, and passes the amount through fmtMicrometer and then ConversionHelper.trimZero.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.PointGetBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PointUsedAdapter extends BaseAdapter{
	private Context context;
	private List<PointGetBean> list;
	private SharedPreferences sharedPreferences;
	public PointUsedAdapter(Context context,List<PointGetBean> list){
		this.context = context;
		this.list = list;
		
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
		ViewHold viewHold = new ViewHold();
		// Only a newly inflated row looks up its TextViews; a recycled row gets them back from its
		// tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_point_get, null);
			viewHold.tv_title = ((TextView)convertView.findViewById(R.id.tv_title));
			viewHold.tv_time = ((TextView)convertView.findViewById(R.id.tv_time));
			viewHold.tv_num = ((TextView)convertView.findViewById(R.id.tv_num));
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		String language = getCurrentLanguage(); // 简体 繁体 英文
		String lang = getLanguageTags(language);
		if("zh_CN".equals(lang)){
			viewHold.tv_title.setText(list.get(position).getPointTypeCn());
		}else if("zh_TW".equals(lang)){
			viewHold.tv_title.setText(list.get(position).getPointTypeHk());
		}else{
			viewHold.tv_title.setText(list.get(position).getPointTypeEn());
		}
		
		// Negative amounts already carry their minus sign, so only other amounts get a "+" prefix.
		if (list.get(position).getAmount().contains("-")){
			viewHold.tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
		}else {
			viewHold.tv_num.setText("+"+ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAmount())));
		}

		Date date = new Date(list.get(position).getCreateTime());
		String createTime = dateToString(date, "yyyy-MM-dd HH:mm:ss");
		viewHold.tv_time.setText(createTime);
		return convertView;
	}
	
	class ViewHold{
		private TextView tv_title,tv_time,tv_num;
	}

	/**
	 * Picks a grouped pattern from the number of digits after the first dot, then formats the
	 * parsed double. For example, "1234.5" has one decimal, so "###,##0.00" gives "1,234.50". Six
	 * or more decimals are cut to five. A dot at index 0, or no dot, uses the integer pattern, and
	 * unparsable text formats as "0".
	 */
	public static String fmtMicrometer(String text)
	{
		DecimalFormat df = null;
		if(text.indexOf(".") > 0)
		{
			int length = text.length() - text.indexOf(".") - 1;
			if(length == 0)
			{
				df = new DecimalFormat("###,##0");
			}else if(length == 1)
			{
				df = new DecimalFormat("###,##0.00");
			}else if(length == 2)
			{
				df = new DecimalFormat("###,##0.00");
			}else if(length == 3)
			{
				df = new DecimalFormat("###,##0.000");
			}else if(length == 4)
			{
				df = new DecimalFormat("###,##0.0000");
			}else
			{
				df = new DecimalFormat("###,##0.00000");
			}
		}else
		{
			df = new DecimalFormat("###,##0");
		}
		double number = 0.0;
		try
		{
			number = Double.parseDouble(text);
		}catch (Exception e)
		{
			number = 0.0;
		}
		return df.format(number);
	}

	/**
	 * CN maps to simplified Chinese; TW, HK and MO map to zh_TW; any other code, including an
	 * empty one, falls back to en_US.
	 */
	public static String getLanguageTags(String screenTag) {
		if ("CN".equals(screenTag)) {
			return "zh_CN";
		} else if ("TW".equals(screenTag) || "HK".equals(screenTag) || "MO".equals(screenTag)) {
			return "zh_TW";
		} else {
			return "en_US";
		}
	}

	/**
	 * A non-empty saved "language" value wins; otherwise the country of the device's configured
	 * locale is used.
	 */
	public String getCurrentLanguage() {
		sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
		String select_language = sharedPreferences.getString("language","");
		if(!"".equals(select_language)){
			return select_language;
		}else{
			Locale locale = context.getResources().getConfiguration().locale;
			String language = locale.getCountry();
			return language;
		}
	}

	// 按给定格式把 Date 转成字符串
	public static String dateToString(Date date, String formatPattern) {
		// A new formatter is built on each call, using the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(date);
	}
}
