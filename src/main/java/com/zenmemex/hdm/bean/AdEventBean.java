/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.zenmemex.hdm.bean;

public class AdEventBean {
}
