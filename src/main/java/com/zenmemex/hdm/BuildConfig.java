package com.zenmemex.hdm;

public final class BuildConfig {

	/**
	 * the android:versionName
	 */
	public static final String VERSION_NAME = "3.3.1";
	/**
	 * the android:versionCode
	 */
	public static final int VERSION_CODE = 70;
	/**
	 * the android:package
	 */
	public static final String APPLICATION_ID = "com.zenmemex.hdm";
	/**
	 * 一共显示多少颗金币
	 */
	public static final int GOLD_CIUNT = 10;

	/**
	 * the build type
	 */
	public static final String BUILD_TYPE = "release";

	/**
	 * if is debug
	 */
	public static final boolean DEBUG = false;
    public static final String FLAVOR = "YYB";
    /**
	 * 包含公会功能
	 */
	public static final boolean SHOW_GUILD = true;

	public static final String AD_SITE = "https://api.vendor.example/adserver/adversFetch.do";
	public static final String CONTACT_US_SITE = "https://srv.support.example/server/contactUs";
	public static final String GETAPPVERSION_SITE = "https://api.vendor.example/versionservice/getVersionInfo";
}
