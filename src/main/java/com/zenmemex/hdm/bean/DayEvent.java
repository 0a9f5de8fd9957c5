package com.zenmemex.hdm.bean;

/**
 * One marked day of the booking calendar, drawn in the colour of its type.
 */
public class DayEvent {

    private int year;
    private int month;
    private int day;
    private EventType type;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public EventType getType() {
        return type;
    }
}
