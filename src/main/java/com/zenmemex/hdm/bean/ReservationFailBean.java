/*
 * Immutable carrier of one status string, set once in the constructor.
 */
package com.zenmemex.hdm.bean;

public class ReservationFailBean {

    private String status;

    public ReservationFailBean(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
