// Stand-in for the calendar library's DayDecor: a colour per marked day, and the Style used for
// the selected day.
package com.missmess.calendarview;

import java.util.HashMap;
import java.util.Map;

public class DayDecor {
    private final Map<CalendarDay, Integer> colors = new HashMap<>();

    public void putOne(CalendarDay day, int color) {
        colors.put(day, color);
    }

    Integer getColor(CalendarDay day) {
        return colors.get(day);
    }

    public static class Style {
        private boolean bold;
        /**
         * Text size in px; 0 keeps the default size.
         */
        private int textSize;
        private int pureColorBg = 0xFF3F51B5;

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setPureColorBg(int pureColorBg) {
            this.pureColorBg = pureColorBg;
        }

        boolean isBold() {
            return bold;
        }

        int getTextSize() {
            return textSize;
        }

        int getPureColorBg() {
            return pureColorBg;
        }
    }
}
