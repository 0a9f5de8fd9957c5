/*
 * Holds sixteen public String fields and no methods, so every value, including the start, end and
 * delay times, is stored and read as text.
 */
package com.zenmemex.hdm.bean;

public class AdBean {
    public String adName ;
    public String adId;
    public String adVersion ;
    public String adLangDefault ;
    public String adLang ;
    public String adImageUrl;
    public String adStartTime;
    public String adEndTime;
    public String adDurationTime;
    public String advertiserId;
    public String adState;
    public String adSerialNumber;
    public String adImageShowInterval;
    public String adBrowserAction;
    public String delayedStartTime;
    public String delayedEndTime;
}
