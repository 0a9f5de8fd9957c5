/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package com.zenmemex.hdm.bean;

public class EventMessagePushBean {
}
