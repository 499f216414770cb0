/* Stand-in for the maker's game common library (not available here): the app's deep-link scheme. */
package com.norvarel.game.common.scheme;

import android.content.Context;

import com.norvarel.game.common.config.ConfigStore;

/**
 * The prefix of the app's deep links (e.g. "nvwords://game"), from the manifest's meta-data
 * {@code APP_SCHEME}.
 */
public class AppSchemeProvider {

    public static String getScheme(Context context) {
        return ConfigStore.getString(context, "APP_SCHEME");
    }
}
