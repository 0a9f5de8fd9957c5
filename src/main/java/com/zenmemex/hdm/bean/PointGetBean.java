/*
 * One points entry: the point type's label in three language variants, an amount held as text, and
 * a creation time held as a long.
 */
package com.zenmemex.hdm.bean;

public class PointGetBean {

    private String pointTypeCn;
    private String pointTypeHk;
    private String pointTypeEn;
    /**
     * The amount is a String, so any arithmetic needs parsing first.
     */
    private String amount;
    private long createTime;

    public String getPointTypeCn() {
        return pointTypeCn;
    }

    public String getPointTypeHk() {
        return pointTypeHk;
    }

    public String getPointTypeEn() {
        return pointTypeEn;
    }

    public String getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }
}
