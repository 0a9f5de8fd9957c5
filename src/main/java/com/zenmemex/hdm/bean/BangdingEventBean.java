/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.zenmemex.hdm.bean;

public class BangdingEventBean {
}
