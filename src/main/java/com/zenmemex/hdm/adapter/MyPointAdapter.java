/*
 * Lists a user's point balances, one row per point kind, showing the current, obtained and used
 * amounts with thousands separators and a title in simplified Chinese, traditional Chinese or
 * English. getView resolves the language on every bind: getCurrentLanguage prefers a value saved
 * under "language" in the "languageSelect" preferences and otherwise falls back to the device
 * locale's country code, and getLanguageTags turns that into a tag. fmtMicrometer picks how many
 * decimals to show from the number of digits after the dot.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MyPointBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.List;

public class MyPointAdapter extends BaseAdapter {
    private Context context;
    private List<MyPointBean> list;
    /**
     * Assigned on every getCurrentLanguage call rather than in the constructor.
     */
    private SharedPreferences sharedPreferences;

    public MyPointAdapter(final Context context, final List<MyPointBean> list) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHold hold = new ViewHold();

        // Rows are recycled, so findViewById runs only when a row is first inflated; afterwards
        // the holder stored in the view's tag supplies the same TextViews.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_point, null);
            hold.tv_point_num = (TextView) convertView.findViewById(R.id.tv_point_num);
            hold.tv_point_num_get = (TextView) convertView.findViewById(R.id.tv_point_num_get);
            hold.tv_point_num_used = (TextView) convertView.findViewById(R.id.tv_point_num_used);
            hold.tv_point_title = (TextView) convertView.findViewById(R.id.tv_point_title);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Each amount string passes through fmtMicrometer first and then ConversionHelper.trimZero
        // before it is shown.
        hold.tv_point_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getCurrentPoint4String())));
        hold.tv_point_num_get.setText(context.getString(R.string.get_point) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAccumulatedObtainedPoint4String())));
        hold.tv_point_num_used.setText(context.getString(R.string.used_point1) + ConversionHelper.trimZero(fmtMicrometer(list.get(position).getAccumulatedUsedPoint4String())));
        // The language is looked up again for every row, which reads preferences each time; a
        // full-width colon is appended to whichever title is picked.
        if ("zh_CN".equals(MyPointAdapter.getLanguageTags(MyPointAdapter.this.getCurrentLanguage()))) {
            hold.tv_point_title.setText(list.get(position).getPointKindTitleCn() + "：");
        } else {
            if ("zh_TW".equals(MyPointAdapter.getLanguageTags(getCurrentLanguage()))) {
                hold.tv_point_title.setText(list.get(position).getPointKindTitleHk() + "：");
            } else {
                hold.tv_point_title.setText(list.get(position).getPointKindTitleEn() + "：");
            }
        }
        return convertView;
    }

    /**
     * 通过地区代码来匹配语言标签
     * @param language 地区代码
     * @return 语言标签
     */
    public static String getLanguageTags(String language) {
        // CN maps to zh_CN; TW, HK and MO map to zh_TW; any other code, including empty or null,
        // maps to en_US.
        if ("CN".equals(language)) {
            return "zh_CN";
        }
        if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            return "zh_TW";
        }
        return "en_US";
    }

    /**
     * 获得当前语言
     */
    public String getCurrentLanguage() {
        //检查是否有做我们自己定义的语言设置
        this.sharedPreferences = this.context.getSharedPreferences("languageSelect",
                                                                   Context.MODE_PRIVATE);
        String tempLanguage = this.sharedPreferences.getString("language", "");
        // An empty string is the default for "nothing saved". A saved value is returned unchanged
        // and is then passed to getLanguageTags like a country code.
        if (!"".equals(tempLanguage)) {
            return tempLanguage;
        }
        //如果没有，返回跟随系统语言的地区
        return this.context.getResources()
                           .getConfiguration().locale.getCountry();
    }

    class ViewHold {
        private TextView tv_point_num;
        private TextView tv_point_title;
        private TextView tv_point_num_get;
        private TextView tv_point_num_used;
    }

    /**
     * 按小数位数选择格式 & 加千位分隔符
     */
    public static String fmtMicrometer(String str) {
        DecimalFormat df = null;
        // Requiring the dot at index 1 or later means input with no dot, or with a dot at index 0
        // such as ".5", uses the integer pattern.
        if (str.indexOf(".") > 0) {
            // Counts the digits after the first dot, e.g. "12.345" gives 6 - 2 - 1 = 3.
            int size = str.length() - str.indexOf(".") - 1;
            // One and two decimals both display two places, so "1234.5" becomes "1,234.50". Five
            // or more decimals are cut to five places using DecimalFormat's default HALF_EVEN
            // rounding.
            switch (size) {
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
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Text that does not parse becomes 0 and is formatted with the chosen pattern, e.g.
            // "abc" gives "0".
            number = Double.parseDouble(str);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }


}
