/*
 * Pairs one ReservationConfirmationBean with one MyVideo1Bean in a single object. The setters
 * store the given references and the getters return those same objects, so either may be null.
 */
package com.zenmemex.hdm.bean;

public class SelectVideoBean {
    private ReservationConfirmationBean reservationConfirmationBean;
    private MyVideo1Bean myVideo1Bean;

    public ReservationConfirmationBean getReservationConfirmationBean() {
        return reservationConfirmationBean;
    }

    public void setReservationConfirmationBean(ReservationConfirmationBean reservationConfirmationBean) {
        this.reservationConfirmationBean = reservationConfirmationBean;
    }

    public MyVideo1Bean getMyVideo1Bean() {
        return myVideo1Bean;
    }

    public void setMyVideo1Bean(MyVideo1Bean myVideo1Bean) {
        this.myVideo1Bean = myVideo1Bean;
    }
}
