/*
 * Holds four String values behind plain getters and setters, with no parsing or checks; unset
 * fields read null.
 */
package com.zenmemex.hdm.bean;

public class CardandVoucherCenterBean {
    private String expireDate;
    private String ticketType;
    /**
     * This is a String here, while the clip beans hold videoDuration as an int, so copying between
     * them needs a parse.
     */
    private String slotVideoDuration;
    private String sellId;

    public String getSlotVideoDuration() {
        return slotVideoDuration;
    }

    public void setSlotVideoDuration(String slotVideoDuration) {
        this.slotVideoDuration = slotVideoDuration;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getSellId() {
        return sellId;
    }

    public void setSellId(String sellId) {
        this.sellId = sellId;
    }
}
