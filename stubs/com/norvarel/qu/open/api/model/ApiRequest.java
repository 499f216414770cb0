/* Stand-in for the maker's game SDK (not available here): request models of the page API. */
package com.norvarel.qu.open.api.model;

/**
 * Requests a page sends to the SDK.
 */
public class ApiRequest {

    /** Options of a web page to open. */
    public static class WebViewOptions {
        public String url;
    }

    /** Asks the host to open its web page at {@code url}. */
    public static class OpenHostWebViewItem extends WebViewOptions {
    }
}
