// Stand-in for the calendar library's CalendarMonth: a year and a 1-based month.
package com.missmess.calendarview;

public class CalendarMonth {
    private final int year;
    private final int month;

    public CalendarMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    int getYear() {
        return year;
    }

    int getMonth() {
        return month;
    }

    /**
     * Months counted from year 0, so two months can be compared and subtracted.
     */
    int index() {
        return year * 12 + month - 1;
    }

    static CalendarMonth fromIndex(int index) {
        return new CalendarMonth(index / 12, index % 12 + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarMonth && ((CalendarMonth) o).index() == index();
    }

    @Override
    public int hashCode() {
        return index();
    }

    @Override
    public String toString() {
        return year + "-" + month;
    }
}
