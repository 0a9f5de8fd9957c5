/*
 * Read-only staff record: staff id, name and type, plus member code, area code, phone and
 * portrait, all strings and null until filled.
 */
package com.zenmemex.hdm.bean;

public class SellFollowBean {

    private String staffId;
    private String staffName;
    private String staffType;
    private String memberCode;
    /**
     * Area code and phone are separate fields, and nothing here joins them.
     */
    private String areaCode;
    private String userPhone;
    private String userPortrait;

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffType() {
        return staffType;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserPortrait() {
        return userPortrait;
    }
}
