/*
 * Keeps one binder per service instance; the binder hands back the service itself and records the
 * caller's listener, while setActivity and setUpdateListener store references for later use.
 */
package com.example.administrator.xinzhou.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.administrator.xinzhou.common.ActivityLauncher;

/**
 * The APK update service: bound screens get it through LocalBinder and hand it their activity
 * and progress listener.
 */
public class UpdateApkService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private Activity activity;
    private ActivityLauncher updateListener;

    public class LocalBinder extends Binder {
        public UpdateApkService getService(ActivityLauncher listener) {
            // Fetching the service replaces any earlier listener, so the most recent caller of
            // getService wins; setUpdateListener does the same without going through the binder.
            updateListener = listener;
            return UpdateApkService.this;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(ActivityLauncher listener) {
        this.updateListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
