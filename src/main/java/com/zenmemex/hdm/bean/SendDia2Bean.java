/*
 * It declares nothing, so instances carry no data at all.
 */
package com.zenmemex.hdm.bean;

public class SendDia2Bean {
}
