/*
 * Input checks for forms and scans, each showing a toast through ToastCommon and returning true
 * when the input is rejected, so callers stop on true and go on on false. The phone checks rely on
 * PhoneHelper.checkPhoneNum for the per-country format. nullError and isZeroOrInvalid judge a
 * value without any toast, and the two char tests flag characters outside a fixed set of ranges.
 */
package com.zenmemex.hdm.help;

import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.widget.ToastCommon;

public class ErrorNoticeHelper {
    /*
     * 二维码解析报错提示
     * */
    public static boolean intentError(Context context, Intent intent) {
        // A null intent and an intent with no data URI both count as a failed scan and show the
        // same scan_text toast.
        if (intent == null) {
            ToastCommon.showToast(context, context.getString(R.string.scan_text));
            return true;
        } else {
            if (intent.getData() == null) {
                ToastCommon.showToast(context, context.getString(R.string.scan_text));
                return true;
            } else {
                return false;
            }
        }

    }

    /*
     * 手机号码报错提示
     * */
    public static boolean phoneError(Context context, String phone, String count) {
        // Null and empty phone share one message; a non-empty number then goes to the country-code
        // check, which rejects any code it does not list. A null count throws NullPointerException
        // from the switch in checkPhoneNum.
        if (phone == null) {
            ToastCommon.showToast(context, context.getString(R.string.login_phone_not_empty_string));
            return true;
        }

        if ("".equals(phone)) {
            ToastCommon.showToast(context, context.getString(R.string.login_phone_not_empty_string));
            return true;
        }

        if (!PhoneHelper.checkPhoneNum(count,phone)) {
            ToastCommon.showToast(context, context.getString(R.string.input_right_phone_string));
            return true;
        }

        return false;
    }

    /*
     * 手机号码报错提示
     * */
    public static boolean phone1Error(Context context, String phone, String count) {
        // Same checks as phoneError; only the message for missing input differs.
        if (phone == null) {
            ToastCommon.showToast(context, context.getString(R.string.input_right_phone_string1));
            return true;
        }

        if ("".equals(phone)) {
            ToastCommon.showToast(context, context.getString(R.string.input_right_phone_string1));
            return true;
        }

        if (!PhoneHelper.checkPhoneNum(count,phone)) {
            ToastCommon.showToast(context, context.getString(R.string.input_right_phone_string));
            return true;
        }

        return false;
    }

    /*
     * 密码报错提示
     * */
    public static boolean passWordError(Context context, String password) {
        boolean a = false;
        if (password == null) {
            ToastCommon.showToast(context, context.getString(R.string.login_psw_not_empty_string));
            a = true;
        } else if ("".equals(password)) {
            ToastCommon.showToast(context, context.getString(R.string.login_psw_not_empty_string));
            a = true;
        } else if (password.length() < 8 | password.length() > 16) {
            ToastCommon.showToast(context, context.getString(R.string.login_psw_not_enough_string));
            a = true;
        } else {
            a = false;
        }
        return a;
    }

    // 验证码报错
    public static boolean verifyCodeError(Context context, String verifyCode) {
        // Only presence is checked; any non-empty code passes, whatever its length.
        boolean a = false;
        if (verifyCode == null) {
            ToastCommon.showToast(context, context.getString(R.string.register_verify_empty_string));
            a = true;
        }else if ("".equals(verifyCode)) {
            ToastCommon.showToast(context, context.getString(R.string.register_verify_empty_string));
            a = true;
        }else {
            a = false;
        }
        return a;
    }

    // 姓名报错
    public static boolean nameError(Context context, String name) {
        boolean a = false;
        if (name == null) {
            ToastCommon.showToast(context, context.getString(R.string.complete_user_name_not_empty_text));
            a = true;
        }else if ("".equals(name)) {
            ToastCommon.showToast(context, context.getString(R.string.complete_user_name_not_empty_text));
            a = true;
        }else if (name.length() <2) {
            ToastCommon.showToast(context, context.getString(R.string.user_name_not_long_text));
            a = true;
        } else {
            a = false;
        }
        return a;
    }

    // 金额报错
    public static boolean amountError(Context context, String amount) {
        // Only null or empty is rejected; the text is not parsed, so "abc" passes.
        boolean a = false;
        if (amount == null) {
            ToastCommon.showToast(context, context.getString(R.string.please_input_amount_string));
            a = true;
        }else if ("".equals(amount)) {
            ToastCommon.showToast(context, context.getString(R.string.please_input_amount_string));
            a = true;
        }else {
            a = false;
        }
        return a;
    }

    /*
     * 参数为空或为0
     * */
    public static boolean nullError(String transfer) {
        // Shows no toast; returns true for null, for empty, for any numeric zero and for any text
        // that BigDecimal cannot parse.
        boolean a = false;
        if (transfer == null) {
            a = true;
        } else if ("".equals(transfer)) {
            a = true;
        } else if (isZeroOrInvalid(transfer)) {
            a = true;
        } else {
            a = false;
        }
        return a;
    }

    /**
     * Compares by signum, so scale and sign do not matter: "0", "0.00" and "-0" count as zero
     * while "0.01" does not, and "abc" or " 1" count as invalid.
     */
    private static boolean isZeroOrInvalid(String value) {
        try {
            return new BigDecimal(value).signum() == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * emoji 字符判断
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // True for a char outside 0x9, 0xA, 0xD, 0x20–0xD7FF and 0xE000–0xFFFD (0x0 also gives
        // false). 'A' and the fullwidth comma give false; a surrogate half such as 0xD83D gives
        // true.
        return (codePoint != 0x0) && (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }

    /**
     * Uses the same range test as isEmojiCharacter, so the two methods return the same result for
     * every char.
     */
    public static boolean characterError(char codePoint) {
        return (codePoint != 0x0) && (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }
}
