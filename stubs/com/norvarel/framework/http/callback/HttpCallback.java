/* Stand-in for the maker's framework library (not available here): the download callback. */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;

/**
 * Result of a RequestUtils download, delivered on the main thread.
 */
public interface HttpCallback {
    /** The download is complete; o is the written File. */
    void onSuccess(Object o);

    void onFailed(APIStatus status);
}
