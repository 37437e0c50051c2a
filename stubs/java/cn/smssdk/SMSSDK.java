// Stand-in for SMSSDK: a local verification service; each code is written to the log instead of sent by SMS.
package cn.smssdk;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    private static Object process;

    /** Registers a handler; it stays until unregisterEventHandler(handler) or the end of its process (application). */
    public static void registerEventHandler(EventHandler handler) {
        Object app = android.app.ActivityThread.currentApplication();
        if (app != process) {
            // Handlers of an earlier application are dropped here; SMSSDK keeps them until they
            // are unregistered.
            HANDLERS.clear();
            process = app;
        }
        HANDLERS.add(handler);
    }

    /** Unregisters a handler. */
    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Makes a 6-digit code for the phone. */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(phone, code);
        }
        Log.i("SMSSDK", "code for " + phone + ": " + code);
        // Handlers run at once on the caller's thread here, whereas SMSSDK reports to them from a
        // background thread.
        for (EventHandler h : HANDLERS) h.afterEvent(2, -1, null);
    }

    /** Checks the code against the last one made for the phone. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (CODES) {
            expected = CODES.get(phone);
        }
        boolean ok = expected != null && expected.equals(code);
        for (EventHandler h : HANDLERS)
            h.afterEvent(3, ok ? -1 : 0, ok ? null : new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
    }
}
