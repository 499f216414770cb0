/* Stand-in for the maker's game SDK (not available here): opening the host app's pages. */
package com.norvarel.qu.open.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.api.model.ApiRequest;

/**
 * Opens the host app's pages.
 */
public class AppUtils {
    /** The host app's web page, started by name so the SDK needs no app classes. */
    private static final String WEBVIEW_ACTIVITY = "com.norvarel.game.words.ui.WebViewActivity";

    /**
     * Opens the app's WebViewActivity with {@code options.url} in {@link Const#WEBVIEW_URL}.
     */
    public static void openActivity(Context context, ApiRequest.WebViewOptions options) {
        Intent intent = new Intent();
        intent.setClassName(context, WEBVIEW_ACTIVITY);
        intent.putExtra(Const.WEBVIEW_URL, options.url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
