/*
 * Describes one popup: an id, a jump value, and a title and an icon in three suffix variants, Cn,
 * En and Hk. Each accessor passes its value through with no defaults or checks.
 */
package com.zenmemex.hdm.bean;

public class PopupBean {

    private String popupId;
    /**
     * Icon and title each come in three parallel fields; nothing here falls back from one variant
     * to another when a value is null.
     */
    private String popupIconCn;
    private String popupIconEn;
    private String popupIconHk;
    /**
     * popupJump is a plain String that this class neither interprets nor validates.
     */
    private String popupJump;
    private String popupTitleCn;
    private String popupTitleEn;
    private String popupTitleHk;

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    public String getPopupTitleCn() {
        return popupTitleCn;
    }

    public void setPopupTitleCn(String popupTitleCn) {
        this.popupTitleCn = popupTitleCn;
    }

    public String getPopupTitleEn() {
        return popupTitleEn;
    }

    public void setPopupTitleEn(String popupTitleEn) {
        this.popupTitleEn = popupTitleEn;
    }

    public String getPopupTitleHk() {
        return popupTitleHk;
    }

    public void setPopupTitleHk(String popupTitleHk) {
        this.popupTitleHk = popupTitleHk;
    }



    public String getPopupIconCn() {
        return popupIconCn;
    }

    public void setPopupIconCn(String popupIconCn) {
        this.popupIconCn = popupIconCn;
    }

    public String getPopupIconEn() {
        return popupIconEn;
    }

    public void setPopupIconEn(String popupIconEn) {
        this.popupIconEn = popupIconEn;
    }

    public String getPopupIconHk() {
        return popupIconHk;
    }

    public void setPopupIconHk(String popupIconHk) {
        this.popupIconHk = popupIconHk;
    }

    public String getPopupJump() {
        return popupJump;
    }

    public void setPopupJump(String popupJump) {
        this.popupJump = popupJump;
    }


}
