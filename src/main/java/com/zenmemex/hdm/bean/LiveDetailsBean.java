/*
 * Holds the settings for one live session as plain fields with accessors: stream and logo strings,
 * start and end times, time differences, notice and programme links, and shopping options. Fields
 * sit between their accessors, which Java permits, so declaration order carries no meaning.
 * Nothing here computes one field from another. startTimeDiff and endTimeDiff are set by callers,
 * not derived from liveStartTime and liveEndTime.
 */
package com.zenmemex.hdm.bean;

public class LiveDetailsBean {
    /**
     * Primitive flag, false until setProgrammeShow(true); programmeUrl is kept regardless of it.
     */
    private boolean programmeShow;
    private String programmeUrl;

    private String liveCompany;

    /**
     * Primitive long, so an unset start time reads as 0, never null.
     */
    private long liveStartTime;

    public String getLiveSysInfo() {
        return liveSysInfo;
    }

    public void setLiveSysInfo(String liveSysInfo) {
        this.liveSysInfo = liveSysInfo;
    }

    /**
     * Declared after its accessors, which has no effect because the field has no initialiser.
     */
    private String liveSysInfo;


    /**
     * Primitive, with a default of 0, unlike endTimeDiff, which is boxed.
     */
    private long startTimeDiff;

    public long getStartTimeDiff() {
        return startTimeDiff;
    }

    public void setStartTimeDiff(long startTimeDiff) {
        this.startTimeDiff = startTimeDiff;
    }

    /**
     * Returns a Long that is null until set; assigning that result to a plain long then throws
     * NullPointerException through unboxing.
     */
    public Long getEndTimeDiff() {
        return endTimeDiff;
    }

    public void setEndTimeDiff(Long endTimeDiff) {
        this.endTimeDiff = endTimeDiff;
    }

    /**
     * Boxed, so it can hold null, which startTimeDiff cannot; it starts as null.
     */
    private Long endTimeDiff;

    //title的logo
    private String liveLogo;
    //直播流地址ios
    private String liveStreamiOS;
    //直播流地址android
    private String liveStreamAndroid;
    //域名
    private String liveDomain;
    /**
     * Spelled liveBackgroud, matching getLiveBackgroud and setLiveBackgroud, so a rename must
     * touch all three.
     */
    private String liveBackgroud;
    //获取屏幕参数
    private String liveSize;

    //直播结束时间
    private long liveEndTime;
    //直播预告类型
    private String liveNoticeType;
    /**
     * Stored independently of liveNoticeType; nothing here checks that the two agree.
     */
    private String liveNoticeUrl;

    public String getLiveCompany() {
        return liveCompany;
    }

    public void setLiveCompany(String liveCompany) {
        this.liveCompany = liveCompany;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public boolean isProgrammeShow() {
        return programmeShow;
    }

    public void setProgrammeShow(boolean programmeShow) {
        this.programmeShow = programmeShow;
    }

    public String getProgrammeUrl() {
        return programmeUrl;
    }

    public void setProgrammeUrl(String programmeUrl) {
        this.programmeUrl = programmeUrl;
    }

    public String getLiveBackgroud() {
        return liveBackgroud;
    }

    public void setLiveBackgroud(String liveBackgroud) {
        this.liveBackgroud = liveBackgroud;
    }

    public String getLiveDomain() {
        return liveDomain;
    }

    public void setLiveDomain(String liveDomain) {
        this.liveDomain = liveDomain;
    }


    private String shoppingLogo;
    private String shoppingParam;
    /**
     * Primitive flag, false by default; shoppingLogo and shoppingParam are kept whether or not it
     * is set.
     */
    private boolean shoppingShow;

    public String getLiveLogo() {
        return liveLogo;
    }

    public void setLiveLogo(String liveLogo) {
        this.liveLogo = liveLogo;
    }


    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveNoticeType() {
        return liveNoticeType;
    }

    public void setLiveNoticeType(String liveNoticeType) {
        this.liveNoticeType = liveNoticeType;
    }

    public String getLiveNoticeUrl() {
        return liveNoticeUrl;
    }

    public void setLiveNoticeUrl(String liveNoticeUrl) {
        this.liveNoticeUrl = liveNoticeUrl;
    }


    public String getLiveStreamAndroid() {
        return liveStreamAndroid;
    }

    public void setLiveStreamAndroid(String liveStreamAndroid) {
        this.liveStreamAndroid = liveStreamAndroid;
    }


    public String getLiveSize() {
        return liveSize;
    }

    public void setLiveSize(String liveSize) {
        this.liveSize = liveSize;
    }


    public String getLiveStreamiOS() {
        return liveStreamiOS;
    }

    public void setLiveStreamiOS(String liveStreamiOS) {
        this.liveStreamiOS = liveStreamiOS;
    }

    public String getShoppingLogo() {
        return shoppingLogo;
    }

    public void setShoppingLogo(String shoppingLogo) {
        this.shoppingLogo = shoppingLogo;
    }

    public String getShoppingParam() {
        return shoppingParam;
    }

    public void setShoppingParam(String shoppingParam) {
        this.shoppingParam = shoppingParam;
    }

    public boolean isShoppingShow() {
        return shoppingShow;
    }

    public void setShoppingShow(boolean shoppingShow) {
        this.shoppingShow = shoppingShow;
    }


}
