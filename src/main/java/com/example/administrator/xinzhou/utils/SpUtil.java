/*
 * Static shortcuts to PrefsHelper for the application context, so reads and writes go to the same
 * file. MyApplication.getAppContext() must return non-null, since getInstance calls
 * getApplicationContext on it.
 */
package com.example.administrator.xinzhou.utils;

import com.example.administrator.xinzhou.MyApplication;

/**
 * Static access to the app's preferences file, through the application context.
 */
public class SpUtil {

    public static String getString(String key, String defValue) {
        return PrefsHelper.getInstance(MyApplication.getAppContext()).get(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefsHelper.getInstance(MyApplication.getAppContext()).put(key, value);
    }
}
