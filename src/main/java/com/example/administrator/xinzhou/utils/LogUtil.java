/*
 * Sends every call to android.util.Log through write, at one of two levels: error and logError log
 * at ERROR, and every other method logs at DEBUG.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log lines; a Context tag is logged under its class name.
 */
public class LogUtil {

    private static void write(int priority, Object tag, String msg) {
        // Passing an Activity logs under its simple class name, for example "MainActivity". Any
        // other tag uses String.valueOf, and a null msg is logged as the text "null".
        String t = tag instanceof Context ? tag.getClass().getSimpleName() : String.valueOf(tag);
        Log.println(priority, t, String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void error(Object tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void d(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void log(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithContext(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void info(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void print(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(Object tag, String msg) {
        error(tag, msg);
    }
}
