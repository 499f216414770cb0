/*
 * Stateless static helpers for the app's activities: telling an external launch from an internal
 * one, a fixed-format date stamp, dismissing a dialog whose window may be gone, and immersive
 * full-screen mode.
 */
package com.norvarel.game.words.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for activities and dialogs.
 */
public class ActivityUtil {

    /**
     * True when the launch came from outside the app, that is from a link (a VIEW intent or one
     * with data).
     */
    public static boolean isExternalLaunch(Intent intent) {
        // Either condition alone is enough: an intent with data but another action counts, and so
        // does a VIEW intent with no data. A null intent counts as internal.
        return intent != null
                && (intent.getData() != null || Intent.ACTION_VIEW.equals(intent.getAction()));
    }

    /**
     * Today's date as yyyyMMdd (no "_" in it: callers store "date_count").
     */
    public static String getTodayDate() {
        // Locale.US keeps the eight digits ASCII whatever the device language, so stored keys
        // compare equal across locales.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Dismisses the dialog if it is showing and its window is still there.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The showing check does not cover a window already gone with its activity, where dismiss
        // throws IllegalArgumentException; only that exception is swallowed.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed with its activity.
        }
    }

    /**
     * Hides the status and navigation bars (immersive; a swipe shows them for a while).
     */
    public static void hideSystemUI(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The LAYOUT flags let content lay out under the bars so it does not jump when they show;
        // STICKY makes a swipe show them only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
