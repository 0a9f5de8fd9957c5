// Stand-in for the calendar library's MonthView: one month page made by MonthViewPager, a title,
// a row of weekday names and six weeks of day cells. Each cell shows the day and, for an enabled
// day that has one, its label; a tap on an enabled day selects it.
package com.missmess.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class MonthView extends LinearLayout {
    static final int TITLE_DP = 40;
    static final int WEEK_DP = 28;
    static final int CELL_DP = 48;
    static final int ROWS = 6;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DISABLED_COLOR = 0xFFCCCCCC;
    private static final int LABEL_COLOR = 0xFF999999;

    private final MonthViewPager pager;
    private final CalendarMonth month;
    private final LinearLayout[] cells = new LinearLayout[ROWS * 7];

    MonthView(Context context, MonthViewPager pager, CalendarMonth month) {
        super(context);
        this.pager = pager;
        this.month = month;
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(TEXT_COLOR);
        title.setText(String.format(Locale.US, "%d-%02d", month.getYear(), month.getMonth()));
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthView.this.pager.onTitleClick(MonthView.this);
            }
        });
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TITLE_DP * density)));

        LinearLayout week = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(LABEL_COLOR);
            name.setText(names[i]);
            week.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (WEEK_DP * density)));

        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER);
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                TextView label = new TextView(context);
                label.setGravity(Gravity.CENTER);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                label.setTextColor(LABEL_COLOR);
                cell.addView(day, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cells[r * 7 + c] = cell;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (CELL_DP * density)));
        }
        refresh();
    }

    public CalendarMonth getCurrentMonth() {
        return month;
    }

    /**
     * Redraws every cell from the pager's selection, enabled days, labels and decors.
     */
    void refresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month.getYear(), month.getMonth() - 1, 1);
        int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -lead);
        for (LinearLayout cell : cells) {
            final CalendarDay day = new CalendarDay(calendar);
            boolean inMonth = calendar.get(Calendar.MONTH) == month.getMonth() - 1;
            bindCell(cell, day, inMonth);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void bindCell(LinearLayout cell, final CalendarDay day, boolean inMonth) {
        TextView dayText = (TextView) cell.getChildAt(0);
        TextView label = (TextView) cell.getChildAt(1);
        cell.setOnClickListener(null);
        cell.setClickable(false);
        cell.setBackground(null);
        dayText.setTypeface(Typeface.DEFAULT);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setText("");
        if (!inMonth && !pager.isShowOtherMonth()) {
            dayText.setText("");
            return;
        }
        dayText.setText(String.valueOf(day.getDay()));
        boolean enabled = inMonth && pager.isDayEnabled(day);
        if (!enabled) {
            dayText.setTextColor(DISABLED_COLOR);
            return;
        }
        String text = pager.getLabel(day);
        label.setText(text == null ? "" : text);
        Integer decorColor = pager.getDecorColor(day);
        dayText.setTextColor(decorColor != null ? decorColor : TEXT_COLOR);
        if (day.equals(pager.getSelection())) {
            DayDecor.Style style = pager.getSelectionStyle();
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(style.getPureColorBg());
            cell.setBackground(bg);
            dayText.setTextColor(Color.WHITE);
            label.setTextColor(Color.WHITE);
            if (style.isBold()) {
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (style.getTextSize() > 0) {
                dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
            }
        } else {
            label.setTextColor(LABEL_COLOR);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.onDayClick(MonthView.this, day);
            }
        });
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(MonthView monthView, CalendarDay[] oldSelection, CalendarDay[] newSelection,
                                CalendarDay currentPickDay, boolean isPick);
    }

    public interface OnMonthTitleClickListener {
        void onMonthClick(MonthView monthView, CalendarMonth calendarMonth);
    }
}
