/*
 * Constant path pieces that are joined to Util.logPath to build log and crash-log paths.
 */
package com.zenmemex.hdm.log;

/**
 * log 参数
 */

public class LogPath {

    public static final String LOGS = "Logs/";
    public static final String LOGSUFFIX = ".log";
    public static final String CRASH ="crash-" ;
    public static final String LOGCRASH = "/CrashLog/";
}
