/*
 * Binds a list of TickBean records to rows inflated from item_no_use, caching each row's child
 * views in a holder kept in the view's tag so recycled rows skip the lookups. getView fills a row
 * from the bean at its position: a label picked by commodity type, the slot video duration in
 * seconds, the ticket count grouped by fmtMicrometer, the ticket code, and an expiry date from
 * stampToDate. Count and items come straight from the list reference passed to the constructor.
 * getCurrentLanguage is separate and reads a saved preference, falling back to the locale's
 * country.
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

public class UserAdapter extends BaseAdapter {
   private Context context;

    private List<TickBean> list;
    public UserAdapter(Context context, List<TickBean> list) {
        this.context=context;
        this.list=list;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    class  ViewHold{
        private TextView tv_type,tv_time, tv_money, tv_unit, tv_order, tv_use, tv_num;
        private ImageView line_yuyu;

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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // This fresh holder is only used on the inflate branch; a recycled row replaces it with
        // the holder from its tag.
        ViewHold hold = new ViewHold();
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_no_use,null);
            hold.tv_type=convertView.findViewById(R.id.tv_type);
            hold.tv_time=convertView.findViewById(R.id.tv_time);
            hold.tv_money=convertView.findViewById(R.id.tv_money);
            hold.tv_unit=convertView.findViewById(R.id.tv_unit);
            hold.tv_order=convertView.findViewById(R.id.tv_order);
            hold.tv_use=convertView.findViewById(R.id.tv_use);
            hold.tv_num=convertView.findViewById(R.id.tv_num);
            hold.line_yuyu=convertView.findViewById(R.id.line_yuyu);
            convertView.setTag(hold);
        }else {
            hold= (ViewHold) convertView.getTag();
        }
				// Set on every bind because a recycled row may come from another position.
				hold.tv_num.setVisibility(View.VISIBLE);
        // An exact match on the commodity type picks the label; any other value, including null,
        // falls through to slot_happy.
        if("TV_SHOW".equals(list.get(position).getCommodityType())){
            hold.tv_type.setText(context.getString(R.string.slot_week));
        }else if("TV_SHOW_MONTHLY".equals(list.get(position).getCommodityType())){
            hold.tv_type.setText(context.getString(R.string.slot_month));
        }else if("TV_SHOW_HALF_YEAR".equals(list.get(position).getCommodityType())){
            hold.tv_type.setText(context.getString(R.string.slot_half_year));
        }else  if ("TV_SHOW_YEAR".equals(list.get(position).getCommodityType())){
            hold.tv_type.setText(context.getString(R.string.slot_year));
        }else {
            hold.tv_type.setText(context.getString(R.string.slot_happy));
        }
	      hold.line_yuyu.setImageResource(R.drawable.line_yuyu);
        hold.tv_use.setText(context.getString(R.string.bean_use));
        hold.tv_money.setText(""+list.get(position).getSlotVideoDuration());
        hold.tv_unit.setText("s");
        hold.tv_num.setText(String.format(context.getString(R.string.zong_num),fmtMicrometer(list.get(position).getTicketNum())));
        // The expiry text is still built and set while hidden, so the expire time's string form
        // must parse as a whole number or stampToDate throws.
        hold.tv_time.setVisibility(View.GONE);
        hold.tv_time.setText(String.format(context.getString(R.string.valid_until),stampToDate(list.get(position).getExpireTime()+"")));
        hold.tv_order.setText(list.get(position).getTicketCode());
        return convertView;
    }

    /**
     * Reads the string as epoch milliseconds and formats it in the default time zone, so "0" gives
     * 1970.01.01 under UTC; a non-numeric string throws NumberFormatException.
     */
    public   static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String currentPhoneLanguage = sharedPreferences.getString("language","");
        // An empty saved value counts as unset, so the locale country is used instead.
        if (!("".equals(currentPhoneLanguage))){
            return currentPhoneLanguage;
        }else {
            return UIUtils.getResources().getConfiguration().locale.getCountry();
        }

    }

    /**
     * Picks a pattern from the digits after the first dot, then formats the parsed value with
     * thousands grouping: "1234.5" has one decimal, gets two places and yields "1,234.50"; "12345"
     * yields "12,345". Null text throws at indexOf.
     */
    public static String fmtMicrometer(String text)
    {
        /* 取小数位数 */
        DecimalFormat df = null;
        // A dot at index 0, as in ".5", takes the integer pattern, and 0.5 then rounds half-even
        // to "0".
        if(text.indexOf(".") > 0)
        {
            int dec_n = text.length() - text.indexOf(".") - 1;
            switch(dec_n)
            {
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
                // Five or more decimals are rounded to five places.
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        }
        else
        {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try
        {
            number = Double.parseDouble(text);
        }
        catch (Exception e)
        {
            // Unparseable text formats as zero under the chosen pattern, so "abc" yields "0".
            number = 0.0;
        }
        return df.format(number);
    }


}
