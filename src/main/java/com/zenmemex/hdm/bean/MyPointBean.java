/*
 * Holds one kind of point balance: current, obtained and used totals, plus a kind code and titles
 * in three languages. Each total is kept as a raw string and again as a separately set 4String
 * string. Nothing here computes any value; every field is set and read as given.
 */
package com.zenmemex.hdm.bean;

public class MyPointBean {

    /**
     * accumulatedObtainedPoint  //累计获得积分
     * accumulatedUsedPoint  //累计使用积分
     * currentPoint  //当前积分
     * pointKind  // 积分类型
     * pointKindTitleCn  //积分名称（中文简体）
     * pointKindTitleEn  //积分名称（英文）
     * pointKindTitleHk  //积分名称（中文繁体）
     */

    private String currentPoint;
    /**
     * Free string; no list of allowed kinds is checked here.
     */
    private String pointKind;
    /**
     * The three titles are independent, choosing which one to show is left to callers, and any of
     * them stays null if never set.
     */
    private String pointKindTitleCn;
    private String pointKindTitleEn;
    private String pointKindTitleHk;
    /**
     * No relation is enforced: with obtained "500" and used "120", currentPoint may still hold any
     * string, not necessarily "380".
     */
    private String accumulatedObtainedPoint;
    private String accumulatedUsedPoint;

    /**
     * Formatted counterpart of currentPoint, set on its own; updating currentPoint alone leaves
     * this value stale.
     */
    private String currentPoint4String;
    private String accumulatedObtainedPoint4String;
    /**
     * Like the other 4String fields, it starts as null and never follows accumulatedUsedPoint
     * automatically.
     */
    private String accumulatedUsedPoint4String;

    public String getCurrentPoint4String() {
        return currentPoint4String;
    }

    public void setCurrentPoint4String(String currentPoint4String) {
        this.currentPoint4String = currentPoint4String;
    }

    public String getAccumulatedObtainedPoint4String() {
        return accumulatedObtainedPoint4String;
    }

    public void setAccumulatedObtainedPoint4String(String accumulatedObtainedPoint4String) {
        this.accumulatedObtainedPoint4String = accumulatedObtainedPoint4String;
    }

    public String getAccumulatedUsedPoint4String() {
        return accumulatedUsedPoint4String;
    }

    public void setAccumulatedUsedPoint4String(String accumulatedUsedPoint4String) {
        this.accumulatedUsedPoint4String = accumulatedUsedPoint4String;
    }

    public String getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(String currentPoint) {
        this.currentPoint = currentPoint;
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
}
