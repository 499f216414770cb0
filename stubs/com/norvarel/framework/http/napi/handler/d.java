/* Stand-in for the maker's framework library (not available here): the HTTP response handler. */
package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;

/**
 * Gets the outcome of one request on the main thread.
 */
public interface d {
    /** A 2xx answer with its body text. */
    void onSuccess(@Nullable HttpRequest request, int statusCode, String response);

    /** A network error or a non-2xx answer; throwable is never null. */
    void onFailed(@Nullable HttpRequest request, String message, Throwable throwable);

    /** The request was cancelled. This stand-in offers no cancel, so it does not call this. */
    void onCancel(@Nullable HttpRequest request);
}
