/*
 * Same immutable start and end pair as SeachRanks1Bean; the constructor stores both longs without
 * checking their order.
 */
package com.zenmemex.hdm.bean;

public class SeachRanksBean {

    private long starTime;
    private long endTime;

    public SeachRanksBean(long starTime, long endTime) {
        this.starTime = starTime;
        this.endTime = endTime;
    }

    public long getStarTime() {
        return starTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
