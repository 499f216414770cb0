/* Stand-in for the maker's framework library (not available here): a sent HTTP request. */
package com.norvarel.framework.http.napi;

import java.util.Map;

/**
 * The request as sent: method, full URL with its query, and extra headers (may be null).
 */
public class HttpRequest {
    public final Method method;
    public final String url;
    public final Map<String, String> headers;

    public HttpRequest(Method method, String url, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }
}
