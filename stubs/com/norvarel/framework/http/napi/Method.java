/* Stand-in for the maker's framework library (not available here): HTTP request methods. */
package com.norvarel.framework.http.napi;

/**
 * The request methods the app uses.
 */
public enum Method {
    Get
}
