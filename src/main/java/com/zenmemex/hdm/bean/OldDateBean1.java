/*
 * Declares an empty class with only the implicit no-argument constructor.
 */
package com.zenmemex.hdm.bean;

public class OldDateBean1 {
}
