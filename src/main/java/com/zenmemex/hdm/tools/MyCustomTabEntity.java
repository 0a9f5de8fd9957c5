/*
 * Holds one tab of the flyco tab layout: the constructor stores a title and two icon values, and
 * the CustomTabEntity getters return them unchanged for the selected and unselected states.
 */
package com.zenmemex.hdm.tools;

import com.flyco.tablayout.listener.CustomTabEntity;

public class MyCustomTabEntity implements CustomTabEntity {
    private String title;
    private int selectionIcon;
    private int unSelectIcon;

    public MyCustomTabEntity(String title, int selectionIcon, int unSelectIcon) {
        this.title = title;
        this.selectionIcon = selectionIcon;
        this.unSelectIcon = unSelectIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectionIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectIcon;
    }
}
