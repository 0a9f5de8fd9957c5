/*
 * Binds a list of time slots to rows that show a play time range and a grid of clips, plus an
 * upload deadline and a share button for slots whose type is not 0. Building the adapter applies
 * the language saved under languageSelect, or else the system locale, to the app resources and
 * records it in currentLanguage, which getView later puts into the share link. Each row's grid
 * gets its own TimePartAdapter over that slot's clip list. stampToDate and stampToDate1 turn
 * millisecond timestamps into local-time text.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.ShareActivity;
import com.zenmemex.hdm.bean.Slotbean;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.UIUtils;
import com.zenmemex.hdm.widget.GridViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainTimeAdapter extends BaseAdapter {
    private List<Slotbean> list;
    private Context context;
    private String currentLanguage;
    private SharedPreferences sharedPreferences;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;

    public MainTimeAdapter(List<Slotbean> list, Context context) {
        this.list = list;
        this.context = context;
        // chooseLanguage runs here, after context is set, because it reads preferences through
        // context; it also changes the process default locale before any row is formatted.
        chooseLanguage();

        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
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
        // A fresh holder is made on every call, but a recycled view's tag replaces it, so only
        // newly inflated rows fill a holder with findViewById.
        ViewHold viewHold = new ViewHold();

        if (view == null) {
            view = View.inflate(context, R.layout.item_main_time_video, null);
            viewHold.iv_expand = view.findViewById(R.id.iv_expand);
            viewHold.iv_share = view.findViewById(R.id.iv_share);
            viewHold.gv = view.findViewById(R.id.gv);
            viewHold.tv_time_paragraph = view.findViewById(R.id.tv_time_paragraph);
            viewHold.ll_show_part = view.findViewById(R.id.ll_show_part);
            viewHold.tv_time_end = view.findViewById(R.id.tv_time_end);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }

        // Type 0 clears the deadline text instead of leaving it, since a recycled row may still
        // show the deadline of an earlier slot; any other type shows the share button and the
        // deadline as MM-dd HH:mm.
        if (list.get(position).getType() == 0) {
            viewHold.tv_time_end.setText("");
            viewHold.iv_share.setVisibility(View.GONE);
        } else {
            viewHold.iv_share.setVisibility(View.VISIBLE);
            viewHold.tv_time_end.setText(context.getString(R.string.upload_deading) + stampToDate1(list.get(position).getUploadDeadline() + ""));
        }

        // Both ends use HH:mm in the device time zone, so a slot from 14:00 to 15:30 reads
        // 14:00~15:30; the date itself is not shown.
        viewHold.tv_time_paragraph.setText(stampToDate(list.get(position).getPlayStartTime() + "") + "~" +
                stampToDate(list.get(position).getPlayEndTime() + ""));

        // A new child adapter is made on every bind so the grid always reflects this slot's clip
        // list, even in a recycled row.
        TimePartAdapter adapter = new TimePartAdapter(context, list.get(position).getClipDTOs());
        viewHold.gv.setAdapter(adapter);

        // The listener is replaced on each bind so the captured position matches the slot now in
        // this row; the link carries the raw start and end timestamps and a language value derived
        // from currentLanguage.
        viewHold.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ShareActivity.class)
                        .putExtra("h5url", WebSite.timeSharing + "?startTime=" + list.get(position).getPlayStartTime() + "&endTime=" +
                                list.get(position).getPlayEndTime() + "&local=" + AppHelper.getH5Language(currentLanguage))
                        .putExtra("title", context.getString(R.string.invite_title)));

            }
        });

        return view;
    }

    /**
     * Maps the saved code to a locale: CN gives simplified Chinese, TW, HK or MO give traditional
     * Chinese, and any other non-empty code gives English. With nothing saved it keeps the default
     * locale and stores its country code, so currentLanguage may be a country code such as US
     * rather than a saved code.
     */
    public void chooseLanguage() {
        sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = UIUtils.getResources();
        Configuration configuration = resources.getConfiguration();
        // 已选择语言时按简体中文、繁体中文、英语设置，未选择时使用系统默认语言
        if (!"".equals(language)) {
            currentLanguage = language;
            if ("CN".equals(language)) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                configuration.locale = Locale.ENGLISH;
            }
        } else {
            Locale locale = Locale.getDefault();
            configuration.locale = locale;
            currentLanguage = locale.getCountry();
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        //Android 7.0后，修改App中的语言的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(configuration.locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        }
        // Locale.setDefault changes the default for the whole process, which also affects later
        // default-locale formatting elsewhere in the app; updateConfiguration then pushes the
        // locale into this context's resources so later getString calls use it.
        Locale.setDefault(configuration.locale);
        context.getResources().updateConfiguration(configuration, dm);
    }


    class ViewHold {
        private ImageView iv_expand, iv_share;
        private GridViewForScrollView gv;
        private TextView tv_time_paragraph, tv_time_end;
        private LinearLayout ll_show_part;
    }

    /**
     * Parses s as a decimal millisecond count, so text that is not a plain decimal number throws
     * NumberFormatException; the result is 24-hour time in the default time zone, e.g. 14:05.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToDate1(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Same lookup as chooseLanguage but without changing any locale: a saved code wins, otherwise
     * the country of the current resources configuration is returned, which may be empty.
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return UIUtils.getResources().getConfiguration().locale.getCountry();
        }
    }
}
