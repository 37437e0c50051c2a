// Stand-in for xUtils3: the URL and name/value parameters of one request.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<String[]> params = new ArrayList<>();
    private int timeout = 15000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** Adds a parameter; null is sent as "". */
    public void b(String name, String value) {
        params.add(new String[]{name, value == null ? "" : value});
    }

    /** Connect and read timeout in ms. */
    public void a(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    public String getUri() {
        return uri;
    }

    public int getConnectTimeout() {
        return timeout;
    }

    /** The parameters as application/x-www-form-urlencoded (UTF-8). */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(uri);
        for (int i = 0; i < params.size(); i++)
            sb.append(i == 0 ? '?' : '&').append(params.get(i)[0]).append('=').append(params.get(i)[1]);
        return sb.toString();
    }
}
