/*
 * Holds process-wide setup: onCreate stores the application as a static context, initialises the
 * xUtils framework and prepares an Intent for UpdateApkService without starting it. The database
 * config is built on the first getDaoConfig call and then reused, so every caller opens the same
 * named database.
 */
package com.example.administrator.xinzhou;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.example.administrator.xinzhou.ui.UpdateApkService;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {
    private static Context appContext;
    private DbManager.DaoConfig daoConfig;
    public Session session = new Session();
    public Intent serviceIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        x.Ext.init(this);
        serviceIntent = new Intent(this, UpdateApkService.class);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig().setDbName("xinzhou.db");
        }
        return daoConfig;
    }

    /** What the app holds open while running; released on exit. */
    public static class Session {
        public Resource resource;
    }

    public static class Resource {
        public void release() {
        }
    }
}
