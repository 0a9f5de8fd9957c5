/*
 * Mutable holder for one live broadcast's settings: stream addresses split by platform, start and
 * end times, notice, branding and background values, and the shopping and programme display
 * switches. Every field is a plain get/set pair with no validation, defaults or links between
 * fields, so whatever the producer supplies is returned unchanged. The time values are longs, but
 * endTimeDiff is a String while startTimeDiff is a long, so the two differences cannot be compared
 * without parsing.
 */
package com.zenmemex.hdm.bean;

/**
 * 直播bean
 */

public class Video9Bean {

    /**
     * Stored apart from programmeShow, so the URL stays set even when that flag is false; readers
     * must check the flag themselves.
     */
    private String programmeUrl;
    private boolean programmeShow;
    private String liveBackgroud;
    private String liveCompany;
    private String liveDomain;
    /**
     * Like liveStartTime, a raw long; this class sets no unit or epoch, and nothing checks that
     * the end time comes after the start time.
     */
    private long liveEndTime;
    private String liveId;
    private String liveLogo;
    private String liveNoticeType;
    private String liveNoticeUrl;
    private String liveResume;
    private String liveSize;
    private long liveStartTime;
    /**
     * Two stream addresses, one per client platform; the class does not pick between them, so the
     * reader chooses by its own platform.
     */
    private String liveStreamiOS;
    private String liveStreamAndroid;
    private String liveSysInfo;
    /**
     * Together with shoppingParam and shoppingShow these describe a shopping entry; none is
     * checked against the others.
     */
    private String shoppingLogo;
    private String shoppingParam;
    private boolean shoppingShow;
    /**
     * A long, unlike endTimeDiff further down, which is held as a String.
     */
    private long startTimeDiff;

    public String getLiveBackgroud() {
        return liveBackgroud;
    }

    public void setLiveBackgroud(String liveBackgroud) {
        this.liveBackgroud = liveBackgroud;
    }

    public String getLiveCompany() {
        return liveCompany;
    }

    public void setLiveCompany(String liveCompany) {
        this.liveCompany = liveCompany;
    }

    public String getLiveDomain() {
        return liveDomain;
    }

    public void setLiveDomain(String liveDomain) {
        this.liveDomain = liveDomain;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveLogo() {
        return liveLogo;
    }

    public void setLiveLogo(String liveLogo) {
        this.liveLogo = liveLogo;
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

    public String getLiveResume() {
        return liveResume;
    }

    public void setLiveResume(String liveResume) {
        this.liveResume = liveResume;
    }

    public String getLiveSize() {
        return liveSize;
    }

    public void setLiveSize(String liveSize) {
        this.liveSize = liveSize;
    }

    public String getLiveStreamAndroid() {
        return liveStreamAndroid;
    }

    public void setLiveStreamAndroid(String liveStreamAndroid) {
        this.liveStreamAndroid = liveStreamAndroid;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveStreamiOS() {
        return liveStreamiOS;
    }

    public void setLiveStreamiOS(String liveStreamiOS) {
        this.liveStreamiOS = liveStreamiOS;
    }

    public String getLiveSysInfo() {
        return liveSysInfo;
    }

    public void setLiveSysInfo(String liveSysInfo) {
        this.liveSysInfo = liveSysInfo;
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

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }


    public long getStartTimeDiff() {
        return startTimeDiff;
    }

    public void setStartTimeDiff(long startTimeDiff) {
        this.startTimeDiff = startTimeDiff;
    }

    public String getEndTimeDiff() {
        return endTimeDiff;
    }

    public void setEndTimeDiff(String endTimeDiff) {
        this.endTimeDiff = endTimeDiff;
    }

    /**
     * A String, while startTimeDiff is a long, so code comparing the two must parse this one
     * first.
     */
    private String endTimeDiff;


    public String getLiveBackgroudList() {
        return liveBackgroudList;
    }

    public void setLiveBackgroudList(String liveBackgroudList) {
        this.liveBackgroudList = liveBackgroudList;
    }

    /**
     * A single String rather than a collection type, held beside liveBackgroud and set separately
     * from it.
     */
    private String liveBackgroudList;

}
