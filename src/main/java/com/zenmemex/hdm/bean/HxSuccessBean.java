/*
 * Contains no members beyond the implicit no-argument constructor, so instances hold nothing.
 */
package com.zenmemex.hdm.bean;

public class HxSuccessBean {
}
