/*
 * Static number-to-string formatters built on DecimalFormat and BigDecimal, each creating its own
 * formatter per call, plus a string-based trailing-zero trimmer.
 */
package com.zenmemex.hdm.help;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式转换
 */

public class ConversionHelper {
    public ConversionHelper() {
    }

    // 货币显示格式（保留整数，每三位加逗号）
    public static String tranInteger(double a) {
        // ",##0" groups digits by three and drops the decimals using DecimalFormat's default
        // HALF_EVEN rounding: 1234567.5 gives "1,234,568".
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        return decimalFormat.format(a);
    }

    // 货币显示格式（保留整数，每三位加逗号）
    public static String tranStringToInteger(String amount) {
        // Long.valueOf throws NumberFormatException for a decimal string such as "12.5";
        // tranNewStringToInteger parses a double first and so handles that case.
        long a = Long.valueOf(amount);
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        return decimalFormat.format(a);
    }

    // 货币显示格式（保留整数，每三位加逗号）
    public static String tranNewStringToInteger(String amount) {
        // The cast truncates toward zero before formatting: "1234.9" gives "1,234" and "-2.7"
        // gives "-2".
        long a = (long) Double.valueOf(amount).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        return decimalFormat.format(a);
    }

    // 货币显示格式（保留整数，每三位加逗号）
    public static String tranLongToInteger(long a) {
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        return decimalFormat.format(a);
    }

    // 货币显示格式（保留四位小数，每三位加逗号）
    public static String getTwoDot(double a) {
        // The pattern keeps four decimals and groups by three: 1234.5 gives "1,234.5000".
        DecimalFormat format = new DecimalFormat(",##0.0000");
        return format.format(a);

    }

    // 货币显示格式（保留四位小数）
    public static String getFourDot(double amount) {
        // Same four decimals as getTwoDot but without grouping: 1234.5 gives "1234.5000".
        DecimalFormat decimalFormat = new DecimalFormat("######0.0000"); // 格式化小数
        return decimalFormat.format(amount); // 返回String类型
    }

    // 货币显示格式（截取四位小数）
    public static String getFourDot2(double a) {
        // BigDecimal.valueOf goes through Double.toString before cutting to 4 places:
        // 0.12345678 gives "0.1234".
        BigDecimal bigDecimal = BigDecimal.valueOf(a).setScale(4, RoundingMode.DOWN);
        // 获取货币数字转换样式（四位小数）
        DecimalFormat format = new DecimalFormat("######0.0000");
        return format.format(bigDecimal.doubleValue());

    }

    // 货币显示格式（保留两位小数，每三位加逗号）
    public static String getNewTwoDot(double a) {
        // Two decimals with grouping: 1234.567 gives "1,234.57".
        DecimalFormat format = new DecimalFormat(",##0.00");
        return format.format(a);

    }

    // 货币显示格式（保留两位小数，每三位加逗号）
    public static String getStringNewTwoDot(String a) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        double a1 = Double.valueOf(a);
        DecimalFormat format = new DecimalFormat(",##0.00");
        return format.format(a1);

    }


    // 货币显示格式（保留整数，每三位加逗号）
    public static String getNewInteger(double amount) {
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        return decimalFormat.format(amount);
    }

    // 去除0.000
    public static String getPrettyNumber(String number) {
        // stripTrailingZeros followed by toPlainString: "1.500" gives "1.5", and 100.0 gives "100"
        // rather than the "1E+2" that toString would return.
        return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros()
                .toPlainString();
    }

    // 去除0.000
    public static String getPrettyNumber(double number) {
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    // 取四位(最大)
    public static String getResultUp(double number) {
        DecimalFormat df = new DecimalFormat("0.0000");
        // UP rounds away from zero at the fourth decimal: 0.00001 gives "0.0001".
        df.setRoundingMode(RoundingMode.UP);// 设置舍入模式
        return df.format(number);
    }

    // 无逗号取整
    public static String getGoldResult(double number) {
        DecimalFormat df = new DecimalFormat("###");
        // DOWN truncates, and "###" adds no grouping: 9.99 gives "9".
        df.setRoundingMode(RoundingMode.DOWN);// 设置舍入模式
        return df.format(number);
    }

    // 无逗号取整
    public static String getGoldResultUp(double number) {
        DecimalFormat df = new DecimalFormat("###");
        // UP raises any fraction to the next whole number: 9.01 gives "10".
        df.setRoundingMode(RoundingMode.UP);// 设置舍入模式
        return df.format(number);
    }

    // 取四位
    public static String getResult(double number) {
        DecimalFormat df = new DecimalFormat("0.0000");
        // Truncates to four decimals: 1.23456 gives "1.2345".
        df.setRoundingMode(RoundingMode.DOWN);// 设置舍入模式
        return df.format(number);
    }


    /*
     * 小数点后 0 去掉
     */
    public static String trimZero(String tv) {
        // Only strings with a '.' after the first character are trimmed: "1.500" gives "1.5" and
        // "2.000" gives "2", while "100" and ".50" come back unchanged.
        if (tv.indexOf(".") > 0) {
            // 去掉多余的0
            tv = tv.replaceAll("0+?$", "");
            // 如最后一位是.则去掉
            tv = tv.replaceAll("[.]$", "");
            return tv;
        }
        return tv;
    }

}
