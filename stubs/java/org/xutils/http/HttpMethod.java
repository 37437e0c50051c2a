// Stand-in for xUtils3: HTTP methods.
package org.xutils.http;

public enum HttpMethod {
    GET, POST
}
