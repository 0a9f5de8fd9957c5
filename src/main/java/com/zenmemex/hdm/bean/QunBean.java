/*
 * Read-only group record of id, name and member count; memberNum reads 0 when never set.
 */
package com.zenmemex.hdm.bean;

public class QunBean {

    private String groupId;
    private String groupName;
    private int memberNum;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberNum() {
        return memberNum;
    }
}
