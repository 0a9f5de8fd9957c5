/*
 * Declares an empty class with no fields or methods.
 */
package com.zenmemex.hdm.fragment;

public class Rulebean {
}
