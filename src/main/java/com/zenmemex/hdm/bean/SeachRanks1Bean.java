/*
 * Immutable time range: start and end longs are fixed at construction, and nothing checks that
 * start comes before end.
 */
package com.zenmemex.hdm.bean;

public class SeachRanks1Bean {

    private long starTime;
    private long endTime;

    public SeachRanks1Bean(long starTime, long endTime) {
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
