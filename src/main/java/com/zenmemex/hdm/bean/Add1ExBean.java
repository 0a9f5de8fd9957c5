/*
 * An empty class: an instance holds no data, only its type.
 */
package com.zenmemex.hdm.bean;

public class Add1ExBean {
}
