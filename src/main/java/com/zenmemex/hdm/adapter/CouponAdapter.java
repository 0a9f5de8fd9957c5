/*
 * Fills coupon rows from CouponBean entries, and one status string shared by the whole adapter
 * decides whether every row is drawn as usable or not. Usable rows get the valid background and a
 * tappable status text. Other rows get the invalid background and an icon chosen per coupon from
 * its use status. Tapping the status text clears the static MyCouponActivity.select flag and posts
 * the row position as a CouponEvenBean on the default EventBus. stampToDate turns millisecond
 * timestamp strings into yyyy/MM/dd, and getCurrentLanguage returns a saved language or else the
 * device locale's country.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyCouponActivity;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.CouponBean;
import com.zenmemex.hdm.bean.CouponEvenBean;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean> list;
    /**
     * Compared with "1" in getView; any other value, null included, gives every row the unusable
     * styling.
     */
    private String status;

    public CouponAdapter(Context context, List<CouponBean> list, String status) {
        this.context = context;
        this.list = list;
        this.status = status;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHold hold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_coupon, null);
            hold.iv_coupon_status = (ImageView) view.findViewById(R.id.iv_coupon_status);
            hold.tv_coupon_id = (TextView) view.findViewById(R.id.tv_coupon_id);
            hold.tv_coupon_time = (TextView) view.findViewById(R.id.tv_coupon_time);
            hold.tv_coupon_status = (TextView) view.findViewById(R.id.tv_coupon_status);
            hold.ll_status= (LinearLayout) view.findViewById(R.id.ll_status);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        if ("en_US".equals(ZenmemexApplication.getLanguageTags(getCurrentLanguage()))){
            hold.tv_coupon_id.setVisibility(View.VISIBLE);
        }else {
            hold.tv_coupon_id.setVisibility(View.VISIBLE);
        }

        hold.tv_coupon_id.setText("NO." + list.get(position).getTicketCode());
        // The label is followed by the start and expiry values formatted by stampToDate, so both
        // must be numeric strings.
        hold.tv_coupon_time.setText(context.getString(R.string.validity) + stampToDate(list.get(position).getStartTime())+" - "+stampToDate(list.get(position).getExpireTime()));

        if ("1".equals(status)) {//可用
            hold.ll_status.setBackgroundResource(R.drawable.bg_ticket_vali);
            hold.tv_coupon_status.setVisibility(View.VISIBLE);
            hold.iv_coupon_status.setVisibility(View.GONE);
        } else {
            hold.ll_status.setBackgroundResource(R.drawable.bg_ticket_invali);
            hold.tv_coupon_status.setVisibility(View.GONE);
            hold.iv_coupon_status.setVisibility(View.VISIBLE);
            // Only the exact string "used" picks the used icon; null or any other value shows the
            // expired one.
            if ("used".equals(list.get(position).getUseStatus())) {//已使用
                hold.iv_coupon_status.setImageResource(R.drawable.en_icon_used);
            } else {//已过期
                hold.iv_coupon_status.setImageResource(R.drawable.en_icon_expired);
            }
        }
        // The position is captured per bind and the listener is reset each time, so a recycled row
        // posts the position it shows now.
        hold.tv_coupon_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCouponActivity.select = false;
                EventBus.getDefault().post(new CouponEvenBean(position));
            }
        });
        return view;
    }
    class ViewHold {
        private TextView tv_coupon_id;
        private TextView tv_coupon_time;
        private ImageView iv_coupon_status;
        private TextView tv_coupon_status;
        private LinearLayout ll_status;
    }

    /*
      * @param s 时间戳
      */
     public static String stampToDate(String s) {
         String res;
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
         // new Long throws NumberFormatException for null or non-numeric text such as "12.5"; a
         // valid value is read as milliseconds since the epoch and formatted in the default time
         // zone.
         Long aLong = new Long(s);
         Date date = new Date(aLong);
         res = simpleDateFormat.format(date);
         return res;
     }

    public String getCurrentLanguage(){
        // Reads the key "language" from the private "languageSelect" preferences. An absent or
        // empty value falls back to the country code of the current configuration locale, so
        // callers may get a saved value or a country code.
        String localLanguage = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE)
                .getString("language", "");
        if ("".equals(localLanguage)) {
            return UIUtils.getResources().getConfiguration().locale.getCountry();
        } else {
            return localLanguage;
        }
    }
}
