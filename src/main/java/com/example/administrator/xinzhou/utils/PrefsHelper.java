/*
 * Reads and writes strings in the one SharedPreferences file named NAME. getInstance keeps a
 * single helper bound to the application context, and the static prefs method gives other classes
 * in the package the same file.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, shared with SpUtil.
 */
public class PrefsHelper {
    public static final String NAME = "xinzhou";
    private static PrefsHelper instance;
    private final Context context;

    private PrefsHelper(Context context) {
        this.context = context;
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        // The application context is preferred so the helper never holds an Activity; the given
        // context is used only when that returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new helper is created only when the context differs, so with the application context
        // it is created once.
        if (instance == null || instance.context != app) {
            instance = new PrefsHelper(app);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
