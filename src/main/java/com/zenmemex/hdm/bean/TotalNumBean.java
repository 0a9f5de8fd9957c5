/*
 * TotalNumBean pairs an award count and a point count, both stored as strings and both supplied
 * together by its only constructor.
 */
package com.zenmemex.hdm.bean;

public class TotalNumBean {


    /**
     * awardNum : 2
     * pointNum : 500
     */

    private String awardNum;
    private String pointNum;

    public String getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(String awardNum) {
        this.awardNum = awardNum;
    }

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }

    /**
     * With no no-argument constructor declared, every instance must be built with both values
     * given up front.
     */
    public TotalNumBean(String awardNum, String pointNum) {
        this.awardNum = awardNum;
        this.pointNum = pointNum;
    }
}
