// Stand-in for the calendar library's MonthViewPager: pages through the months of a range with a
// ViewPager of MonthViews, keeps one selected day, and tells its listeners about month changes,
// drags, title taps and days the user picks. setDayEnable limits the pickable days to the given
// ones and labels them from the map ("yyyy-MM-dd" to label).
package com.missmess.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Months map to pages by their index offset from minMonth, so page 0 is the first month of the
 * range, and resetAdapter rebuilds the pages and clamps the current month into the range. Each
 * setter stores its state and calls refreshViews, which redraws every live MonthView. The views
 * read selection, labels, colours and enabled days back through the package getters, and they
 * report taps through onDayClick and onTitleClick. The page listener turns scrolling into drag
 * callbacks and a settled page into month-change callbacks, whose neighbouring views are null for
 * pages not yet built.
 */
public class MonthViewPager extends FrameLayout {
    private final ViewPager viewPager;
    private final SparseArray<MonthView> monthViews = new SparseArray<>();
    private final List<OnMonthChangeListener> monthChangeListeners = new ArrayList<>();
    private CalendarMonth minMonth = new CalendarMonth(1900, 1);
    private CalendarMonth maxMonth = new CalendarMonth(2100, 12);
    private CalendarMonth currentMonth;
    private CalendarDay selection;
    private DayDecor decors = new DayDecor();
    private DayDecor.Style selectionStyle = new DayDecor.Style();
    /**
     * Days that can be picked; null means every day.
     */
    private Set<CalendarDay> enabledDays;
    private Map<String, String> labels = new HashMap<>();
    private boolean showOtherMonth = true;
    private MonthView.OnSelectionChangeListener selectionChangeListener;
    private MonthView.OnMonthTitleClickListener monthTitleClickListener;
    private OnDragListener dragListener;

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        currentMonth = new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (dragListener != null && positionOffsetPixels != 0) {
                    int current = viewPager.getCurrentItem();
                    dragListener.onDrag(monthViews.get(current), position < current ? -1 : 1, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                CalendarMonth oldMonth = currentMonth;
                currentMonth = monthAt(position);
                if (!currentMonth.equals(oldMonth)) {
                    for (OnMonthChangeListener listener : new ArrayList<>(monthChangeListeners)) {
                        listener.onMonthChanged(MonthViewPager.this, monthViews.get(position - 1),
                                monthViews.get(position), monthViews.get(position + 1), currentMonth, oldMonth);
                    }
                }
            }
        });
        resetAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            float density = getResources().getDisplayMetrics().density;
            int height = (int) ((MonthView.TITLE_DP + MonthView.WEEK_DP + MonthView.ROWS * MonthView.CELL_DP) * density)
                    + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentMonth(CalendarMonth month) {
        viewPager.setCurrentItem(positionOf(month), false);
    }

    public CalendarMonth getCurrentMonth() {
        return currentMonth;
    }

    public void setMonthRange(CalendarMonth min, CalendarMonth max) {
        minMonth = min;
        maxMonth = max;
        resetAdapter();
    }

    public void setShowOtherMonth(boolean show) {
        showOtherMonth = show;
        refreshViews();
    }

    /**
     * Lets every day be picked again and drops the labels.
     */
    public void clearDisable() {
        enabledDays = null;
        labels = new HashMap<>();
        refreshViews();
    }

    public void setDayEnable(List<CalendarDay> days, Map<String, String> labels) {
        enabledDays = new HashSet<>(days);
        this.labels = labels;
        refreshViews();
    }

    public void setDecors(DayDecor decors) {
        this.decors = decors;
        refreshViews();
    }

    public void setSelectionStyle(DayDecor.Style style) {
        selectionStyle = style;
        refreshViews();
    }

    /**
     * Selects a day without telling the selection listener.
     */
    public void setSelection(CalendarDay day) {
        selection = day;
        refreshViews();
    }

    public void addOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListeners.add(listener);
    }

    public void setOnSelectionChangeListener(MonthView.OnSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    public void setOnMonthTitleClickListener(MonthView.OnMonthTitleClickListener listener) {
        monthTitleClickListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    boolean isShowOtherMonth() {
        return showOtherMonth;
    }

    boolean isDayEnabled(CalendarDay day) {
        return enabledDays == null || enabledDays.contains(day);
    }

    String getLabel(CalendarDay day) {
        return labels.get(String.format(Locale.US, "%04d-%02d-%02d", day.getYear(), day.getMonth(), day.getDay()));
    }

    Integer getDecorColor(CalendarDay day) {
        return decors.getColor(day);
    }

    CalendarDay getSelection() {
        return selection;
    }

    DayDecor.Style getSelectionStyle() {
        return selectionStyle;
    }

    void onDayClick(MonthView monthView, CalendarDay day) {
        CalendarDay[] oldSelection = selection == null ? new CalendarDay[0] : new CalendarDay[]{selection};
        selection = day;
        refreshViews();
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(monthView, oldSelection, new CalendarDay[]{day}, day, true);
        }
    }

    void onTitleClick(MonthView monthView) {
        if (monthTitleClickListener != null) {
            monthTitleClickListener.onMonthClick(monthView, monthView.getCurrentMonth());
        }
    }

    private CalendarMonth monthAt(int position) {
        return CalendarMonth.fromIndex(minMonth.index() + position);
    }

    /**
     * The page of a month, months outside the range going to the nearest end.
     */
    private int positionOf(CalendarMonth month) {
        int index = Math.max(minMonth.index(), Math.min(maxMonth.index(), month.index()));
        return index - minMonth.index();
    }

    private void resetAdapter() {
        monthViews.clear();
        final int count = Math.max(1, maxMonth.index() - minMonth.index() + 1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = new MonthView(getContext(), MonthViewPager.this, monthAt(position));
                container.addView(view);
                monthViews.put(position, view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                if (monthViews.get(position) == object) {
                    monthViews.remove(position);
                }
            }
        });
        int position = positionOf(currentMonth);
        currentMonth = monthAt(position);
        viewPager.setCurrentItem(position, false);
    }

    private void refreshViews() {
        for (int i = 0; i < monthViews.size(); i++) {
            monthViews.valueAt(i).refresh();
        }
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(MonthViewPager monthViewPager, MonthView previousMonthView, MonthView currentMonthView,
                            MonthView nextMonthView, CalendarMonth currentMonth, CalendarMonth oldMonth);
    }

    public interface OnDragListener {
        void onDrag(MonthView currentMonthView, int dragTo, int offsetPx);
    }
}
