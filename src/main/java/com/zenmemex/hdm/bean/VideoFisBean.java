/*
 * Empty type with no fields or methods, carrying no data.
 */
package com.zenmemex.hdm.bean;

public class VideoFisBean {
}
