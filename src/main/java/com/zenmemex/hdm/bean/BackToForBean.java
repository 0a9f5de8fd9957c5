/*
 * Has no fields or methods, so the type alone is its content.
 */
package com.zenmemex.hdm.bean;

public class BackToForBean {
}
