/*
 * Four constants each keep a fixed int passed to their constructor; these hex literals all exceed
 * 0x7fffffff, so they are stored as negative ints.
 */
package com.zenmemex.hdm.bean;

public enum EventType {

    EAT(0xffff6600),
    ENTERTAINMENT(0xffdc66c0),
    BEAUTY(0xff66aa76),
    SPORT(0xff72e6bc);

    private int color;

    EventType(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
