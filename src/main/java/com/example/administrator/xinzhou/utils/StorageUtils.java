/*
 * Returns the app's external cache dir, which is null when external storage is unavailable.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The app's cache dir on external storage, or null when there is none. */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
