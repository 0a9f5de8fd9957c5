/*
 * Data holder for one slot category. It carries a String id, a selected flag, and six icon strings
 * covering default and selected states for each of the Cn, Hk and En variants. The accessors store
 * and return values without checks, and no icon falls back to another. Code that displays a
 * category must pick the icon matching both its language and its isSelect state.
 */
package com.zenmemex.hdm.bean;

public class SlotCategorysBean {

    /**
     * There are six icon fields: two states times three language variants, each with its own
     * getter and setter.
     */
    private String iconCnDefault;
    private String iconHkDefault;
    private String iconEnDefault;
    private String iconCnSelected;
    private String iconHkSelected;
    private String iconEnSelected;
    private String slotCategoryId;

    /**
     * These accessors come before the isSelect field they use, which Java allows. The flag
     * defaults to false.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * The field is called isSelect, while its accessors are isSelect and setSelect.
     */
    private boolean isSelect;

    public String getSlotCategoryId() {
        return slotCategoryId;
    }

    public void setSlotCategoryId(String slotCategoryId) {
        this.slotCategoryId = slotCategoryId;
    }

    public String getIconEnDefault() {
        return iconEnDefault;
    }

    public void setIconEnDefault(String iconEnDefault) {
        this.iconEnDefault = iconEnDefault;
    }

    public String getIconCnDefault() {
        return iconCnDefault;
    }

    public void setIconCnDefault(String iconCnDefault) {
        this.iconCnDefault = iconCnDefault;
    }

    public String getIconHkDefault() {
        return iconHkDefault;
    }

    public void setIconHkDefault(String iconHkDefault) {
        this.iconHkDefault = iconHkDefault;
    }

    public String getIconEnSelected() {
        return iconEnSelected;
    }

    public void setIconEnSelected(String iconEnSelected) {
        this.iconEnSelected = iconEnSelected;
    }

    public String getIconCnSelected() {
        return iconCnSelected;
    }

    public void setIconCnSelected(String iconCnSelected) {
        this.iconCnSelected = iconCnSelected;
    }

    public String getIconHkSelected() {
        return iconHkSelected;
    }

    public void setIconHkSelected(String iconHkSelected) {
        this.iconHkSelected = iconHkSelected;
    }


}
