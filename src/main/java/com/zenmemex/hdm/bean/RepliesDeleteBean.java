/*
 * Empty class with no fields or methods, only an implicit constructor.
 */
package com.zenmemex.hdm.bean;

public class RepliesDeleteBean {
}
