/*
 * Lists the user's unused tickets, each row styled by commodity type and showing duration, expiry,
 * count and ticket code. The transfer button takes one of two paths, chosen by the member code set
 * through code(). With no code it opens TransferActivity directly. With a code it posts a
 * transfer-init request and remembers the clicked row in position1. On a "00000" reply,
 * httpRequestSuccess opens TransferDetailsActivity with the recipient data from the response and
 * the type and duration from the remembered row.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.TransferActivity;
import com.zenmemex.hdm.activity.TransferDetailsActivity;
import com.zenmemex.hdm.bean.TickBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未使用 列表
 */
public class NoUserAdapter extends BaseAdapter implements HttpRequestListener{

	private List<TickBean> list;
	private Context context;
	private final SharedPreferences mySharedPreferences;
	private final SharedPreferences.Editor myEditor;
	/**
	 * Member code set through code(); null or empty means the transfer button opens the plain
	 * transfer screen.
	 */
	private String code;
	/**
	 * Row of the most recent transfer-init request, -1 until the first one; a second tap before
	 * the reply arrives overwrites it, and the reply reads whatever row is stored here then.
	 */
	int position1 =-1;
	/**
	 * Must equal the literal checked in httpRequestSuccess, which compares with equals.
	 */
	private static final String TRANS_INIT_TAG = "trans_init_tag";

	public NoUserAdapter(Context context,List<TickBean> list) {

		this.context = context;
		this.list = list;
		mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		
	}
	/**
	 * Takes effect at the next click, because the listener reads the field then and not at bind
	 * time.
	 */
	public void code(String s){
		this.code = s;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHold viewHold = new ViewHold();
		if(convertView==null){

			convertView = View.inflate(context, R.layout.item_no_use, null);
			viewHold.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHold.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHold.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			viewHold.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			viewHold.ll =(LinearLayout) convertView.findViewById(R.id.ll);
			viewHold.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
			viewHold.ll_trafer = (LinearLayout) convertView.findViewById(R.id.ll_trafer);
			viewHold.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		// Colors and visibility are reset on every bind because recycled rows keep earlier
		// styling.
		viewHold.ll_trafer.setVisibility(View.VISIBLE);
		viewHold.tv_money.setTextColor(context.getResources().getColor(R.color.black));
		viewHold.tv_unit.setTextColor(context.getResources().getColor(R.color.black));
		viewHold.tv_type.setTextColor(context.getResources().getColor(R.color.black));
		viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.white));
		viewHold.tv_time.setTextColor(context.getResources().getColor(R.color.color_666));
		viewHold.tv_order.setTextColor(context.getResources().getColor(R.color.color_666));
		viewHold.tv_num.setTextColor(context.getResources().getColor(R.color.color_666));
		// Each known commodity type picks a label, row background and button background; any other
		// value, including null, gets the slot_happy label with yellow styling.
		if ("TV_SHOW".equals(list.get(position).getCommodityType())){
			viewHold.ll.setBackgroundResource(R.drawable.red_bg);
			viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_btby);
			viewHold.tv_type.setText(context.getString(R.string.slot_week));

		}else if ("TV_SHOW_MONTHLY".equals(list.get(position).getCommodityType())){
			viewHold.tv_type.setText(context.getString(R.string.slot_month));
			viewHold.ll.setBackgroundResource(R.drawable.zi_bg);
			viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_btbyzi);
		}else if ("TV_SHOW_HALF_YEAR".equals(list.get(position).getCommodityType())){
			viewHold.tv_type.setText(context.getString(R.string.slot_half_year));
			viewHold.ll.setBackgroundResource(R.drawable.lan_bg);
			viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_btbylan);
		}else if ("TV_SHOW_YEAR".equals(list.get(position).getCommodityType())){
			viewHold.tv_type.setText(context.getString(R.string.slot_year));
			viewHold.ll.setBackgroundResource(R.drawable.gren_bg);
			viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_btbylv);
		}else {
			viewHold.tv_type.setText(context.getString(R.string.slot_happy));
			viewHold.ll.setBackgroundResource(R.drawable.yellow_bg);
			viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_btbyh);
		}
		viewHold.tv_num.setVisibility(View.VISIBLE);
		// The duration number is shown with a literal "s" unit next to it.
		viewHold.tv_money.setText(list.get(position).getSlotVideoDuration()+"");
		viewHold.tv_unit.setText("s");
		// The expiry timestamp is turned into a string and then parsed back as milliseconds, so it
		// must be a whole number.
		viewHold.tv_time.setText(String.format(context.getString(R.string.valid_until), stampToDate(list.get(position).getExpireTime()+"")));
		viewHold.tv_num.setText(String.format(context.getString(R.string.zong_num), fmtMicrometer(list.get(position).getTicketNum())+""));
		viewHold.tv_order.setText(list.get(position).getTicketCode());
		viewHold.ll_trafer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both null and "" as empty.
				if (TextUtils.isEmpty(code)){
					Intent intent = new Intent(context, TransferActivity.class);
					intent.putExtra("type",list.get(position).getCommodityType());
					intent.putExtra("timeLong",list.get(position).getSlotVideoDuration());
					context.startActivity(intent);
				}else {
					// Saved before sending, because the reply handler only gets the response and
					// must find the row again.
					position1 = position;
					Map<Object,Object> map = new HashMap<>();
					map.put("memberCode",code);
					map.put("commodityType",list.get(position).getCommodityType());
					map.put("slotVideoDuration",list.get(position).getSlotVideoDuration());
					// The adapter itself receives the reply; the token goes in the URL and the tag
					// routes the reply.
					WebHelper.post(null, (Activity) context, NoUserAdapter.this, map,
							WebSite.transferTicketInit(mySharedPreferences.getString("sessionToken","")), TRANS_INIT_TAG);
				}
			}
		});
		return convertView;
	}
	/**
	 * Same as the date helper elsewhere but with dots, e.g. "yyyy.MM.dd"; a non-numeric string
	 * throws.
	 */
	public static String stampToDate(String s){
		String res;    
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	    long l = new Long(s); 
	    Date date = new Date(l); 
	    res = simpleDateFormat.format(date);
	    return res;
	}
	
	class ViewHold{
		private TextView tv_type;
		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_unit;
		private TextView tv_order;
		LinearLayout ll;
		TextView tv_use;
		LinearLayout ll_trafer;
		TextView tv_num;
	}
	/**
	 * Adds grouping separators and picks the decimal places from the digits after the first dot:
	 * "1234567" gives "1,234,567", "1234.5" gives "1,234.50" (one digit is padded to two), and
	 * "12.3456789" gives "12.34568" (six or more digits cap at five). A dot at index 0 is not
	 * counted, so ".5" uses the integer pattern and becomes "0" under half-even rounding. Symbols
	 * follow the default locale, and a null text throws.
	 */
	public static String fmtMicrometer(String text)
	{
		DecimalFormat df = null;
		if(text.indexOf(".") > 0){
			if(text.length() - text.indexOf(".")-1 == 0){
				df = new DecimalFormat("###,##0");
			}else if(text.length() - text.indexOf(".")-1 == 1){
				df = new DecimalFormat("###,##0.00");
			}else if(text.length() - text.indexOf(".")-1 == 2){
				df = new DecimalFormat("###,##0.00");
			}else if(text.length() - text.indexOf(".")-1 == 3){
				df = new DecimalFormat("###,##0.000");
			}else if(text.length() - text.indexOf(".")-1 == 4){
				df = new DecimalFormat("###,##0.0000");
			}else{
				df = new DecimalFormat("###,##0.00000");
			}
		}else{
			df = new DecimalFormat("###,##0");
		}
		// Any parse failure becomes 0.0, so bad input shows as "0" or, e.g., "0.00" and not as an
		// error.
		double number = 0.0;
		try
		{
			number = Double.parseDouble(text);
		}
		catch (Exception e)
		{
			number = 0.0;
		}
		return df.format(number);
	}

	/**
	 * 获取当前语种
	 */
	public String getCurrentLanguage() {

		SharedPreferences mySharedPreferences = context.getSharedPreferences("languageSelect",Context.MODE_PRIVATE);
		String language =mySharedPreferences.getString("language","");
		if (!"".equals(language)){
			return language;
		}else return UIUtils.getResources().getConfiguration().locale.getCountry();
	}

	@Override
	public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {
		if ("trans_init_tag".equals(tag)) {
			// optString gives "" for a missing retCode, so there is no null crash; any code other
			// than "00000" is ignored silently.
			if (jsonObject.optString("retCode").equals("00000")) {
				// getString throws if any recipient key is missing; in that case the stack trace
				// is printed and no screen opens.
				try {
					Intent intent = new Intent(context, TransferDetailsActivity.class);
					intent.putExtra("aimPhone", jsonObject.getString("aimPhone"));
					intent.putExtra("aimMemberCode", jsonObject.getString("aimMemberCode"));
					intent.putExtra("aimName",jsonObject.getString("aimName"));
					intent.putExtra("recordId",jsonObject.getString("recordId"));
					// The type and duration come from the row saved at click time, not from the
					// response.
					intent.putExtra("type",list.get(position1).getCommodityType());
					intent.putExtra("aimPortrait",jsonObject.getString("aimPortrait"));
					intent.putExtra("timeLong",list.get(position1).getSlotVideoDuration());
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Failed transfer-init requests are ignored; nothing is shown to the user.
	 */
	@Override
	public void httpRequestFail(VolleyError error, String tag) {

	}

}
