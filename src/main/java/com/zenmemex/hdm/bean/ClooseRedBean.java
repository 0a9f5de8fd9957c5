/*
 * Has no fields or methods, so only its type is carried.
 */
package com.zenmemex.hdm.bean;

public class ClooseRedBean {
}
