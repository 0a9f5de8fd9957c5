/*
 * Shows one list row per commodity. Each row has its name, sale price and optional original price
 * with a unit label picked by currency, and sales, stock and used counts run through fmtMicrometer
 * then ConversionHelper.trimZero. Rows are coloured black when the commodity is enabled and grey
 * when it is not. getView recycles row views through a ViewHold stored as the view tag. Every bind
 * rewrites text, visibility, colours and click listeners so a reused row never keeps another
 * item's state. The check label and the two count areas each open another activity with the row's
 * commodityId.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CancellationARecodeActivity;
import com.zenmemex.hdm.activity.EatStroeDetailsActivity;
import com.zenmemex.hdm.bean.OrderGenBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.List;

public class OrderGenAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, not copied; getCount and getView read it on every
	 * call, so edits to that list show up once the adapter is notified.
	 */
	private List<OrderGenBean> list;
	public OrderGenAdapter(Context context, List<OrderGenBean> list) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// A fresh holder is built on every call but is discarded on the recycle path, where the
		// one stored in the tag is used instead.
		ViewHold holder = new ViewHold();
		if (view == null) {
			view = View.inflate(context, R.layout.item_order_gen, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
			holder.tv_sale = (TextView) view.findViewById(R.id.tv_sale);
			holder.tv_hexiaoed = (TextView) view.findViewById(R.id.tv_hexiaoed);
			holder.tv_shengyu = (TextView) view.findViewById(R.id.tv_shengyu);
			holder.tv_check = (TextView) view.findViewById(R.id.tv_check);
			holder.tv_stuts = (TextView) view.findViewById(R.id.tv_stuts);
			holder.tv_sale_title = (TextView) view.findViewById(R.id.tv_sale_title);
			holder.tv_hexiaoed_title = (TextView) view.findViewById(R.id.tv_hexiaoed_title);
			holder.tv_shengyu_title = (TextView) view.findViewById(R.id.tv_shengyu_title);
			holder.tv_amount1 = (TextView) view.findViewById(R.id.tv_amount1);
			holder.ll_saled = (LinearLayout) view.findViewById(R.id.ll_saled);
			holder.ll_hxed = (LinearLayout) view.findViewById(R.id.ll_hxed);
			// Storing the holder as the tag lets later binds of this recycled view skip the
			// findViewById lookups.
			view.setTag(holder);
		}else{
			holder = (ViewHold) view.getTag();
		}

		holder.tv_title.setText(list.get(i).getCommodityName());

		// The currency picks only the unit string resource appended after the number; anything
		// other than VIP, HKD or MOP falls through to the points label.
		if ("VIP".equals(list.get(i).getCommodityPriceCurrency())){
			
			holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOnSale4String()))+" "+context.getString(R.string.gram_of_gold));
			// The original-price line is hidden when there is no original price and explicitly
			// re-shown otherwise, because a recycled row may arrive with it hidden.
			if (TextUtils.isEmpty(list.get(i).getCommodityPriceOriginal4String())){
				holder.tv_amount1.setVisibility(View.GONE);
			}else{
				holder.tv_amount1.setVisibility(View.VISIBLE);
				holder.tv_amount1.setText(context.getString(R.string.amount_num)+ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String()))+" "+context.getString(R.string.gram_of_gold));
			}
		}else if ("HKD".equals(list.get(i).getCommodityPriceCurrency())){
			
			holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOnSale4String()))+" "+context.getString(R.string.hdk));
			if (TextUtils.isEmpty(list.get(i).getCommodityPriceOriginal4String())){
				holder.tv_amount1.setVisibility(View.GONE);
			}else{
				holder.tv_amount1.setVisibility(View.VISIBLE);
				holder.tv_amount1.setText(context.getString(R.string.amount_num)+ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String()))+" "+context.getString(R.string.hdk));
			}
		}else if ("MOP".equals(list.get(i).getCommodityPriceCurrency())){

			holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOnSale4String()))+" "+context.getString(R.string.mop));
			if (TextUtils.isEmpty(list.get(i).getCommodityPriceOriginal4String())){
				holder.tv_amount1.setVisibility(View.GONE);
			}else{
				holder.tv_amount1.setVisibility(View.VISIBLE);
				holder.tv_amount1.setText(context.getString(R.string.amount_num)+ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String()))+" "+context.getString(R.string.mop));
			}
		}else{
			holder.tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOnSale4String()))+" "+context.getString(R.string.points));
			if (TextUtils.isEmpty(list.get(i).getCommodityPriceOriginal4String())){
				holder.tv_amount1.setVisibility(View.GONE);
			}else{
				holder.tv_amount1.setVisibility(View.VISIBLE);
				holder.tv_amount1.setText(context.getString(R.string.amount_num)+ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityPriceOriginal4String()))+" "+context.getString(R.string.points));
			}
		}
		// Counts go through the same formatter as prices, so a value like "1234" becomes "1,234"
		// in a locale that groups with commas.
		holder.tv_sale.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommoditySalesReal())));
		holder.tv_shengyu.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityStockCurrent())));
		holder.tv_hexiaoed.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(i).getCommodityUsed())));

		// Both branches set every coloured view, so a recycled row never keeps the colours of a
		// previously bound item.
		if (list.get(i).isCommodityEnable()){
			holder.tv_stuts.setText(context.getString(R.string.onsales));
			holder.tv_stuts.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_sale.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_shengyu.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_hexiaoed.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_check.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_sale_title.setTextColor(context.getResources().getColor(R.color.ef50));
			holder.tv_hexiaoed_title.setTextColor(context.getResources().getColor(R.color.color_fe39901));
			holder.tv_shengyu_title.setTextColor(context.getResources().getColor(R.color.f009c4d));
			holder.tv_amount1.setTextColor(context.getResources().getColor(R.color.ef50));
		}else{
			holder.tv_stuts.setText(context.getString(R.string.notonsales));
			holder.tv_stuts.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_amount.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_sale.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_shengyu.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_hexiaoed.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_check.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_sale_title.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_hexiaoed_title.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_shengyu_title.setTextColor(context.getResources().getColor(R.color.color_999));
			holder.tv_amount1.setTextColor(context.getResources().getColor(R.color.color_999));
		}
		// Listeners are reassigned on each bind and capture the final position i, so a tap always
		// refers to the item currently shown in this row.
		holder.tv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, EatStroeDetailsActivity.class)
						.putExtra("commodityId", list.get(i).getCommodityId())
						.putExtra("oren","oren")
				);
			}
		});

		// Both count areas open the same record screen and differ only in the type extra, "hx"
		// here and "ys" for the sales area below.
		holder.ll_hxed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CancellationARecodeActivity.class)
						.putExtra("type","hx")
						.putExtra("commodityId", list.get(i).getCommodityId())
				);
			}
		});

		holder.ll_saled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CancellationARecodeActivity.class)
						.putExtra("type","ys")
						.putExtra("commodityId", list.get(i).getCommodityId())
				);
			}
		});

		return view;
	}

	/**
	 * @return 将金额格式化,保留后几位小数
	 */
	public static String fmtMicrometer(String text) {

		// The number of digits after the point chooses the pattern, so the output keeps the
		// input's precision within the two-to-five-decimal range.
		DecimalFormat df = null;

		// The check is greater than zero, so text with no point, or one starting with a point such
		// as ".5", takes the whole-number pattern at the bottom; text must be non-null, since
		// indexOf runs before any parsing.
		if (text.indexOf(".") > 0) {

			// Digits after the first point, for example "12.345" gives 6 - 2 - 1 = 3.
			int length = text.length() - text.indexOf(".") - 1;

			// Zero digits happens only when the text ends with the point, as in "12.", which is
			// shown as a whole number.
			if (length == 0) {
				df = new DecimalFormat("###,##0");
			}else if(length == 1){
				// A single decimal is padded to two, so "5.5" becomes "5.50".
				df = new DecimalFormat("###,##0.00");
			}else if (length == 2) {
				df = new DecimalFormat("###,##0.00");
			} else if(length == 3){
				df = new DecimalFormat("###,##0.000");
			} else if(length == 4){
				df = new DecimalFormat("###,##0.0000");
			} else{
				// Five or more decimals are capped at five, so "1.234567" is rounded to "1.23457".
				df = new DecimalFormat("###,##0.00000");
			}

		} else {

			df = new DecimalFormat("###,##0");

		}

		double number = 0.0;

		// Text that cannot be parsed leaves number at 0.0, so such input is shown as "0" rather
		// than throwing.
		try {
			number = Double.parseDouble(text);
		} catch (Exception e) {
		}

		// Grouping puts a separator every three integer digits, for example "12345.6" becomes
		// "12,345.60".
		return df.format(number);

	}

	/**
	 * Caches the row's child views so each bind can reach them without a fresh lookup.
	 */
	class ViewHold{
		LinearLayout ll_saled;
		LinearLayout ll_hxed;
		TextView tv_title;
		TextView tv_amount;
		TextView tv_sale;
		TextView tv_hexiaoed;
		TextView tv_shengyu;
		TextView tv_stuts;
		TextView tv_check;
		TextView tv_sale_title;
		TextView tv_hexiaoed_title;
		TextView tv_shengyu_title;
		TextView tv_amount1;
	}
}
