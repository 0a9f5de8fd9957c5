/*
 * Appends formatted log lines to a per-day file under Util.logPath. Util.logPath must be set
 * before init runs. init then sets APP_DBG from AppHelper and creates the Logs folder, because
 * opening a FileOutputStream fails when the folder is missing. logOut accepts only the five
 * one-letter types, finds the caller's stack frame, and hands it to logOutToFile. logOutToFile
 * builds the file path and the line text and passes both to writeToFile.
 */
package com.zenmemex.hdm.log;

import android.content.Context;

import com.zenmemex.hdm.help.AppHelper;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 生成log文件
 */

public class LogToFile {

    public static final String VERBOSE = "v";
    public static final String DEBUG = "d";
    public static final String INFO = "i";
    public static final String WARN = "w";
    public static final String ERROR = "e";

    /**
     * Set by init; while true, logOut returns at once and nothing is written.
     */
    public static boolean APP_DBG;

    public static void init(Context context) {
        APP_DBG = AppHelper.isApkDebugable(context);
        AppHelper.createDir(Util.logPath + LogPath.LOGS);
    }

    public static String getLogType(String logType) {

        // Returns the type unchanged when it matches one of the five constants and an empty string
        // otherwise, so unknown types fall to the default branch in logOut; a null type throws
        // NullPointerException.
        if (logType.equals(VERBOSE) || logType.equals(DEBUG) || logType.equals(INFO) ||
                logType.equals(WARN) || logType.equals(ERROR)) {
            return logType;
        }
        return "";
    }

    public static StackTraceElement getStackTraceElement() {
        // The reported frame is the first one after the frames of this class.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // The first loop skips frames such as Thread.getStackTrace that sit above this class on
        // the stack.
        int i = 0;
        while (i < trace.length && !trace[i].getClassName().equals(LogToFile.class.getName())) i++;
        while (i < trace.length && trace[i].getClassName().equals(LogToFile.class.getName())) i++;
        // Clamping to the last frame keeps the index in range when no frame follows this class's
        // frames.
        return trace[Math.min(i, trace.length - 1)];
    }

    public static void logOut(Class mClass, String logType, String msg, Object classobject) {
        if (APP_DBG) return;

        // Every accepted type takes the same path; the switch only filters out the empty string
        // that getLogType returns for unknown types.
        switch (getLogType(logType)) {
            case VERBOSE:
                logOutToFile(mClass, getStackTraceElement(), logType, msg, classobject);
                break;
            case DEBUG:
                logOutToFile(mClass, getStackTraceElement(), logType, msg, classobject);
                break;
            case INFO:
                logOutToFile(mClass, getStackTraceElement(), logType, msg, classobject);
                break;
            case WARN:
                logOutToFile(mClass, getStackTraceElement(), logType, msg, classobject);
                break;
            case ERROR:
                logOutToFile(mClass, getStackTraceElement(), logType, msg, classobject);
                break;
            default:
                break;
        }
    }

    //将log日志写入到文件中，按时间分段，默认当天
    private static void logOutToFile(Class mClass, StackTraceElement element, String logType, String msg, Object object) {
        if (Util.logPath+LogPath.LOGS == null) return;
        // With logPath "/sdcard/app/", this gives "/sdcard/app/Logs/yyyy-MM-dd.log" with the
        // current day filled in.
        String filePath = Util.logPath + DataHelper.getDataOfDay(LogPath.LOGS, LogPath.LOGSUFFIX);
        // Line layout is timestamp/package-of-mClass type/ callerClass.callerMethod message
        // object, then a newline; a null object throws on toString.
        String des = DataHelper.getDataOfSSS() + "/" +mClass.getPackage().getName()+ " " + logType +
                "/ " + element.getClassName() + "." + element.getMethodName() + " " + msg +
                " " + object.toString() + "\n";
        writeToFile(filePath, des, true);
    }

    private static void writeToFile(String filePath, String des, boolean isAppend) {
        BufferedWriter writer = null;
        try {
            // Opens in append mode on each call, so lines accumulate in the day's file; I/O
            // failures are printed, not thrown.
            FileOutputStream fos = new FileOutputStream(filePath, isAppend);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(des);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes the buffered text and closes the underlying
            // stream.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
