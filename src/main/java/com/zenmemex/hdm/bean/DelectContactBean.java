/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zenmemex.hdm.bean;

public class DelectContactBean {
}
