/*
 * Contains no members; only the compiler-generated constructor exists.
 */
package com.zenmemex.hdm.bean;

public class SendCouponBean {
}
