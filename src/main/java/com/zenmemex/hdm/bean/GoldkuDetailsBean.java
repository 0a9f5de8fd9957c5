/*
 * Read-only entry with a remark, a gold type, an amount as text and a creation time.
 */
package com.zenmemex.hdm.bean;

public class GoldkuDetailsBean {

    private String remark;
    private String goldType;
    /**
     * The amount is kept as a String, not a number.
     */
    private String amount4String;
    private long createTime;

    public String getRemark() {
        return remark;
    }

    public String getGoldType() {
        return goldType;
    }

    public String getAmount4String() {
        return amount4String;
    }

    public long getCreateTime() {
        return createTime;
    }
}
