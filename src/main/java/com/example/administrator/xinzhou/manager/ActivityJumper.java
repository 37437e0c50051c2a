/*
 * Keeps a process-wide list of live activities, guarded by the class lock, so finishAll can close
 * every screen at once; activities add and remove themselves in their own lifecycle methods. jump,
 * start and the instance method startActivity all lead into one path that starts the intent and
 * finishes the caller unless told to keep it.
 */
package com.example.administrator.xinzhou.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts activities (true keeps the current one, false finishes it) and keeps the live ones for finishAll.
 */
public class ActivityJumper {
    private static final ActivityJumper INSTANCE = new ActivityJumper();
    private static final List<Activity> activities = new ArrayList<>();

    public static ActivityJumper getInstance() {
        return INSTANCE;
    }

    public static synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public static void jump(final Activity activity, final Intent intent, final boolean keepCurrent) {
        // A call from a worker thread is reposted to the main looper, because starting and
        // finishing activities has to happen on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jump(activity, intent, keepCurrent);
                }
            });
            return;
        }
        activity.startActivity(intent);
        if (!keepCurrent) {
            activity.finish();
        }
    }

    public static void start(Activity activity, Intent intent, boolean keepCurrent) {
        jump(activity, intent, keepCurrent);
    }

    public void startActivity(Activity activity, Intent intent, boolean keepCurrent) {
        jump(activity, intent, keepCurrent);
    }

    public static void finishAll() {
        List<Activity> copy;
        synchronized (ActivityJumper.class) {
            // Copying and clearing under the lock lets finish() run outside it, so an activity
            // that unregisters during the loop cannot change the list being iterated.
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity a : copy) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
