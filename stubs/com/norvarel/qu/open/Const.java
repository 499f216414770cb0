/* Stand-in for the maker's game SDK (not available here): shared constants. */
package com.norvarel.qu.open;

/**
 * Keys shared by the SDK and the app.
 */
public class Const {
    /** Intent extra / launch param that carries the URL of a web page. */
    public static final String WEBVIEW_URL = "webview_url";
}
