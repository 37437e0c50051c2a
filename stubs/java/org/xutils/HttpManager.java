// Stand-in for xUtils3: HTTP over HttpURLConnection on worker threads, callbacks on the main looper.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpManager {
    static final HttpManager INSTANCE = new HttpManager();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Type type = resultType(callback.getClass());
        Handler main = new Handler(Looper.getMainLooper());
        Future<?> f = POOL.submit(() -> {
            Object result = null;
            Throwable error = null;
            try {
                String body = send(method, params);
                result = type == String.class ? body : new Gson().fromJson(body, type);
            } catch (Throwable e) {
                error = e;
            }
            Object r = result;
            Throwable err = error;
            main.post(() -> deliver(callback, r, err));
        });
        return () -> f.cancel(true);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, Object result, Throwable error) {
        try {
            if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    callback.onSuccess((T) result);
                } catch (Throwable e) {
                    callback.onError(e, true);
                }
            }
        } finally {
            callback.onFinished();
        }
    }

    private static String send(String method, RequestParams params) throws IOException {
        String query = params.toQueryString();
        String url = params.getUri();
        if (method.equals("GET") && !query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(params.getConnectTimeout());
            c.setReadTimeout(params.getConnectTimeout());
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The T of the callback: from CommonCallback<T> or a generic superclass such as BaseCallback<T>. */
    private static Type resultType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.CommonCallback.class) {
                    Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(a instanceof TypeVariable)) return a;
                }
            }
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                Type a = ((ParameterizedType) s).getActualTypeArguments()[0];
                if (!(a instanceof TypeVariable)) return a;
            }
        }
        return String.class;
    }
}
