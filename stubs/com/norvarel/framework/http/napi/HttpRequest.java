/* Stand-in for the maker's framework library (not available here): a sent HTTP request. */
package com.norvarel.framework.http.napi;

/**
 * The request as sent: its full URL with the query.
 */
public class HttpRequest {
    public final String url;

    public HttpRequest(String url) {
        this.url = url;
    }
}
