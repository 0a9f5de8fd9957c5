/*
 * Describes one prize time window: an id, start and end times, a type code, open prize types, a
 * linked red envelope id and time, a status flag, a user registration window and a prize number.
 * All accessors are plain pass-throughs.
 */
package com.zenmemex.hdm.bean;

public class PrizeTimesBean {

    private String prizeTimeId;
    /**
     * Start and end of the prize window are longs, and nothing here checks that start precedes
     * end.
     */
    private long startPrizeTime;
    private long endPrizeTime;
    /**
     * prizeTimeType is an int code that defaults to 0, and this class defines no allowed values
     * for it.
     */
    private int prizeTimeType;
    /**
     * openPrizeTypes is a single String; any splitting into several types happens outside this
     * class.
     */
    private String openPrizeTypes;
    private String redEnvelopeId;
    private boolean prizeStatus;
    /**
     * Unlike the prize window, the red envelope time and the registration window are Strings, so
     * comparing them with the long times needs parsing first.
     */
    private String redEnvelopeTime;
    private String userRegisterStartTime;
    private String userRegisterEndTime;
    private String prizeNum;

    public String getPrizeTimeId() {
        return prizeTimeId;
    }

    public void setPrizeTimeId(String prizeTimeId) {
        this.prizeTimeId = prizeTimeId;
    }

    public long getStartPrizeTime() {
        return startPrizeTime;
    }

    public void setStartPrizeTime(long startPrizeTime) {
        this.startPrizeTime = startPrizeTime;
    }

    public long getEndPrizeTime() {
        return endPrizeTime;
    }

    public void setEndPrizeTime(long endPrizeTime) {
        this.endPrizeTime = endPrizeTime;
    }

    public int getPrizeTimeType() {
        return prizeTimeType;
    }

    public void setPrizeTimeType(int prizeTimeType) {
        this.prizeTimeType = prizeTimeType;
    }

    public String getOpenPrizeTypes() {
        return openPrizeTypes;
    }

    public void setOpenPrizeTypes(String openPrizeTypes) {
        this.openPrizeTypes = openPrizeTypes;
    }

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    public boolean isPrizeStatus() {
        return prizeStatus;
    }

    public void setPrizeStatus(boolean prizeStatus) {
        this.prizeStatus = prizeStatus;
    }

    public String getRedEnvelopeTime() {
        return redEnvelopeTime;
    }

    public void setRedEnvelopeTime(String redEnvelopeTime) {
        this.redEnvelopeTime = redEnvelopeTime;
    }

    public String getUserRegisterStartTime() {
        return userRegisterStartTime;
    }

    public void setUserRegisterStartTime(String userRegisterStartTime) {
        this.userRegisterStartTime = userRegisterStartTime;
    }

    public String getUserRegisterEndTime() {
        return userRegisterEndTime;
    }

    public void setUserRegisterEndTime(String userRegisterEndTime) {
        this.userRegisterEndTime = userRegisterEndTime;
    }

    public String getPrizeNum() {
        return prizeNum;
    }

    public void setPrizeNum(String prizeNum) {
        this.prizeNum = prizeNum;
    }
}
