package com.zenmemex.hdm.bean;

/**
 * 签章事件提醒
 */

public class EVideoTipBean {
}
