/* Stand-in for the maker's game SDK (not available here): the JS bridge object of a game page. */
package com.norvarel.qu.open.single.bridge;

import android.app.Activity;

import com.norvarel.qu.open.QWebView;

/**
 * The object a game page's web view exposes to JavaScript, under {@link #getBridgeName()}.
 */
public class GameBridge {
    private static final String BRIDGE_NAME = "GameBridge";

    /**
     * A bridge for the page in {@code webView} of {@code activity}. The stand-in exposes no
     * methods to JavaScript: none are known to be called.
     */
    public GameBridge(Activity activity, QWebView webView) {
    }

    /** The JavaScript name the bridge is added under. */
    public String getBridgeName() {
        return BRIDGE_NAME;
    }
}
