/*
 * Inflates one collapsible row per list item. getView binds only a click on the header part that
 * shows or hides the detail part, and writes no item data into the views. stampToDate turns an
 * epoch-milliseconds string into "yyyy/MM/dd". getCurrentLanguage returns a stored language
 * setting, or the country code of the current configuration when none is stored.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayeredAdapter extends BaseAdapter {
    private Context context;
    private List<ListMySlotBean1> list;

    public PlayeredAdapter(Context context, List<ListMySlotBean1> list) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_time_video, null);
            viewHold.ll_time_part = convertView.findViewById(R.id.ll_time_part);
            viewHold.tv_time = convertView.findViewById(R.id.tv_time);
            viewHold.iv_expand = convertView.findViewById(R.id.iv_expand);
            viewHold.ll_show_part = convertView.findViewById(R.id.ll_show_part);
            viewHold.tv_time_paragraph = convertView.findViewById(R.id.tv_time_paragraph);
            viewHold.iv_share = convertView.findViewById(R.id.iv_share);
            viewHold.gv = convertView.findViewById(R.id.gv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The anonymous listener needs a final reference. The shown or hidden state lives in the
        // view itself, so a recycled view carries that state to whatever position reuses it.
        final ViewHold finalViewHold = viewHold;
        viewHold.ll_time_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the detail part between VISIBLE and GONE.
                if (finalViewHold.ll_show_part.getVisibility() == View.VISIBLE) {
                    finalViewHold.ll_show_part.setVisibility(View.GONE);
                } else {
                    finalViewHold.ll_show_part.setVisibility(View.VISIBLE);
                }
            }
        });
        return convertView;
    }

    class ViewHold {
        private LinearLayout ll_time_part;
        private TextView tv_time;
        private ImageView iv_expand;
        private LinearLayout ll_show_part;
        private TextView tv_time_paragraph;
        private ImageView iv_share;
        private GridView gv;
    }
    /**
     * Parses s as epoch milliseconds and formats it in the default time zone, so "86400000" gives
     * "1970/01/02" in a UTC zone; non-numeric input throws NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * A non-empty "language" value in "languageSelect" is returned as stored. Otherwise the
     * locale's country code is returned, which is "" for a locale that has no country.
     */
    public String getCurrentLanguage() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect",
                Context.MODE_PRIVATE);
        String local = sharedPreferences.getString("language", "");
        if (!"".equals(local)) {
            return local;
        } else {
            Resources resources = UIUtils.getResources();
            Configuration config = resources.getConfiguration();
            // 应用当前的语言环境
            Locale currentLocale = config.locale;
            String country = currentLocale.getCountry();
            return country;
        }

    }

}
