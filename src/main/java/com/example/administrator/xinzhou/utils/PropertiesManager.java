/*
 * Reads and edits a properties file in the internal files dir. getInstance returns a new object
 * every time and nothing is cached, so every read goes to disk and remove does a full
 * read-change-write of the file.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Key/value settings kept in a properties file in the app's files dir.
 */
public class PropertiesManager {
    private final File file;

    private PropertiesManager(Context context) {
        file = new File(context.getFilesDir(), "app.properties");
    }

    public static PropertiesManager getInstance(Context context) {
        return new PropertiesManager(context);
    }

    /** A copy of the stored properties. */
    public Properties getProperties() {
        Properties props = new Properties();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // If loading fails, the error is logged and whatever was read so far is returned,
                // which may be nothing.
                props.load(in);
            } catch (Exception e) {
                LogUtil.error("PropertiesManager", String.valueOf(e));
            }
        }
        return props;
    }

    public void remove(String... keys) {
        Properties props = getProperties();
        for (String key : keys) {
            props.remove(key);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole file is rewritten even when none of the keys was present, and store writes
            // a date comment line at the top.
            props.store(out, null);
        } catch (Exception e) {
            LogUtil.error("PropertiesManager", String.valueOf(e));
        }
    }
}
