/*
 * Holds point balances for one kind of points: the current, accumulated obtained and accumulated
 * used amounts, a kind key and three titles. The getters and setters store and return values as
 * given.
 */
package com.zenmemex.hdm.bean;

public class PointKindBean {

    /**
     * All three amounts are Strings, so this class never checks that current equals obtained minus
     * used and never sums anything.
     */
    private String accumulatedObtainedPoint;
    private String accumulatedUsedPoint;
    private String currentPoint;
    private String pointKind;
    /**
     * The three title fields differ only by the suffixes Cn, En and Hk, and choosing one is left
     * to callers.
     */
    private String pointKindTitleCn;
    private String pointKindTitleEn;
    private String pointKindTitleHk;

    public String getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(String currentPoint) {
        this.currentPoint = currentPoint;
    }

    public String getAccumulatedObtainedPoint() {
        return accumulatedObtainedPoint;
    }

    public void setAccumulatedObtainedPoint(String accumulatedObtainedPoint) {
        this.accumulatedObtainedPoint = accumulatedObtainedPoint;
    }

    public String getAccumulatedUsedPoint() {
        return accumulatedUsedPoint;
    }

    public void setAccumulatedUsedPoint(String accumulatedUsedPoint) {
        this.accumulatedUsedPoint = accumulatedUsedPoint;
    }

    public String getPointKind() {
        return pointKind;
    }

    public void setPointKind(String pointKind) {
        this.pointKind = pointKind;
    }

    public String getPointKindTitleCn() {
        return pointKindTitleCn;
    }

    public void setPointKindTitleCn(String pointKindTitleCn) {
        this.pointKindTitleCn = pointKindTitleCn;
    }

    public String getPointKindTitleEn() {
        return pointKindTitleEn;
    }

    public void setPointKindTitleEn(String pointKindTitleEn) {
        this.pointKindTitleEn = pointKindTitleEn;
    }

    public String getPointKindTitleHk() {
        return pointKindTitleHk;
    }

    public void setPointKindTitleHk(String pointKindTitleHk) {
        this.pointKindTitleHk = pointKindTitleHk;
    }

}
