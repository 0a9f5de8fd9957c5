/*
 * Static phone-number checks per country code and a device identifier built from Build fields. It
 * also holds public static fields for a countdown and for scanned transfer details, which are
 * shared across the app.
 */
package com.zenmemex.hdm.help;

import android.os.Build;

import java.util.UUID;

/**
 * 获取uniquePsuedoId
 */

public class PhoneHelper {
    // 倒计时
    public static int MAX_TIME = 240;
    /**
     * Starts at MAX_TIME, 240; both are mutable statics, so any change is seen by every caller in
     * the process.
     */
    public static int countDown = MAX_TIME;

    // 扫码 转账信息
    public static String transferTYpe = "";
    /**
     * Scanned transfer details held as process-wide statics, each starting as an empty string.
     */
    public static String transferUnit = "";
    public static String transferAreaCode = "";
    public static String transferPhone = "";
    public static String transferAmount = "";
    public static String transferRemark = "";


    public static boolean checkPhoneNum(String countryNum, String telNum){
        switch (countryNum) {
            case "+86":
                // For "+86" the number needs 11 digits, a 1 followed by one of 3 to 9:
                // "13812345678" passes and "12812345678" fails.
                return telNum.matches("^1[3468759]{1}\\d{9}$");
            case "+81":
            case "+82":
            case "+1":
            case "+01":
            case "+44":
            case "+61":
            case "+65":
            case "+60":
            case "+66":
            case "+84":
            case "+63":
            case "+62":
            case "+49":
            case "+39":
            case "+33":
            case "+7":
            case "+64":
            case "+31":
            case "+46":
            case "+380":
            case "+971":
                // These codes accept any number, the empty string included, without a format
                // check.
                return true;
            case "+852":
                return telNum.matches("^{1}0{0,1}[1569](?:\\d{7}|\\d{8}|\\d{12})$");
            case "+886":
                return telNum.matches("^{1}0{0,1}[679](?:\\d{7}|\\d{8}|\\d{10})$");
            case "+853":
                // For "+853" the number must be a 6 followed by exactly seven digits, such as
                // "61234567".
                return telNum.matches("^{1}6\\d{7}$");
            default:
                // Any code not listed, and any code written in a different form, is rejected.
                return false;
        }
    }

    /**
     * 用硬件信息与设备序列号生成唯一标识；
     * 无法获取序列号时以固定值代替
     */
    public static String getUniquePsuedoID() {
        // 由硬件信息拼出的短串
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        // The short ID is "35" followed by seven digits, each a Build string's length mod 10; its
        // hashCode fills the UUID's most significant long, and the serial's hashCode fills the
        // least significant one.
        String serial = null;
        try {
            // SERIAL is read by reflection; any exception on the way, including a missing field,
            // falls through to the catch below.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // 使用序列号与上面的m_szDevIDShort组合
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial"; // 一些值，这样就行了
        }

        // 使用硬件信息制作唯一号码
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }




}
