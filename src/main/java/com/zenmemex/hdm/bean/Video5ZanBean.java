package com.zenmemex.hdm.bean;

/**
 * Has no fields or methods, so an instance carries no data.
 */
public class Video5ZanBean {
}
