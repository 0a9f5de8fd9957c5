/*
 * Names a payment gateway and whether it is enabled; enable reads false when unset.
 */
package com.zenmemex.hdm.bean;

public class PayTypeBean {

    private String paymentGateway;
    private boolean enable;

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public boolean isEnable() {
        return enable;
    }
}
