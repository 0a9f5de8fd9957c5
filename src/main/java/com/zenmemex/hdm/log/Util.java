/*
 * Shared static settings; LogToFile prepends logPath to every log file path.
 */
package com.zenmemex.hdm.log;

/**
 * Util 工具类
 */

public class Util {

    public static String logPath ;
    public static String applicationName;
}
