/*
 * Deletes stored app data one place at a time: all databases, the internal cache, the files dir,
 * the shared preferences file, or any directory path. Each call is independent. For directories,
 * only the contents are removed and the directory itself stays.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's stored data, place by place.
 */
public class CacheCleaner {

    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void cleanSharedPreference(Context context) {
        // commit writes synchronously, so the file is empty when this returns. Only the
        // PrefsHelper.NAME file is cleared.
        PrefsHelper.prefs(context).edit().clear().commit();
    }

    public static void cleanCustomCache(String dirPath) {
        deleteContents(new File(dirPath));
    }

    static void deleteContents(File dir) {
        // listFiles returns null for a path that is missing, is not a directory, or cannot be
        // read; all of these return quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Subdirectories are emptied first because File.delete fails on a directory that still
            // has children. Delete results are ignored, so leftovers go unreported.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
