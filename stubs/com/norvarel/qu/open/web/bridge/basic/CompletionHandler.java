/* Stand-in for the maker's game SDK (not available here): the reply channel of an async bridge call. */
package com.norvarel.qu.open.web.bridge.basic;

/**
 * Handed to asynchronous bridge methods to send their result back.
 */
public interface CompletionHandler {

    /** Sends the final result. */
    void complete(Object retValue);

    /** Ends the call without a result. */
    void complete();

    /** Sends an intermediate result; more may follow. */
    void setProgressData(Object value);

    /** Sends a result; {@code complete} tells whether it is the last one. */
    void complete(Object retValue, boolean complete);
}
