/*
 * UnReadMessBean wraps a single unread flag that is set at construction and can be changed
 * afterward through setUnRead.
 */
package com.zenmemex.hdm.bean;

public class UnReadMessBean {

    public UnReadMessBean(boolean isUnRead){
        this.isUnRead = isUnRead;
    }
    private boolean isUnRead;

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setUnRead(boolean unRead) {
        isUnRead = unRead;
    }
}
