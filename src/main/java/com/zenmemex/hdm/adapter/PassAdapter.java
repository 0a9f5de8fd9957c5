/*
 * Shows one row per ticket, with a slot-type label mapped from the commodity type, a duration in
 * seconds and a formatted ticket count. It also shows an expiry date built from a millisecond
 * timestamp by stampToDate, plus the ticket code. Row views are recycled through a ViewHold kept
 * in the view tag, and each bind rewrites every field. The static helpers can be used without an
 * adapter instance. getCurrentLanguage reads a saved preference through the adapter's context.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.TickBean;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassAdapter extends BaseAdapter {
	private Context context;
	private List<TickBean> list;
	public PassAdapter(Context context, List<TickBean> list) {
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
		// This new holder is used only when a view is inflated; recycled views bring their own
		// holder through the tag.
		ViewHold holder = new ViewHold();
		if (view == null) {
			view = View.inflate(context, R.layout.item_no_use, null);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
			holder.tv_order = (TextView) view.findViewById(R.id.tv_order);
			holder.tv_use = (TextView) view.findViewById(R.id.tv_use);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.line_yuyu = (ImageView) view.findViewById(R.id.line_yuyu);
			view.setTag(holder);
		}else{
			holder = (ViewHold) view.getTag();
		}
		// The divider image and count visibility are set on every bind, so a recycled view always
		// shows both regardless of what it had before.
		holder.line_yuyu.setImageResource(R.drawable.line_yuyu);
		holder.tv_num.setVisibility(View.VISIBLE);
		// Each known type gets its own label; any other value, including null, gets the slot_happy
		// label.
		if ("TV_SHOW".equals(list.get(i).getCommodityType())){
			holder.tv_type.setText(context.getString(R.string.slot_week));
		}else if ("TV_SHOW_MONTHLY".equals(list.get(i).getCommodityType())){
			holder.tv_type.setText(context.getString(R.string.slot_month));
		}else if ("TV_SHOW_HALF_YEAR".equals(list.get(i).getCommodityType())){
			holder.tv_type.setText(context.getString(R.string.slot_half_year));
		}else if ("TV_SHOW_YEAR".equals(list.get(i).getCommodityType())){
			holder.tv_type.setText(context.getString(R.string.slot_year));
		}else{
			holder.tv_type.setText(context.getString(R.string.slot_happy));
		}

		holder.tv_use.setText(context.getString(R.string.past_use));
		// The duration is shown as a bare number followed by a fixed "s" unit.
		holder.tv_money.setText(""+list.get(i).getSlotVideoDuration());
		holder.tv_unit.setText("s");
		// The formatted count fills the placeholder in the zong_num string resource.
		holder.tv_num.setText(String.format(context.getString(R.string.zong_num),fmtMicrometer(list.get(i).getTicketNum())));
		// The expiry time is turned into text first because stampToDate parses a string.
		holder.tv_time.setText(String.format(context.getString(R.string.valid_until),stampToDate(""+list.get(i).getExpireTime())));
		holder.tv_order.setText(list.get(i).getTicketCode());

		return view;
	}

	/**
	 * Reads the string as milliseconds since the epoch and formats it as year.month.day in the
	 * device's default time zone; "0" gives "1970.01.01" when that zone is UTC.
	 */
	public static String stampToDate(String s){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// Text that is not a whole number makes this throw NumberFormatException, which is not
		// caught here.
		long lt = new Long(s);
		Date date = new Date(lt);
		return simpleDateFormat.format(date);
	}
	/**
	 * Returns the saved language choice when one is stored; an empty stored value counts as no
	 * choice.
	 */
	public String getCurrentLanguage()
	{
		SharedPreferences sp = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
		String language= sp.getString("language", "");
		if (!"".equals(language))
		{
			return language;
		} else {
			// With no saved choice, this returns the country code of the current configuration
			// locale, not its language code.
			String slanguage =UIUtils.getResources().getConfiguration().locale.getCountry();
			return slanguage;
		}
	}
	/**
	 * @return 将金额格式化,保留后几位小数
	 */
	public static String fmtMicrometer(String text) {

		DecimalFormat df = null;

		// Same formatting rule as in the order adapter: the digits after the point pick two to
		// five decimals, text with no point gives a whole number, and unparsable text shows as 0.
		if (text.indexOf(".") > 0) {

			int length = text.length() - text.indexOf(".") - 1;

			if (length == 0) {
				df = new DecimalFormat("###,##0");
			}else if (length == 1) {
				df = new DecimalFormat("###,##0.00");
			}else if(length == 2){
				df = new DecimalFormat("###,##0.00");
			} else if(length == 3){
				df = new DecimalFormat("###,##0.000");
			} else if(length == 4){
				df = new DecimalFormat("###,##0.0000");
			} else{
				df = new DecimalFormat("###,##0.00000");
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

	class ViewHold{
		private ImageView line_yuyu;
		private TextView tv_type;
		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_unit;
		private TextView tv_order;
		private TextView tv_use;
		private TextView tv_num;
	}

}
