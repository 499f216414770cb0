/* Stand-in for the maker's game SDK (not available here): back navigation over the app's task stack. */
package com.norvarel.qu.open.single.stack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvarel.framework.core.common.App;

import java.util.List;

/**
 * Back navigation for game pages over the Android task stack: a page above another activity of
 * its task goes back by finishing; the root page of a task cannot go back.
 */
public class StackManager {
    private static final String TAG = "StackManager";

    /** Hears a back key that reaches a running game. */
    public interface Listener {
        void clickKey();
    }

    /**
     * Same as {@code goBack(activity, false, false, null)}.
     */
    public static boolean goBack(Activity activity) {
        return goBack(activity, false, false, null);
    }

    /**
     * Goes back from the game page in {@code activity}.
     *
     * @param fromKey  the back key asked for it; a loaded game then hears it through the listener
     * @param loading  the game is still loading, so it is not told
     * @return true when the activity was finished back to the page below it in its task; false
     * when it is the task's root (or gone), and the caller decides what to do
     */
    public static boolean goBack(Activity activity, boolean fromKey, boolean loading, Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (fromKey && !loading) {
            listener.clickKey();
        }
        if (activity.isTaskRoot()) {
            return false;
        }
        activity.finish();
        return true;
    }

    /**
     * Called when a page of {@code pageClass} is destroyed: removes the app's tasks that no longer
     * hold any activity from the recent-tasks list (API 23 on).
     */
    public static void recycleTask(Class<?> pageClass) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (ActivityManager.AppTask task : appTasks()) {
            try {
                if (task.getTaskInfo().numActivities == 0) {
                    Log.d(TAG, "recycle empty task after " + pageClass);
                    task.finishAndRemoveTask();
                }
            } catch (IllegalArgumentException e) {
                // the task is already gone
            }
        }
    }

    /**
     * The app's tasks as text for logs: "[#id base -> top]", each with its activity count from
     * API 23 on.
     */
    public static String getInfo() {
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return sb.toString();
        }
        for (ActivityManager.AppTask task : appTasks()) {
            try {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                sb.append("[#").append(info.persistentId).append(' ')
                        .append(info.baseIntent == null ? null : info.baseIntent.getComponent());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb.append(" -> ").append(info.topActivity).append(" (").append(info.numActivities).append(')');
                }
                sb.append(']');
            } catch (IllegalArgumentException e) {
                // the task is already gone
            }
        }
        return sb.toString();
    }

    private static List<ActivityManager.AppTask> appTasks() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getAppTasks();
    }
}
