/*
 * Mutable pair of an int id and a time string; neither setter checks its value, and id starts at
 * 0.
 */
package com.zenmemex.hdm.bean;

public class ReservationConfirmationSelected {

    private int id;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
