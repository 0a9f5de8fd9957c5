/*
 * UploadDetails2Bean declares no fields or methods, so its instances carry only their type.
 */
package com.zenmemex.hdm.bean;

public class UploadDetails2Bean {

}
