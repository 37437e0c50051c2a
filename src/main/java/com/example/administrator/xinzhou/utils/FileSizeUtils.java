/*
 * Measures a file or a whole directory tree and formats a byte count as text with two decimals in
 * 1024-based units.
 */
package com.example.administrator.xinzhou.utils;

import java.io.File;
import java.util.Locale;

public class FileSizeUtils {

    /** Total size of a file or directory tree; 0 for null or missing. */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // When listFiles returns null, that directory counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // For example, 1023 gives "1023B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        // Locale.US keeps the decimal separator a dot on every device, and negative sizes fall
        // into the "B" branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
