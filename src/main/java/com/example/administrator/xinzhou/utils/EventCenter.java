/*
 * Keeps one process-wide map from event name to listeners. register and unregister edit it under
 * the instance lock. post takes a snapshot of the listeners for a name and runs them later through
 * ToastUtil.runOnMain. The map holds listeners strongly until unregister is called, so whoever
 * registers must also unregister.
 */
package com.example.administrator.xinzhou.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events between screens, delivered on the main thread.
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    /**
     * This map is guarded by this. A list is created on the first register for an event and is
     * kept even after it becomes empty.
     */
    private final Map<String, List<OnEventListener>> listeners = new HashMap<>();

    public interface OnEventListener {
        void onChangeReceived(Bundle bundle);
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String event, OnEventListener listener) {
        List<OnEventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        // Registering the same listener twice for one event keeps a single entry, so it is called
        // once per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String event, OnEventListener listener) {
        List<OnEventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String event, final Bundle bundle) {
        final List<OnEventListener> targets;
        synchronized (this) {
            List<OnEventListener> list = listeners.get(event);
            // The copy is made under the lock, so listeners may register or unregister during
            // delivery without breaking the loop. The set of targets is fixed at post time: a
            // listener removed after post but before delivery still gets called.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        ToastUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnEventListener l : targets) {
                    // Every listener receives the same Bundle instance, so a change one listener
                    // makes is visible to the ones after it.
                    l.onChangeReceived(bundle);
                }
            }
        });
    }
}
