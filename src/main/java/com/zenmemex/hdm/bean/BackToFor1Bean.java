/*
 * An empty class: instances hold no data beyond their type.
 */
package com.zenmemex.hdm.bean;

public class BackToFor1Bean {
}
