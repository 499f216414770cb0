/* Stand-in for the maker's game SDK (not available here): the SDK's web view. */
package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view game pages run in.
 */
public class QWebView extends WebView {

    public QWebView(Context context) {
        super(context);
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
