/* Stand-in for the maker's framework library (not available here): per-request settings. */
package com.norvarel.framework.http.napi;

/**
 * Settings of one request.
 */
public interface Configure {
    /**
     * Whether the maker's library should sign the request. This stand-in has no signing key and
     * sends every request unsigned.
     */
    boolean needSign();

    /** The common settings: unsigned. */
    class CommonConfigure implements Configure {
        public CommonConfigure() {
        }

        @Override
        public boolean needSign() {
            return false;
        }
    }
}
