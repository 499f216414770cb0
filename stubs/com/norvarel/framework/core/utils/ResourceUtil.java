/* Stand-in for the maker's framework library (not available here): drawable id lookup. */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

/**
 * Looks up the app's drawables.
 */
public class ResourceUtil {

    /**
     * A numeric string is taken as the id itself; any other text is a drawable name of the app.
     * An unknown name gives 0.
     */
    public static int getDrawableId(String nameOrId) {
        try {
            return Integer.parseInt(nameOrId);
        } catch (NumberFormatException e) {
            Context context = App.get();
            return context.getResources().getIdentifier(nameOrId, "drawable", context.getPackageName());
        }
    }
}
