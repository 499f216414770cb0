/* Stand-in for the maker's framework library (not available here): a failed request's status. */
package com.norvarel.framework.http.model;

/**
 * Why a request failed.
 */
public class APIStatus {
    public final Throwable throwable;

    public APIStatus(Throwable throwable) {
        this.throwable = throwable;
    }
}
