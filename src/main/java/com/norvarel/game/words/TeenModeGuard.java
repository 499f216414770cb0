/*
 * Shows a teen-mode dialog at most once a day, then lets the caller go on through a callback. The
 * day is remembered by storing today's date text in preferences and comparing it by plain equality
 * on the next call.
 */
package com.norvarel.game.words;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.words.util.ActivityUtil;

/**
 * The teen-mode notice: a plain dialog shown at most once a day.
 */
public class TeenModeGuard {

    private static final String KEY_SHOWN_DATE = "teen_mode_shown_date";

    /**
     * Shows the notice unless it was shown today. The callback, when given, runs after the dialog
     * is dismissed, or at once when no dialog is shown.
     */
    public static void checkTeenMode(Activity activity, final Runnable callback) {
        // With no usable activity nothing is shown and no date is stored, so the notice comes at
        // the next check.
        if (activity == null || activity.isFinishing()) {
            runCallback(callback);
            return;
        }
        String today = ActivityUtil.getTodayDate();
        if (TextUtils.equals(today, PreferenceUtil.getString(activity, KEY_SHOWN_DATE, ""))) {
            runCallback(callback);
            return;
        }
        // The date is stored before the dialog shows, so a second call the same day skips it even
        // while the dialog is still open.
        PreferenceUtil.putString(activity, KEY_SHOWN_DATE, today);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("青少年模式")
                .setMessage("为呵护未成年人健康成长，请合理安排游戏时间。")
                .setPositiveButton("我知道了", null)
                .create();
        // The button has no listener of its own; tapping it dismisses the dialog, and that
        // dismissal (or one by back) runs the callback here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                runCallback(callback);
            }
        });
        dialog.show();
    }

    private static void runCallback(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
