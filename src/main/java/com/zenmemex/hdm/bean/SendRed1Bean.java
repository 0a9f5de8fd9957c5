/*
 * Data holder for one record with a red id, a status, an envelope type, a create time, and amount
 * and count fields. Every field except createTime is a String, and the accessors store and return
 * values without parsing them. As a result no count is compared with another, and no amount is
 * derived from another.
 */
package com.zenmemex.hdm.bean;

public class SendRed1Bean {

    private String status;
    /**
     * Independent of amount4String: setting one does not update the other, so the two can
     * disagree.
     */
    private String amount;
    private long createTime;
    private String amount4String;
    /**
     * currentNum and totalNum are both text and are never compared, so nothing stops currentNum
     * from exceeding totalNum.
     */
    private String currentNum;
    private String redEnvelopeType;
    private String redId;
    private String totalNum;

    public String getAmount4String() {
        return amount4String;
    }

    public void setAmount4String(String amount4String) {
        this.amount4String = amount4String;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public String getRedEnvelopeType() {
        return redEnvelopeType;
    }

    public void setRedEnvelopeType(String redEnvelopeType) {
        this.redEnvelopeType = redEnvelopeType;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
