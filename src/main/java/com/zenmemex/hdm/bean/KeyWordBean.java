/*
 * Mutable keyword entry with its label ids and a select flag, all with getters and setters.
 */
package com.zenmemex.hdm.bean;

public class KeyWordBean {

    private String keyWord;
    /**
     * A single String despite the plural name; nothing in this class splits it.
     */
    private String labelIds;
    /**
     * Starts false.
     */
    private boolean select;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
