/* Stand-in for the maker's game SDK (not available here): the container a bridge call runs in. */
package com.norvarel.qu.open.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The page a bridge call comes from. By default it is the view in {@link #mWebView}; subclasses
 * may name the page some other way.
 */
public class HybridContext {
    public View mWebView;

    public View getWebView() {
        return mWebView;
    }

    public Context getContext() {
        View view = getWebView();
        return view == null ? null : view.getContext();
    }

    /** The activity behind {@link #getContext()}, or null when there is none. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
