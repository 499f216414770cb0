/*
 * Holds a static helper that relaunches the app from its launcher activity.
 */
package com.norvarel.game.words.cocos;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers around the Cocos game pages.
 */
public class CocosHelper {

    /**
     * Starts the app again from its launcher activity in a new task that replaces the current one.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity, and then nothing happens.
        if (intent != null) {
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the
            // task's existing activities first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
