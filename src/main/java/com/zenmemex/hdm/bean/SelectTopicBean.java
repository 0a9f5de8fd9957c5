/*
 * Data holder for one theme. It carries an int id, an image URL string, an order string, a boolean
 * status, a create time, and a title and a description each in three variants marked Cn, En and
 * Hk. The accessors store and return values as given. Nothing picks a variant or falls back
 * between them, so code that shows a theme must choose the field itself and handle a null variant.
 */
package com.zenmemex.hdm.bean;

public class SelectTopicBean {

    private long createTime;
    /**
     * This is one of three description variants. Each variant has its own setter, and setting one
     * leaves the others unchanged.
     */
    private String themeDescCn;
    private String themeDescEn;
    private String themeDescHk;
    private int themeId;
    private String themeImgUrl;
    /**
     * Kept as a String, not a number, so sorting on this field compares text. For example, "10"
     * sorts before "9".
     */
    private String themeOrder;
    private boolean themeStatus;
    /**
     * These title fields follow the same three-variant pattern as the description fields, with no
     * shared default.
     */
    private String themeTitleCn;
    private String themeTitleEn;
    private String themeTitleHk;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getThemeDescCn() {
        return themeDescCn;
    }

    public void setThemeDescCn(String themeDescCn) {
        this.themeDescCn = themeDescCn;
    }

    public String getThemeDescEn() {
        return themeDescEn;
    }

    public void setThemeDescEn(String themeDescEn) {
        this.themeDescEn = themeDescEn;
    }

    public String getThemeDescHk() {
        return themeDescHk;
    }

    public void setThemeDescHk(String themeDescHk) {
        this.themeDescHk = themeDescHk;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemeImgUrl() {
        return themeImgUrl;
    }

    public void setThemeImgUrl(String themeImgUrl) {
        this.themeImgUrl = themeImgUrl;
    }

    public String getThemeOrder() {
        return themeOrder;
    }

    public void setThemeOrder(String themeOrder) {
        this.themeOrder = themeOrder;
    }

    public boolean isThemeStatus() {
        return themeStatus;
    }

    public void setThemeStatus(boolean themeStatus) {
        this.themeStatus = themeStatus;
    }

    public String getThemeTitleCn() {
        return themeTitleCn;
    }

    public void setThemeTitleCn(String themeTitleCn) {
        this.themeTitleCn = themeTitleCn;
    }

    public String getThemeTitleEn() {
        return themeTitleEn;
    }

    public void setThemeTitleEn(String themeTitleEn) {
        this.themeTitleEn = themeTitleEn;
    }

    public String getThemeTitleHk() {
        return themeTitleHk;
    }

    public void setThemeTitleHk(String themeTitleHk) {
        this.themeTitleHk = themeTitleHk;
    }
}
