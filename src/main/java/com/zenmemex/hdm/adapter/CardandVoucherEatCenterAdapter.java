/*
 * Binds a list of EatStoreBean records to list rows, one item_card_eat layout per record, showing
 * logo, name, remark and prices. getView inflates a new row or reuses a recycled one, keeps the
 * row's child views in a ViewHold stored as the row's tag, then fills them from the record at that
 * position. Each price is grouped with thousands separators by fmtMicrometer, passed through
 * ConversionHelper.trimZero, enlarged twice with HTML big tags and followed by a unit string
 * picked from the currency code. The list is held by reference, so its contents at render time
 * decide what every row shows.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EatStoreBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.List;

public class CardandVoucherEatCenterAdapter extends BaseAdapter{

    private Context context;

    /**
     * Stored as passed in, not copied; getCount and getView read it directly.
     */
    private List<EatStoreBean> list;


    public CardandVoucherEatCenterAdapter(Context context,List<EatStoreBean> list){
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
        // The position doubles as the id, so an id follows the slot, not the record, if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on every call, but when a row is reused it is replaced by the
        // one in the row's tag; it is only filled when a new row is inflated.
        ViewHold viewHold = new ViewHold();

        View view = null;

        if (convertView == null){

            view = View.inflate(context, R.layout.item_card_eat, null);
            viewHold.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHold.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHold.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            viewHold.tv_yuan_price = (TextView) view.findViewById(R.id.tv_yuan_price);
            viewHold.tv_yuan_price_zh = (TextView) view.findViewById(R.id.tv_yuan_price_zh);
            viewHold.tv_yuan_price_unit = (TextView) view.findViewById(R.id.tv_yuan_price_unit);
            viewHold.tv_mz = (TextView) view.findViewById(R.id.tv_mz);
            // Storing the holder as the tag lets later reuse of this row skip the findViewById
            // lookups.
            view.setTag(viewHold);

        }else{
            view=convertView;
            viewHold = (ViewHold)view.getTag();
        }

        //开始赋值
        Glide.with(context).load(list.get(position).getCommodityLogo()).into(viewHold.iv_img);
        viewHold.tv_name.setText(list.get(position).getCommodityName());

        // A null or empty remark sets empty text so a recycled row does not keep the remark of the
        // record it showed before.
        if(!TextUtils.isEmpty(list.get(position).getCommodityRemark())){
            viewHold.tv_remark.setText(list.get(position).getCommodityRemark());
        }else{
            viewHold.tv_remark.setText("");
        }
        // The face value line is the amount_num label, the original price enlarged, then the unit;
        // USD, CNY, HKD, MOP and VIP each map to their own string, and any other code, null
        // included, falls back to pointse.
        if("USD".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.usd)));
        }else if("CNY".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.cny)));
        }else if("HKD".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.hdk)));
        }else if("MOP".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.mop)));
        }else if("VIP".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.gram_of_gold)));
        }else{
            viewHold.tv_mz.setText(Html.fromHtml(context.getString(R.string.amount_num)+"<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCommodityPriceOriginal4String())) +"</big></big></font>"+context.getString(R.string.pointse)));
        }
        // Collects the special prices into one HTML string, each with its own currency unit.
        String newStr = "";
        // A null or empty prices list leaves newStr empty, so the row shows only the price_text
        // label and a trailing space.
        if(list.get(position).getPrices() != null && list.get(position).getPrices().size() > 0){
            for(int b=0;b<list.get(position).getPrices().size();b++){
                // An empty newStr marks the first entry, which gets no prefix; every later entry
                // is preceded by the or string with a space on each side. For prices 10 USD and 20
                // CNY the result is 10 with the usd string, then or, then 20 with the cny string,
                // each number enlarged.
                if(TextUtils.isEmpty(newStr)){
                    //第一次
                    if("USD".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.usd);
                    }else if("CNY".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.cny);
                    }else if("HKD".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.hdk);
                    }else if("MOP".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.mop);
                    }else if("VIP".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.gram_of_gold);
                    }else{
                        newStr += "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>"+context.getString(R.string.pointse);
                    }
                }else{
                    //第i次
                    if("USD".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.usd);
                    }else if("CNY".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.cny);
                    }else if("HKD".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.hdk);
                    }else if("MOP".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.mop);
                    }else if("VIP".equals(list.get(position).getPrices().get(b).getPriceCurrency())){
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.gram_of_gold);
                    }else{
                        newStr += " " + context.getString(R.string.or) + " " + "<font><big><big>"+ ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPrices().get(b).getPriceSpecial4String()))+"</big></big></font>" + context.getString(R.string.pointse);
                    }
                }

            }
        }
        viewHold.tv_yuan_price_zh.setText(Html.fromHtml(context.getString(R.string.price_text)+" "+newStr));
        // The unit label uses the same currency mapping as tv_mz, except that the fallback is the
        // points string rather than pointse.
        if("USD".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.usd));
        }else if("CNY".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.cny));
        }else if("HKD".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.hdk));
        }else if("MOP".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.mop));
        }else if("VIP".equals(list.get(position).getCommodityPriceCurrency())){
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.gram_of_gold));
        }else{
            viewHold.tv_yuan_price_unit.setText(context.getString(R.string.points));
        }

        return view;
    }

    /**
     * Per-row cache of the child views, looked up once when the row is inflated.
     */
    class ViewHold{

        ImageView iv_img;
        TextView tv_name;
        TextView tv_remark;
        TextView tv_yuan_price;
        TextView tv_yuan_price_zh;
        TextView tv_yuan_price_unit;
        TextView tv_mz;

    }

    /**
     * Formats a numeric string with comma grouping, choosing the number of decimals from how many
     * characters follow the first dot: none gives no decimals, one or two give two, three gives
     * three, four gives four, and more give five, rounding the extra digits. For example 1234.5
     * becomes 1,234.50 and 1234 becomes 1,234.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // The text must not be null, because indexOf is called on it before any check. The dot
        // must not be the first character, so .5 takes the whole-number pattern and is shown as 0.
        if(text.indexOf(".") > 0){
            // Counts the characters after the first dot; for 12.345 that is 6 - 2 - 1 = 3, which
            // selects three decimals.
            int num = text.length()-text.indexOf(".")-1;
            switch (num){
                case 0:df = new DecimalFormat("###,##0");break;
                case 1:df = new DecimalFormat("###,##0.00");break;
                case 2:df = new DecimalFormat("###,##0.00");break;
                case 3:df = new DecimalFormat("###,##0.000");break;
                case 4:df = new DecimalFormat("###,##0.0000");break;
                default:df = new DecimalFormat("###,##0.00000");break;
            }

        }else{
            df = new DecimalFormat("###,##0");
        }
        // If parsing fails the value stays 0.0 and the result is zero in the chosen pattern; ab.c
        // has one character after the dot, so it gives 0.00.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            //有异常不做处理
        }
        // Only the number of decimals comes from the text; grouping is every three digits, and
        // DecimalFormat takes its separator symbols from the default locale.
        return df.format(number);
    }



}
