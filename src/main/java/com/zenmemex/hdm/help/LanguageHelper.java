/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenmemex.hdm.help;

public class LanguageHelper {
}
